package net.minecraft.core.particles;

// Stand-in for Minecraft's SimpleParticleType: a particle kind that needs no extra data, so it is
// its own options.
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(String name) {
        super(name);
    }
}
