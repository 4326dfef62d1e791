package com.lorrevel.mtz_companions.capabilities;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.mojang.datafixers.util.Either;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tracks the protected blocks of a chunk: blocks placed by players and blocks that have been marked.
 */
@AutoRegisterCapability
public interface IProtectedBlocksCapability {
    Capability<IProtectedBlocksCapability> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {
    });
    ResourceLocation RESOURCE_LOCATION = new ResourceLocation(
            "mtz_companions",
            "protected_blocks"
    );

    /**
     * Get the capability from a level and a block position of any block inside the chunk
     *
     * @param level   a level
     * @param blockPos any block position in the chunk the capability should be retrieved
     * @return the capability
     */
    static IProtectedBlocksCapability get(Level level, BlockPos blockPos) {
        // The chunk is looked up from the position, so any position inside the chunk yields the
        // same capability.
        LevelChunk chunk = level.m_46745_(blockPos);
        return get(chunk);
    }

    /**
     * Get the capability from a ChunkAccess or return null
     *
     * @param chunkAccess the ChunkAccess to use
     * @return the capability if the ChunkAccess is an instance of LevelChunk
     */
    static IProtectedBlocksCapability get(ChunkAccess chunkAccess) {
        // Only a LevelChunk carries this capability. Any other ChunkAccess gets null, which
        // callers must handle.
        if (chunkAccess instanceof LevelChunk chunk) {
            IProtectedBlocksCapability capability = chunk
                    .getCapability(CAPABILITY)
                    .orElseThrow(() -> new RuntimeException("LevelChunk missing IProtectedBlocksCapability"));

            // Rebinds the chunk on every lookup, so the methods asserting chunk != null need a get
            // call first.
            capability.init(chunk);

            return capability;
        }

        return null;
    }

    default void init(@NotNull LevelChunk chunk) { }

    boolean isProtectedBlock(BlockPos blockPos, BlockState blockState);

    void setBlockPlaced(ServerLevel level, ServerPlayer player, LorrevelBlockPos blockPos);

    void onBlockRemoved(LorrevelBlockPos blockPos);

    void onBlockMarked(ServerLevel level, LorrevelBlockPos lorrevelBlockPos);

    void onBlockUnmarked(LorrevelBlockPos blockPos);

    CompoundTag serializeNBT();

    void deserializeNBT(CompoundTag nbt);

    class Provider implements ICapabilitySerializable<CompoundTag> {
        private final IProtectedBlocksCapability capability = new ProtectedBlocksCapability();
        private final LazyOptional<IProtectedBlocksCapability> optionalCapability = LazyOptional.of(() -> capability);

        @NotNull
        @Override
        public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
            return cap == CAPABILITY ? optionalCapability.cast() : LazyOptional.empty();
        }

        @Override
        public CompoundTag serializeNBT() {
            return capability.serializeNBT();
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            capability.deserializeNBT(nbt);
        }
    }

    /**
     * A position may appear in both maps. Either map holding a matching block protects it.
     */
    class ProtectedBlocksCapability implements IProtectedBlocksCapability {
        /**
         * A map of blocks placed by players
         * <br>
         * The key represents the location of the block
         * <br>
         * The value represents the block at that location, either:
         * <ul>
         *     <li>The BlockState of the block</li>
         *     <li>The NBT form of the BlockState as loaded from save, converted to a BlockState when first checked</li>
         * </ul>
         */
        private final HashMap<LorrevelBlockPos, Either<BlockState, CompoundTag>> playerPlacedBlocks = new HashMap<>();
        /**
         * A map of blocks that have been marked, in the same format as playerPlacedBlocks
         */
        private final HashMap<LorrevelBlockPos, Either<BlockState, CompoundTag>> markedBlocks = new HashMap<>();
        /**
         * Maps to check against
         */
        private final List<HashMap<LorrevelBlockPos, Either<BlockState, CompoundTag>>> maps = List.of(
                playerPlacedBlocks,
                markedBlocks
        );

        /**
         * The chunk this capability belongs to, set by init
         */
        private LevelChunk chunk;

        @Override
        public void init(@NotNull LevelChunk chunk) {
            this.chunk = chunk;
        }

        @Override
        public boolean isProtectedBlock(BlockPos blockPos, BlockState blockState) {
            // The chunk is needed here for its registry lookup and to flag the chunk after
            // removing a stale entry.
            assert chunk != null;

            LorrevelBlockPos mtzBlockPos = new LorrevelBlockPos(blockPos);

            // Entries are removed only from the map being inspected, never from the list being
            // iterated.
            for (HashMap<LorrevelBlockPos, Either<BlockState, CompoundTag>> map : maps) {
                if (!map.containsKey(mtzBlockPos)) {
                    continue;
                }

                Either<BlockState, CompoundTag> either = map.get(mtzBlockPos);

                // NBT entries are parsed against the block registry reached through the chunk.
                BlockState state = either.left().orElseGet(() ->
                        NbtUtils.m_247651_(chunk.m_62953_().m_246945_(Registries.f_256747_), either.right().orElseThrow())
                );

                // If the state is still in NBT form, store the parsed BlockState so it is only read once
                if (either.left().isEmpty()) {
                    map.put(mtzBlockPos, Either.left(state));
                }

                // Only the block type is compared, not the full state, so rotated or otherwise
                // altered states still count as protected.
                if (state.m_60713_(blockState.m_60734_())) {
                    return true;
                } else {
                    // The stored block no longer matches what is at the position, so the entry is
                    // dropped. The next map is still checked.
                    map.remove(mtzBlockPos);

                    // Mark the chunk as "unsaved", preventing data loss when exiting the world
                    chunk.m_8092_(true);
                }
            }

            return false;
        }

        @Override
        public void setBlockPlaced(ServerLevel level, @Nullable ServerPlayer player, LorrevelBlockPos blockPos) {
            assert chunk != null;

            boolean isIgnored = false;

            if (player != null) {
                Set<UUID> ignoredPlayers = ServerCompanionManager.getIgnoredPlayers(player);
                isIgnored = ignoredPlayers.contains(player.m_20148_());
            }

            if (!isIgnored) {
                // Stores whatever state the level holds at the position when this is called.
                playerPlacedBlocks.put(blockPos, Either.left(level.m_8055_(blockPos)));
                chunk.m_8092_(true);
            }
        }

        @Override
        public void onBlockRemoved(LorrevelBlockPos blockPos) {
            assert chunk != null;

            // Only the player-placed entry is cleared; a marked entry at the same position stays.
            playerPlacedBlocks.remove(blockPos);
            chunk.m_8092_(true);
        }

        @Override
        public void onBlockMarked(ServerLevel level, LorrevelBlockPos blockPos) {
            assert chunk != null;

            markedBlocks.put(blockPos, Either.left(level.m_8055_(blockPos)));
            chunk.m_8092_(true);
        }

        @Override
        public void onBlockUnmarked(LorrevelBlockPos blockPos) {
            assert chunk != null;

            markedBlocks.remove(blockPos);
            chunk.m_8092_(true);
        }

        @Override
        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            ListTag placedBlocks = new ListTag();

            this.playerPlacedBlocks.forEach((blockPos, either) -> {
                CompoundTag entryTag = new CompoundTag();
                entryTag.m_128365_("blockPos", NbtUtils.m_129224_(blockPos));
                // Entries never parsed since loading are written back in their NBT form unchanged,
                // so saving needs no registry lookup.
                entryTag.m_128365_("blockState", either
                        .right()
                        .orElseGet(() -> NbtUtils.m_129202_(either.left().orElseThrow()))
                );
                placedBlocks.add(entryTag);
            });

            ListTag markedBlocks = new ListTag();

            this.markedBlocks.forEach((blockPos, either) -> {
                CompoundTag entryTag = new CompoundTag();
                entryTag.m_128365_("blockPos", NbtUtils.m_129224_(blockPos));
                entryTag.m_128365_("blockState", either
                        .right()
                        .orElseGet(() -> NbtUtils.m_129202_(either.left().orElseThrow()))
                );
                markedBlocks.add(entryTag);
            });

            tag.m_128365_("placedBlocks", placedBlocks);
            tag.m_128365_("markedBlocks", markedBlocks);

            return tag;
        }

        @Override
        public void deserializeNBT(@NotNull CompoundTag nbt) {
            // Every entry is cast to CompoundTag, so only entries of the requested list type reach
            // the casts below.
            ListTag placedBlocks = nbt.m_128437_("placedBlocks", 10);

            for (Tag entryTag : placedBlocks) {
                CompoundTag ct = (CompoundTag) entryTag;
                // Loaded entries stay in NBT form and are parsed on first check in
                // isProtectedBlock. Loading adds to existing entries.
                this.playerPlacedBlocks.put(
                        LorrevelBlockPos.readBlockPos(ct.m_128469_("blockPos")),
                        Either.right(ct.m_128469_("blockState"))
                );
            }

            ListTag markedBlocks = nbt.m_128437_("markedBlocks", 10);

            for (Tag entryTag : markedBlocks) {
                CompoundTag ct = (CompoundTag) entryTag;
                this.markedBlocks.put(
                        LorrevelBlockPos.readBlockPos(ct.m_128469_("blockPos")),
                        Either.right(ct.m_128469_("blockState"))
                );
            }
        }
    }
}
