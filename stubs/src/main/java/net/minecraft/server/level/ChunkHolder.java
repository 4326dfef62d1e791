package net.minecraft.server.level;

// Stand-in for Minecraft's ChunkHolder: the server's holder of one chunk while it loads. Only its
// failure marker is used: why a chunk request gave no chunk.
public class ChunkHolder {
    public interface ChunkLoadingFailure {
        ChunkLoadingFailure UNLOADED = new ChunkLoadingFailure() {
            @Override
            public String toString() {
                return "UNLOADED";
            }
        };
    }
}
