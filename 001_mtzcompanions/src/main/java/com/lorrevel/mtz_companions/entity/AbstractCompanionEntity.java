/*
 * Base class for companion mobs that runs a SmartBrainLib brain, its own CompanionPathfinder and a
 * set of movement controls, and pushes the mob sideways out of blocks it is stuck in. Each AI
 * step, the sensors update brain memories, walk targets built from those memories are handed to
 * the pathfinder, the resulting path is cached in currentPath, and then the look, sprint, crouch,
 * jump, block-place and block-break controls tick in that order. Only the activity held in
 * currentActivity is given priority, so assigning that field decides which behaviour group runs.
 * Subclasses supply inventory, range, line of sight, food, sleep and respawn logic.
 */
package com.lorrevel.mtz_companions.entity;

import com.lorrevel.mtz_companions.DevConfig;
import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzActivity;
import com.lorrevel.mtz_companions.entity.sensors.CaveSensor;
import com.lorrevel.mtz_companions.entity.sensors.NearbyBlocksSensor;
import com.lorrevel.mtz_companions.entity.sensors.NearbyHostileSensor;
import com.lorrevel.mtz_companions.entity.sensors.NearestBedSensor;
import com.lorrevel.mtz_companions.movement.BlockBreakControl;
import com.lorrevel.mtz_companions.movement.BlockPlaceControl;
import com.lorrevel.mtz_companions.movement.CrouchControl;
import com.lorrevel.mtz_companions.movement.SprintControl;
import com.lorrevel.mtz_companions.navigation.CompanionPathfinder;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtz_companions.navigation.path.Path;
import com.lorrevel.mtz_companions.navigation.utils.MovementUtils;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import lombok.Getter;
import lombok.NonNull;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.InventoryCarrier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.SmartBrainProvider;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.api.core.sensor.custom.NearbyItemsSensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.HurtBySensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.NearbyLivingEntitySensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.NearbyPlayersSensor;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractCompanionEntity extends PathfinderMob implements SmartBrainOwner<AbstractCompanionEntity>, InventoryCarrier {
    /**
     * Passes only when m_6084_ holds for the entity and m_21609_ does not hold for its type's
     * category.
     */
    public static final Predicate<LivingEntity> ATTACKABLE_PREDICATE = entity -> entity.m_6084_() && !entity.m_6095_().m_20674_().m_21609_();
    /**
     * Filters what the nearby-items sensor reports. The stack must pass m_7243_. It is then
     * accepted if there is no players memory, the list is empty, the item is under 3 blocks away,
     * or the companion is at least as close as the first listed player. Example: 5 blocks from the
     * companion and 4 from the player is rejected, while 2 and 1 is accepted because 2 < 3.
     */
    private static final BiPredicate<ItemEntity, AbstractCompanionEntity> PICKUP_ITEM_PREDICATE = (item, entity) -> {
        List<Player> players = BrainUtils.getMemory(entity, MemoryModuleType.f_26367_);
        return entity.m_7243_(item.m_32055_()) &&
                (players == null || players.isEmpty() || item.m_20270_(entity) < 3 || item.m_20270_(entity) <= item.m_20270_(players.get(0)));
    };

    /**
     * Fraction of the bounding-box width used to place the four corner probes in m_8107_; a width
     * of 0.6 puts each probe 0.21 from the centre on both axes.
     */
    private static final double SUFFOCATING_COLLISION_CHECK_SCALE = 0.35;

    /**
     * getActivityPriorities reads this, so it selects the one brain activity that may run.
     */
    protected MtzActivity currentActivity = MtzActivity.IDLE;
    protected CompanionPathfinder pathFinder = new CompanionPathfinder(this);
    /**
     * Overwritten from pathFinder on every AI step, so it reflects the most recent pathfinder
     * tick.
     */
    protected Path currentPath;
    /**
     * getDeltaMovementLerped interpolates from this value, so it must be assigned before that
     * method is called.
     */
    protected Vec3 deltaMovementOnPreviousTick;

    @Getter
    protected @NonNull BlockPlaceControl<AbstractCompanionEntity> blockPlaceControl;
    @Getter
    protected @NonNull BlockBreakControl<AbstractCompanionEntity> blockBreakControl;
    @Getter
    protected @NonNull SprintControl<AbstractCompanionEntity> sprintControl = new SprintControl<>(this);
    @Getter
    protected @NonNull CrouchControl<AbstractCompanionEntity> crouchControl = new CrouchControl<>(this);

    @Getter
    protected BlockPos homePosition;
    @Getter
    protected ResourceKey<Level> homeDimension;

    protected AbstractCompanionEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);

        this.blockPlaceControl = new BlockPlaceControl<>(this);
        this.blockBreakControl = new BlockBreakControl<>(this);
    }

    @Override
    protected @NotNull Brain.Provider<?> m_5490_() {
        return new SmartBrainProvider<>(this);
    }

    @Override
    public Map<Activity, BrainActivityGroup<? extends AbstractCompanionEntity>> getAdditionalTasks() {
        Map<Activity, BrainActivityGroup<? extends AbstractCompanionEntity>> tasks = new HashMap<>();

        for (MtzActivity activity : MtzActivity.values()) {
            tasks.put(activity.getActivity(), new BrainActivityGroup<>(activity.getActivity()).behaviours(activity.getBehaviours()));
        }

        return tasks;
    }

    /**
     * A one-element list, so the brain never has a second activity to fall back to.
     */
    public List<Activity> getActivityPriorities() {
        return List.of(currentActivity.getActivity());
    }

    @Override
    public List<ExtendedSensor<AbstractCompanionEntity>> getSensors() {
        // The items sensor scans 16 blocks horizontally and 8 vertically, the players sensor
        // reaches 128 blocks, and the cave sensor runs every tick because its scan rate is 1.
        return ObjectArrayList.of(new NearbyLivingEntitySensor<AbstractCompanionEntity>(),
                new HurtBySensor<AbstractCompanionEntity>(),
                new NearestBedSensor(),
                new NearbyItemsSensor<AbstractCompanionEntity>().setRadius(16, 8).setPredicate(PICKUP_ITEM_PREDICATE),
                new NearbyPlayersSensor<AbstractCompanionEntity>().setRadius(128),
                new NearbyHostileSensor(),
                new NearbyBlocksSensor(),
                new CaveSensor()
                        .setScanRate(e -> 1)
        );
    }

    @Override
    public void m_8107_() {
        // Probes the four corners of a square around the mob, offset by width × 0.35, and nudges
        // it away from any corner whose block suffocates it before the inherited step runs.
        if (!this.f_19794_) {
            moveTowardsClosestSpace(this.m_20185_() - (this.m_20205_() * SUFFOCATING_COLLISION_CHECK_SCALE), this.m_20189_() + (this.m_20205_() * SUFFOCATING_COLLISION_CHECK_SCALE));
            moveTowardsClosestSpace(this.m_20185_() - (this.m_20205_() * SUFFOCATING_COLLISION_CHECK_SCALE), this.m_20189_() - (this.m_20205_() * SUFFOCATING_COLLISION_CHECK_SCALE));
            moveTowardsClosestSpace(this.m_20185_() + (this.m_20205_() * SUFFOCATING_COLLISION_CHECK_SCALE), this.m_20189_() - (this.m_20205_() * SUFFOCATING_COLLISION_CHECK_SCALE));
            moveTowardsClosestSpace(this.m_20185_() + (this.m_20205_() * SUFFOCATING_COLLISION_CHECK_SCALE), this.m_20189_() + (this.m_20205_() * SUFFOCATING_COLLISION_CHECK_SCALE));
        }
        super.m_8107_();
    }

    protected Vec3i m_213552_() {
        return Vec3i.f_123288_;
    }

    @Override
    @NotNull
    public abstract CompanionContainer m_35311_();

    protected void m_6140_() {
        // The steps below run in a fixed order: sensing refreshes memories, m_8024_ runs the brain
        // on them, navigation reads the walk-target memories the brain has just updated, and the
        // controls then act on the fresh path.
        this.f_20891_++;

        this.m_9236_().m_46473_().m_6180_("sensing");
        this.f_21349_.m_26789_();
        this.m_9236_().m_46473_().m_7238_();

        this.m_9236_().m_46473_().m_6180_("mob tick");
        this.m_8024_();

        this.m_9236_().m_46473_().m_7238_();
        this.m_9236_().m_46473_().m_6180_("navigation");

        // With no dev override, goals come from memories. A null result clears the pathfinder so
        // no stale path is followed.
        if(DevConfig.PATHFINDING_OVERRIDE == null) {
            List<MtzWalkTarget> walkTargets = MtzWalkTarget.fromMemories(this);
            if (walkTargets != null) {
                pathFinder.setGoal(mtzBlockPosition(), walkTargets);
            } else {
                pathFinder.clear();
            }
        } else {
            // The override ignores memories entirely and always targets that one position, with
            // the extra values 1 and 0.
            pathFinder.setGoal(mtzBlockPosition(), List.of(new MtzWalkTarget(DevConfig.PATHFINDING_OVERRIDE, 1, 0)));
        }
        pathFinder.tick();
        // Cached so that other code can read the path without querying the pathfinder.
        currentPath = pathFinder.getPath();
        this.m_9236_().m_46473_().m_7238_();

        this.m_9236_().m_46473_().m_6180_("controls");
        this.m_9236_().m_46473_().m_6182_("look");
        // Each control ticks after the path has been refreshed, and each is wrapped in its own
        // named section.
        this.f_21365_.m_8128_();
        this.m_9236_().m_46473_().m_6182_("sprint");
        sprintControl.tick();
        this.m_9236_().m_46473_().m_6182_("crouch");
        crouchControl.tick();
        this.m_9236_().m_46473_().m_6182_("jump");
        this.f_21343_.m_8124_();
        this.m_9236_().m_46473_().m_6182_("block place");
        blockPlaceControl.tick();
        this.m_9236_().m_46473_().m_7238_();
        blockBreakControl.tick();
        this.m_9236_().m_46473_().m_7238_();

        // Runs after the controls, so it sees their effects for this tick.
        this.m_8025_();
    }

    public Vec3 getDeltaMovementLerped(float interpolationValue) {
        // interpolationValue sets how far the result moves from the previous tick's movement
        // toward the current movement.
        return deltaMovementOnPreviousTick.m_165921_(this.m_20184_(), interpolationValue);
    }

    // Returns the entity's block position, one block higher if the entity is inside a block it can stand on
    public LorrevelBlockPos mtzBlockPosition() {
        // Example: when the mob's block is one that MovementUtils lets it stand on, the block
        // above is returned, so pathfinding starts from the surface it is standing on.
        LorrevelBlockPos blockPos = new LorrevelBlockPos(super.m_20183_());
        if (MovementUtils.canStandOn(this, blockPos, m_9236_().m_8055_(blockPos))) {
            return blockPos.above();
        }
        return blockPos;
    }

    // Returns the entity's position, raised to the block above if the entity is inside a block it can stand on
    public Vec3 mtzPosition() {
        LorrevelBlockPos blockPos = new LorrevelBlockPos(super.m_20183_());
        Vec3 position = this.m_20182_();
        if (MovementUtils.canStandOn(this, blockPos, m_9236_().m_8055_(blockPos))) {
            // Keeps x and z unchanged and raises y to the whole-number height of the block above.
            return new Vec3(position.f_82479_, blockPos.above().m_123342_(), position.f_82481_);
        }
        return position;
    }

    /**
     * The abstract methods below are supplied by each concrete companion and used by its
     * behaviours and controls.
     */
    public abstract @NonNull Set<ChunkPos> getVisitedChunks();

    public abstract boolean hasSpareBlocks();

    public abstract boolean isInRange(BlockPos pos);

    public abstract boolean hasLineOfSight(BlockPos pos, boolean ignoreReduction);

    public abstract boolean hasLineOfSight(Level level, BlockPos pos1, BlockPos pos2, boolean ignoreReduction);

    public abstract Map<Item, Float> getPossibleDrops(BlockPos blockPos, BlockState blockState);

    public abstract boolean canEat();

    public abstract void causeFoodExhaustion(float exhaustion);

    public abstract void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos, float angle);

    public abstract boolean canContinueSleep();

    public abstract void resetPose();

    @Override
    public int m_5639_(float distance, float multiplier) {
        return super.m_5639_(distance, multiplier);
    }

    // Pushes the entity out of a suffocating block towards the closest free neighbouring block
    protected void moveTowardsClosestSpace(double x, double y) {
        // The second argument is used on the same axis as m_123343_, not vertically; the height
        // comes from m_20186_.
        BlockPos blockpos = BlockPos.m_274561_(x, this.m_20186_(), y);
        if (suffocatesAt(blockpos)) {
            // Offsets of the probe inside its block, each between 0 and 1.
            double xOffset = x - (double)blockpos.m_123341_();
            double yOffset = y - (double)blockpos.m_123343_();
            Direction directionToMove = null;

            Direction[] directions = new Direction[]{Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH};
            double minDistance = Double.MAX_VALUE;

            for (Direction d: directions) {
                // Distance to each side face: faces in the negative direction use the offset
                // itself, and positive faces use 1 minus it. Example: an x offset of 0.8 gives
                // west 0.8 and east 0.2, so east wins if that neighbour is free.
                double distToMove = d.m_122434_().m_6150_(xOffset, 0.0D, yOffset);
                distToMove = d.m_122421_() == Direction.AxisDirection.POSITIVE ? 1.0D - distToMove : distToMove;
                // Neighbours that also suffocate are skipped. The strict < keeps the earlier
                // direction on ties, in WEST, EAST, NORTH, SOUTH order. If all four neighbours
                // suffocate, nothing changes.
                if (distToMove < minDistance && !suffocatesAt(blockpos.m_121945_(d))) {
                    minDistance = distToMove;
                    directionToMove = d;
                }
            }

            if (directionToMove != null) {
                Vec3 deltaMovement = this.m_20184_();
                // Replaces only the velocity on the chosen axis with 0.1 toward the free side and
                // keeps the other two components.
                if (directionToMove.m_122434_() == Direction.Axis.X) {
                    this.m_20334_(
                            0.1 * (double) directionToMove.m_122429_(),
                            deltaMovement.f_82480_,
                            deltaMovement.f_82481_
                    );
                } else {
                    this.m_20334_(
                            deltaMovement.f_82479_,
                            deltaMovement.f_82480_,
                            0.1 * (double) directionToMove.m_122431_()
                    );
                }
            }
        }
    }

    public boolean suffocatesAt(BlockPos blockPos) {
        // The box spans the whole block horizontally but only the mob's own vertical extent, with
        // a 1.0E-7 margin applied, and is tested with m_186437_ for this entity.
        AABB boundingBox = this.m_20191_();
        AABB aabb = new AABB(
                blockPos.m_123341_(), boundingBox.f_82289_, blockPos.m_123343_(),
                (double)blockPos.m_123341_() + 1.0D, boundingBox.f_82292_, (double)blockPos.m_123343_() + 1.0D)
                .m_82406_(1.0E-7);

        return this.m_9236_().m_186437_(this, aabb);
    }

    /**
     * Reflects only what was last assigned; changing the field changes the brain's priority list
     * on its next read.
     */
    public MtzActivity getCurrentActivity() {
        return this.currentActivity;
    }

    public CompanionPathfinder getPathFinder() {
        return this.pathFinder;
    }

    public Vec3 getDeltaMovementOnPreviousTick() {
        return this.deltaMovementOnPreviousTick;
    }

    /**
     * Holds the path from the last AI step, so it can lag behind pathfinder changes made between
     * steps.
     */
    public Path getCurrentPath() {
        return this.currentPath;
    }
}
