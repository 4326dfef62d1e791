package net.minecraft.world.entity;

import javax.annotation.Nullable;

// Stand-in for Minecraft's OwnableEntity: an entity (a pet) that may belong to another entity.
public interface OwnableEntity {
    @Nullable
    Entity m_269323_();
}
