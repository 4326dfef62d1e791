/*
 * Scans a box around the entity for item entities that pass the predicate and writes the matching
 * list to the NEARBY_ITEMS memory. The box is the entity's bounding box grown by the two radii.
 * The default predicate keeps items for which entity.m_142582_ holds. How often the scan runs
 * comes from ExtendedSensor's scan rate.
 */
package com.lorrevel.mtzcharacterengine.api.core.sensor.custom;

import com.lorrevel.mtzcharacterengine.api.core.sensor.ExtendedSensor;
import com.lorrevel.mtzcharacterengine.api.core.sensor.PredicateSensor;
import com.lorrevel.mtzcharacterengine.registry.SBLMemoryTypes;
import com.lorrevel.mtzcharacterengine.registry.SBLSensors;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.minecraft.world.entity.item.ItemEntity;

/**
 * Stores the item entities within a box around the entity that it can see. Each scan replaces
 * the stored list.
 */
public class NearbyItemsSensor<E extends LivingEntity> extends PredicateSensor<ItemEntity, E> {
    /**
     * Reach beyond the entity's bounding box, horizontally and vertically.
     */
    protected double radiusXZ = 32;
    protected double radiusY = 16;

    public NearbyItemsSensor() {
        super((item, entity) -> entity.m_142582_(item));
    }

    /**
     * One value sets both axes. For example, setRadius(8) makes the box reach 8 blocks out in
     * every direction. Returns this for chaining.
     */
    public NearbyItemsSensor<E> setRadius(double radius) {
        return this.setRadius(radius, radius);
    }

    public NearbyItemsSensor<E> setRadius(double xz, double y) {
        this.radiusXZ = xz;
        this.radiusY = y;
        return this;
    }

    @Override
    public List<MemoryModuleType<?>> memoriesUsed() {
        return List.of(SBLMemoryTypes.NEARBY_ITEMS.get());
    }

    @Override
    public SensorType<? extends ExtendedSensor<?>> type() {
        return SBLSensors.NEARBY_ITEMS.get();
    }

    @Override
    protected void m_5578_(ServerLevel level, E entity) {
        // Each call writes only what this scan found, so an item that left the box or failed the
        // predicate drops out at the next scan rather than lingering.
        entity.m_6274_().m_21879_(SBLMemoryTypes.NEARBY_ITEMS.get(), level.m_6443_(ItemEntity.class,
                entity.m_20191_().m_82377_(this.radiusXZ, this.radiusY, this.radiusXZ), item -> this.predicate().test(item, entity)));
    }
}
