package net.minecraft.world.entity.ai.sensing;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class SensorType<U extends Sensor<?>> {
}
