package net.minecraft.world.level.storage.loot.entries;

import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

// Stand-in for Minecraft's LootPoolEntry: an entry chosen in a roll, which makes its stacks.
public interface LootPoolEntry {
    /** Hands each stack the entry makes to the consumer. */
    void m_6941_(Consumer<ItemStack> consumer, LootContext context);
}
