/*
 * Scores a horizontal diagonal step by taking the general Move.getCost for the target and then
 * checking the two blocks the companion would brush past at the corners. A move is infinite if
 * both corners are blocked, if either corner holds lava, or if there is no footing under both the
 * start and the target. A single blocked corner multiplies the cost by 1.5.
 */
package com.lorrevel.mtz_companions.navigation.move;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.navigation.path.PathNodeContext;
import com.lorrevel.mtz_companions.navigation.utils.MovementUtils;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;

/**
 * Moves diagonally over the ground.
 * Has a default cost of the distance moved, but taking into account terrain and blocks to break.
 */
public class DiagonalMove extends Move {

    protected DiagonalMove(int x, int y, int z) {
        super(x, y, z);
    }

    @Override
    public double getCost(ServerCompanionEntity entity, LorrevelBlockPos from, LorrevelBlockPos to, PathNodeContext ctx) {
        double baseCost = super.getCost(entity, from, to, ctx);
        Level level = entity.m_9236_();
        // These are the two orthogonal neighbours at from's height, one shifted only along x and
        // one only along z.
        LorrevelBlockPos left = new LorrevelBlockPos(from.m_123341_() + x, from.m_123342_(), from.m_123343_());
        LorrevelBlockPos right = new LorrevelBlockPos(from.m_123341_(), from.m_123342_(), from.m_123343_() + z);
        // Corner blocks are only tested for passability; unlike the target, they are never
        // recorded for breaking.
        boolean leftBlocked = !MovementUtils.canWalkThrough(ctx, left);
        boolean rightBlocked = !MovementUtils.canWalkThrough(ctx, right);
        if (leftBlocked && rightBlocked) {
            // the bot cannot fit
            return Double.POSITIVE_INFINITY;
        }
        // avoid cutting corners next to lava
        if (level.m_6425_(left).m_205070_(FluidTags.f_13132_)
                || level.m_6425_(right).m_205070_(FluidTags.f_13132_)) {
            return Double.POSITIVE_INFINITY;
        }

        // Footing is required under both ends, so a diagonal cannot end on a ladder even though
        // Move.getCost would allow that.
        if (MovementUtils.canStandOn(entity, from.below(), ctx.getBlockState(from.below()))
                && MovementUtils.canStandOn(entity, to.below(), ctx.getBlockState(to.below()))) {
            if (leftBlocked || rightBlocked) {
                // For example, a base cost of 2 becomes 3; an infinite base cost stays infinite.
                return baseCost * 1.5;
            }
            // the cheapest path
            return baseCost;
        }
        return Double.POSITIVE_INFINITY;
    }
}
