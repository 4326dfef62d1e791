/*
 * Prices one swimming step for the pathfinder. from() adds this move's fixed offset to the
 * previous node's block to get a target, then asks getCost whether both ends can be swum. It
 * returns the target's swimming centre together with that cost and a clone of the previous node's
 * context.
 */
package com.lorrevel.mtz_companions.navigation.move;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.navigation.path.PathNode;
import com.mojang.logging.LogUtils;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;

import org.slf4j.Logger;

public class SwimMove extends Move {

    private static final Logger log = LogUtils.getLogger();

    protected SwimMove(int x, int y, int z) {
        super(x, y, z);
    }

    @Override
    public Result from(ServerCompanionEntity entity, PathNode previousNode) {
        LorrevelBlockPos blockPos = previousNode.blockPos;
        // The target is the previous block's coordinates plus this move's x, y and z offsets, e.g.
        // (10, 62, 5) with offset (1, 0, 0) gives (11, 62, 5).
        LorrevelBlockPos result = new LorrevelBlockPos(blockPos.m_123341_() + this.x, blockPos.m_123342_() + this.y, blockPos.m_123343_() + this.z);
        double cost = this.getCost(entity, blockPos, result, previousNode);
        return new Result(result.getSwimmingCenter(), cost, previousNode.pathNodeContext.clone());
    }

    protected double getCost(ServerCompanionEntity entity, LorrevelBlockPos from, LorrevelBlockPos to, PathNode previousNode) {
        Level level = entity.m_9236_();
        FluidState fromState = level.m_6425_(from);
        FluidState toState = level.m_6425_(to);
        // when starting to swim from another kind of move, there must be water at head height
        if (!(previousNode.getMove() instanceof SwimMove)) {
            // A start node with no move also fails the instanceof test, so this head check applies
            // there too.
            FluidState headState = level.m_6425_(from.above());
            if (!headState.m_205070_(FluidTags.f_13131_)) {
                return Double.POSITIVE_INFINITY;
            }
        }
        if (entity.canSwimInFluidType(fromState.getFluidType()) && entity.canSwimInFluidType(toState.getFluidType())) {
            // The cost is half of distanceTo, so a step that distanceTo measures as 1 costs 0.5.
            // Positive infinity from any branch marks the step as unusable.
            return from.distanceTo(to) / 2;
        }
        return Double.POSITIVE_INFINITY;
    }
}
