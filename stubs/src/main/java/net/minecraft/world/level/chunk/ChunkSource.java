package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Stand-in for Minecraft's ChunkSource: hands out the chunk objects of a level, creating them on
// demand.
public abstract class ChunkSource {
    // The chunk at chunk coordinates x, z; null when it does not exist and load is false.
    public abstract ChunkAccess m_7587_(int x, int z, ChunkStatus status, boolean load);

    // The chunks of a level that is not a server level: kept in a map, made when first asked for.
    public static class Simple extends ChunkSource {
        private final Level level;
        private final Map<Long, LevelChunk> chunks = new ConcurrentHashMap<>();

        public Simple(Level level) {
            this.level = level;
        }

        @Override
        public ChunkAccess m_7587_(int x, int z, ChunkStatus status, boolean load) {
            long key = ChunkPos.m_45589_(x, z);
            return load ? this.chunks.computeIfAbsent(key, k -> new LevelChunk(this.level, new ChunkPos(x, z))) : this.chunks.get(key);
        }
    }
}
