package com.lorrevel.mtz_companions.entity.behaviors.pathfinding;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Comparator;
import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * Behavior for companions to flee from a target entity.
 * Use {@link #withFleeTargetSelector(BiFunction)} to define how to select the entity to flee from, it's set to all entities except players by default.
 * Use {@link #withFleeThreshold(int)} to define the threshold distance to start fleeing, it's set to 10 by default.
 * Use {@link #withFleeDistance(int)} to define how far to flee, it's set to 20 by default.
 * Use {@link #withWalkTargetSelector(WalkTargetSelector)} to define the targets to flee to. It's set to a position straight away from the fled entity by default.
 * This base implementation will flee from the nearest entity, but an extension could change that to flee from the most dangerous one instead.
 */
public class FleeFromEntity<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {
    /**
     * The walk target memory only has to be registered, so an existing walk target is overwritten.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(Pair.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED));
    protected BiFunction<E, Integer, LivingEntity> fleeTargetSelector = (entity, fleeThreshold) -> {
        // The box grows by fleeThreshold on each side of the entity's block, so it is a cube and
        // not a sphere. Players never count as flee targets.
        List<LivingEntity> nearbyEntities = entity.m_9236_().m_6443_(LivingEntity.class, new AABB(entity.m_20183_()).m_82400_(fleeThreshold), e -> !(e instanceof Player));
        // The nearest entity by distance is chosen. The selecting entity itself may also fall
        // within the box.
        return !nearbyEntities.isEmpty() ?  nearbyEntities.stream().min(Comparator.comparingDouble(e -> e.m_20270_(entity))).orElseThrow() : null;
    };
    protected WalkTargetSelector walkTargetSelector = (entity, fleeThreshold, fleeDistance, targetToFlee) -> {
        Vec3 posToFlee = targetToFlee.m_20182_();
        // The flee vector is the unit vector away from the target scaled to fleeDistance, e.g.
        // target 3 blocks east gives about 20 blocks west.
        BlockPos direction = BlockPos.m_274446_(entity.m_20182_().m_82546_(posToFlee).m_82541_().m_82490_(fleeDistance));
        BlockPos targetPos = entity.m_20183_().m_121955_(direction);
        // Any position that is at least fleeDistance from the target's position at start counts as
        // reached, not only the computed block.
        return new MtzWalkTarget(targetPos, 1F, fleeDistance).withoutLineOfSight().withPredicate((e, target, pos) -> posToFlee.m_82554_(pos.m_252807_()) >= fleeDistance);
    };
    protected int fleeThreshold = 10;
    protected int fleeDistance = 20;
    protected LivingEntity fleeTarget = null;
    protected MtzWalkTarget walkTarget = null;

    public FleeFromEntity<E> withFleeTargetSelector(BiFunction<E, Integer, LivingEntity> selector) {
        this.fleeTargetSelector = selector;
        return this;
    }

    public FleeFromEntity<E> withFleeThreshold(int fleeThreshold) {
        this.fleeThreshold = fleeThreshold;
        return this;
    }

    public FleeFromEntity<E> withFleeDistance(int fleeDistance) {
        this.fleeDistance = fleeDistance;
        return this;
    }

    public FleeFromEntity<E> withWalkTargetSelector(WalkTargetSelector walkTargetSelector) {
        this.walkTargetSelector = walkTargetSelector;
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(@NotNull ServerLevel level, @NotNull E entity) {
        // The chosen target is cached here so start and shouldKeepRunning can compare against it.
        this.fleeTarget = fleeTargetSelector.apply(entity, fleeThreshold);
        return this.fleeTarget != null;
    }

    @Override
    protected void start(E entity) {
        // Assumes fleeTarget was set by the start check just before. A null target would fail
        // inside the selector.
        this.walkTarget = walkTargetSelector.apply(entity, fleeThreshold, fleeDistance, fleeTarget);
        BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, walkTarget);
    }

    @Override
    protected void stop(E entity) {
        // Clearing both fields keeps a stale target from being compared on the next run.
        this.fleeTarget = null;
        this.walkTarget = null;
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        // Re-selects with fleeDistance rather than fleeThreshold, so fleeing continues while the
        // same target stays inside the wider box. Any change to the selected target, or to the
        // walk target memory, stops the behavior.
        return this.fleeTargetSelector.apply(entity, this.fleeDistance) == this.fleeTarget &&
                this.walkTarget.equals(BrainUtils.getMemory(entity, MemoryModuleType.f_26370_)) &&
                !this.walkTarget.isReached(entity, entity.mtzBlockPosition());
    }

    @FunctionalInterface
    public interface WalkTargetSelector {
        MtzWalkTarget apply(ServerCompanionEntity entity, int fleeThreshold, int fleeDistance, LivingEntity targetToFlee);
    }
}
