package net.minecraft.world.level.material;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public abstract class Fluid {
}
