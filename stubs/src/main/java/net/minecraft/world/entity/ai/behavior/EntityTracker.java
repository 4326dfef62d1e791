/*
 * Lacks Minecraft's visibility check, which asks the observer's brain whether it currently sees
 * the entity.
 */
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's EntityTracker: follows an entity, at its feet or at its eyes.
public class EntityTracker implements PositionTracker {
    private final Entity entity;
    private final boolean trackEyeHeight;

    public EntityTracker(Entity entity, boolean trackEyeHeight) {
        this.entity = entity;
        this.trackEyeHeight = trackEyeHeight;
    }

    public Entity m_147481_() {
        return this.entity;
    }

    @Override
    public Vec3 m_7024_() {
        return this.trackEyeHeight ? this.entity.m_146892_() : this.entity.m_20182_();
    }

    @Override
    public BlockPos m_6675_() {
        return this.entity.m_20183_();
    }

    @Override
    public String toString() {
        return "EntityTracker{" + this.entity + "}";
    }
}
