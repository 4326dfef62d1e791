package net.minecraft.world.entity.ai.memory;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class MemoryModuleType<U> {
}
