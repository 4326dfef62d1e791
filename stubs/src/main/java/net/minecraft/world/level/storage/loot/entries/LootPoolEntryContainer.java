package net.minecraft.world.level.storage.loot.entries;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditions;

// Stand-in for Minecraft's LootPoolEntryContainer: an entry of a loot pool with the conditions it
// must pass in a roll.
public abstract class LootPoolEntryContainer {
    public final LootItemCondition[] f_79636_;
    private final Predicate<LootContext> compositeCondition;

    protected LootPoolEntryContainer(LootItemCondition[] conditions) {
        this.f_79636_ = conditions;
        this.compositeCondition = LootItemConditions.m_81834_(conditions);
    }

    protected final boolean canRun(LootContext context) {
        return this.compositeCondition.test(context);
    }

    public abstract LootPoolEntryType m_6751_();

    /** Hands the entries this one stands for in the roll to the consumer; returns whether it
     * passed. */
    public abstract boolean expand(LootContext context, Consumer<LootPoolEntry> entries);
}
