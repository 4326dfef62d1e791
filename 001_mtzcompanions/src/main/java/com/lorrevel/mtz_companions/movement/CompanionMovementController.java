/*
 * Moves a companion along a Path one tick at a time. tick advances targetNode while the
 * companion's block position matches it, and gives up once STUCK_TIMEOUT_TICKS is passed without
 * advancing. It then runs the handler for the current Operation and finally acts on the active
 * Operation.Tag set. Handlers steer, set speed and add or remove tags; operation changes go
 * through updateOperation and the VALID_TRANSITIONS table, and tag changes obey VALID_TAGS and the
 * tag conflict pairs. A BlockBreakHelper owned by the controller carries breaking progress across
 * ticks, and removing BLOCK_BREAKING stops it.
 */
package com.lorrevel.mtz_companions.movement;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.AbstractCompanionEntity;
import com.lorrevel.mtz_companions.navigation.move.BreakMove;
import com.lorrevel.mtz_companions.navigation.move.DescendMove;
import com.lorrevel.mtz_companions.navigation.move.Move;
import com.lorrevel.mtz_companions.navigation.move.Moves;
import com.lorrevel.mtz_companions.navigation.path.Path;
import com.lorrevel.mtz_companions.navigation.path.PathNode;
import com.lorrevel.mtz_companions.navigation.utils.MovementUtils;
import com.lorrevel.mtz_companions.utils.BlockBreakHelper;
import com.lorrevel.mtz_companions.utils.MobUsable;
import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import lombok.NonNull;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.Control;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.fluids.FluidType;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.slf4j.Logger;

/**
 * Holds per-companion movement state between ticks; setTargetPath and clear change the target from
 * outside, and tick consumes it.
 */
public class CompanionMovementController<E extends AbstractCompanionEntity> implements Control {
    private static final Logger log = LogUtils.getLogger();
    /**
     * tick bails out once stuckTicks exceeds this, that is on the 101st tick after the last node
     * advance.
     */
    public static final int STUCK_TIMEOUT_TICKS = 100;
    /**
     * Squared-distance threshold used for the arrival check on the last node and for deciding
     * whether a displacement is worth steering toward; 0.1 is about 0.32 blocks.
     */
    public static final float MIN_DISPLACEMENT_SQR = 0.1F;
    /**
     * Assigned to the companion by doSwim when m_5842_ holds.
     */
    public static final EntityDimensions SWIMMING_DIMENSIONS = EntityDimensions
            .m_20395_(0.6F, 0.6F);
    /**
     * setSprintingCrouching considers sprinting only when the m_20238_ value to the last path node
     * exceeds this.
     */
    public static final float SPRINT_DISTANCE = 1.5F;

    protected final E companion;
    /**
     * Keeps block-breaking progress across ticks; tick starts and ticks it under BLOCK_BREAKING,
     * and removeTag and doWait stop it.
     */
    protected final BlockBreakHelper blockBreakHelper;

    /**
     * Changed only through updateOperation, so every change is checked against VALID_TRANSITIONS.
     */
    @NonNull
    protected Operation operation = Operation.WAIT;
    /**
     * Modifiers acted on at the end of tick; JUMPING is dropped on the tick it fires, while the
     * others stay until a handler or updateOperation removes them.
     */
    @NonNull
    protected Set<Operation.Tag> tags = new HashSet<>();
    protected Path targetPath = null;
    /**
     * Must be an element of targetPath: tick and setSprintingCrouching throw if lastIndexOf cannot
     * find it.
     */
    protected PathNode targetNode = null;
    /**
     * tick sets this just before calling clear so that clear also clears the walk-target memory;
     * clear itself sets it back to false.
     */
    protected boolean reachedTarget = false;
    @NonNull
    protected Vec2 strafeVec = Vec2.f_82462_;
    /**
     * Scales the speed attribute in doMoveTo and doStrafe; doSwim uses the SWIM_SPEED attribute
     * without it.
     */
    protected double speedModifier = 1.0;

    // Reset when advancing to the next node or clearing
    // Incremented each tick
    protected long stuckTicks = 0;

    public CompanionMovementController(E entity) {
        this.companion = entity;
        this.blockBreakHelper = new BlockBreakHelper(entity);
    }

