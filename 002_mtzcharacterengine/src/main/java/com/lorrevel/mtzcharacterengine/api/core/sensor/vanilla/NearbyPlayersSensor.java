/*
 * Scans a box around the entity for players that pass the predicate and writes them to a single
 * memory, ordered by m_20280_ from the entity. The default predicate drops only the sensing entity
 * itself, which matters when that entity is a player. Unlike the living-entity sensor, it does not
 * filter by m_6084_ and stores no visible-only view.
 */
package com.lorrevel.mtzcharacterengine.api.core.sensor.vanilla;

import com.lorrevel.mtzcharacterengine.api.core.sensor.ExtendedSensor;
import com.lorrevel.mtzcharacterengine.api.core.sensor.PredicateSensor;
import com.lorrevel.mtzcharacterengine.registry.SBLSensors;

import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.minecraft.world.entity.player.Player;

/**
 * Stores the other players within a box around the entity, nearest first.
 */
public class NearbyPlayersSensor<E extends LivingEntity> extends PredicateSensor<Player, E> {
    private static final List<MemoryModuleType<?>> MEMORIES = List.of(MemoryModuleType.f_26367_);

    /**
     * Reach beyond the entity's bounding box, horizontally and vertically.
     */
    protected double radiusXZ = 16;
    protected double radiusY = 16;

    public NearbyPlayersSensor() {
        super((player, entity) -> player != entity);
    }

    /**
     * Same radius for both axes; returns this for chaining.
     */
    public NearbyPlayersSensor<E> setRadius(double radius) {
        return this.setRadius(radius, radius);
    }

    public NearbyPlayersSensor<E> setRadius(double xz, double y) {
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
        return SBLSensors.NEARBY_PLAYERS.get();
    }

    @Override
    protected void m_5578_(ServerLevel level, E entity) {
        List<Player> players = level.m_6443_(Player.class, entity.m_20191_().m_82377_(this.radiusXZ, this.radiusY, this.radiusXZ),
                player -> this.predicate().test(player, entity));
        // The stored list is unmodifiable (Stream.toList) and replaced whole on each scan, so a
        // player who leaves the box drops out at the next scan.
        entity.m_6274_().m_21879_(MemoryModuleType.f_26367_, players.stream().sorted(Comparator.comparingDouble(entity::m_20280_)).toList());
    }
}
