package com.lorrevel.mtz_companions.navigation.move;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.navigation.path.PathNode;
import com.lorrevel.mtz_companions.navigation.path.PathNodeContext;
import com.lorrevel.mtz_companions.navigation.utils.MovementUtils;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Moves down to one or more blocks.
 * Cannot be used to travel up blocks.
 * Has a default cost of the distance moved, but taking into account terrain and blocks to break.
 */
public class DescendMove extends Move {
    protected DescendMove(int x, int y, int z) {
        super(x, y, z);
        assert y == -1;
    }

    @Override
    public Result from(ServerCompanionEntity entity, PathNode previousNode) {
        LorrevelBlockPos start = previousNode.blockPos;
        // Subtracting y, which is -1, puts the first probe one block above the start; the loop
        // then descends from there.
        LorrevelBlockPos result = new LorrevelBlockPos(start.m_123341_() + x, start.m_123342_() - y, start.m_123343_() + z);
        Level level = entity.m_9236_();
        PathNodeContext ctx = previousNode.pathNodeContext.clone();
        BlockState blockState = ctx.getBlockState(result);

        double fallingCost = 0;
        // go down until we find something to land on, or we hit the world bottom
        while (MovementUtils.canPassThrough(ctx, result, blockState, true)
                && level.m_46739_(result)) {
            // Fall damage is recomputed for the total drop so far at each step down.
            int fallDamage = Math.max(0, entity.m_5639_(start.m_123342_() - result.m_123342_(), 1.0F));
            // A fall that would leave less than one health point makes the move impossible.
            if (fallDamage != 0 && fallDamage > entity.m_21223_() - 1.0F)
                fallingCost = Double.POSITIVE_INFINITY;
            else fallingCost = fallDamage * 5;

            // Landing in water cancels fall damage, so the cost resets to zero.
            if (level.m_6425_(result).m_205070_(FluidTags.f_13131_))
                // falling in water is okay
                fallingCost = 0;
            if (MovementUtils.canStandOn(entity, result.below(), ctx.getBlockState(result.below())))
                break;
            result = result.below();
            blockState = ctx.getBlockState(result);
        }
        // Rejects a descent that left the build height or never got below the starting level.
        if (!level.m_46739_(result) || result.m_123342_() >= start.m_123342_()) fallingCost = Double.POSITIVE_INFINITY;

        double cost = getCost(entity, start, result, ctx) + fallingCost;
        Vec3 pos = result.getStandingCenter();

        return new Result(pos, cost, ctx);
    }
}
