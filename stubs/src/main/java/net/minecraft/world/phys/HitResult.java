package net.minecraft.world.phys;

// Stand-in for Minecraft's HitResult: where a ray hit (or stopped) and what kind of hit it was.
public abstract class HitResult {
    private final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 m_82450_() {
        return this.location;
    }

    public abstract Type m_6662_();

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
