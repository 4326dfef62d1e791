/*
 * Declares one block-use operation whose actor is any LivingEntity, given the block state, level,
 * position, hand and an optional hit result, and returning an InteractionResult.
 */
package com.lorrevel.mtz_companions.utils;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public interface MobUsable {

    /**
     * hitResult may be null, so implementations must also handle a use with no ray hit.
     */
    InteractionResult mtz_companions$use(BlockState state, Level level, BlockPos pos, LivingEntity mob, InteractionHand handIn, @Nullable BlockHitResult hitResult);

}
