package net.minecraft.core.particles;

// Stand-in for Minecraft's ParticleTypes: the particle kinds the mod spawns.
public class ParticleTypes {
    // block-break crumbs
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("block");
}
