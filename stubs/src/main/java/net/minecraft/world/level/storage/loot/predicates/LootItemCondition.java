package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;

import net.minecraft.world.level.storage.loot.LootContext;

// Stand-in for Minecraft's LootItemCondition: a test a loot entry or pool must pass in a roll.
public interface LootItemCondition extends Predicate<LootContext> {
    LootItemConditionType m_7940_();
}
