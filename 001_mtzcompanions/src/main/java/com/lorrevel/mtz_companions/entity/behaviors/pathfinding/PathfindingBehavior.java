package com.lorrevel.mtz_companions.entity.behaviors.pathfinding;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.navigation.CompanionPathfinder;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import lombok.NonNull;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

/**
 * Behavior for a general pathfinding task.
 * It will ask the overrider to provide a set of possible targets that could be valid for the pathfinding task.
 * It uses the {@link CompanionPathfinder} to find a path to one of the targets.
 * It will stop once a target is reached or the path fails.
 */
public abstract class PathfindingBehavior<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {
    private static final Logger log = LogUtils.getLogger();
    private CompanionPathfinder pathfinder = null;
    protected MtzWalkTarget pathfindingTarget = null;
    protected List<MtzWalkTarget> targets = null;
    /**
     * This maps each target to the game time it was last found reachable. Entries older than
     * REACHABLE_VALID_FOR are dropped in canReachAny.
     */
    private final HashMap<MtzWalkTarget, Long> reachableTargets = new HashMap<>();
    // How many ticks a target stays known as reachable
    private static final int REACHABLE_VALID_FOR = 100;

    protected CompanionPathfinder getPathfinder(E entity) {
        // One pathfinder is kept per behavior class on each entity, so instances of the same class
        // share it.
        String key = this.getClass().getName();
        if (entity.pathedBehaviorPathfinders.containsKey(key))
            return entity.pathedBehaviorPathfinders.get(key);
        CompanionPathfinder pathfinder = new CompanionPathfinder(entity);
        entity.pathedBehaviorPathfinders.put(key, pathfinder);
        return pathfinder;
    }

    @Override
    protected boolean m_6114_(@NotNull ServerLevel level, @NotNull E entity) {
        // If it's already running, keep running
        if (entity.getMtzBrain().isRunningBehavior(this))
            return true;
        if (!checkOtherStartingConditions(level, entity))
            return false;
        List<MtzWalkTarget> targets = getPathfindingTargets(level, entity);
        // Targets outside the tether are removed before any path search.
        targets = targets.stream().filter(entity::isAllowedByTether).toList();
        this.pathfindingTarget = this.canReachAny(entity, targets);
        if (this.pathfindingTarget != null) {
            this.targets = targets;
            // The start time is recorded so the chosen target counts as reachable for the next 100
            // ticks.
            this.reachableTargets.put(this.pathfindingTarget, level.m_46467_());
            return true;
        }
        return false;
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        // Reaching any candidate target ends the behavior, not just the pathfinding target.
        Optional<MtzWalkTarget> reached = targets.stream().filter(t -> t.isReached(entity, entity.mtzBlockPosition())).findFirst();
        if (reached.isPresent()) {
            this.reachableTargets.remove(reached.get());
            return false;
        }
        // It keeps running only while no other behavior has replaced the walk target and the path
        // has not failed.
        boolean pathFailed = entity.getPathFinder().getPath() != null && !entity.getPathFinder().didSucceed();
        if (pathFailed)
            this.reachableTargets.remove(this.pathfindingTarget);
        return pathfindingTarget.equals(BrainUtils.getMemory(entity, MemoryModuleType.f_26370_)) && !pathFailed;
    }

    @Override
    protected boolean m_7773_(long gameTime) {
        // Never times out
        return false;
    }

    @Override
    protected void tick(E entity) {
        long currentTime = entity.m_9236_().m_46467_();
        // Only targets already known to be reachable are checked again, which refreshes their
        // timestamps.
        List<MtzWalkTarget> newTargets = targets.stream().filter(this.reachableTargets::containsKey).toList();
        MtzWalkTarget reachable = canReachAny(entity, newTargets);
        if (reachable != null)
            this.reachableTargets.put(reachable, currentTime);
    }

    @Override
    protected void start(E entity) {
        BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, this.pathfindingTarget);
        // Relies on canReachAny in the start check having left a result in the shared pathfinder.
        entity.getPathFinder().setPath(pathfinder.getReachedTarget(), pathfinder.getReachedBlockPos(), pathfinder.getPath());
    }

    @Override
    protected void stop(E entity) {
        this.pathfinder.clear();
        this.pathfindingTarget = null;
        this.targets = null;
    }

    protected MtzWalkTarget canReachAny(E entity, List<MtzWalkTarget> targets) {
        if (pathfinder == null)
            pathfinder = getPathfinder(entity);
        if (targets == null || targets.isEmpty())
            return null;
        // If any target is reached, return it
        Optional<MtzWalkTarget> reachedTarget = targets.stream().filter(target -> target.isReached(entity, entity.mtzBlockPosition())).findFirst();
        if (reachedTarget.isPresent())
            return reachedTarget.get();
        long currentTime = entity.m_9236_().m_46467_();
        // A missing entry counts as time 0, so it is always expired once the game time passes 100.
        reachableTargets.keySet().removeIf(target -> currentTime - reachableTargets.getOrDefault(target, 0L) > REACHABLE_VALID_FOR);
        // Then, check if any target was recently found reachable
        reachedTarget = targets.stream().filter(reachableTargets::containsKey).findFirst();
        if (reachedTarget.isPresent())
            return reachedTarget.get();
        // If no target is reached, but we have a path, return the path target
        if (pathfinder.didSucceed() && targets.stream().anyMatch(t -> t.isReached(entity, pathfinder.getReachedBlockPos())))
            return targets.stream().filter(t -> t.isReached(entity, pathfinder.getReachedBlockPos())).findFirst().orElseThrow();
        // If a path is being processed, keep processing it and return its reached target, if any
        if (pathfinder.getPath() == null && pathfinder.hasGoal() && pathfinder.isRunning()) {
            pathfinder.tick();
            return pathfinder.getReachedTarget();
        }
        // If no target is reached, and we don't have a goal or path, set a new goal
        this.pathfinder.setGoal(entity.mtzBlockPosition(), targets);
        this.pathfinder.tick();
        // If we don't have a path and we are waiting for a path, return null
        return null;
    }

    @NonNull
    protected abstract List<MtzWalkTarget> getPathfindingTargets(ServerLevel level, E entity);

    /**
     * Can be overridden to add more conditions to the starting of the behavior
     * Won't be checked if we're already pathfinding
     * @param level The level
     * @param entity The entity
     * @return Whether the behavior should start
     */
    protected boolean checkOtherStartingConditions(ServerLevel level, E entity) {
        return true;
    }
}