    /**
     * Picks the node whose pos is nearest by m_82554_; on ties min keeps the earlier node. With an
     * empty list the fallback calls nodes.get(0), which throws, so callers need a non-empty path.
     */
    @NonNull
    protected static PathNode findClosestPathNode(
            @NonNull List<PathNode> nodes,
            @NonNull Vec3 companionPos) {
        // The AtomicReference only serves as a holder that the lambdas can write into.
        AtomicReference<PathNode> closest = new AtomicReference<>();
        nodes.stream()
                .min((node1, node2) -> Double.compare(companionPos.m_82554_(node1.pos),
                        companionPos.m_82554_(node2.pos)))
                .ifPresentOrElse(closest::set,
                        () -> closest.set(nodes.get(0)));

        return closest.get();
    }

    /**
     * Rotate from one angle to another, rotating by at most maxRotation
     * 
     * @param prevAngle   The angle to rotate from
     * @param nextAngle   The angle to rotate to
     * @param maxRotation The maximum angle to rotate
     * @return The new angle
     */
    protected static double rotate(double prevAngle, double nextAngle, double maxRotation) {
        // The difference goes through m_14175_ before limiting, so the step is taken from that
        // value rather than from the raw subtraction.
        double delta = Mth.m_14175_(nextAngle - prevAngle);

        // Limits the step to ±maxRotation; e.g. prevAngle 10, nextAngle 100, maxRotation 30 gives
        // delta 30 and a result of 40.
        delta = Mth.m_14008_(-maxRotation, delta, maxRotation);

        double result = prevAngle + delta;

        // Callers pass headings computed as an atan2 angle minus 90, which can be negative; with
        // prevAngle 20, nextAngle -40 and limit 30 the step is -30 and the result -10 becomes 350
        // here.
        if (result < 0) {
            // Normalize to [0; 360]
            result += 360;
        } else if (result > 360) {
            // Normalize to [0; 360]
            result -= 360;
        }

        return result;
    }

    /**
     * Null, and a path equal to the current one, are ignored, so repeated calls with the same path
     * keep targetNode and reachedTarget. stuckTicks is not reset here.
     */
    public void setTargetPath(Path targetPath) {
        if (targetPath == null) {
            return;
        }

        if (this.targetPath != null && this.targetPath.equals(targetPath)) {
            return;
        }

        this.reachedTarget = false;
        this.targetPath = targetPath;

        // Targets the node after the one nearest the companion, so nodes already passed are not
        // revisited; nodes A, B, C with the companion nearest B give C, and nearest C gives C
        // itself.
        List<PathNode> nodes = this.targetPath.nodes();
        PathNode closestNode = findClosestPathNode(nodes, this.companion.m_20182_());
        // indexOf finds the first occurrence, so if the closest node appears twice the earlier
        // index decides the target.
        int index = nodes.indexOf(closestNode);
        this.targetNode = (index < nodes.size() - 1) ? nodes.get(index + 1) : nodes.get(index);
    }

    /**
     * Clear all state associated to the current target
     */
    public void clear() {
        // The walk-target memory is cleared only on arrival; when clear runs for any other reason
        // the memory is left in place.
        if (this.targetPath != null && this.reachedTarget) {
            BrainUtils.clearMemory(this.companion, MemoryModuleType.f_26370_);
        }

        // Pose is reset only when m_5803_ is false, the same check tick treats as sleeping, so
        // that pose is kept.
        if (!this.companion.m_5803_()) {
            this.companion.resetPose();
        }

        this.stuckTicks = 0;
        this.targetPath = null;
        this.targetNode = null;
        this.strafeVec = Vec2.f_82462_;
        this.reachedTarget = false;
        this.tags.clear();

        // Zeroes the three movement inputs that doStrafe and doSwim set, so no motion carries over
        // to the next operation.
        this.companion.m_21570_(0.0f);
        this.companion.m_21567_(0.0f);
        this.companion.m_21564_(0.0f);

        // WAIT is a valid target from every operation in VALID_TRANSITIONS, so this call cannot
        // throw.
        this.updateOperation(Operation.WAIT);
    }

