package com.lorrevel.mtzcharacterengine;

import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.Behavior;

/**
 * One run of an {@link MtzActivity} for one owner, with its own behaviour objects. It starts on
 * its first tick and ends when the activity's or its own stop predicate passes; by default it
 * ends once none of its behaviours is running.
 */
public class ActivityInstance<E extends LivingEntity> {
    final E owner;
    final MtzActivity activity;
    final List<ExtendedBehaviour<? super E>> behaviours;
    /**
     * Checked after the tick's starts and ticks, so an instance none of whose behaviours can start
     * ends on its first tick.
     */
    private Predicate<ActivityInstance<E>> stopPredicate = instance -> instance.behaviours.stream()
            .noneMatch(behaviour -> behaviour.f_22523_ == Behavior.Status.RUNNING);
    private Status status = Status.NOT_STARTED;

    @SuppressWarnings("unchecked")
    public ActivityInstance(E owner, MtzActivity activity) {
        this.owner = owner;
        this.activity = activity;
        // The cast is unchecked, so the activity must build behaviours that accept this owner
        // type. List.of throws on a null behaviour.
        this.behaviours = List.of((ExtendedBehaviour<? super E>[]) activity.createBehaviours());

        // Memory types the behaviours need are registered on a brain that already exists, so
        // their VALUE_ABSENT checks can pass before anything wrote them.
        if (owner.m_6274_() instanceof MtzBrain<?> brain) {
            this.behaviours.forEach(behaviour -> behaviour.memoriesUsed()
                    .forEach(memoryType -> brain.memories.putIfAbsent(memoryType, Optional.empty())));
        }
    }

    /**
     * Replaces the default end check. Returns this so it can be chained after the constructor.
     */
    public ActivityInstance<E> withStopPredicate(Predicate<ActivityInstance<E>> stopPredicate) {
        this.stopPredicate = stopPredicate;
        return this;
    }

    /**
     * The first behaviour is the activity's gate: the activity can start when it can.
     */
    public boolean canStart() {
        // An activity with no behaviours never starts.
        return !this.behaviours.isEmpty() && this.behaviours.get(0).canStart(this.level(), this.owner);
    }

    /**
     * Starts the behaviours that can start and ticks the running ones, then ends the activity if
     * a stop predicate passes. An ended instance does nothing until it is reset.
     */
    public void tick() {
        // Only reset() makes an ended instance run again.
        if (this.status == Status.ENDED) {
            return;
        }
        this.status = Status.RUNNING;

        ServerLevel level = this.level();
        // One game time for the whole tick, so every behaviour sees the same time.
        long gameTime = level.m_46467_();
        // Each behaviour takes one branch per tick, so one that stops here is not restarted until
        // the next tick.
        for (ExtendedBehaviour<? super E> behaviour : this.behaviours) {
            if (behaviour.f_22523_ == Behavior.Status.RUNNING) {
                behaviour.tickOrStop(level, this.owner, gameTime);
            } else {
                behaviour.tryStart(level, this.owner, gameTime);
            }
        }

        // If the activity's predicate passes, the instance's own predicate is not tested.
        if (this.activity.stopPredicate.test(this.owner) || this.stopPredicate.test(this)) {
            this.stop();
        }
    }

    /**
     * Stops every running behaviour and ends the instance.
     */
    public void stop() {
        ServerLevel level = this.level();
        long gameTime = level.m_46467_();
        // Only running behaviours get doStop, so calling stop twice does not restart their
        // cooldowns.
        for (ExtendedBehaviour<? super E> behaviour : this.behaviours) {
            if (behaviour.f_22523_ == Behavior.Status.RUNNING) {
                behaviour.doStop(level, this.owner, gameTime);
            }
        }
        this.status = Status.ENDED;
    }

    /**
     * Makes the instance startable again, keeping its behaviours and their cooldowns.
     */
    public void reset() {
        // Stopping first gives running behaviours their stop hooks and cooldowns before the
        // instance becomes startable again.
        this.stop();
        this.status = Status.NOT_STARTED;
    }

    public boolean hasEnded() {
        return this.status == Status.ENDED;
    }

    public Status getStatus() {
        return this.status;
    }

    private ServerLevel level() {
        // The cast throws if the owner's level is not a ServerLevel.
        return (ServerLevel) this.owner.m_9236_();
    }

    public enum Status {
        NOT_STARTED,
        RUNNING,
        ENDED
    }
}
