package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.AbstractCompanionEntity;
import com.lorrevel.mtz_companions.navigation.CompanionPathfinder;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import lombok.NonNull;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

/**
 * The base behaviour for all behaviours that use a CompanionPathfinder for pathfinding.
 */
public abstract class PathfindingBehavior<E extends AbstractCompanionEntity> extends ExtendedBehaviour<E> {
    private static final Logger log = LogUtils.getLogger();

    /**
     * Created lazily on the first reachability check, because the entity is only known then.
     */
    private CompanionPathfinder pathfinder = null;
    protected MtzWalkTarget pathfindingTarget = null;
    protected List<MtzWalkTarget> targets = null;
    /**
     * Maps each target to the game time it was last found reachable; entries older than
     * REACHABLE_VALID_FOR ticks are dropped.
     */
    private final HashMap<MtzWalkTarget, Long> reachableTargets = new HashMap<>();

    // Specifies for how long a pathfinding target is considered reachable
    // This is done to avoid the entity starting the pathfinding process for every pathfinding target every tick
    private static final int REACHABLE_VALID_FOR = 100;

    /**
     * Get the targets that the behaviour should attempt to reach via pathfinding.
     *
     * @param level the level the entity is in
     * @param entity the entity that is being ticked
     * @return the MtzWalkTargets for the entity to pathfind to
     */
    @NonNull
    protected abstract List<MtzWalkTarget> getPathfindingTargets(ServerLevel level, E entity);

    /**
     * Whether the other starting conditions of this behaviour are met.
     * Default implementation returns true.
     *
     * @param level the parameter passed from the checkExtraStartConditions method
     * @param entity the parameter passed from the checkExtraStartConditions method
     * @return true if other starting conditions are met; false otherwise
     */
    protected boolean checkOtherStartingConditions(ServerLevel level, E entity) {
        return true;
    }

    /**
     * Final so subclasses hook in through checkOtherStartingConditions and getPathfindingTargets.
     * Returns false while a search is still running, so starting may take several ticks.
     */
    @Override
    protected final boolean m_6114_(@NotNull ServerLevel level, @NotNull E entity) {
        if (!checkOtherStartingConditions(level, entity)) {
            return false;
        }
        List<MtzWalkTarget> targets = getPathfindingTargets(level, entity);
        pathfindingTarget = canReachAny(entity, targets);
        if (pathfindingTarget != null) {
            this.targets = targets;
            // Stamping the chosen target lets the next checks reuse it without searching again.
            reachableTargets.put(pathfindingTarget, level.m_46467_());
            return true;
        }
        return false;
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        // Being at any target, even one other than the chosen one, ends the run so the companion
        // does not walk on to a worse one.
        Optional<MtzWalkTarget> reached = targets.stream().filter(t -> t.isReached(entity, entity.mtzBlockPosition())).findFirst();
        if (reached.isPresent()) { // if there is a target that we are too close for, we don't wanna go after a "worse" target
            reachableTargets.remove(reached.get());
            return false;
        }
        // Also stops when another behaviour has replaced the walk target or the activity no longer
        // includes this behaviour.
        return pathfindingTarget.equals(BrainUtils.getMemory(entity, MemoryModuleType.f_26370_)) && entity.getCurrentActivity().runsBehavior(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean m_7773_(long gameTime) {
        // Never times out on its own; running ends through shouldKeepRunning.
        return false;
    }


    @Override
    protected void tick(E entity) {
        // Only targets still inside the reachable window are re-checked; once none remain, no
        // timestamp is refreshed and the run eventually loses them.
        long currentTime = entity.m_9236_().m_46467_();
        // Remove target from reachable targets if it is no longer reachable
        // This ensures that the entity will not keep trying to go towards a target that it can't reach
        List<MtzWalkTarget> newTargets = targets.stream()
                .filter(reachableTargets::containsKey)
                .toList();

        // Set the stamps aside during the check so that only a new search can renew them
        HashMap<MtzWalkTarget, Long> stamps = new HashMap<>(reachableTargets);
        newTargets.forEach(reachableTargets::remove);
        MtzWalkTarget reachable = canReachAny(entity, newTargets);
        stamps.forEach((target, time) -> {
            if (currentTime - time <= REACHABLE_VALID_FOR) {
                reachableTargets.putIfAbsent(target, time);
            }
        });
        if (reachable != null) {
            reachableTargets.put(reachable, currentTime);
            // A consumed result must not answer the next check
            pathfinder.clear();
        }
    }

    @Override
    protected void stop(E entity) {
        pathfinder.clear();
        this.pathfindingTarget = null;
        this.targets = null;
    }

    /**
     * Whether the entity can reach any of the targets.
     * WARNING: Both successful and failed pathfinding attempts take a long time.
     * As such, it is recommended to limit the number of targets to consider a constant amount (around 20).
     *
     * @param entity the entity doing the pathfinding
     * @param targets the targets to try to pathfind to
     * @return the first reachable target
     */
    protected MtzWalkTarget canReachAny(E entity, List<MtzWalkTarget> targets) {

        // The pathfinder is reused across calls so a search can continue over several ticks.
        if (pathfinder == null) {
            pathfinder = new CompanionPathfinder(entity);
        }

        // do not bother running pathfinder with no targets
        if (targets == null || targets.isEmpty()) {
            return null;
        }

        // Check if we are already at a target
        Optional<MtzWalkTarget> reachedTarget = targets.stream().filter(target -> target.isReached(entity, entity.mtzBlockPosition())).findFirst();
        if (reachedTarget.isPresent()) { // We only really have to check for 1 reached target because we are using the first one anyway
            return reachedTarget.get();
        }


        // Check if we have a stored reachable target
        long currentTime = entity.m_9236_().m_46467_();
        // Expiry example: stamped at tick 1000, the target is still valid at tick 1100 and dropped
        // at tick 1101.
        reachableTargets.keySet().removeIf(target -> {
            long timeSinceLastReachable = currentTime - reachableTargets.getOrDefault(target, 0L);
            return timeSinceLastReachable > REACHABLE_VALID_FOR;
        });

        reachedTarget = targets.stream().filter(reachableTargets::containsKey).findFirst();
        if (reachedTarget.isPresent()) {
            return reachedTarget.get();
        }

        // A finished search whose reached position satisfies a target returns that target without
        // searching again.
        if (pathfinder.didSucceed() && targets.stream().anyMatch(t -> t.isReached(entity, pathfinder.getReachedBlockPos()))) {
            return targets.stream().filter(t -> t.isReached(entity, pathfinder.getReachedBlockPos())).findFirst().orElseThrow();
        }

        // Continues an unfinished search by one step instead of restarting it.
        if ((pathfinder.getPath() == null && pathfinder.hasGoal() && pathfinder.isRunning())) {
            // If there is a goal and the pathfinder is running,
            // then just do one pathfinding iteration and return the result
            pathfinder.tick();
            return pathfinder.getReachedTarget();
        }

        // WARNING: Both successful and failed pathfinding attempts take a long time.
        // Because of that, we have got to limit the number of targets to consider
        // to a constant amount. (around 20 seems to work well)
        pathfinder.setGoal(entity.mtzBlockPosition(), targets);
        // A fresh search gives no answer this tick; a later call picks up the result.
        pathfinder.tick();

        return null;
    }
}
