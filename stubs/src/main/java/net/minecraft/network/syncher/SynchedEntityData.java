package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.Entity;

// Stand-in for Minecraft's SynchedEntityData: an entity's table of defined data entries and their
// current values (kept locally; nothing is synced).
public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Entity entity;
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    // a new entry key for entities of the given class
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        // Ids here come from one counter for all classes, uncapped; Minecraft numbers them per
        // class hierarchy.
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    // defines an entry with its initial value
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (this.values.containsKey(key)) {
            throw new IllegalArgumentException("Duplicate id value for " + key + " on " + this.entity.getClass().getSimpleName());
        }
        this.values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!this.values.containsKey(key)) {
            throw new IllegalArgumentException("Unknown data " + key + " on " + this.entity.getClass().getSimpleName());
        }
        return (T) this.values.get(key);
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!this.values.containsKey(key)) {
            throw new IllegalArgumentException("Unknown data " + key + " on " + this.entity.getClass().getSimpleName());
        }
        this.values.put(key, value);
    }
}
