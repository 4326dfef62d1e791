/*
 * Registers a sensor type for each of the three built-in sensors under the mtzcharacterengine
 * namespace, each built from that sensor's no-argument constructor, so every sensor made through a
 * type starts with its default radii and predicate. Each sensor's type() returns the value of the
 * matching RegistryObject, which only exists once SENSORS has run its registration.
 */
package com.lorrevel.mtzcharacterengine.registry;

import com.lorrevel.mtzcharacterengine.api.core.sensor.custom.NearbyItemsSensor;
import com.lorrevel.mtzcharacterengine.api.core.sensor.vanilla.NearbyLivingEntitySensor;
import com.lorrevel.mtzcharacterengine.api.core.sensor.vanilla.NearbyPlayersSensor;

import net.minecraft.world.entity.ai.sensing.SensorType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The sensor types of the engine's own sensors. The register still has to be attached to the mod
 * event bus.
 */
public final class SBLSensors {
    private SBLSensors() {}

    public static final DeferredRegister<SensorType<?>> SENSORS = DeferredRegister.create(ForgeRegistries.Keys.SENSOR_TYPES, "mtzcharacterengine");

    /**
     * The suppliers run when the register fires, not when this class loads.
     */
    public static final RegistryObject<SensorType<NearbyLivingEntitySensor<?>>> NEARBY_LIVING_ENTITY = SENSORS.register("nearby_living_entity", () -> new SensorType<>(NearbyLivingEntitySensor::new));
    public static final RegistryObject<SensorType<NearbyPlayersSensor<?>>> NEARBY_PLAYERS = SENSORS.register("nearby_players", () -> new SensorType<>(NearbyPlayersSensor::new));
    public static final RegistryObject<SensorType<NearbyItemsSensor<?>>> NEARBY_ITEMS = SENSORS.register("nearby_items", () -> new SensorType<>(NearbyItemsSensor::new));
}
