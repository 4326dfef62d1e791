package net.minecraft.world.phys;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class Vec3 implements net.minecraft.core.Position {
}
