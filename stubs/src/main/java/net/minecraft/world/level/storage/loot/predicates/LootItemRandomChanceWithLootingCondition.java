package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.LootContext;

// Stand-in for Minecraft's LootItemRandomChanceWithLootingCondition: passes with a base probability
// plus a bonus for each level of looting on the killer's weapon.
public class LootItemRandomChanceWithLootingCondition implements LootItemCondition {
    /** Base probability (0..1). */
    public final float f_81953_;
    /** Added per looting level. */
    public final float f_81954_;

    public LootItemRandomChanceWithLootingCondition(float percent, float lootingMultiplier) {
        this.f_81953_ = percent;
        this.f_81954_ = lootingMultiplier;
    }

    @Override
    public LootItemConditionType m_7940_() {
        return LootItemConditions.f_81814_;
    }

    @Override
    public boolean test(LootContext context) {
        return context.getRandom().m_188501_() < this.f_81953_ + context.getLootingModifier() * this.f_81954_;
    }
}
