package net.minecraft.world.level.chunk;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public interface StructureAccess {
}
