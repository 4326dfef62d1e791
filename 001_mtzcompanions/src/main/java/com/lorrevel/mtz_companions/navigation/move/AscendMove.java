/*
 * Scores an upward step of exactly one block, either a jump onto a neighbouring block or, for
 * Moves.ASCEND_IN_PLACE, a climb straight up a ladder. from builds the target position and a
 * cloned path context, then getCost adds head-clearance cost and either the ladder rule or the
 * jump rules plus the shared cost in Move.getCost. Any failed check yields positive infinity, and
 * blocks that must be broken are recorded in the cloned context as a side effect.
 */
package com.lorrevel.mtz_companions.navigation.move;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.navigation.path.PathNode;
import com.lorrevel.mtz_companions.navigation.path.PathNodeContext;
import com.lorrevel.mtz_companions.navigation.utils.MovementUtils;

import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

/**
 * Moving up.
 * Can only be used when moving up one block.
 * The cost takes into account terrain and blocks to break.
 */
public class AscendMove extends Move {
    /**
     * The assert only runs when Java assertions are enabled, so other y values are not rejected at
     * run time otherwise.
     */
    protected AscendMove(int x, int y, int z) {
        super(x, y, z);
        assert y == 1;
    }

    @Override
    public Result from(ServerCompanionEntity entity, PathNode previousNode) {
        LorrevelBlockPos blockPos = previousNode.blockPos;
        LorrevelBlockPos result = new LorrevelBlockPos(blockPos.m_123341_() + x, blockPos.m_123342_() + y, blockPos.m_123343_() + z);
        Vec3 resultPos = result.getStandingCenter();
        // Climbing in place is only valid while the node itself holds a ladder; otherwise the
        // shared INVALID result is returned before any cost work.
        if (this == Moves.ASCEND_IN_PLACE) {
            Level level = entity.m_9236_();
            if (!(previousNode.blockState.isLadder(level, blockPos, entity) && previousNode.blockState.m_60713_(Blocks.f_50155_))) {
                return Result.INVALID;
            }
            // The ladder's direction property decides which way the target is nudged, so the
            // companion ends up half a block off the standing centre, against the ladder.
            Direction direction = ((Direction) previousNode.blockState.m_61143_((Property) LadderBlock.f_54337_)).m_122424_();
            resultPos = resultPos.m_82549_(new Vec3(direction.m_253071_()).m_82490_(.5));
        }
        // The context is cloned so that blocks recorded for breaking during getCost belong to this
        // candidate only and do not leak into the previous node's context.
        PathNodeContext ctx = previousNode.pathNodeContext.clone();
        double cost = getCost(entity, blockPos, result, ctx);
        return new Move.Result(resultPos, cost, ctx);
    }

    @Override
    protected double getCost(ServerCompanionEntity entity, LorrevelBlockPos from, LorrevelBlockPos to, PathNodeContext ctx) {
        Level level = entity.m_9236_();
        // The body fills from and from.above(), so rising one block needs the block two above from
        // to be passable or breakable.
        LorrevelBlockPos aboveBlock = from.above(2);

        double cost = 0;
        // check if there is room above to move up
        cost += getCostToPassThrough(entity, ctx, aboveBlock, ctx.getBlockState(aboveBlock), true);
        if (cost == Double.POSITIVE_INFINITY) return Double.POSITIVE_INFINITY;

        BlockState fromState = ctx.getBlockState(from);
        if (this == Moves.ASCEND_IN_PLACE) {
            if (!fromState.isLadder(level, from, entity) && fromState.m_60713_(Blocks.f_50155_))
                return Double.POSITIVE_INFINITY;
            // An in-place climb skips the standing and obstruction checks in Move.getCost; its
            // cost is just clearance plus distance.
            return cost + from.distanceTo(to);
        } else {
            BlockState belowState = ctx.getBlockState(from.below());
            // need to stand on something, be on a ladder, or be in water to jump
            if (!belowState.m_60713_(Blocks.f_50155_) && !MovementUtils.canStandOn(entity, from.below(), belowState)
                    && !fromState.m_60819_().m_205070_(FluidTags.f_13131_))
                return Double.POSITIVE_INFINITY;
            // check if the move is valid
            boolean isBackwardsJump =
                    belowState.m_60713_(Blocks.f_50155_)
                            && ((Direction) belowState.m_61143_((Property) LadderBlock.f_54337_)).m_122436_().equals(new Vec3i(x, 0, z));
            // A jump whose horizontal step matches the normal of a ladder below is rejected.
            if (isBackwardsJump) return Double.POSITIVE_INFINITY;

            // can't jump onto water
            if (ctx.getBlockState(to.above()).m_60819_().m_205070_(FluidTags.f_13131_))
                return Double.POSITIVE_INFINITY;
            // The parent adds the cost of clearing to and to.above(), requires footing or a ladder
            // at to, and adds the distance, so a clear jump costs 0 plus that result.
            return cost + super.getCost(entity, from, to, ctx);
        }
    }
}
