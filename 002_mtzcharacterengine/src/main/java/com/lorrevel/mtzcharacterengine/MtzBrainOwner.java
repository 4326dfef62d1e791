package com.lorrevel.mtzcharacterengine;

import com.lorrevel.mtzcharacterengine.api.core.sensor.ExtendedSensor;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenHashSet;

import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/**
 * An entity whose brain is an {@link MtzBrain}: it names its sensors and its core activities, and
 * {@link #createBrain} builds the brain from them.
 */
public interface MtzBrainOwner<T extends LivingEntity & MtzBrainOwner<T>> {
    List<? extends ExtendedSensor<T>> getSensors();

    /**
     * Activities that run alongside whatever activity is current, for as long as the brain lives.
     */
    Set<ActivityInstance<T>> getCoreActivities();

    /**
     * Registers every memory type the sensors and core behaviours use, so status checks on them
     * work before any value is written.
     */
    default MtzBrain<T> createBrain(T owner) {
        // Each getter is called once here, and the brain is built from the objects this call
        // returns.
        List<? extends ExtendedSensor<T>> sensors = this.getSensors();
        Set<ActivityInstance<T>> coreActivities = this.getCoreActivities();
        // The linked set drops memory types used by more than one sensor or behaviour. It keeps
        // first-seen order, sensors first.
        Set<MemoryModuleType<?>> memoryTypes = new ObjectLinkedOpenHashSet<>();

        sensors.forEach(sensor -> memoryTypes.addAll(sensor.memoriesUsed()));
        // Only core activities are scanned. Other activities register their memory types when
        // their ActivityInstance is built.
        coreActivities.forEach(activity -> activity.behaviours.forEach(behaviour -> memoryTypes.addAll(behaviour.memoriesUsed())));

        MtzBrain<T> brain = new MtzBrain<>(owner, new ObjectArrayList<>(memoryTypes), sensors);
        brain.setCoreActivities(coreActivities);
        return brain;
    }
}
