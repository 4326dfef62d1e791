package net.minecraft.world.item;

import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

// Stand-in for Minecraft's ProjectileWeaponItem: a weapon that shoots ammunition (bows, crossbows).
public abstract class ProjectileWeaponItem extends Item {
    /** Stacks in the item tag "minecraft:arrows". */
    static final Predicate<ItemStack> ARROW_ONLY =
            stack -> Items.isInTag(new ResourceLocation("minecraft", "arrows"), stack.m_41720_());

    protected ProjectileWeaponItem(Item.Properties properties) {
        super(properties);
    }

    /** Ammunition the weapon can use from anywhere in the inventory. */
    public abstract Predicate<ItemStack> m_6437_();

    /** Ammunition the weapon can use from a hand. */
    public Predicate<ItemStack> m_6442_() {
        return this.m_6437_();
    }

    /** The ammunition the entity holds, off hand first, or the empty stack. */
    public static ItemStack m_43010_(LivingEntity entity, Predicate<ItemStack> predicate) {
        if (predicate.test(entity.m_21206_())) {
            return entity.m_21206_();
        }
        return predicate.test(entity.m_21205_()) ? entity.m_21205_() : ItemStack.f_41583_;
    }
}
