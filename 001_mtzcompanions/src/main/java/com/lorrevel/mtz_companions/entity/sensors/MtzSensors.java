/*
 * Declares the mod's sensor types in a Forge DeferredRegister under the "mtz_companions"
 * namespace; sensors return these through type(). Each RegistryObject can be resolved only after
 * SENSORS has been registered with the mod event bus. SENSORS must stay above the register calls,
 * since static fields initialize in textual order.
 */
package com.lorrevel.mtz_companions.entity.sensors;

import net.minecraft.world.entity.ai.sensing.SensorType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MtzSensors {
    private MtzSensors() {}

    public static final DeferredRegister<SensorType<?>> SENSORS = DeferredRegister.create(ForgeRegistries.Keys.SENSOR_TYPES, "mtz_companions");

    public static final RegistryObject<SensorType<NearbyBlocksSensor<?>>> NEARBY_BLOCKS_SENSOR = SENSORS.register("nearby_blocks_sensor", () -> new SensorType<>(NearbyBlocksSensor::new));

    /**
     * Stored under "nearest_home_sensor", so registry lookups must use that name, not the field
     * name.
     */
    public static final RegistryObject<SensorType<NearestBedSensor<?>>> NEAREST_BED_SENSOR = SENSORS.register("nearest_home_sensor", () -> new SensorType<>(NearestBedSensor::new));

    public static final RegistryObject<SensorType<CaveSensor<?>>> CAVE_SENSOR = SENSORS.register("cave_sensor", () -> new SensorType<>(CaveSensor::new));

    public static final RegistryObject<SensorType<NearbyHostileSensor<?>>> NEARBY_HOSTILE_SENSOR = SENSORS.register("nearby_hostile_sensor", () -> new SensorType<>(NearbyHostileSensor::new));

    public static final RegistryObject<SensorType<HurtBySensor<?>>> HURT_BY_SENSOR = SENSORS.register("hurt_by_sensor", () -> new SensorType<>(HurtBySensor::new));
}
