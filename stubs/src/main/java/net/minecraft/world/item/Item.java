package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's Item: one kind of item with its stack size, durability and food. The
// vanilla items live in Items and are registered there by name; the kind-specific behaviour (tools,
// armour, blocks) lives in the subclasses.
public class Item {
    /** Id of the attack damage modifier that weapons give in the main hand. */
    static final UUID BASE_ATTACK_DAMAGE_UUID = UUID.fromString("2a9a4a5e-3f4e-4c34-9d0c-5b5a6d1e7f01");

    private final int maxStackSize;
    private final int maxDamage;
    private final FoodProperties food;
    /** Registry name, set when the item is registered in Items. */
    ResourceLocation id;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.food = properties.food;
    }

    /** Whether the item can be eaten. */
    public boolean m_41472_() {
        return this.food != null;
    }

    /** Whether the item wears out with use (has durability). */
    public boolean m_41465_() {
        return this.maxDamage > 0;
    }

    /** A fresh stack of one. */
    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    /** Translation key, e.g. "item.minecraft.apple". */
    public String m_5524_() {
        return this.descriptionPrefix() + "." + String.valueOf(this.key()).replace(':', '.');
    }

    /** Display name of a stack of this item. */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(this.m_5524_());
    }

    public FoodProperties getFoodProperties(ItemStack stack, LivingEntity entity) {
        return this.food;
    }

    /** Attribute changes the stack gives while held or worn in the slot. */
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        float damage = this.attackDamage();
        if (slot != EquipmentSlot.MAINHAND || damage == 0.0f) {
            return ImmutableMultimap.of();
        }
        // Only an attack damage modifier is given, while Minecraft's swords and diggers also give
        // one for attack speed.
        return ImmutableMultimap.of(Attributes.f_22281_,
                new AttributeModifier(BASE_ATTACK_DAMAGE_UUID, "Weapon modifier", damage, AttributeModifier.Operation.ADDITION));
    }

    /** Extra attack damage when held in the main hand; plain items give none. */
    float attackDamage() {
        return 0.0f;
    }

    String descriptionPrefix() {
        return "item";
    }

    /** How many fit in one stack of this item. */
    public int getMaxStackSize(ItemStack stack) {
        return this.maxStackSize;
    }

    int maxDamage() {
        return this.maxDamage;
    }

    /** Mining speed against a block; plain items mine at hand speed. */
    float getDestroySpeed(ItemStack stack, BlockState state) {
        return 1.0f;
    }

    /** Whether the item is the right tool to get drops from a block that needs one. */
    boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return false;
    }

    ResourceLocation key() {
        if (this.id == null) {
            this.id = ForgeRegistries.ITEMS.getKey(this);
        }
        return this.id;
    }

    @Override
    public String toString() {
        ResourceLocation key = this.key();
        return key == null ? super.toString() : key.m_135815_();
    }

    // Stand-in for Item.Properties: stack size, durability and food of a new item.
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        FoodProperties food;

        Properties stacksTo(int size) {
            // Unlike Minecraft, which throws when durability is already set, this accepts any
            // size.
            this.maxStackSize = size;
            return this;
        }

        Properties durability(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }

        Properties food(FoodProperties food) {
            this.food = food;
            return this;
        }
    }
}