    /**
     * Order per tick: resolve targetNode, then sprint/crouch and doors, then the operation
     * handler, then tags. After a clear in the first branch the handler still runs, now in WAIT
     * with no target.
     */
    public void tick() {
        // Stop movement if no Path is set, target is reached or companion is sleeping
        if (this.targetPath == null ||
                this.reachedTarget ||
                this.companion.m_5803_()) {
            this.clear();
        } else {
            // Counts ticks since targetNode last moved forward; only that advance and clear reset
            // it.
            this.stuckTicks++;

            if (this.stuckTicks > STUCK_TIMEOUT_TICKS) {
                log.warn("{}: Unstucking...", this.companion.m_7755_());

                // clear alone would keep the walk-target memory here because reachedTarget is
                // false, so it is cleared explicitly.
                BrainUtils.clearMemory(this.companion, MemoryModuleType.f_26370_);
                this.clear();
                return;
            }

            // Loops so several consecutive nodes in the companion's block are skipped in one tick.
            // On the last node arrival also needs the exact position within MIN_DISPLACEMENT_SQR;
            // otherwise the loop breaks and steering toward that node continues.
            while (this.companion.mtzBlockPosition().equals(this.targetNode.blockPos)) {
                // lastIndexOf means a node listed twice advances from its later occurrence.
                int idx = this.targetPath.nodes().lastIndexOf(this.targetNode);

                if (idx == -1) {
                    throw new RuntimeException("target PathNode is not in the current desired Path");
                }

                if (idx + 1 == this.targetPath.length()) {
                    // After this clear targetNode is null, and the break below leaves the loop
                    // before its condition reads it again.
                    if (this.companion.m_20182_().m_82557_(this.targetPath.getNode(idx).pos) < MIN_DISPLACEMENT_SQR) {
                        this.reachedTarget = true;
                        this.clear();
                    }
                    break;
                }

                this.targetNode = this.targetPath.getNode(idx + 1);
                this.stuckTicks = 0;
            }
        }

        // Skipped after a clear in this tick, since targetNode is then null.
        if (this.targetNode != null) {
            if (!this.companion.m_5803_()) {
                this.setSprintingCrouching();
                this.openDoors();
                this.companion.m_8127_();
            }
        }

        switch (this.operation) {
            case WAIT:
            // default shares the WAIT branch, so an unknown operation falls back to waiting.
            default:
                this.doWait();
                break;
            case MOVE_TO:
                this.doMoveTo();
                break;
            case STRAFE:
                this.doStrafe();
                break;
            case SWIM:
                this.doSwim();
                break;
        }

        Level level = this.companion.m_9236_();
        // Removals are collected and applied after the loop because removing from a HashSet while
        // iterating it throws ConcurrentModificationException.
        Set<Operation.Tag> tagsToRemove = new HashSet<>();

        for (Operation.Tag tag : this.tags) {
            switch (tag) {
                // JUMPING fires once and is removed, so a handler must add it again on each tick
                // it wants another jump.
                case JUMPING:
                    this.companion.m_21569_().m_24901_();
                    tagsToRemove.add(Operation.Tag.JUMPING);
                    break;
                // SPRINTING and CROUCHING stay set and call their control on every tick until
                // removed.
                case SPRINTING:
                    this.companion.getSprintControl().sprint();
                    break;
                case CROUCHING:
                    this.companion.getCrouchControl().crouch();
                    break;
                case BLOCK_PLACING:
                    LorrevelBlockPos toPlace = this.targetNode.getBlockPosToPlace();
                    // Placing ends when the node needs no placement or the position can already be
                    // stood on.
                    if (toPlace == null ||
                            MovementUtils.canStandOn(
                                    this.companion,
                                    toPlace,
                                    level.m_8055_(toPlace))) {
                        tagsToRemove.add(Operation.Tag.BLOCK_PLACING);
                        break;
                    }

                    // A placement is requested only while the companion does not suffocate at its
                    // own block position; otherwise the tag stays and is retried next tick.
                    if (!this.companion.suffocatesAt(this.companion.m_20183_())) {
                        this.companion.getBlockPlaceControl().setPlacementTarget(toPlace);
                    }
                    break;
                case BLOCK_BREAKING:
                    if (this.targetNode.getBlocksToBreak() == null) {
                        tagsToRemove.add(Operation.Tag.BLOCK_BREAKING);
                        break;
                    }

                    // Only positions that still block passage are kept, so broken or passable
                    // blocks drop out and the first remaining one is started next.
                    List<LorrevelBlockPos> toBreak = this.targetNode.getBlocksToBreak().stream()
                            .filter(blockPos -> !MovementUtils.canPassThrough(
                                    level,
                                    blockPos,
                                    level.m_8055_(blockPos),
                                    /* iseIfSourceSubmerged= */ true))
                            .toList();

                    if (toBreak.isEmpty()) {
                        tagsToRemove.add(Operation.Tag.BLOCK_BREAKING);
                        break;
                    }

                    // A new block is started only when the helper is idle, so a block already in
                    // progress keeps being ticked rather than restarting.
                    if (this.blockBreakHelper.isStopped()) {
                        BlockPos target = toBreak.get(0);
                        this.blockBreakHelper.startBreaking((ServerLevel) this.companion.m_9236_(), target);
                    }
                    this.blockBreakHelper.tick(true);
                    break;
            }
        }

        for (Operation.Tag tag : tagsToRemove) {
            this.removeTag(tag);
        }
    }

