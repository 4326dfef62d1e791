/*
 * Walks a companion toward cave positions that are held in its brain memory, and gives up on a
 * cave after repeated failed starts. The start check makes a pathing attempt, and the targets for
 * it come from up to 20 stored cave-air positions. Once a target is accepted, start publishes it
 * as walk target memories and stop clears them. Failures are counted across calls in two instance
 * fields, so each behaviour instance keeps its own count.
 */
package com.lorrevel.mtz_companions.entity.behaviors.pathfinding;

import com.lorrevel.mtz_companions.entity.CompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import lombok.NonNull;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.slf4j.Logger;

public class ExploreCave<E extends CompanionEntity> extends PathfindingBehavior<E> {
    private static final Logger log = LogUtils.getLogger();
    /**
     * The behaviour is only considered while both memories hold a value.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS =  ObjectArrayList.of(
            new Pair<>(MemoryModuleTypes.WANTS_TO_EXPLORE_CAVE.get(), MemoryStatus.VALUE_PRESENT),
            new Pair<>(MemoryModuleTypes.ASYNC_NEAREST_CAVES.get(), MemoryStatus.VALUE_PRESENT)
    );
    private static final double MAX_PATHFINDING_COST = 200.0;

    /**
     * Despite the name, this is compared against the count of failed start attempts, not against
     * elapsed ticks.
     */
    private final int CAVE_TIMEOUT_TICKS = 100;
    private int failedCaveExploreAttempts = 0;
    private long lastFailedCaveExplore = 0;

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean doStartCheck(ServerLevel level, E entity, long gameTime) {
        // The check requires that the cooldown has passed, that startCondition and wantsToExplore
        // hold, and that the companion has at least one item matching the tag.
        boolean canStart = cooldownFinishedAt <= gameTime && m_22543_(entity) && startCondition.test(entity) && entity.wantsToExplore() && entity.m_35311_().m_216874_(itemStack -> itemStack.m_204117_(ItemTags.f_271360_));
        if (canStart) {
            boolean didPathfind = m_6114_(level, entity);
            if (didPathfind) {
                failedCaveExploreAttempts = 0;
                return true;
            } else {
                if (gameTime - lastFailedCaveExplore > 10) {
                    // Reset failed attempts if the last failure was more than 10 ticks ago
                    failedCaveExploreAttempts = 0;
                }

                // Failures only count while a nearby cave is known. For example, the 101st failure
                // in a row, with each one within 10 ticks of the last, times out, and so does
                // every later failure until a success or a gap resets the count.
                if (entity.getExplorationData().getNearbyCave() != null) {
                    lastFailedCaveExplore = gameTime;
                    failedCaveExploreAttempts++;
                    if (failedCaveExploreAttempts > CAVE_TIMEOUT_TICKS) {
                        onExplorationTimedOut(entity);
                    }
                }
            }
        }

        return false;
    }

    @NonNull
    @Override
    protected List<MtzWalkTarget> getPathfindingTargets(ServerLevel level, E entity) {
        List<BlockPos> walkableCaveAir;
        // The lock is held on the shared memory-type holder, so it only excludes other code that
        // synchronizes on that same object.
        synchronized (MemoryModuleTypes.ASYNC_NEAREST_CAVES) {
            walkableCaveAir = BrainUtils.getMemory(entity, MemoryModuleTypes.ASYNC_NEAREST_CAVES.get());
        }

        if (walkableCaveAir == null || walkableCaveAir.isEmpty()) {
            return List.of();
        }

        // Both branches build the same list: the first 20 positions in stored order, each capped
        // at MAX_PATHFINDING_COST.
        if (entity.getExplorationData().getNearbyCave() == null) {
            return walkableCaveAir.stream()
                    .map(blockPos -> new MtzWalkTarget(blockPos, 1, 0.0).withMaxCost(MAX_PATHFINDING_COST))
                    .limit(20)
                    .toList();
        } else {
            return walkableCaveAir.stream()
                    .map(blockPos -> new MtzWalkTarget(blockPos, 1, 0.0).withMaxCost(MAX_PATHFINDING_COST))
                    .limit(20)
                    .toList();
        }
    }

    @Override
    protected void start(E entity) {
        // Both memories are derived from the accepted target, and stop clears them again.
        BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, this.pathfindingTarget.m_26420_());
        BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, this.pathfindingTarget);
    }

    @Override
    protected void stop(E entity) {
        // The target is captured before super.stop runs, so the identity check uses the value that
        // start wrote.
        Object ownTarget = this.pathfindingTarget;
        super.stop(entity);
        // Clears both memories written in start, after the base class has cleared the pathfinder,
        // unless another behaviour has since replaced the walk target.
        if (BrainUtils.getMemory(entity, MemoryModuleType.f_26370_) == ownTarget) {
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26371_);
        }
    }

    private void onExplorationTimedOut(E entity) {
        entity.getExplorationData().resetTimeUntilNextExplore();
        // Only the nearest node of the cave containing the companion's position is marked
        // explored, and only if such a node exists.
        entity.getExplorationData().getCaveContaining(entity.mtzBlockPosition(), true).getNearest(entity.mtzBlockPosition()).ifPresent(node -> node.setFullyExplored(true));
        BrainUtils.setMemory(entity, MemoryModuleTypes.WANTS_TO_RETURN_HOME.get(), true);
    }
}
