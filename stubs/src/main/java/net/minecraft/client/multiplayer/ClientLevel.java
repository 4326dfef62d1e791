package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

// Stand-in for Minecraft's ClientLevel: the client's copy of a level (a flat world like the
// server's), holding the entities the server told it about, by their network id.
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, int surfaceY, boolean hardcore) {
        super(dimension, true, surfaceY, hardcore);
    }

    /** Adds the entity under the given id, replacing any entity that had the id before. */
    public void m_104630_(int id, Entity entity) {
        for (Entity existing : this.entities) {
            if (existing.m_19879_() == id && existing != entity) {
                this.removeEntity(existing);
            }
        }
        entity.m_20234_(id);
        this.m_7967_(entity);
    }
}
