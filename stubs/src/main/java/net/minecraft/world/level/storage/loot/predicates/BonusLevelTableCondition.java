package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

// Stand-in for Minecraft's BonusLevelTableCondition: passes with a probability taken from a table
// by the tool's level of an enchantment (levels past the table use its last value).
public class BonusLevelTableCondition implements LootItemCondition {
    public final Enchantment f_81507_;
    /** Probability for enchantment level 0, 1, 2, ... */
    public final float[] f_81508_;

    public BonusLevelTableCondition(Enchantment enchantment, float... values) {
        this.f_81507_ = enchantment;
        this.f_81508_ = values;
    }

    @Override
    public LootItemConditionType m_7940_() {
        return LootItemConditions.f_81820_;
    }

    @Override
    public boolean test(LootContext context) {
        ItemStack tool = context.m_78953_(LootContextParams.f_81463_);
        int level = tool == null ? 0 : tool.getEnchantmentLevel(this.f_81507_);
        return context.getRandom().m_188501_() < this.f_81508_[Math.min(level, this.f_81508_.length - 1)];
    }
}
