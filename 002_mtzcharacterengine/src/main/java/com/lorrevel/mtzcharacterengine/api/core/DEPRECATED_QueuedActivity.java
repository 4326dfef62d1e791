/*
 * Wraps a game Activity with setup and teardown callbacks, a time-to-live counter and start and
 * stop predicates. The default start condition asks the first behaviour registered for the
 * activity in the entity's SmartBrain whether it can start. The default stop condition holds when
 * none of that activity's behaviours is RUNNING, and shouldStop also reports true when
 * stopTriggered is set. Both defaults throw a RuntimeException if the entity's brain is not a
 * SmartBrain.
 */
package com.lorrevel.mtzcharacterengine.api.core;

import com.lorrevel.mtzcharacterengine.api.SmartBrainOwner;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;

import java.util.ArrayList;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.schedule.Activity;

/**
 * Wrapper class for queued activities, keeping track of the remaining time to live as
 * well as the logic used to setup, tear down and determine whether the activity should run
 *
 * @param <E> The type of entity
 */
public class DEPRECATED_QueuedActivity<E extends LivingEntity & SmartBrainOwner<E>> {
    final Activity activity;
    Consumer<SmartBrainOwner<E>> setup = e -> {
    };
    Consumer<SmartBrainOwner<E>> teardown = e -> {
    };
    /**
     * Integer.MAX_VALUE unless the three-argument constructor sets another value.
     */
    int ttl = Integer.MAX_VALUE;
    BiPredicate<E, Activity> startCondition = (entity, activity) -> {
        Brain<?> brain = entity.m_6274_();
        if (brain instanceof SmartBrain<?> smartBrain)
            return ((ExtendedBehaviour) ((ArrayList) smartBrain.getActivityBehaviors().get(activity)).get(0)).canStart((ServerLevel) entity.m_9236_(), entity);

        throw new RuntimeException();
    };
    BiPredicate<E, Activity> stopCondition = (entity, activity) -> {
        Brain<?> brain = entity.m_6274_();
        if (brain instanceof SmartBrain<?> smartBrain) {
            ArrayList<BehaviorControl<?>> list = (ArrayList) smartBrain.getActivityBehaviors().get(activity);
            return list.stream().noneMatch(behaviour -> behaviour.m_22536_() == Behavior.Status.RUNNING);
        }

        throw new RuntimeException();
    };
    private boolean stopTriggered;

    public DEPRECATED_QueuedActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only setup and ttl are set here; teardown stays a no-op.
     */
    public DEPRECATED_QueuedActivity(Activity activity, Consumer<SmartBrainOwner<E>> setup, int ttl) {
        this.activity = activity;
        this.setup = setup;
        this.ttl = ttl;
    }

    /**
     * Returns this so calls can be chained after construction.
     */
    public DEPRECATED_QueuedActivity<E> withStartCondition(BiPredicate<E, Activity> startCondition) {
        this.startCondition = startCondition;

        return this;
    }

    public void onStart(E entity) {
        this.setup.accept(entity);
    }

    public boolean canStart(E entity) {
        return this.startCondition.test(entity, this.activity);
    }

    public boolean shouldStop(E entity) {
        return this.stopCondition.test(entity, this.activity) || this.stopTriggered;
    }

    public void onStop(E entity) {
        this.teardown.accept(entity);
    }
}
