/*
 * Keeps a square of chunks around one companion force-loaded through Forge's chunk manager. It
 * records in level saved data which chunks each companion holds, keyed by the companion's UUID.
 * Each tick first unforces and forgets recorded chunks outside the configured radius, then forces
 * any chunk in the radius that is not yet recorded, unless m_213877_() reports true. releaseAll
 * unforces everything recorded for the companion and drops its entry. The saved data is loaded or
 * created under SAVED_DATA_KEY on every call, so all companions in a level share one record.
 */
package com.lorrevel.mtz_companions.entity;

import com.lorrevel.mtz_companions.Config;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import lombok.NonNull;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.common.world.ForgeChunkManager;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

public class CompanionChunkLoader {
    private static final Logger log = LogUtils.getLogger();

    private static final String SAVED_DATA_KEY = "companionChunkData";

    private final CompanionEntity entity;

    public CompanionChunkLoader(CompanionEntity entity) {
        this.entity = entity;
    }

    public void tick(ServerLevel level) {
        // Runs even when the entity is removed, so distant chunks are still released in that case;
        // only new forcing is skipped.
        releaseDistantChunks(level);
        if (!entity.m_213877_()) {
            forceSurroundingChunks(level);
        }
    }

    public void releaseAll(ServerLevel level) {
        CompanionChunkSavedData data = level.m_8895_().m_164861_(
                t -> new CompanionChunkSavedData().load(t),
                CompanionChunkSavedData::new,
                SAVED_DATA_KEY);
        // Each recorded chunk is unforced and failures are only logged. The whole entry is dropped
        // afterwards regardless.
        for (ChunkPos chunk : data.getForcedChunks(entity.m_20148_())) {
            boolean success = ForgeChunkManager.forceChunk(
                    level, "mtz_companions", entity,
                    chunk.f_45578_, chunk.f_45579_, false, true);
            if (!success) {
                log.error("Could not unforce chunk {}", chunk);
            }
        }
        // Edits the map directly, then marks the data dirty so the removal is saved.
        data.forcedChunks.remove(entity.m_20148_());
        data.m_77762_();
    }

    private void forceSurroundingChunks(ServerLevel level) {
        CompanionChunkSavedData data = level.m_8895_().m_164861_(
                t -> new CompanionChunkSavedData().load(t),
                CompanionChunkSavedData::new,
                SAVED_DATA_KEY);

        // For a companion with no entry, this is an empty set that is not stored in the map, so
        // additions below do not show up in it. The radius list has no duplicates, so each chunk
        // is still forced once.
        Set<ChunkPos> forcedChunks = data.getForcedChunks(entity.m_20148_());
        List<ChunkPos> chunks = getNearbyChunks(entity, Config.VIEW_DISTANCE.get());
        for (ChunkPos chunk : chunks) {
            if (forcedChunks.contains(chunk)) continue;

            boolean success = ForgeChunkManager.forceChunk(
                    level, "mtz_companions", entity,
                    chunk.f_45578_, chunk.f_45579_, true, true);
            // A failed force is logged, but the chunk is still recorded, so a later release will
            // try to unforce it like any other.
            if (!success) {
                log.error("Could not force chunk {}", chunk);
            }
            data.addForcedChunk(entity.m_20148_(), chunk);
            data.m_77762_();
        }
    }

    private void releaseDistantChunks(ServerLevel level) {
        CompanionChunkSavedData data = level.m_8895_().m_164861_(
                t -> new CompanionChunkSavedData().load(t),
                CompanionChunkSavedData::new,
                SAVED_DATA_KEY);

        Set<ChunkPos> forcedChunks = data.getForcedChunks(entity.m_20148_());
        // Copied into a set so each recorded chunk can be checked against the radius without
        // scanning the list.
        Set<ChunkPos> nearbyChunks = Set.copyOf(getNearbyChunks(entity, Config.VIEW_DISTANCE.get()));

        // Chunks to drop are collected first, because removing them from forcedChunks while
        // iterating over it would throw.
        List<ChunkPos> toRelease = new ArrayList<>();
        for (ChunkPos chunk : forcedChunks) {
            if (!nearbyChunks.contains(chunk)) {
                boolean success = ForgeChunkManager.forceChunk(
                        level, "mtz_companions", entity,
                        chunk.f_45578_, chunk.f_45579_, false, true);
                if (!success) {
                    log.error("Could not unforce chunk {}", chunk);
                }
                toRelease.add(chunk);
            }
        }
        // Does nothing when the companion has no entry.
        data.removeForcedChunks(entity.m_20148_(), toRelease);
    }

    /**
     * Returns (2·distance+1)² positions centred on the entity's chunk, ordered by x and then z.
     * With distance 2 at chunk (5, -3), that is 25 chunks from (3, -5) to (7, -1).
     */
    private static List<ChunkPos> getNearbyChunks(LivingEntity entity, int distance) {
        List<ChunkPos> nearbyChunks = new ArrayList<>();
        ChunkPos chunkPos = entity.m_146902_();
        for (int x = -distance; x <= distance; x++) {
            for (int z = -distance; z <= distance; z++) {
                nearbyChunks.add(new ChunkPos(chunkPos.f_45578_ + x, chunkPos.f_45579_ + z));
            }
        }
        return nearbyChunks;
    }

    private static class CompanionChunkSavedData extends SavedData {
        /**
         * Maps each companion UUID to the set of chunks currently forced for it.
         */
        private final HashMap<UUID, Set<ChunkPos>> forcedChunks = new HashMap<>();

        private void addForcedChunk(UUID owner, ChunkPos chunkPos) {
            if (!forcedChunks.containsKey(owner)) forcedChunks.put(owner, new HashSet<>());
            forcedChunks.get(owner).add(chunkPos);
        }

        private void removeForcedChunks(UUID owner, Collection<ChunkPos> chunkPos) {
            if (forcedChunks.containsKey(owner)) getForcedChunks(owner).removeAll(chunkPos);
        }

        @NonNull
        private Set<ChunkPos> getForcedChunks(UUID owner) {
            // Unknown owners get an immutable empty set, so callers must not add to the result;
            // additions go through addForcedChunk.
            return forcedChunks.getOrDefault(owner, Set.of());
        }

        @Override
        public @NotNull CompoundTag m_7176_(CompoundTag tag) {
            // Flattens the map into one list entry per owner-and-chunk pair. An owner with an
            // empty set writes nothing and is absent after reload.
            ListTag forcedChunksTag = new ListTag();
            forcedChunks.forEach((uuid, chunks) -> chunks.forEach(cp -> {
                CompoundTag chunkTag = new CompoundTag();
                chunkTag.m_128362_("id", uuid);
                chunkTag.m_128405_("x", cp.f_45578_);
                chunkTag.m_128405_("z", cp.f_45579_);
                forcedChunksTag.add(chunkTag);
            }));
            tag.m_128365_("forcedChunks", forcedChunksTag);
            return tag;
        }

        /**
         * Rebuilds the map by re-adding each pair, so several list entries for one owner merge
         * back into a single set.
         */
        public CompanionChunkSavedData load(CompoundTag tag) {
            // 10 is the compound tag type
            ListTag forcedChunksTag = tag.m_128437_("forcedChunks", 10);
            forcedChunksTag.forEach(chunkTag -> {
                CompoundTag ct = (CompoundTag) chunkTag;
                addForcedChunk(ct.m_128342_("id"), new ChunkPos(ct.m_128451_("x"), ct.m_128451_("z")));
            });
            log.debug("Forced chunks: {}", forcedChunksTag);
            return this;
        }
    }
}
