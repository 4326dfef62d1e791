/*
 * Scores a step that first places a block under the target, so the companion can walk or climb
 * where no footing exists. from computes the cost against the cloned context and only then records
 * the block below the target as placed, so later moves on this path can use it as support. Cost is
 * infinite without spare blocks, beyond the chunk range, when the target is obstructed and
 * unbreakable, or when the new block would have no support; otherwise it is obstruction cost plus
 * distance plus a fixed penalty of 20.
 */
package com.lorrevel.mtz_companions.navigation.move;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.navigation.path.PathNode;
import com.lorrevel.mtz_companions.navigation.path.PathNodeContext;
import com.lorrevel.mtz_companions.utils.BlockPlacementUtils;

import net.minecraft.core.SectionPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Places blocks while moving.
 */
public class BuildMove extends Move {

    protected BuildMove(int x, int y, int z) {
        super(x, y, z);
    }

    @Override
    public Move.Result from(ServerCompanionEntity entity, PathNode previousNode) {
        LorrevelBlockPos blockPos = previousNode.blockPos;
        LorrevelBlockPos result = new LorrevelBlockPos(blockPos.m_123341_() + x, blockPos.m_123342_() + y, blockPos.m_123343_() + z);
        // The block is recorded after getCost so the adjacency check does not count the block
        // being placed as its own support; it is recorded even when the cost is infinite.
        PathNodeContext ctx = previousNode.pathNodeContext.clone();
        double cost = getCost(entity, blockPos, result, ctx);
        ctx.addBlockToPlace(result.below());
        return new Result(result.getStandingCenter(), cost, ctx);
    }

    @Override
    protected double getCost(ServerCompanionEntity entity, LorrevelBlockPos from, LorrevelBlockPos to, PathNodeContext ctx) {
        // check if there are any spare blocks to place
        if (!entity.hasSpareBlocks())
            return Double.POSITIVE_INFINITY;

        // check if it is too far from the entity
        ChunkPos chunkPos = new ChunkPos(SectionPos.m_123171_(to.m_123341_()), SectionPos.m_123171_(to.m_123343_()));
        // Targets more than VIEW_DISTANCE (10) chunks from the companion's current chunk are never
        // considered.
        if (entity.m_146902_().m_45594_(chunkPos) > VIEW_DISTANCE)
            return Double.POSITIVE_INFINITY;

        Level level = entity.m_9236_();

        double cost = 0;
        // check if there are any obstructions in the way
        cost += getCostToWalkThrough(entity, ctx, to);
        if (cost == Double.POSITIVE_INFINITY)
            return Double.POSITIVE_INFINITY;

        // check if we can place a block below `to`
        LorrevelBlockPos buildPos = to.below();
        // Placement is tested with one fixed block item, not the particular blocks the companion
        // is carrying.
        if (!BlockPlacementUtils.canPlaceIgnoreObstructions(entity, (BlockItem) Items.f_42329_, buildPos)) {
            return Double.POSITIVE_INFINITY;
        }
        // Support can come from a block placed earlier on this path at distance 1 from the new
        // block, or from a supporting direction in the real level.
        if (ctx.blocksPlaced.stream().noneMatch(blockPos -> blockPos.m_123333_(buildPos) == 1)
                && BlockPlacementUtils.getSupportingDirection(entity, level, buildPos) == null) {
            return Double.POSITIVE_INFINITY;
        }

        // penalty for building
        double penalty = 20;

        // For example, a step with nothing to break and a distance of 1 costs 0 + 1 + 20 = 21.
        return cost + from.distanceTo(to) + penalty;
    }

    @Override
    public boolean getStatus(Level level, Vec3 currentPos, Vec3 targetPos) {
        // the block below the target position must exist
        if (level.m_8055_(LorrevelBlockPos.containing(targetPos).below()).m_60795_()) return false;

        // Once the placed block is present below the target, completion falls back to the
        // same-block check in Move.
        return super.getStatus(level, currentPos, targetPos);
    }
}
