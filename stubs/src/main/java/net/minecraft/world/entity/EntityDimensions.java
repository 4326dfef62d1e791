package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's EntityDimensions: the width and height an entity's box is built from.
public class EntityDimensions {
    public final float width;
    public final float height;

    private EntityDimensions(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Minecraft marks this size scalable; the stub keeps no flag.
     */
    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height);
    }

    /** The box of this size standing at the position. */
    public AABB m_20393_(Vec3 pos) {
        double half = this.width / 2.0;
        return new AABB(pos.f_82479_ - half, pos.f_82480_, pos.f_82481_ - half, pos.f_82479_ + half, pos.f_82480_ + this.height, pos.f_82481_ + half);
    }

    @Override
    public String toString() {
        return "EntityDimensions[w=" + this.width + ", h=" + this.height + "]";
    }
}
