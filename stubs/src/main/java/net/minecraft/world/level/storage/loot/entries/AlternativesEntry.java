package net.minecraft.world.level.storage.loot.entries;

import java.util.function.Consumer;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

// Stand-in for Minecraft's AlternativesEntry: the first child that passes stands for the entry.
public class AlternativesEntry extends CompositeEntryBase {
    public AlternativesEntry(LootPoolEntryContainer[] children, LootItemCondition... conditions) {
        super(children, conditions);
    }

    @Override
    public LootPoolEntryType m_6751_() {
        return LootPoolEntries.f_79624_;
    }

    @Override
    public boolean expand(LootContext context, Consumer<LootPoolEntry> entries) {
        if (!this.canRun(context)) {
            return false;
        }
        for (LootPoolEntryContainer child : this.f_79428_) {
            if (child.expand(context, entries)) {
                return true;
            }
        }
        return false;
    }
}
