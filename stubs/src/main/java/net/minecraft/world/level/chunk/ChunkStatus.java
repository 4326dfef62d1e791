package net.minecraft.world.level.chunk;

// Stand-in for Minecraft's ChunkStatus: how far a chunk has been generated. Chunks here are flat
// and complete as soon as they exist, so only the finished status is used.
public class ChunkStatus {
    public static final ChunkStatus EMPTY = new ChunkStatus("empty");
    public static final ChunkStatus FULL = new ChunkStatus("full");

    private final String name;

    private ChunkStatus(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
