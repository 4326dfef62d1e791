/*
 * Cave-exploration behavior built on PathfindingBehavior: it may start only when both cave
 * memories hold values and meetsOtherStartingConditions passes, and then turns the async
 * nearest-caves memory into at most 20 walk targets. The base class runs canReachAny on those
 * targets and keeps the first reachable one in pathfindingTarget. start publishes that target to
 * two walk memories, and stop clears them after the base class resets its own state.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.CompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtz_companions.navigation.exploration.ExplorationTree;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.stream.Stream;

import lombok.NonNull;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.slf4j.Logger;

/**
 * Finds the nearest cave and attempts to pathfind to it.
 * @param <E> The companion entity
 */
public class ExploreCave<E extends CompanionEntity> extends PathfindingBehavior<E>{
    private static final Logger log = LogUtils.getLogger();

    /**
     * Both memories must hold values before the behavior is considered, yet the cave list is still
     * null-checked when it is read.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleTypes.WANTS_TO_EXPLORE_CAVE.get(), MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleTypes.ASYNC_NEAREST_CAVES.get(), MemoryStatus.VALUE_PRESENT)
    );

    // The maximum cost to pathfind to a cave
    private static final double MAX_PATHFINDING_COST = 200;

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    /**
     * It is public and static, so it can be called without an instance. Because of
     * short-circuiting, the item-tag check on the result of m_35311_ runs only for entities whose
     * wantsToExplore is true.
     */
    public static boolean meetsOtherStartingConditions(ServerLevel level, CompanionEntity entity) {
        return entity.wantsToExplore()
                && entity.m_35311_().m_216874_(itemStack -> itemStack.m_204117_(ItemTags.f_271360_));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean checkOtherStartingConditions(ServerLevel level, E entity) {
        return meetsOtherStartingConditions(level, entity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected @NonNull List<MtzWalkTarget> getPathfindingTargets(ServerLevel level, E entity) {
        List<BlockPos> walkableCaveAir;
        // The read is synchronized on the shared ASYNC_NEAREST_CAVES holder, so it does not
        // overlap other code that locks the same object. The returned list itself is used after
        // the lock is released.
        synchronized (MemoryModuleTypes.ASYNC_NEAREST_CAVES){
            walkableCaveAir = BrainUtils.getMemory(entity, MemoryModuleTypes.ASYNC_NEAREST_CAVES.get());
        }

        // An empty list makes canReachAny return null, so the behavior does not start.
        if (walkableCaveAir == null) {
            return List.of();
        }

        // Away from a known cave, positions in a cave whose head is not fully explored stay
        // eligible alongside unknown ones. Once near a cave, only positions outside every known
        // cave are kept.
        if (!entity.getExplorationData().isNearCave()) {
            Stream<BlockPos> toExplore = walkableCaveAir.stream().filter(
                    blockPos -> {
                        ExplorationTree containingCave = entity.getExplorationData().getCaveContaining(blockPos, true);
                        return containingCave == null || !containingCave.getHead().isFullyExplored();
                    }
            );

            // limit(20) applies after filtering, so the first 20 surviving positions in memory
            // order become targets, which bounds each canReachAny search.
            return toExplore
                    .map(blockPos -> new MtzWalkTarget(blockPos, 1, 0.0).withMaxCost(MAX_PATHFINDING_COST))
                    .limit(20)
                    .toList(); // We need to set max path length, because the furthest explorable might be very far away.
        }

        List<BlockPos> toExplore = walkableCaveAir.stream().filter(
                airPos -> (entity.getExplorationData().getCaveContaining(airPos, true)) == null
        ).toList();

        if (toExplore.isEmpty()) {
            return List.of();
        }

        return toExplore.stream()
                .map(blockPos -> new MtzWalkTarget(blockPos, 1, 0.0).withMaxCost(MAX_PATHFINDING_COST)) // We need to set max path length, because this target might be very far away.
                .limit(20)
                .toList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void start(E entity) {
        BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, pathfindingTarget.m_26420_());
        // shouldKeepRunning compares this memory with pathfindingTarget, so the behavior stops if
        // another behavior overwrites it.
        BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, pathfindingTarget);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void stop(E entity) {
        // super.stop runs first, clearing the pathfinder and nulling pathfindingTarget and
        // targets, and then both walk memories are cleared.
        super.stop(entity);
        BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
        BrainUtils.clearMemory(entity, MemoryModuleType.f_26371_);
    }
}
