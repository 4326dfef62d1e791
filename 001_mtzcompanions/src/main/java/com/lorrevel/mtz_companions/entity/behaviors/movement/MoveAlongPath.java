/*
 * Drives the companion along the path finder's path one node at a time. start publishes the path
 * to the PATH memory and targets the node after the closest one; each tick resyncs if the path
 * finder swapped paths, advances the target when reached, then breaks blocks (which pre-empts
 * everything else that tick), sets sprinting, opens doors, requests a block placement, and walks
 * or swims toward the target. The fields path, targetNode, targetNodeIdx and stuckTicks carry
 * state between start, tick and stop. shouldKeepRunning ends the run at path end or after more
 * than 100 ticks without advancing a node.
 */
package com.lorrevel.mtz_companions.entity.behaviors.movement;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.navigation.move.BuildMove;
import com.lorrevel.mtz_companions.navigation.move.DescendMove;
import com.lorrevel.mtz_companions.navigation.move.Move;
import com.lorrevel.mtz_companions.navigation.move.Moves;
import com.lorrevel.mtz_companions.navigation.move.SwimMove;
import com.lorrevel.mtz_companions.navigation.path.Path;
import com.lorrevel.mtz_companions.navigation.path.PathNode;
import com.lorrevel.mtz_companions.navigation.path.PathNodeContext;
import com.lorrevel.mtz_companions.navigation.utils.MovementUtils;
import com.lorrevel.mtz_companions.utils.MobUsable;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

/**
 * Follows the path finder's path node by node, breaking, placing and opening blocks along the way.
 */
public class MoveAlongPath <E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {
    private static final Logger log = LogUtils.getLogger();

    /**
     * Both memories need only be registered; no value is required to start.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleTypes.PATH.get(), MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED));
    /**
     * Assigned to f_19815_ in doSwim when the entity is far from the last node.
     */
    public static final EntityDimensions SWIMMING_DIMENSIONS = EntityDimensions.m_20395_(0.6F, 0.6F);
    /**
     * Compared with m_165925_ of the offset to the last node in setSprintingCrouching and doSwim.
     */
    public static final float SPRINT_DISTANCE = 1.5F;
    /**
     * Used in doSwim as the cutoff for the absolute vertical offset and for the m_165925_ value.
     */
    protected static final float MIN_DISPLACEMENT_SQR = 0.1f;

    /**
     * The path being followed; tick compares it by reference with the path finder's path to detect
     * a replacement.
     */
    protected Path path = null;
    protected PathNode targetNode = null;
    /**
     * Stays -1 until start runs; stop sets it to 0 and start overwrites it.
     */
    protected int targetNodeIdx = -1;

    /**
     * Bumped every tick, reset when the target advances and in stop, but not in start.
     */
    protected long stuckTicks = 0;

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(@NotNull ServerLevel level, E entity) {
        // Cached here because start reads this field and assumes it is non-null.
        path = entity.getPathFinder().getPath();
        return path != null && !path.isAtEnd(entity) && !entity.m_5803_();
    }

    @Override
    protected void start(E entity) {
        // publish the followed path in memory
        BrainUtils.setMemory(entity, MemoryModuleTypes.PATH.get(), path);

        PathNode closestNode = path.getClosestPathNode(entity.mtzPosition());
        List<PathNode> nodes = path.nodes();
        // With five nodes and the closest at index 2, the target becomes index 3; with the closest
        // at index 4, it stays 4.
        targetNodeIdx = nodes.indexOf(closestNode);
        // aim for the node after the closest one, unless the closest one is the last
        if (targetNodeIdx < nodes.size() - 1) targetNodeIdx += 1;
        targetNode = nodes.get(targetNodeIdx);

        if (entity.m_20202_() != null && entity.m_20202_() instanceof Boat) entity.m_8127_();
    }

    @Override
    protected void tick(E entity) {
        Path pathfinderPath = entity.getPathFinder().getPath();
        // A null path finder path keeps the cached path in use; only a different non-null path
        // restarts targeting.
        if (path != pathfinderPath && pathfinderPath != null) {
            path = pathfinderPath;
            start(entity);
        }
        // Counted before the reach check so that reaching a node resets the count within the same
        // tick.
        stuckTicks += 1;

        if (targetNode.isReached(entity.m_9236_(), entity.mtzPosition())) {
            // At the last node the tick does nothing more; shouldKeepRunning then stops via
            // isAtEnd.
            if (targetNode.equals(path.getLastNode())) return;
            else {
                targetNodeIdx += 1;
                // Advances by exactly one node per tick, even if later nodes are already reached.
                targetNode = path.getNode(targetNodeIdx);
                stuckTicks = 0;
            }
        }
        ServerLevel level = (ServerLevel) entity.m_9236_();

        // While a block is being broken, sprinting, doors, placement and movement are all skipped.
        if (breakBlocks(level, entity)) return; // didn't finish breaking this block
        setSprintingCrouching(entity);
        openDoors(entity);
        placeBlocks(level, entity);

        // A SwimMove node while m_20142_ is false falls through to doMoveTo, as does a node with a
        // non-swim move.
        Move move = targetNode.getMove();
        if (move == null) {
            // no explicit move: swim if already swimming, otherwise walk
            if (entity.m_6069_()) this.doSwim(entity);
            else this.doMoveTo(level, entity); // simple walking
        }
        else if (move instanceof SwimMove && entity.m_20142_()) this.doSwim(entity); // only swim when the entity is sprinting
        else this.doMoveTo(level, entity);
    }

