package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

// Stand-in for Minecraft's CompositeEntryBase: an entry that only groups child entries.
public abstract class CompositeEntryBase extends LootPoolEntryContainer {
    public final LootPoolEntryContainer[] f_79428_;

    protected CompositeEntryBase(LootPoolEntryContainer[] children, LootItemCondition[] conditions) {
        super(conditions);
        this.f_79428_ = children;
    }
}
