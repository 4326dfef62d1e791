package net.minecraft.network.syncher;

// Stand-in for Minecraft's EntityDataAccessor: the key of one synched entity data entry (an id
// unique across all defined entries, plus its value kind).
public class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EntityDataAccessor<?> a && a.id == this.id;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    @Override
    public String toString() {
        return "<entity data: " + this.id + " (" + this.serializer + ")>";
    }
}
