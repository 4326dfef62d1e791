/*
 * Works out how fast a companion mines a block and which stored tool to hold for it.
 * getFastestTool ranks candidate tools by getDestroySpeed. getDestroyProgressPerTick then scales
 * that speed by the entity's effects, water and footing. isHigherTier compares two tiered items
 * through Forge's tier ordering.
 */
package com.lorrevel.mtz_companions.utils;

import com.lorrevel.mtz_companions.entity.CompanionContainer;

import java.util.Set;

import net.minecraft.world.effect.MobEffectUtil;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.TierSortingRegistry;

public final class BlockBreakUtils {
    private BlockBreakUtils() {
    }

    public static ItemStack getFastestTool(CompanionContainer inventory, BlockState blockState, boolean requireDrop) {
        float bestSpeed = 0.f;
        // The fallback is the first inventory stack for which m_41763_ is false. It is returned
        // when no tool scores above zero.
        ItemStack toEquip = inventory.findFirstItemSlot((itemStack) -> !itemStack.m_41763_());
        Set<ItemStack> tools = inventory.getToolsForDrops();

        for (ItemStack tool : tools) {
            // With requireDrop set, tools that fail m_41735_ for this block are never considered.
            if (requireDrop && !tool.m_41735_(blockState))
                continue;

            float speed = getDestroySpeed(tool, blockState);
            // Only a strictly greater speed replaces the choice, so of two equal tools the one
            // reached first stays equipped.
            if (speed > bestSpeed) {
                bestSpeed = speed;
                toEquip = tool;
            }
        }

        return toEquip;
    }

    public static float getDestroySpeed(ItemStack itemStack, BlockState blockState) {
        float hardness = blockState.m_60800_(null, null);
        // A negative hardness yields -1, which is never greater than bestSpeed, so such blocks
        // never pick a tool.
        if (hardness < 0.f)
            return -1;

        float speed = itemStack.m_41691_(blockState);
        // The enchantment bonus is level squared plus one and applies only when the base speed
        // exceeds 1. For example, level 3 on a speed-6 tool gives 6 + 10 = 16.
        if (speed > 1.f && !itemStack.m_41619_()) {
            int i = EnchantmentHelper.getTagEnchantmentLevel(Enchantments.f_44984_, itemStack);
            if (i > 0 && !itemStack.m_41619_()) {
                speed += (float) (i * i + 1);
            }
        }

        // A correct tool divides by 30 and any other by 100. Speed 16 on hardness 3 with the right
        // tool gives 16 / 3 / 30 ≈ 0.178 progress per tick.
        float correctToolModifier = LootTableUtils.isCorrectToolForDrops(blockState, itemStack) ? 30.f : 100.f;
        return speed / hardness / correctToolModifier;
    }

    public static float getDestroyProgressPerTick(LivingEntity entity, ItemStack itemStack, BlockState blockState) {
        float speed = getDestroySpeed(itemStack, blockState);
        // When MobEffectUtil.m_19584_ holds, the speed is multiplied by 1 + (m_19586_ + 1) * 0.2.
        // A value of 1 gives ×1.4.
        if (MobEffectUtil.m_19584_(entity))
            speed *= 1.f + (float) (MobEffectUtil.m_19586_(entity) + 1) * 0.2f;

        if (entity.m_21023_(MobEffects.f_19599_)) {
            float fatigueFactor;
            // Amplifiers 0, 1 and 2 map to 0.3, 0.09 and 0.0027. Amplifier 3 and anything higher
            // fall through to 8.1E-4.
            switch (entity.m_21124_(MobEffects.f_19599_).m_19564_()) {
                case 0:
                    fatigueFactor = 0.3f;
                    break;
                case 1:
                    fatigueFactor = 0.09f;
                    break;
                case 2:
                    fatigueFactor = 0.0027f;
                    break;
                case 3:
                default:
                    fatigueFactor = 8.1E-4f;
            }

            speed *= fatigueFactor;
        }

        // The water and off-ground penalties stack, so a companion swimming without the
        // enchantment check passing mines at one twenty-fifth of the speed.
        if (entity.isEyeInFluidType(ForgeMod.WATER_TYPE.get()) && !EnchantmentHelper.m_44934_(entity))
            speed /= 5.f;

        if (!entity.m_20096_())
            speed /= 5.f;

        return speed;
    }

    public static boolean isHigherTier(TieredItem first, TieredItem second) {
        // Returns true only when second's tier is strictly below first's. Equal tiers give false.
        return TierSortingRegistry.getTiersLowerThan(first.m_43314_()).contains(second.m_43314_());
    }

}
