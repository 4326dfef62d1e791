package com.lorrevel.mtzcharacterengine.api.core.sensor;

import java.util.function.BiPredicate;

import net.minecraft.world.entity.LivingEntity;

/**
 * A sensor that keeps only what passes a predicate over the sensed object and the sensing
 * entity. Without one, everything passes.
 */
public abstract class PredicateSensor<P, E extends LivingEntity> extends ExtendedSensor<E> {
    private final BiPredicate<P, E> predicate;

    public PredicateSensor() {
        // Default: every object passes.
        this((object, entity) -> true);
    }

    public PredicateSensor(BiPredicate<P, E> predicate) {
        this.predicate = predicate;
    }

    /**
     * Subclasses may override this instead of passing a predicate, as EntityFilteringSensor
     * requires.
     */
    protected BiPredicate<P, E> predicate() {
        return this.predicate;
    }
}
