package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's ItemStack: an item with a count, a damage value and enchantments. A
// stack with no item or a count of 0 is empty and reports air as its item.
public final class ItemStack {
    /** The shared empty stack. */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private int damage;
    /** Whether a crossbow stack is loaded. */
    boolean charged;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** The item, or air when empty. */
    public Item m_41720_() {
        return this.m_41619_() ? Items.f_41852_ : this.item;
    }

    public boolean m_41619_() {
        return this.item == null || this.item == Items.f_41852_ || this.count <= 0;
    }

    public int m_41613_() {
        return this.m_41619_() ? 0 : this.count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        this.count += amount;
    }

    public void m_41774_(int amount) {
        this.count -= amount;
    }

    public int m_41741_() {
        return this.m_41619_() ? 64 : this.item.getMaxStackSize(this);
    }

    /** Whether more than one fits in a stack (a damaged tool does not stack). */
    public boolean m_41753_() {
        return this.m_41741_() > 1 && (!this.m_41763_() || this.damage == 0);
    }

    /** Whether the item has durability. */
    public boolean m_41763_() {
        return !this.m_41619_() && this.item.maxDamage() > 0;
    }

    public ItemStack m_41777_() {
        if (this.m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(this.item, this.count);
        copy.damage = this.damage;
        copy.charged = this.charged;
        copy.enchantments.putAll(this.enchantments);
        return copy;
    }

    /** The stack moved elsewhere: a copy is returned and this stack is emptied. */
    public ItemStack m_278832_() {
        ItemStack copy = this.m_41777_();
        this.m_41764_(0);
        return copy;
    }

    public boolean m_150930_(Item item) {
        return this.m_41720_() == item;
    }

    /** Whether the stack's item is in the item tag. */
    public boolean m_204117_(TagKey<Item> tag) {
        return Items.isInTag(tag.f_203868_(), this.m_41720_());
    }

    /** Same item with the same damage and enchantments; counts may differ. */
    public static boolean m_150942_(ItemStack first, ItemStack second) {
        return first.m_150930_(second.m_41720_())
                && (first.m_41619_() && second.m_41619_()
                    || first.damage == second.damage && first.enchantments.equals(second.enchantments));
    }

    /** Mining speed multiplier of this stack against the block (1 for a bare hand). */
    public float m_41691_(BlockState state) {
        return this.m_41619_() ? 1.0f : this.item.getDestroySpeed(this, state);
    }

    /** Whether this stack gets drops from a block that needs the right tool. */
    public boolean m_41735_(BlockState state) {
        return !this.m_41619_() && this.item.isCorrectToolForDrops(this, state);
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return this.m_41619_() ? 0 : this.enchantments.getOrDefault(enchantment, 0);
    }

    /** The enchantments on this stack with their levels (live map). */
    public Map<Enchantment, Integer> getAllEnchantments() {
        // Edits to this map change the stack, while Forge builds a new map from the stack's tag on
        // each call.
        return this.enchantments;
    }

    /** Writes item id, count, damage and enchantments into the tag. */
    public CompoundTag save(CompoundTag tag) {
        // Unlike Minecraft, Count is written as an int, and damage and enchantments sit at the top
        // level instead of under "tag".
        tag.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(this.m_41720_())));
        tag.m_128405_("Count", this.m_41613_());
        tag.m_128405_("Damage", this.damage);
        tag.m_128379_("Charged", this.charged);
        ListTag enchantmentList = new ListTag();
        this.enchantments.forEach((enchantment, level) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", enchantment.id().toString());
            entry.m_128405_("lvl", level);
            enchantmentList.add(entry);
        });
        tag.m_128365_("Enchantments", enchantmentList);
        return tag;
    }

    /** Reads a stack written by save; an unknown id gives the empty stack. */
    public static ItemStack of(CompoundTag tag) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(tag.m_128461_("id")));
        if (item == null || item == Items.f_41852_) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, tag.m_128451_("Count"));
        stack.damage = tag.m_128451_("Damage");
        stack.charged = tag.m_128471_("Charged");
        ListTag enchantmentList = tag.m_128437_("Enchantments", 10);
        for (int i = 0; i < enchantmentList.size(); i++) {
            CompoundTag entry = enchantmentList.m_128728_(i);
            Enchantment enchantment = Enchantments.byId(new ResourceLocation(entry.m_128461_("id")));
            if (enchantment != null) {
                stack.enchantments.put(enchantment, entry.m_128451_("lvl"));
            }
        }
        return stack;
    }

    @Override
    public String toString() {
        return this.m_41613_() + " " + this.m_41720_();
    }
}
