/*
 * Keeps the base choice of what to flee from but replaces the walk target selector. The walk
 * target is placed fleeDistance along a direction from getFleeDirection. That method starts from
 * the straight-away vector and bends it toward a preferred spot from getPreferredPosition. The
 * preferred spot is a remembered non-companion player first, otherwise the nearest known bed.
 */
package com.lorrevel.mtz_companions.entity.behaviors.pathfinding;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Makes a companion flee towards home.
 * It will flee towards a nearby player or the nearest known bed.
 */
public class FleeTowardsHome<E extends ServerCompanionEntity> extends FleeFromEntity<E> {
    /**
     * All three memories need only be registered, so the behaviour still starts with no players or
     * beds remembered. In that case memoryOrDefault yields empty lists.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_26367_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleTypes.KNOWN_BEDS.get(), MemoryStatus.REGISTERED)
    );

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    /**
     * Only the walk target selector changes; the threshold, distance and flee target selector keep
     * the base defaults of 10, 20 and non-player entities.
     */
    public FleeTowardsHome() {
        withWalkTargetSelector((entity, fleeThreshold, fleeDistance, targetToFlee) -> {
            Vec3 posToFlee = targetToFlee.m_20182_();
            Vec3 fleeDirection = getFleeDirection(entity, targetToFlee);
            // The walk target keeps the base acceptance predicate, so a bent direction is still
            // judged by distance from the fled entity's position.
            return new MtzWalkTarget(BlockPos.m_274446_(entity.m_20182_().m_82549_(fleeDirection.m_82490_(fleeDistance))), 1F, fleeDistance).withoutLineOfSight().withPredicate((e, target, pos) -> posToFlee.m_82554_(pos.m_252807_()) >= fleeDistance);
        });
    }

    /**
     * Returns null when neither memory has entries, which makes getFleeDirection fall back to
     * fleeing straight away. The player chosen is the first in memory order, not a computed
     * nearest.
     */
    private BlockPos getPreferredPosition(ServerCompanionEntity entity) {
        // Go towards a player
        List<Player> nearestPlayers = BrainUtils.memoryOrDefault(entity, MemoryModuleType.f_26367_, ArrayList::new).stream()
                .filter(player -> !(player instanceof ServerCompanionEntity)).toList();
        if (!nearestPlayers.isEmpty())
            return nearestPlayers.get(0).m_20183_();
        // Go towards a bed
        else {
            List<BlockPos> beds = BrainUtils.memoryOrDefault(entity, MemoryModuleTypes.KNOWN_BEDS.get(), ArrayList::new);
            // orElseThrow cannot fire here because the list was just checked to be non-empty.
            if (!beds.isEmpty())
                return beds.stream().min(Comparator.comparingDouble(a -> a.m_203193_(entity.m_20182_()))).orElseThrow();
        }
        // Go to the direction away from the fleeTarget
        return null;
    }

    /**
     * For example, a bed 30 degrees off the flee direction is walked to directly. A bed behind the
     * fled entity, at 180 degrees, only turns the flee direction by 45 degrees, so the companion
     * never runs back toward the threat.
     */
    private Vec3 getFleeDirection(ServerCompanionEntity entity, LivingEntity targetToFlee) {
        Vec3 posToFlee = targetToFlee.m_20182_();
        Vec3 fleeDirection = entity.m_20182_().m_82546_(posToFlee).m_82541_();
        BlockPos preferredPos = getPreferredPosition(entity);
        if (preferredPos != null) {
            Vec3 preferredDirection = preferredPos.m_252807_().m_82546_(entity.m_20182_()).m_82541_();
            double angle = Math.acos(fleeDirection.m_82526_(preferredDirection));
            if (angle < Math.PI / 4)
                return preferredDirection;
            // Otherwise turn the flee direction by 45 degrees towards the preferred side
            double crossY = fleeDirection.m_82537_(preferredDirection).f_82480_;
            // Only the sign of crossY is kept. When the two directions are exactly opposite,
            // crossY is zero and the turn is positive for +0.0 and negative for -0.0.
            return fleeDirection.m_82524_((float) (Math.copySign(1D, crossY) * Math.PI / 4));
        }
        return fleeDirection;
    }
}
