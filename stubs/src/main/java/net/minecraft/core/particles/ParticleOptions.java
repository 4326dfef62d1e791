package net.minecraft.core.particles;

// Stand-in for Minecraft's ParticleOptions: what a particle spawn request carries. Particles are
// never drawn here.
public interface ParticleOptions {
}
