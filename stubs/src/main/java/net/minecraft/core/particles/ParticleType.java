package net.minecraft.core.particles;

// Stand-in for Minecraft's ParticleType: names a kind of particle.
public class ParticleType<T extends ParticleOptions> {
    private final String name;

    /**
     * Minecraft's constructor takes an override-limiter flag and a deserializer, not a name.
     */
    public ParticleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
