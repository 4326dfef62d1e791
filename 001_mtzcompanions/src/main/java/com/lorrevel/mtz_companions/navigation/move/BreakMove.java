/*
 * Scores a pathfinding step that needs blocks broken to reach the cell offset by this move's x, y
 * and z. from() builds the destination, lets getCost fill a fresh list with the positions to
 * clear, and returns a Result holding the position, the cost and the node context carrying that
 * list. A cost of positive infinity rejects the step. That happens after a swim move or with water
 * at the head, beyond the configured chunk distance, on a block with infinite break cost, when
 * nothing needs breaking, or when there is no footing. Otherwise the cost is the distance plus the
 * break cost of each cleared block.
 */
package com.lorrevel.mtz_companions.navigation.move;

import com.lorrevel.mtz_companions.Config;
import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.lorrevel.mtz_companions.entity.AbstractCompanionEntity;
import com.lorrevel.mtz_companions.navigation.path.PathNode;
import com.lorrevel.mtz_companions.navigation.utils.MovementUtils;
import com.lorrevel.mtz_companions.utils.BlockBreakUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BreakMove extends Move {
    protected BreakMove(int x, int y, int z) {
        super(x, y, z);
    }

    @Override
    public Result from(AbstractCompanionEntity entity, PathNode node) {
        LorrevelBlockPos prevPos = node.blockPos;
        LorrevelBlockPos newPos = new LorrevelBlockPos(prevPos.m_123341_() + x, prevPos.m_123342_() + y, prevPos.m_123343_() + z);
        List<LorrevelBlockPos> blocksToBreak = new ArrayList<>();
        // getCost fills blocksToBreak as it goes, so the list has to exist before the call. It is
        // only complete when the cost is finite.
        double cost = getCost(entity, prevPos, newPos, node, blocksToBreak);
        return new Result(
                newPos,
                cost,
                node.pathNodeContext.withBlocksToBreak(blocksToBreak)
        );
    }

    /**
     * Checks run in a fixed order: water, distance, feet block, head block, upper head block when
     * stepping up, then footing. Each failure returns at once and may leave a partly filled list.
     */
    protected double getCost(AbstractCompanionEntity entity, LorrevelBlockPos from, LorrevelBlockPos to, PathNode actualNode, List<LorrevelBlockPos> blocksToBreak) {
        // Don't break blocks in water
        if (actualNode.getMove() instanceof SwimMove || actualNode.headState.m_60819_().m_205070_(FluidTags.f_13131_)) {
            return Double.POSITIVE_INFINITY;
        }

        // Don't break blocks outside the view distance
        ChunkPos chunkPos = new ChunkPos(SectionPos.m_123171_(to.m_123341_()), SectionPos.m_123171_(to.m_123343_()));
        // Distance is measured in chunks between the entity's chunk and the destination's chunk.
        // For example, with a limit of 8, a target 9 chunks away is rejected.
        if (entity.m_146902_().m_45594_(chunkPos) > Config.VIEW_DISTANCE.get()) {
            return Double.POSITIVE_INFINITY;
        }

        Level level = entity.m_9236_();
        double res = 0;

        BlockState feetState = level.m_8055_(to);
        BlockState headState = level.m_8055_(to.above());
        if (!MovementUtils.canPassThrough(level, to, feetState, false)) {
            // Check cost to break
            double costToBreak = getCostToBreak(level, entity, to, feetState);
            // One block that cannot be broken rejects the whole move, even if other blocks in the
            // way could be cleared.
            if (costToBreak == Double.POSITIVE_INFINITY) {
                return costToBreak;
            }
            blocksToBreak.add(to);
            res += costToBreak;
        }

        if (!MovementUtils.canPassThrough(level, to.above(), headState, true)) {
            // Check cost to break
            double costToBreak = getCostToBreak(level, entity, to.above(), headState);
            if (costToBreak == Double.POSITIVE_INFINITY) {
                return costToBreak;
            }
            blocksToBreak.add(to.above());
            res += costToBreak;
        }

        // If the height difference is 1 above the feet, we also need to check the upper head block
        if (from.m_123342_() + 1 == to.m_123342_()) {
            BlockState belowFeetState = level.m_8055_(from.below());
            // Stepping up needs solid footing under the start cell or water at the start cell.
            // Either one counts.
            if (!MovementUtils.canStandOn(entity, from.below(), belowFeetState) && !level.m_8055_(from).m_60819_().m_205070_(FluidTags.f_13131_)) {
                return Double.POSITIVE_INFINITY;
            }
            // Rising by one moves the head into the cell two above the start, so that cell has to
            // be clear or breakable too.
            LorrevelBlockPos upperHeadPos = from.above(2);
            BlockState upperHeadState = level.m_8055_(upperHeadPos);
            if (!MovementUtils.canPassThrough(level, upperHeadPos, upperHeadState, true)) {
                // Check cost to break
                double costToBreak = getCostToBreak(level, entity, upperHeadPos, upperHeadState);
                if (costToBreak == Double.POSITIVE_INFINITY) {
                    return costToBreak;
                }
                blocksToBreak.add(upperHeadPos);
                res += costToBreak;
            }
        }

        // A step with no block in the way is not taken as a break move.
        if (res == 0) {
            return Double.POSITIVE_INFINITY;
        }

        // Check the block below the feet, we need to have passed the previous checks to avoid to break the block we want to stand on
        BlockState belowFeetState = level.m_8055_(to.below());
        // A ladder at the destination feet stands in for solid ground below it.
        if (!MovementUtils.canStandOn(entity, to.below(), belowFeetState) && !feetState.isLadder(level, to, entity)) {
            return Double.POSITIVE_INFINITY;
        }

        // Example: two blocks with destroy speeds 4 and 2 add 0.25 + 0.5 = 0.75 to the distance
        // between the cells.
        return from.distanceTo(to) + res;
    }

    /**
     * Break cost is the inverse of the fastest tool's destroy speed. A speed of 0 gives 1.0/0.0,
     * which is positive infinity. A negative speed gives a negative cost, which is mapped to
     * infinity. The level is cast to ServerLevel, so this only runs on the server.
     */
    private double getCostToBreak(Level level, AbstractCompanionEntity entity, BlockPos pos, BlockState blockState) {
        // Don't break blocks that have been placed by players
        if (ServerCompanionManager.isInPlayerPlacedBlocks((ServerLevel) level, pos, blockState)) {
            return Double.POSITIVE_INFINITY;
        }
        ItemStack fastestTool = BlockBreakUtils.getFastestTool(entity.m_35311_(), blockState, false);
        double costToBreak = 1.0 / (double) BlockBreakUtils.getDestroySpeed(fastestTool, blockState);
        if (costToBreak < 0) {
            return Double.POSITIVE_INFINITY;
        }
        return costToBreak;
    }

    @Override
    protected double getCost(AbstractCompanionEntity entity, LorrevelBlockPos pos1, LorrevelBlockPos pos2) {
        // This move is costed only through the five-argument getCost reached from from().
        throw new UnsupportedOperationException();
    }
}