    /**
     * Checks the target block and the block above it. A door in the tag is used only when its
     * f_52727_ value is false and it is the LOWER half; a fence gate only when its f_53341_ value
     * is false.
     */
    public void openDoors() {
        if (this.targetNode == null || this.companion.m_5803_()) {
            return;
        }

        Level level = this.companion.m_9236_();
        BlockPos[] blockPositions = {
                this.targetNode.blockPos,
                this.targetNode.blockPos.above()
        };

        for (BlockPos blockPos : blockPositions) {
            BlockState blockState = level.m_8055_(blockPos);

            if (blockState.m_204336_(BlockTags.f_13095_)) {
                // Do not try to open the top part of the door
                if ((boolean) blockState.m_61143_(DoorBlock.f_52727_) ||
                        !((DoubleBlockHalf) blockState.m_61143_(DoorBlock.f_52730_))
                                .equals(DoubleBlockHalf.LOWER)) {
                    continue;
                }

                // The door method receives true as its last argument.
                this.companion.m_6674_(InteractionHand.MAIN_HAND);
                ((DoorBlock) blockState.m_60734_()).m_153165_(
                        this.companion,
                        level,
                        blockState,
                        blockPos,
                        true);
            } else if (blockState.m_60734_() instanceof FenceGateBlock fenceGateBlock) {
                if ((boolean) blockState.m_61143_(FenceGateBlock.f_53341_)) {
                    continue;
                }

                // The gate block is cast to MobUsable so its use path takes the companion as the
                // user; the final argument is passed as null.
                this.companion.m_6674_(InteractionHand.MAIN_HAND);
                ((MobUsable) fenceGateBlock).mtz_companions$use(
                        blockState,
                        level,
                        blockPos,
                        this.companion,
                        InteractionHand.MAIN_HAND,
                        null);
            }
        }
    }

    protected void setSprintingCrouching() {
        if (this.targetNode == null || this.companion.m_5803_()) {
            return;
        }

        // Outside WAIT crouching is dropped before sprint is decided.
        if (this.operation != Operation.WAIT) {
            this.removeTag(Operation.Tag.CROUCHING);
        }

        // exitingWater needs m_20069_ true, canStartSwimming false and an empty fluid state at the
        // target node, and it forces sprinting regardless of distance or falling.
        boolean exitingWater = this.companion.m_20069_()
                && !this.companion.canStartSwimming()
                && this.targetNode.blockState.m_60819_().m_76178_();
        boolean isFarEnough = this.companion.m_20238_(
                this.targetPath.getLastNode().pos) > SPRINT_DISTANCE;
        boolean controlledFalling = false;
        // idx is the index after targetNode, so 0 means lastIndexOf returned -1.
        int idx = this.targetPath.nodes().lastIndexOf(this.targetNode) + 1;

        if (idx == 0) {
            throw new RuntimeException("target PathNode is not in the current desired Path");
        }

        // A DescendMove or ASCEND_IN_PLACE on the current or the next node disables sprinting;
        // e.g. 10 blocks from the end with the next node a DescendMove, SPRINTING is removed.
        if (this.targetNode.getMove() instanceof DescendMove ||
                this.targetNode.getMove() == Moves.ASCEND_IN_PLACE) {
            controlledFalling = true;
        } else if (idx < this.targetPath.length()) {
            PathNode nextNode = this.targetPath.getNode(idx);

            if (nextNode.getMove() instanceof DescendMove ||
                    nextNode.getMove() == Moves.ASCEND_IN_PLACE) {
                controlledFalling = true;
            }
        }

        if (exitingWater) {
            this.addTagForced(Operation.Tag.SPRINTING);
        } else if (isFarEnough && !controlledFalling) {
            // Far enough but with m_20069_ true and canStartSwimming false, sprint is withheld;
            // otherwise it is forced, which removes CROUCHING. In WAIT or STRAFE addTagForced
            // ignores SPRINTING.
            if (this.companion.m_20069_()
                    && !this.companion.canStartSwimming()) {
                this.removeTag(Operation.Tag.SPRINTING);
            } else {
                this.addTagForced(Operation.Tag.SPRINTING);
            }
        } else {
            this.removeTag(Operation.Tag.SPRINTING);
        }
    }

