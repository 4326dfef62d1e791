package com.lorrevel.mtz_companions.navigation.move;

import com.lorrevel.mtz_companions.capabilities.IProtectedBlocksCapability;
import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.navigation.path.PathNode;
import com.lorrevel.mtz_companions.navigation.path.PathNodeContext;
import com.lorrevel.mtz_companions.navigation.utils.MovementUtils;
import com.lorrevel.mtz_companions.utils.BlockBreakUtils;

import java.util.HashSet;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Represents a move from one block to another.
 * Its cost includes the distance moved and the cost of breaking blocks in the way.
 */
public class Move {

    /**
     * Every constructed move registers itself here; equality is by identity, so duplicate offsets
     * are kept as separate moves.
     */
    protected static HashSet<Move> MOVES = new HashSet<>();
    protected static final int VIEW_DISTANCE = 10;
    public final int x;
    public final int y;
    public final int z;

    /**
     * Creates a new move.
     *
     * @param x x change
     * @param y y change
     * @param z z change
     */
    protected Move(int x, int y, int z) {
        // Only unit steps are allowed on each axis; a larger offset would skip the intermediate
        // clearance checks.
        if (Math.abs(x) > 1 || Math.abs(y) > 1 || Math.abs(z) > 1)
            throw new IllegalArgumentException("x, y, and z must have magnitude 1 or 0.");
        this.x = x;
        this.y = y;
        this.z = z;
        MOVES.add(this);
    }

    /**
     * Creates a Result from this move, and calculates its cost.
     * <br> The pathnode context of <code>previousNode</code> is cloned for the result.
     *
     * @param entity       the companion that will be checking if the move is valid
     * @param previousNode the node to move from
     * @return the result of this move
     */
    public Result from(ServerCompanionEntity entity, PathNode previousNode) {
        // the coordinate changes of this move
        LorrevelBlockPos blockPos = previousNode.blockPos;
        LorrevelBlockPos result = new LorrevelBlockPos(blockPos.m_123341_() + x, blockPos.m_123342_() + y, blockPos.m_123343_() + z);
        PathNodeContext ctx = previousNode.pathNodeContext.clone();
        double cost = getCost(entity, blockPos, result, ctx);
        return new Result(result.getStandingCenter(), cost, ctx);
    }

    /**
     * Whether the move has been completed.
     *
     * @param level         the level to check
     * @param currentPos    the current position of the bot
     * @param targetPos     the target position of the bot
     * @return whether the move has been completed
     */
    public boolean getStatus(Level level, Vec3 currentPos, Vec3 targetPos) {
        // Done once both positions fall in the same block, not at the exact point.
        return LorrevelBlockPos.containing(currentPos).equals(LorrevelBlockPos.containing(targetPos));
    }

    /**
     * Calculates the cost of this move.
     *
     * @param entity the entity to check with
     * @param from   the block position to move from
     * @param to     the block position to move to
     * @return the cost of moving from `from` to `to`
     */
    protected double getCost(ServerCompanionEntity entity, LorrevelBlockPos from, LorrevelBlockPos to, PathNodeContext ctx) {
        // check if it is too far from the entity
        ChunkPos chunkPos = new ChunkPos(SectionPos.m_123171_(to.m_123341_()), SectionPos.m_123171_(to.m_123343_()));
        // Paths stop VIEW_DISTANCE chunks from the entity's current chunk, measured as chunk
        // distance, not blocks.
        if (entity.m_146902_().m_45594_(chunkPos) > VIEW_DISTANCE)
            return Double.POSITIVE_INFINITY;

        Level level = entity.m_9236_();

        double cost = 0;
        // check if there are any obstructions in the way
        cost += getCostToWalkThrough(entity, ctx, to);
        // Stops before footing checks once a target block cannot be broken.
        if (cost == Double.POSITIVE_INFINITY)
            return Double.POSITIVE_INFINITY;

        BlockState lowerState = ctx.getBlockState(to.below());
        BlockState toState = ctx.getBlockState(to);
        // check if the bot can stand with its legs at `to`
        if (!MovementUtils.canStandOn(entity, to.below(), lowerState)
                // check if there is a ladder at to
                && !toState.isLadder(level, to, entity))
            return Double.POSITIVE_INFINITY;
        // The distance is straight-line, e.g. a flat diagonal step costs about 1.41.
        return cost + from.distanceTo(to);
    }

