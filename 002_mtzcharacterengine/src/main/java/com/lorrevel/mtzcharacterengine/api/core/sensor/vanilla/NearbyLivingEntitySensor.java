/*
 * Scans a box around the entity for living entities that pass the predicate, orders them by
 * m_20280_ from the entity, and writes two memories from that one list: the full ordered list and
 * a NearestVisibleLivingEntities built over it. The default predicate drops the sensing entity
 * itself and any target failing m_6084_. EntityFilteringSensor reads the second memory and clears
 * its own memory when that one is empty, so its subclasses depend on a sensor like this one
 * filling it.
 */
package com.lorrevel.mtzcharacterengine.api.core.sensor.vanilla;

import com.lorrevel.mtzcharacterengine.api.core.sensor.ExtendedSensor;
import com.lorrevel.mtzcharacterengine.api.core.sensor.PredicateSensor;
import com.lorrevel.mtzcharacterengine.registry.SBLSensors;

import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;
import net.minecraft.world.entity.ai.sensing.SensorType;

/**
 * Stores the other living entities within a box around the entity, nearest first, and the ones
 * among them it can see.
 */
public class NearbyLivingEntitySensor<E extends LivingEntity> extends PredicateSensor<LivingEntity, E> {
    /**
     * Both memories written on each scan, kept here so memoriesUsed can report them for
     * registration up front.
     */
    private static final List<MemoryModuleType<?>> MEMORIES = List.of(MemoryModuleType.f_148204_, MemoryModuleType.f_148205_);

    /**
     * Reach beyond the entity's bounding box, horizontally and vertically.
     */
    protected double radiusXZ = 16;
    protected double radiusY = 16;

    public NearbyLivingEntitySensor() {
        super((target, entity) -> target != entity && target.m_6084_());
    }

    /**
     * Same radius for both axes; returns this for chaining.
     */
    public NearbyLivingEntitySensor<E> setRadius(double radius) {
        return this.setRadius(radius, radius);
    }

    public NearbyLivingEntitySensor<E> setRadius(double xz, double y) {
        this.radiusXZ = xz;
        this.radiusY = y;
        return this;
    }

    @Override
    public List<MemoryModuleType<?>> memoriesUsed() {
        return MEMORIES;
    }

    @Override
    public SensorType<? extends ExtendedSensor<?>> type() {
        return SBLSensors.NEARBY_LIVING_ENTITY.get();
    }

    @Override
    protected void m_5578_(ServerLevel level, E entity) {
        List<LivingEntity> entities = level.m_6443_(LivingEntity.class, entity.m_20191_().m_82377_(this.radiusXZ, this.radiusY, this.radiusXZ),
                target -> this.predicate().test(target, entity));
        // Sorting runs after the filter, so only the entities that passed are ordered.
        // Stream.toList returns an unmodifiable list, so readers of the memory cannot reorder or
        // change it.
        entities = entities.stream().sorted(Comparator.comparingDouble(entity::m_20280_)).toList();

        Brain<?> brain = entity.m_6274_();
        brain.m_21879_(MemoryModuleType.f_148204_, entities);
        brain.m_21879_(MemoryModuleType.f_148205_, new NearestVisibleLivingEntities(entity, entities));
    }
}