    protected void doWait() {
        // A new path moves WAIT to MOVE_TO here and returns, so doMoveTo first runs on the
        // following tick.
        if (this.targetNode != null && !this.reachedTarget) {
            this.updateOperation(Operation.MOVE_TO);
            return;
        }

        // Without a target any break in progress is abandoned.
        this.blockBreakHelper.stop();

        if (this.companion.m_20069_() && !this.companion.m_5842_()) {
            this.addTag(Operation.Tag.JUMPING);
        }

        if (this.companion.m_6147_()) {
            this.addTag(Operation.Tag.CROUCHING);
        }
    }

    protected void doMoveTo() {
        if (this.targetPath == null) {
            this.updateOperation(Operation.WAIT);
            return;
        }

        // SWIM is entered only when canStartSwimming holds and SPRINTING is already set by
        // setSprintingCrouching, so swimming follows the sprint decision.
        if (this.companion.canStartSwimming() &&
                this.tags.contains(Operation.Tag.SPRINTING)) {
            this.updateOperation(Operation.SWIM);
            return;
        }

        // Undoes the m_20282_ flag and pose that doSwim sets, for the case of switching back from
        // SWIM.
        this.companion.m_20282_(false);
        this.companion.resetPose();

        ServerLevel level = (ServerLevel) this.companion.m_9236_();

        // For a BreakMove the tag stays while any listed block still blocks passage; other moves
        // drop it, which also stops the helper.
        if (this.targetNode.getMove() instanceof BreakMove) {
            boolean remainingBlocks = this.targetNode.getBlocksToBreak().stream()
                    .anyMatch(blockPos -> !MovementUtils.canPassThrough(
                            level,
                            blockPos,
                            level.m_8055_(blockPos),
                            /* iseIfSourceSubmerged= */ true));

            if (remainingBlocks) {
                this.addTag(Operation.Tag.BLOCK_BREAKING);
            } else {
                this.removeTag(Operation.Tag.BLOCK_BREAKING);
            }
        } else {
            this.removeTag(Operation.Tag.BLOCK_BREAKING);
        }

        Vec3 displacement = this.targetNode.pos.m_82546_(this.companion.m_20182_());

        // While breaking, or once displacement is within MIN_DISPLACEMENT_SQR by m_165925_, speed
        // is set to zero so the companion stays put.
        if (!this.tags.contains(Operation.Tag.BLOCK_BREAKING) &&
                displacement.m_165925_() > MIN_DISPLACEMENT_SQR) {
            // Heading is an atan2 angle of two displacement components minus 90, turned at most 90
            // degrees per tick; a 150 degree difference takes two ticks.
            double theta = Math.toDegrees(
                    Math.atan2(
                            displacement.f_82481_,
                            displacement.f_82479_))
                    - 90;

            this.companion.m_146922_(
                    (float) rotate(
                            this.companion.m_146908_(),
                            theta,
                            90));
            float speed = (float) (this.speedModifier
                    * this.companion.m_21133_(Attributes.f_22279_));
            this.companion.m_7910_(speed);
        } else {
            this.companion.m_7910_(0.0f);
        }

        // Should place a solid block
        if (this.targetNode.getBlockPosToPlace() != null &&
                !MovementUtils.canStandOn(
                        this.companion,
                        this.targetNode.getBlockPosToPlace(),
                        this.companion.m_9236_().m_8055_(this.targetNode.getBlockPosToPlace()))) {
            this.addTag(Operation.Tag.BLOCK_PLACING);

            if (!this.companion.m_20069_()) {
                this.removeTag(Operation.Tag.SPRINTING);
            }
        }

        Move move = this.targetNode.getMove();

        // When m_20069_ holds, the speed set above is replaced by SWIM_SPEED. A DescendMove sinks;
        // otherwise a non-zero m_76179_ vector from the fluid at the companion's position, or a
        // BUILD_UP move, adds a jump.
        if (!this.tags.contains(Operation.Tag.BLOCK_BREAKING) &&
                this.companion.m_20069_()) {
            // Go at swim speed
            this.companion.m_7910_((float) this.companion.m_21133_((Attribute) ForgeMod.SWIM_SPEED.get()));

            if (move instanceof DescendMove) {
                this.companion.sinkInFluid((FluidType) ForgeMod.WATER_TYPE.get());
            } else if (!level.m_6425_(this.companion.m_20183_())
                    .m_76179_(level, this.companion.m_20183_())
                    .equals(Vec3.f_82478_)
                    || move == Moves.BUILD_UP) {
                this.addTag(Operation.Tag.JUMPING);
            }
        }

        // Jumps when the node is higher than the step height and close horizontally; e.g. 1 block
        // up with a step height of 0.6 and an m_165925_ value of 0.5 against a limit of 1 triggers
        // a jump.
        if (!this.tags.contains(Operation.Tag.BLOCK_BREAKING) &&
                displacement.f_82480_ > this.companion.getStepHeight() &&
                (displacement.m_165925_() < Math.max(1.0F, this.companion.m_20205_()))) {
            this.addTag(Operation.Tag.JUMPING);
        }
    }

