package com.lorrevel.mtzcharacterengine.api.core.behaviour;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * A behaviour whose action happens a fixed number of ticks after it starts, e.g. a hit landing
 * at the end of a swing animation. It keeps running until the action is done; a stop before
 * that cancels the action.
 */
public abstract class DelayedBehaviour<E extends LivingEntity> extends ExtendedBehaviour<E> {
    protected final int delayTime;
    private boolean actionPending = false;
    /**
     * Meaningful only while actionPending is true.
     */
    private long delayFinishedAt = 0;

    public DelayedBehaviour(int delayTicks) {
        this.delayTime = delayTicks;
    }

    @Override
    protected void start(ServerLevel level, E entity, long gameTime) {
        super.start(level, entity, gameTime);
        this.actionPending = true;
        this.delayFinishedAt = gameTime + this.delayTime;
        // No delay means the action happens on the start tick itself.
        this.runActionIfDue(entity, gameTime);
    }

    @Override
    protected void tick(ServerLevel level, E entity, long gameTime) {
        super.tick(level, entity, gameTime);
        this.runActionIfDue(entity, gameTime);
    }

    @Override
    protected void stop(ServerLevel level, E entity, long gameTime) {
        // Clearing the flag before the stop hooks means a stop before the due time never runs the
        // action.
        this.actionPending = false;
        super.stop(level, entity, gameTime);
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        // The run still times out at its runtime, 60 ticks by default. With that default, a delay
        // of 61 stops before the action fires.
        return this.actionPending;
    }

    private void runActionIfDue(E entity, long gameTime) {
        // Uses <= so a due time that was skipped past still fires.
        if (this.actionPending && this.delayFinishedAt <= gameTime) {
            this.actionPending = false;
            this.doDelayedAction(entity);
        }
    }

    protected abstract void doDelayedAction(E entity);
}