    @Override
    protected void stop(E entity) {
        // Must run before path is nulled below; f_26370_ is kept when stopping short of the end,
        // except in the stuck case that clears it itself.
        if (path.isAtEnd(entity)) BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);

        if (!entity.m_5803_()) entity.resetPose();
        stuckTicks = 0;
        path = null;
        targetNode = null;
        targetNodeIdx = 0;
        // Zeroes m_7910_ and the inputs that doSwim and doMoveTo set, so no movement input
        // outlives the behaviour.
        entity.m_7910_(0f);
        entity.m_21570_(0);
        entity.m_21567_(0);
        entity.m_21564_(0);
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        // The stuck check wins over the end check, so after 100 ticks the run stops even if the
        // end is near.
        if (stuckTicks > 100L) {
            log.warn("{}: Unstucking...", entity.m_7755_());
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
            return false;
        }
        else return !path.isAtEnd(entity);
    }

    @Override
    protected boolean m_7773_(long gameTime) {
        return false;
    }

    protected void setSprintingCrouching(E entity) {
        // When all three conditions hold, sprint is requested and the distance rule below is
        // skipped.
        boolean exitingWater = entity.m_20069_() && !entity.canStartSwimming()
                && targetNode.blockState.m_60819_().m_76178_();
        if (exitingWater) {
            entity.getSprintControl().sprint();
            return;
        }

        // For example, a value of 2.0 exceeds 1.5, so sprint is requested unless the target node's
        // move is a BuildMove; nothing here ever stops sprinting.
        boolean isFarEnough = entity.mtzPosition().m_82546_(path.getLastNode().pos).m_165925_() > SPRINT_DISTANCE;
        if (isFarEnough && !(targetNode.getMove() instanceof BuildMove)) {
            entity.getSprintControl().sprint();
        }
    }

    protected void openDoors(E entity) {
        Level level = entity.m_9236_();
        // Checking the node block and the one above covers both the feet and head positions.
        BlockPos[] blockPositions = {targetNode.blockPos, targetNode.blockPos.above()};
        for (BlockPos blockPos : blockPositions) {
            BlockState blockState = level.m_8055_(blockPos);
            // Only the LOWER half is acted on, so a door seen at both positions is toggled at most
            // once.
            if (blockState.m_204336_(BlockTags.f_13095_) &&
                    !blockState.m_61143_(DoorBlock.f_52727_) &&
                    blockState.m_61143_(DoorBlock.f_52730_).equals(DoubleBlockHalf.LOWER)) {
                entity.m_6674_(InteractionHand.MAIN_HAND);
                ((DoorBlock) blockState.m_60734_()).m_153165_(entity, level, blockState, blockPos, true);
            } else if (blockState.m_60734_() instanceof FenceGateBlock fenceGateBlock && !blockState.m_61143_(FenceGateBlock.f_53341_)) {
                entity.m_6674_(InteractionHand.MAIN_HAND);
                ((MobUsable) fenceGateBlock).mtz_companions$use(blockState, level, blockPos, entity, InteractionHand.MAIN_HAND, null);
            }
        }
    }

    protected boolean breakBlocks(ServerLevel level, E entity) {
        // Positions that are already passable drop out, so finished blocks are skipped and only
        // the first remaining one is worked on each tick.
        List<LorrevelBlockPos> toBreak = targetNode.getBlocksToBreak().stream().filter(blockPos ->
                !MovementUtils.canPassThrough(new PathNodeContext(level), blockPos, level.m_8055_(blockPos), true)
        ).toList();
        if (!toBreak.isEmpty()) {
            entity.m_7910_(0f);
            entity.getBlockBreakControl().breakBlock(level, toBreak.get(0), true);
            return true;
        }
        return false;
    }

    protected void placeBlocks(ServerLevel level, E entity) {
        var toPlace = targetNode.getBlockPosToPlace();
        if (toPlace == null) return;
        // Placement is requested only when the spot cannot already be stood on and the entity's
        // own block position does not suffocate it.
        if (!MovementUtils.canStandOn(entity, toPlace, level.m_8055_(toPlace)) && !entity.suffocatesAt(entity.m_20183_())) {
            entity.getBlockPlaceControl().setPlacementTarget(toPlace);
        }
    }

    /**
     * Walks toward the target node, jumping or sinking where needed.
     */
    protected void doMoveTo(ServerLevel level, E entity) {
        // 1. WALK BY MANIPULATING POSITION
        entity.m_21567_(0f); // reset vertical input
        // Undoes the m_20282_ flag and pose that doSwim may have set.
        entity.m_20282_(false);
        entity.resetPose();

        Vec3 displacement = targetNode.pos.m_82546_(entity.mtzPosition());

        if (!targetNode.isReachedHorizontal(level, entity.mtzPosition())) {
            // f_82481_ = 1, f_82479_ = 0 gives 90 - 90 = 0; f_82479_ = 1, f_82481_ = 0 gives -90.
            double theta = Math.toDegrees(Math.atan2(displacement.f_82481_, displacement.f_82479_)) - 90.;
            entity.m_146922_((float) theta);

            float speed = (float) (!entity.m_20069_() ?
                    entity.m_21133_(Attributes.f_22279_) : entity.m_21133_(ForgeMod.SWIM_SPEED.get()));
            entity.m_7910_(speed);

            Vec3 deltaMovement = entity.m_20184_();
            // Each horizontal component is cut to the remaining displacement; a delta x of 0.3
            // with 0.1 left becomes 0.1, taking the displacement's sign.
            entity.m_20334_(
                    Math.abs(deltaMovement.f_82479_) < Math.abs(displacement.f_82479_) ? deltaMovement.f_82479_ : displacement.f_82479_,
                    entity.m_20184_().f_82480_,
                    Math.abs(deltaMovement.f_82481_) < Math.abs(displacement.f_82481_) ? deltaMovement.f_82481_ : displacement.f_82481_
            );
        }
        else {
            entity.m_7910_(0);
        }

        if (entity.m_20069_()) {
            var move = targetNode.getMove();
            if (move instanceof DescendMove) {
                entity.sinkInFluid(ForgeMod.WATER_TYPE.get());
            } else if (!level.m_6425_(entity.m_20183_()).m_76179_(level, entity.m_20183_()).equals(Vec3.f_82478_) || move == Moves.BUILD_UP) {
                entity.getJumpControl().jump();
            }
        }

        // With step height 0.6, a rise of 1.0 and an m_165925_ of 0.5 (below max(1, m_20205_)),
        // the entity jumps.
        if (displacement.f_82480_ > entity.getStepHeight() && displacement.m_165925_() < Math.max(1f, entity.m_20205_())) {
            entity.getJumpControl().jump();
        }
    }

    /**
     * Swims toward the target node, turning pitch and yaw gradually and moving in 3D space.
     */
    protected void doSwim(E entity) {
        // 1. START SWIMMING ANIMATION AND DIMENSIONS
        if (entity.m_20182_().m_82546_(path.getLastNode().pos).m_165925_() > SPRINT_DISTANCE) {
            entity.m_20124_(Pose.SWIMMING);
            entity.f_19815_ = SWIMMING_DIMENSIONS;
            entity.m_20282_(true);
        }

        // 2. SWIM BY STEERING AND SETTING MOVEMENT INPUT
        Vec3 displacement = targetNode.pos.m_82546_(entity.mtzPosition());
        double horizontalNorm = displacement.m_165924_();

        if (Math.abs(displacement.f_82480_) > MIN_DISPLACEMENT_SQR) {
            // An offset up of 1 over a horizontal 1 gives phi = -45; pitch then turns toward it by
            // at most 90 degrees per tick.
            double phi = - Math.toDegrees(Math.atan2(displacement.f_82480_, horizontalNorm));
            phi = Mth.m_14008_(Mth.m_14175_(phi), -90, 90);
            entity.m_146926_((float) rotate(entity.m_146909_(), phi, 90.));

            // Within 0.1 either way neither sinking nor jumping is triggered.
            if (targetNode.getMovementError(entity.mtzPosition()).f_82480_ > 0.1) entity.sinkInFluid(ForgeMod.WATER_TYPE.get());
            else if (targetNode.getMovementError(entity.mtzPosition()).f_82480_ < -0.1) entity.getJumpControl().jump();
        }

        if (displacement.m_165925_() > MIN_DISPLACEMENT_SQR) {
            double theta = Math.toDegrees(Math.atan2(displacement.f_82481_, displacement.f_82479_)) - 90.;
            // Yaw turns at most 60 degrees per tick, so large heading changes take several ticks.
            entity.m_146922_((float) rotate(entity.m_146908_(), theta, 60));
        }

        double phiRad = Math.toRadians(entity.m_146909_());
        double swimSpeed = entity.m_21133_(ForgeMod.SWIM_SPEED.get());
        entity.m_7910_((float) swimSpeed);
        // The swim speed is split by pitch: at 0 it all goes to m_21564_; at -45 both inputs get
        // about 0.707 of it.
        entity.m_21564_((float) (Math.cos(phiRad) * swimSpeed));
        entity.m_21567_((float) (-Math.sin(phiRad) * swimSpeed));
    }

    /**
     * If the delta after m_14175_ is 90 and maxRotation is 60, it is cut to 60, so prevAngle 10
     * gives 70; a result of -30 becomes 330 after one correction.
     */
    protected static double rotate(double prevAngle, double nextAngle, double maxRotation) {
        // turn from prevAngle toward nextAngle by at most maxRotation degrees

        var delta = Mth.m_14175_(nextAngle - prevAngle);
        delta = Mth.m_14008_(delta, -maxRotation, maxRotation);

        var result = prevAngle + delta;
        if (result < 0) result += 360;
        else if (result > 360) result -= 360;

        return result;
    }
}