    /**
     * Scales strafeVec by strafeSpeed / max(squared norm, 1), then rotates it by the current yaw.
     * For strafeVec (1, 1) and strafeSpeed 0.3 the factor is 0.15, giving components of 0.15 each
     * before rotation.
     */
    protected void doStrafe() {
        double strafeSpeed = this.speedModifier
                * this.companion.m_21133_(Attributes.f_22279_);
        double forwardSpeed = this.strafeVec.f_82470_;
        double lateralSpeed = this.strafeVec.f_82471_;
        // Clamping to 1 keeps short vectors from being scaled up above strafeSpeed.
        double strafeVecNormSqr = Math.max(this.strafeVec.m_165912_(), 1.0);
        double strafeSpeedNormalized = strafeSpeed / strafeVecNormSqr;
        double theta;
        double sinTheta;
        double cosTheta;

        forwardSpeed *= strafeSpeedNormalized;
        lateralSpeed *= strafeSpeedNormalized;
        theta = Math.toRadians(this.companion.m_146908_());
        sinTheta = Math.sin(theta);
        cosTheta = Math.cos(theta);

        this.strafeVec = new Vec2(
                (float) (forwardSpeed * cosTheta - lateralSpeed * sinTheta),
                (float) (lateralSpeed * cosTheta + forwardSpeed * sinTheta));

        this.companion.m_7910_((float) strafeSpeed);
        this.companion.m_21564_(this.strafeVec.f_82470_);
        this.companion.m_21570_(this.strafeVec.f_82471_);
    }

