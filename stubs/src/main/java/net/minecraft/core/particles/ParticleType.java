package net.minecraft.core.particles;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class ParticleType<T extends ParticleOptions> {
}
