package net.minecraft.world.level.storage.loot.entries;

import java.util.function.Consumer;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

// Stand-in for Minecraft's LootItem: drops a stack of one item, between a minimum and a maximum
// count.
public class LootItem extends LootPoolSingletonContainer {
    private final Item item;
    private final int min;
    private final int max;

    public LootItem(Item item, int min, int max, LootItemCondition... conditions) {
        super(conditions);
        this.item = item;
        this.min = min;
        this.max = max;
    }

    @Override
    public LootPoolEntryType m_6751_() {
        return LootPoolEntries.f_79620_;
    }

    @Override
    protected void createItemStack(Consumer<ItemStack> consumer, LootContext context) {
        // Minecraft's LootItem has no count range: it makes a single item, and item functions set
        // the count.
        int count = this.max > this.min ? context.getRandom().m_216339_(this.min, this.max) : this.min;
        ItemStack stack = new ItemStack(this.item, count);
        if (!stack.m_41619_()) {
            consumer.accept(stack);
        }
    }
}