    /**
     * Swims toward targetNode along both a yaw and a pitch. Leaving the state happens when the
     * path is gone (to WAIT) or m_20069_ becomes false (to MOVE_TO).
     */
    protected void doSwim() {
        if (this.targetPath == null) {
            this.updateOperation(Operation.WAIT);
            this.companion.resetPose();
            return;
        }

        // When m_5842_ holds the companion takes the swimming pose, SWIMMING_DIMENSIONS and the
        // m_20282_ flag; doMoveTo undoes the pose and flag.
        if (this.companion.m_5842_()) {
            this.companion.m_20124_(Pose.SWIMMING);
            this.companion.f_19815_ = SWIMMING_DIMENSIONS;
            this.companion.m_20282_(true);
        }

        if (!this.companion.m_20069_()) {
            this.updateOperation(Operation.MOVE_TO);
            this.companion.m_21567_(0.0f);
            return;
        }

        ServerLevel level = (ServerLevel) this.companion.m_9236_();

        // Same breaking rule as doMoveTo, so a BreakMove node keeps BLOCK_BREAKING while any block
        // still blocks passage.
        if (this.targetNode.getMove() instanceof BreakMove) {
            boolean remainingBlocks = this.targetNode.getBlocksToBreak().stream()
                    .anyMatch(blockPos -> !MovementUtils.canPassThrough(
                            level,
                            blockPos,
                            level.m_8055_(blockPos),
                            /* isSourceSubmerged= */ true));

            if (remainingBlocks) {
                this.addTag(Operation.Tag.BLOCK_BREAKING);
            } else {
                this.removeTag(Operation.Tag.BLOCK_BREAKING);
            }
        } else {
            this.removeTag(Operation.Tag.BLOCK_BREAKING);
        }

        Vec3 displacement = this.targetNode.pos.m_82546_(this.companion.m_20182_());

        // Unlike doMoveTo this uses the m_82556_ measure, and only the forward input is zeroed.
        if (displacement.m_82556_() < MIN_DISPLACEMENT_SQR) {
            this.companion.m_21564_(0.0f);
            return;
        }

        double theta = Math.toDegrees(
                Math.atan2(
                        displacement.f_82481_,
                        displacement.f_82479_))
                - 90;
        double horizontalNorm = displacement.m_165924_();
        double phi;
        double phiRad;
        double cosPhi;
        double sinPhi;
        double swimSpeed;

        // Yaw turns at most 60 degrees per tick, and both other yaw fields are set to the result
        // so they match.
        this.companion.m_146922_(
                (float) rotate(this.companion.m_146908_(), theta, 60));
        this.companion.f_20883_ = this.companion.m_146908_();
        this.companion.f_20885_ = this.companion.m_146908_();

        // Pitch is updated only when the m_165925_ value exceeds 0.01. phi is the negated atan2 of
        // the f_82480_ component over horizontalNorm, limited to [-90, 90] and turned at most 45
        // degrees per tick.
        if (displacement.m_165925_() > 0.01) {
            phi = -Math.toDegrees(
                    Math.atan2(
                            displacement.f_82480_,
                            horizontalNorm));
            phi = Mth.m_14008_(-90, Mth.m_14175_(phi), 90);
            this.companion.m_146926_(
                    (float) rotate(
                            this.companion.m_146909_(),
                            phi,
                            45));
        }

        // Pitch splits SWIM_SPEED between the two inputs: pitch 0 gives full forward input and 0
        // in m_21567_, while pitch -90 gives 0 forward and the full speed in m_21567_.
        phiRad = Math.toRadians(this.companion.m_146909_());
        cosPhi = Math.cos(phiRad);
        sinPhi = Math.sin(phiRad);
        swimSpeed = this.companion.m_21133_((Attribute) ForgeMod.SWIM_SPEED.get());
        this.companion.m_7910_((float) swimSpeed);
        this.companion.m_21564_(
                (float) (cosPhi * swimSpeed));
        this.companion.m_21567_(
                (float) (-sinPhi * swimSpeed));

        // A positive f_82480_ component above 0.01 adds a jump on top of the pitch-based input.
        if (displacement.f_82480_ > 0.01) {
            this.addTag(Operation.Tag.JUMPING);
        }
    }

    /**
     * The transition is validated before the equality check; each operation lists itself, so a
     * same-state call passes and returns without touching tags.
     */
    protected void updateOperation(Operation next) throws IllegalArgumentException {
        if (!Operation.isValidTransition(this.operation, next)) {
            throw new IllegalArgumentException(String.format(
                    "cannot transition from %s to %s",
                    this.operation, next));
        }

        if (operation == next) {
            return;
        }

        this.operation = next;

        // Tags the new operation disallows are removed directly, not through removeTag; in
        // VALID_TAGS only SPRINTING is ever disallowed, so e.g. MOVE_TO to WAIT drops SPRINTING.
        Set<Operation.Tag> invalidatedTags = new HashSet<>();

        for (Operation.Tag tag : this.tags) {
            if (!Operation.canUseTag(this.operation, tag)) {
                invalidatedTags.add(tag);
            }
        }

        this.tags.removeAll(invalidatedTags);
    }

    /**
     * Ignored when the operation disallows the tag or a conflicting tag is already set, so
     * existing tags win over new ones.
     */
    protected void addTag(Operation.Tag tag) {
        if (!Operation.canUseTag(this.operation, tag)) {
            return;
        }

        if (!Operation.Tag.getConflictingTags(tag, this.tags).isEmpty()) {
            return;
        }

        this.tags.add(tag);
    }

