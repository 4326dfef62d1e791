package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntry;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditions;

// Stand-in for Minecraft's LootPool: a number of rolls; each roll picks one of the entries that
// pass (all equally likely) and drops what it makes. The pool's own conditions gate every roll.
public class LootPool {
    public final LootPoolEntryContainer[] f_79023_;
    /** All of the pool's conditions together. */
    public final Predicate<LootContext> f_79025_;
    private final int rolls;

    public LootPool(int rolls, LootPoolEntryContainer[] entries, LootItemCondition... conditions) {
        this.rolls = rolls;
        this.f_79023_ = entries;
        this.f_79025_ = LootItemConditions.m_81834_(conditions);
    }

    void addRandomItems(Consumer<ItemStack> consumer, LootContext context) {
        if (!this.f_79025_.test(context)) {
            return;
        }
        for (int roll = 0; roll < this.rolls; roll++) {
            List<LootPoolEntry> candidates = new ArrayList<>();
            for (LootPoolEntryContainer entry : this.f_79023_) {
                entry.expand(context, candidates::add);
            }
            if (!candidates.isEmpty()) {
                candidates.get(context.getRandom().m_216339_(0, candidates.size() - 1)).m_6941_(consumer, context);
            }
        }
    }
}
