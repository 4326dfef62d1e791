package com.lorrevel.mtzcharacterengine.api.core.behaviour;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

/**
 * Base of every behaviour the engine runs. An activity calls {@link #tryStart} while the
 * behaviour is stopped and {@link #tickOrStop} while it runs; subclasses fill in the start check,
 * start, tick, stop and keep-running hooks.
 * <p>
 * A start needs the cooldown to be over, the memory requirements met, the start condition and
 * the extra start check ({@code m_6114_}) to pass. A running behaviour stops once it times out
 * or {@link #shouldKeepRunning} fails, then cools down for the cooldown time.
 */
public abstract class ExtendedBehaviour<E extends LivingEntity> extends Behavior<E> {
    protected Predicate<E> startCondition = entity -> true;
    protected Consumer<E> stopCallback = entity -> {};
    /**
     * Ticks a run may last before it times out.
     */
    protected Function<E, Integer> runtimeProvider = entity -> 60;
    protected Function<E, Integer> cooldownProvider = entity -> 0;
    /**
     * Zero lets the first start happen at any game time.
     */
    protected long cooldownFinishedAt = 0;
    /**
     * Start time plus runtime, set on every start.
     */
    protected long endTimestamp = 0;

    /**
     * Sets how many ticks a run may last. Returns this for chaining.
     */
    public ExtendedBehaviour<E> runFor(Function<E, Integer> runtimeProvider) {
        this.runtimeProvider = runtimeProvider;
        return this;
    }

    /**
     * Lets runs last until shouldKeepRunning fails.
     */
    public ExtendedBehaviour<E> noTimeout() {
        // Integer.MAX_VALUE ticks is over three years of game time, so no run reaches it.
        return this.runFor(entity -> Integer.MAX_VALUE);
    }

    /**
     * Sets how many ticks must pass after a stop before the next start. Returns this for chaining.
     */
    public ExtendedBehaviour<E> cooldownFor(Function<E, Integer> cooldownProvider) {
        this.cooldownProvider = cooldownProvider;
        return this;
    }

    /**
     * Sets a callback run on every stop, before stop(E), so it still sees the memories stop(E)
     * clears (the craft activity reads the placed table's position). Returns this for chaining.
     */
    public ExtendedBehaviour<E> whenStopping(Consumer<E> stopCallback) {
        this.stopCallback = stopCallback;
        return this;
    }

    /**
     * Runs the full start check without starting.
     */
    public boolean canStart(ServerLevel level, E entity) {
        return this.doStartCheck(level, entity, level.m_46467_());
    }

    protected boolean doStartCheck(ServerLevel level, E entity, long gameTime) {
        // The cheap checks come first, so m_6114_ only runs when the rest already passed.
        return this.cooldownFinishedAt <= gameTime && this.m_22543_(entity) && this.startCondition.test(entity) && this.m_6114_(level, entity);
    }

    /**
     * Starts the behaviour if its start check passes; returns whether it started.
     */
    public final boolean tryStart(ServerLevel level, E entity, long gameTime) {
        if (!this.doStartCheck(level, entity, gameTime)) {
            return false;
        }

        // The status and end time are set before the start hook, so the hook and anything it
        // starts see this behaviour as running.
        this.f_22523_ = Status.RUNNING;
        // A start at 100 with runtime 60 gives 160, and m_7773_ passes from tick 161.
        this.endTimestamp = gameTime + this.runtimeProvider.apply(entity);
        this.start(level, entity, gameTime);
        return true;
    }

    /**
     * Ticks the running behaviour, or stops it if it timed out or should not keep running.
     */
    public final void tickOrStop(ServerLevel level, E entity, long gameTime) {
        // The timeout is checked first, so a timed-out run stops even if shouldKeepRunning passes.
        // The stopping tick does not tick.
        if (!this.m_7773_(gameTime) && this.shouldKeepRunning(entity)) {
            this.tick(level, entity, gameTime);
        } else {
            this.doStop(level, entity, gameTime);
        }
    }

    public final void doStop(ServerLevel level, E entity, long gameTime) {
        this.f_22523_ = Status.STOPPED;
        // A stop at 200 with cooldown 40 allows the next start at 240, since the start check needs
        // cooldownFinishedAt <= gameTime.
        this.cooldownFinishedAt = gameTime + this.cooldownProvider.apply(entity);
        this.stopCallback.accept(entity);
        this.stop(level, entity, gameTime);
    }

    /**
     * The level-aware hooks; behaviours that drive other behaviours override these, the rest
     * override the entity-only ones they call.
     */
    protected void start(ServerLevel level, E entity, long gameTime) {
        this.start(entity);
    }

    protected void tick(ServerLevel level, E entity, long gameTime) {
        this.tick(entity);
    }

    protected void stop(ServerLevel level, E entity, long gameTime) {
        this.stop(entity);
    }

    protected void start(E entity) {
    }

    protected void tick(E entity) {
    }

    protected void stop(E entity) {
    }

    /**
     * By default a behaviour runs for a single tick.
     */
    protected boolean shouldKeepRunning(E entity) {
        return false;
    }

    @Override
    protected boolean m_7773_(long gameTime) {
        // Strict <, so the run still ticks at endTimestamp itself.
        return this.endTimestamp < gameTime;
    }

    @Override
    public boolean m_22543_(E entity) {
        Brain<?> brain = entity.m_6274_();
        // Fails at the first unmet requirement. An empty list always passes.
        for (Pair<MemoryModuleType<?>, MemoryStatus> requirement : this.getMemoryRequirements()) {
            if (!brain.m_21876_(requirement.getFirst(), requirement.getSecond())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The memory types this behaviour reads, so a brain can register them up front.
     */
    public List<MemoryModuleType<?>> memoriesUsed() {
        // Keeps the order and any duplicates of getMemoryRequirements.
        return this.getMemoryRequirements().stream().<MemoryModuleType<?>>map(Pair::getFirst).toList();
    }

    /**
     * Must not return null, because the requirement loop iterates it. An empty list means no
     * requirements.
     */
    protected abstract List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements();
}