    /**
     * Unlike addTag, conflicting tags are removed so the new tag wins; e.g. SPRINTING replaces
     * CROUCHING.
     */
    protected void addTagForced(Operation.Tag tag) {
        if (!Operation.canUseTag(this.operation, tag)) {
            return;
        }

        Set<Operation.Tag> conflicts = Operation.Tag.getConflictingTags(tag, this.tags);

        this.tags.removeAll(conflicts);
        this.tags.add(tag);
    }

    /**
     * Stopping the helper here keeps BLOCK_BREAKING and breaking progress in step whenever the tag
     * is removed through this method.
     */
    protected void removeTag(Operation.Tag tag) {
        if (tag == Operation.Tag.BLOCK_BREAKING) {
            this.blockBreakHelper.stop();
        }
        this.tags.remove(tag);
    }

    public BlockBreakHelper getBlockBreakHelper() {
        return this.blockBreakHelper;
    }

    /**
     * Movement modes of the controller; the two tables below are read through the static helpers,
     * and each operation has an entry in both, so get never returns null for them.
     */
    protected enum Operation {
        WAIT,
        MOVE_TO,
        STRAFE,
        SWIM;

        /**
         * Every operation can reach WAIT and itself; SWIM can be entered only from MOVE_TO, so
         * WAIT or STRAFE must pass through MOVE_TO first.
         */
        private static final Map<Operation, Set<Operation>> VALID_TRANSITIONS = Map.ofEntries(
                Map.entry(WAIT, Set.of(WAIT, MOVE_TO, STRAFE)),
                Map.entry(MOVE_TO, Set.of(MOVE_TO, WAIT, STRAFE, SWIM)),
                Map.entry(STRAFE, Set.of(STRAFE, WAIT, MOVE_TO)),
                Map.entry(SWIM, Set.of(SWIM, WAIT, MOVE_TO)));

        /**
         * SPRINTING is allowed only in MOVE_TO and SWIM; every other tag is allowed in all four
         * operations.
         */
        private static final Map<Operation, Set<Tag>> VALID_TAGS = Map.ofEntries(
                Map.entry(WAIT, Set.of(
                        Tag.JUMPING,
                        Tag.CROUCHING,
                        Tag.BLOCK_PLACING,
                        Tag.BLOCK_BREAKING)),
                Map.entry(MOVE_TO, Set.of(
                        Tag.SPRINTING,
                        Tag.JUMPING,
                        Tag.CROUCHING,
                        Tag.BLOCK_PLACING,
                        Tag.BLOCK_BREAKING)),
                Map.entry(STRAFE, Set.of(
                        Tag.JUMPING,
                        Tag.CROUCHING,
                        Tag.BLOCK_PLACING,
                        Tag.BLOCK_BREAKING)),
                Map.entry(SWIM, Set.of(
                        Tag.SPRINTING,
                        Tag.JUMPING,
                        Tag.CROUCHING,
                        Tag.BLOCK_PLACING,
                        Tag.BLOCK_BREAKING)));

        private static boolean isValidTransition(Operation from, Operation to) {
            return VALID_TRANSITIONS.get(from).contains(to);
        }

        private static boolean canUseTag(Operation operation, Tag tag) {
            return VALID_TAGS.get(operation).contains(tag);
        }

        protected enum Tag {
            SPRINTING,
            JUMPING,
            CROUCHING,
            BLOCK_PLACING,
            BLOCK_BREAKING;

            /**
             * Copies existingTags and keeps only the one tag that clashes with newTag, so the
             * caller's set is not modified. The pairs are SPRINTING with CROUCHING and
             * BLOCK_PLACING with BLOCK_BREAKING; JUMPING conflicts with nothing.
             */
            private static Set<Tag> getConflictingTags(Tag newTag, Set<Tag> existingTags) {
                Set<Tag> conflicts = new HashSet<>(existingTags);

                switch (newTag) {
                    case SPRINTING:
                        conflicts.retainAll(Set.of(CROUCHING));
                        break;
                    case CROUCHING:
                        conflicts.retainAll(Set.of(SPRINTING));
                        break;
                    case BLOCK_PLACING:
                        conflicts.retainAll(Set.of(BLOCK_BREAKING));
                        break;
                    case BLOCK_BREAKING:
                        conflicts.retainAll(Set.of(BLOCK_PLACING));
                        break;
                    default:
                        conflicts.clear();
                }

                return conflicts;
            }
        }
    }
}
