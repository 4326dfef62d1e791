package com.lorrevel.mtzcharacterengine.api.core;

import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.schedule.Activity;

/**
 * The older brain, which groups behaviours by vanilla activity; kept for the deprecated queued
 * activity.
 */
public class SmartBrain<E extends LivingEntity> extends Brain<E> {
    /**
     * Each activity's behaviours, as ArrayLists in the order they were added.
     */
    private final Map<Activity, List<BehaviorControl<?>>> activityBehaviours = new HashMap<>();

    public SmartBrain() {
        // Every argument is empty, so this brain starts with nothing registered.
        super(ImmutableList.of(), ImmutableList.of(), ImmutableList.of(), () -> m_21946_(List.of(), List.of()));
    }

    public Map<Activity, List<BehaviorControl<?>>> getActivityBehaviors() {
        // Returns the live map, not a copy, so changes made by callers are seen by the brain.
        return this.activityBehaviours;
    }
}
