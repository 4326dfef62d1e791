/*
 * Answers the movement questions a path search asks about block positions: whether a spot can be
 * walked or passed through, whether a block can be stood on, and whether an entity can step
 * between two blocks. canWalkThrough runs canPassThrough on a position and on the block above it,
 * with different rules for the foot-level and head-level block. canStandOn works through support
 * checks in order and returns at the first one that matches. canStep compares the heights of two
 * block shapes against the entity's step height. The public constants hold tuning values for other
 * code to read.
 */
package com.lorrevel.mtz_companions.navigation.utils;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.navigation.path.PathNodeContext;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AmethystBlock;
import net.minecraft.world.level.block.AzaleaBlock;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.BigDripleafBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CakeBlock;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.HoneyBlock;
import net.minecraft.world.level.block.MagmaBlock;
import net.minecraft.world.level.block.PowderSnowBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.TripWireBlock;
import net.minecraft.world.level.block.WaterlilyBlock;
import net.minecraft.world.level.block.WebBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.AABB;

import org.apache.commons.lang3.NotImplementedException;

public class MovementUtils {
    
    public static final int STUCK_TIMEOUT_TICKS = 100;
    
    public static final float BLOCKED_DIAGONAL_COST_FACTOR = 1.5f;
    
    public static final int PLACE_BLOCK_COST = 20;
    public static final int FALL_DAMAGE_COST  = 5;
    
    /**
     * A position is walkable only when it passes as the lower block and the block above passes as
     * the upper block, so the entity needs clear room at both foot and head height.
     */
    public static boolean canWalkThrough(PathNodeContext ctx, LorrevelBlockPos blockPos) {
        LorrevelBlockPos upperBlock = blockPos.above();
        return canPassThrough(ctx, blockPos, ctx.getBlockState(blockPos), false)
                && canPassThrough(ctx, upperBlock, ctx.getBlockState(upperBlock), true);
    }
    
    public static boolean canPassThrough(PathNodeContext ctx, BlockPos blockPos, BlockState blockState, boolean isUpperBlock) {
        Block block = blockState.m_60734_();
        if (block == Blocks.f_50016_) {
            // At foot level the position is refused if the block below carries either of the two
            // tags, so a path never puts feet directly above such a block.
            if (!isUpperBlock) {
                BlockState belowBlock = ctx.getBlockState((LorrevelBlockPos) blockPos.m_7495_());
                return !belowBlock.m_204336_(BlockTags.f_13039_) && !belowBlock.m_204336_(BlockTags.f_13032_);
            } else {
                return true;
            }
        }
        
        // Blocks that pass the state's LAND pathfinding test are still filtered by class here:
        // sticky, slowing and damaging blocks are refused, and the remaining branches return
        // per-state answers.
        if (blockState.m_60647_(ctx.level, blockPos, PathComputationType.LAND)) {
            if (block instanceof HoneyBlock
                    || block instanceof AzaleaBlock
                    || block instanceof BigDripleafBlock) {
                return false;
            } else if (block instanceof WebBlock
                    || block instanceof PowderSnowBlock) {
                return false;
            } else if (block instanceof BaseFireBlock
                    || block instanceof SweetBerryBushBlock) {
                return false;
            } else if (block instanceof AmethystBlock) {
                // Of the amethyst blocks, only this one constant is passable; canStandOn returns
                // the opposite answer for it.
                return block == Blocks.f_152495_;
            } else if (block instanceof TripWireBlock) {
                return !blockState.m_61143_(TripWireBlock.f_57591_);
            } else if (block instanceof CarpetBlock) {
                // Carpet is passable only as the lower block, never as head room.
                return !isUpperBlock;
            } else if (block instanceof SnowLayerBlock) {
                // Snow layers pass while the layer count is below 3, so a state with 2 layers
                // passes and one with 3 does not.
                return blockState.m_61143_(SnowLayerBlock.f_56581_) < 3;
            } else {
                return true;
            }
        } else if (DoorBlock.m_52817_(blockState) || block instanceof FenceGateBlock) {
            return true;
        } else if (block instanceof TrapDoorBlock) {
            return true;
        }
        
        return false;
    }
    
    public static boolean canFallThrough(PathNodeContext ctx, BlockPos blockPos, BlockState blockState) {
        if (!canPassThrough(ctx, blockPos, blockState, true)) {
            return false;
        }
        
        // could add check for bubble column
        
        throw new NotImplementedException();
    }
    
    public static boolean canStandOn(Entity entity, BlockPos blockPos, BlockState blockState) {
        Block block = blockState.m_60734_();
        // A state that passes this entity-aware test is standable unless it is a magma block.
        if (blockState.m_60634_(entity.m_9236_(), blockPos, entity)) {
            // Magma blocks are not treated as standable.
            if (block instanceof MagmaBlock) {
                return false;
            }
            return true;
        }
        
        try {
            AABB blockBB = blockState
                    .m_60812_(entity.m_9236_(), blockPos)
                    .m_83215_();

            // A shape whose bounding box measures at least 1.0 on two axes and at least 0.25 on
            // the third counts as solid footing: a 1.0 by 1.0 by 0.5 box qualifies, while one only
            // 0.125 thick falls through to the checks below.
            if (blockBB.m_82362_() >= 1.0d
                    && blockBB.m_82385_() >= 1.0d
                    && blockBB.m_82376_() >= 0.25d) {
                return true;
            }
        } catch (UnsupportedOperationException e) {
            // Will be thrown when the block shape depends on entity context
            // such as with pointed dripstone.
        }
        
        if (block instanceof CakeBlock) {
            return true;
        } else if (block instanceof AmethystBlock) {
            return block != Blocks.f_152495_;
        }
        
        // A block above a block with either of the two tags counts as standable; these are the
        // same tags canPassThrough refuses under the feet.
        BlockState belowBlock = entity.m_9236_().m_8055_(blockPos.m_7495_());
        if (belowBlock.m_204336_(BlockTags.f_13039_) || belowBlock.m_204336_(BlockTags.f_13032_)) {
            return true;
        }
        
        // For a block below with this tag, the answer depends only on the FenceGateBlock boolean
        // property: standable when it is false.
        if (belowBlock.m_204336_(BlockTags.f_13055_)) {
            return !belowBlock.m_61143_(FenceGateBlock.f_53341_);
        }
        
        // A carpet or lily pad on top makes the position standable even when the block itself gave
        // no support.
        Block upBlock = entity.m_9236_().m_8055_(blockPos.m_7494_()).m_60734_();
        if (upBlock instanceof CarpetBlock || upBlock instanceof WaterlilyBlock) {
            return true;
        }
        
        return false;
    }
    
    public static boolean canStep(Entity entity, BlockPos from, BlockPos to) {
        assert to.m_123342_() != from.m_123342_() + 1;
        Level level = entity.m_9236_();
        BlockState fromState = level.m_8055_(from);
        BlockState toState = level.m_8055_(to);
        
        double fromY = fromState.m_60812_(level, from).m_83215_().m_82374_(Direction.Axis.Y);
        double toY = toState.m_60812_(level, from).m_83215_().m_82374_(Direction.Axis.Y);
        
        // The difference between the Y-axis values of the two shapes' bounding boxes must not
        // exceed the entity's step height: values 0.5 and 1.0 differ by 0.5, which passes for a
        // step height of 0.6.
        return (toY - fromY) <= entity.getStepHeight();
    }
}
