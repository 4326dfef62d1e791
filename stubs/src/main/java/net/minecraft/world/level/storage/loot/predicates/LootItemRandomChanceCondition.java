package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.LootContext;

// Stand-in for Minecraft's LootItemRandomChanceCondition: passes with a fixed probability.
public class LootItemRandomChanceCondition implements LootItemCondition {
    /** Probability (0..1). */
    public final float f_81921_;

    public LootItemRandomChanceCondition(float probability) {
        this.f_81921_ = probability;
    }

    @Override
    public LootItemConditionType m_7940_() {
        return LootItemConditions.f_81813_;
    }

    @Override
    public boolean test(LootContext context) {
        return context.getRandom().m_188501_() < this.f_81921_;
    }
}
