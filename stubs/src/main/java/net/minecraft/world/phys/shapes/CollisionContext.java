package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

// Stand-in for Minecraft's CollisionContext: says on whose behalf a collision check runs.
public interface CollisionContext {
    static CollisionContext m_82750_(Entity entity) {
        return new EntityContext(entity);
    }

    // the context of a check made for an entity
    record EntityContext(Entity entity) implements CollisionContext {
    }
}
