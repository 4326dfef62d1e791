package net.minecraft.world.entity.ai.sensing;

import java.util.function.Supplier;

// Stand-in for Minecraft's SensorType: a registered kind of sensor, holding the factory for its
// instances.
public class SensorType<U extends Sensor<?>> {
    private final Supplier<U> factory;

    public SensorType(Supplier<U> factory) {
        // Only stored here; Minecraft's SensorType makes sensors from it through create().
        this.factory = factory;
    }
}
