package com.lorrevel.mtzcharacterengine;

import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;

/**
 * A named activity: a recipe for a fresh set of behaviours, which an {@link ActivityInstance} runs.
 * The name is also its registry name.
 */
public class MtzActivity {
    private final String name;
    private final Supplier<ExtendedBehaviour<?>[]> behaviours;
    /**
     * Tested on the owner every tick the activity runs; once it passes the running instance ends.
     * Never passes by default.
     */
    public Predicate<LivingEntity> stopPredicate = entity -> false;

    /**
     * The supplier runs once per ActivityInstance. It must return new objects on every call, or
     * instances would share behaviour state.
     */
    public MtzActivity(String name, Supplier<ExtendedBehaviour<?>[]> behaviours) {
        this.name = name;
        this.behaviours = behaviours;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Each call builds new behaviour objects, so instances never share behaviour state.
     */
    ExtendedBehaviour<?>[] createBehaviours() {
        return this.behaviours.get();
    }

    @Override
    public String toString() {
        // Two activities with the same name print the same.
        return this.name;
    }
}