    /**
     * Calculates the cost to travel through a block.
     * If the block needs to be broken, the cost is the time it would take to mine it.
     * If the block cannot be passed through, the cost is infinite.
     *
     * @param entity the companion that is checking if the block can be passed through
     * @param ctx    the pathnode context
     * @param blockPos    the position of the block in the level
     * @param blockState  the block state of the block
     * @return the cost
     */
    protected double getCostToPassThrough(ServerCompanionEntity entity, PathNodeContext ctx, BlockPos blockPos, BlockState blockState, boolean isUpperBlock) {
        if (MovementUtils.canPassThrough(ctx, blockPos, blockState, isUpperBlock))
            return 0;
        // we will need to break the blocks if we go through it
        double costToBreak = getCostToBreak(ctx.level, entity, blockPos, blockState);
        // Only breakable blocks are recorded, so an infinite-cost block never enters the break
        // list.
        if (costToBreak != Double.POSITIVE_INFINITY)
            ctx.addBlockToBreak(new LorrevelBlockPos(blockPos));
        return costToBreak;
    }

    /**
     * Calculates the cost to walk through a block: the sum of
     * <code>getCostToPassThrough(blockPos)</code> and <code>getCostToPassThrough(blockPos.above())</code>.
     *
     * @param entity the companion that is checking if the block can be passed through
     * @param ctx    the pathnode context
     * @param blockPos the position of the block in the level
     * @return the cost
     */
    protected double getCostToWalkThrough(ServerCompanionEntity entity, PathNodeContext ctx, LorrevelBlockPos blockPos) {
        // Both the feet block and the head block above it must be passable or breakable; costs
        // add, e.g. two blocks of 0.5 give 1.0.
        return getCostToPassThrough(entity, ctx, blockPos, ctx.getBlockState(blockPos), false)
                + getCostToPassThrough(entity, ctx, blockPos.above(), ctx.getBlockState(blockPos.above()), true);
    }

    /**
     * Calculates the cost of breaking a block. Depends on the hardness of the block and the tools available.
     *
     * @param level  the companion's level
     * @param entity the entity that will break the block
     * @param pos    the position of the block
     * @param state  the block state of the block
     * @return the cost
     */
    private double getCostToBreak(Level level, ServerCompanionEntity entity, BlockPos pos, BlockState state) {
        // Protected blocks are never broken by pathing; a null capability throws instead of being
        // treated as unprotected.
        if (Objects.requireNonNull(IProtectedBlocksCapability.get(level, pos))
                .isProtectedBlock(pos, state)) {
            return Double.POSITIVE_INFINITY;
        }
        ItemStack tool = BlockBreakUtils.getFastestTool(entity.m_150109_(), state, false);
        // The cost is the reciprocal of destroy speed, e.g. speed 4 gives 0.25; a negative speed
        // marks the block as unbreakable.
        double timeToBreak = 1.0 / BlockBreakUtils.getDestroySpeed(tool, state);
        if (timeToBreak < 0) {
            return Double.POSITIVE_INFINITY;
        }
        return timeToBreak;
    }

    public static final class Result {
        public final Vec3 pos;
        public final double cost;
        public final PathNodeContext context;

        Result(Vec3 pos, double cost, PathNodeContext context) {
            this.pos = pos;
            this.cost = cost;
            this.context = context;
        }

        /**
         * The shared rejection result has infinite cost and no context, so callers must check cost
         * before using the context.
         */
        public static final Result INVALID = new Result(Vec3.f_82478_, Double.POSITIVE_INFINITY, null);
    }
}
