/*
 * Fills the entity's nearby-items memory with item entities found in a box around its bounding
 * box, keeping only those the constructor's predicate accepts. The radius setters change the box
 * used by each later scan, and the sensor type comes from the mod's sensor registry.
 */
package com.lorrevel.mtz_companions.entity.sensors;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.minecraft.world.entity.item.ItemEntity;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.api.core.sensor.PredicateSensor;
import net.tslat.smartbrainlib.object.SquareRadius;
import net.tslat.smartbrainlib.registry.SBLMemoryTypes;
import net.tslat.smartbrainlib.util.BrainUtils;
import net.tslat.smartbrainlib.util.EntityRetrievalUtil;

public class NearbyItemsSensor<E extends LivingEntity> extends PredicateSensor<ItemEntity, E> {

    /**
     * The one memory this sensor writes, handed to the brain through memoriesUsed.
     */
    private static final List<MemoryModuleType<?>> MEMORIES = ObjectArrayList.of(
            SBLMemoryTypes.NEARBY_ITEMS.get());

    /**
     * Default box reaches 32 blocks horizontally and 16 vertically past the entity's bounding box,
     * since inflateAABB grows that box rather than a point.
     */
    protected SquareRadius radius = new SquareRadius(32, 16);

    public NearbyItemsSensor() {
        // Only items the entity can see
        super((item, entity) -> entity.m_142582_(item));
    }

    @Override
    public List<MemoryModuleType<?>> memoriesUsed() {
        return MEMORIES;
    }

    /**
     * Uses one value on every axis, so setRadius(8) equals setRadius(8, 8).
     */
    public NearbyItemsSensor<E> setRadius(double radius) {
        return this.setRadius(radius, radius);
    }

    /**
     * Returns this so it can be chained after construction; only scans after the call see the new
     * box.
     */
    public NearbyItemsSensor<E> setRadius(double xz, double y) {
        this.radius = new SquareRadius(xz, y);
        return this;
    }

    @Override
    public SensorType<? extends ExtendedSensor<?>> type() {
        return MtzSensors.NEARBY_ITEMS_SENSOR.get();
    }

    @Override
    protected void m_5578_(ServerLevel level, E entity) {
        BrainUtils.setMemory(entity, SBLMemoryTypes.NEARBY_ITEMS.get(), EntityRetrievalUtil.getEntities(level, this.radius.inflateAABB(entity.m_20191_()), e -> {
            // Non-item entities are rejected here because the predicate is typed on ItemEntity and
            // cannot take them.
            if (e instanceof ItemEntity item) {
                return predicate().test(item, entity);
            }

            return false;
        }));
    }
}
