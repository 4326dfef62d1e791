package net.minecraft.server.level;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.storage.NbtFiles;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.SleepStatus;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.storage.ChunkSerializer;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.network.NetworkHooks;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.UUID;

// Stand-in for Minecraft's ServerLevel: a level run by the server. Each tick advances its clocks,
// runs tasks handed to the server thread, ticks its entities and block entities (furnaces smelt)
// and skips the night once enough players have slept. It holds its chunks, its points of interest
// (beds) and its saved data, and saves data and changed chunks to its folder in the world folder.
// Players that arrive or leave are shown to or hidden from the clients of the players here.
public class ServerLevel extends Level {
    // Ticks enough players must have slept before the night is skipped.
    private static final int SLEEP_TICKS_NEEDED = 100;

    private final MinecraftServer server;
    private final File folder;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final PoiManager poiManager = new PoiManager();
    private final SleepStatus sleepStatus = new SleepStatus();
    private final ProfilerFiller profiler = new ProfilerFiller() {};
    private final BlockPos spawnPos;
    private int ticksEnoughSleeping;

    // A flat level whose grass layer is at surfaceY, kept in the world folder (the overworld in
    // the folder itself, other dimensions in a sub-folder named after them).
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int surfaceY) {
        super(dimension, false, surfaceY, false);
        this.server = server;
        // Other dimensions use "DIM_" plus the path of their name here; Minecraft uses DIM-1 and
        // DIM1 for the Nether and End, and dimensions/<namespace>/<path> for the rest.
        this.folder = dimension == Level.f_46428_ ? server.getWorldFolder() : new File(server.getWorldFolder(), "DIM_" + dimension.m_135782_().m_135815_());
        this.chunkSource = new ServerChunkCache(this);
        this.dataStorage = new DimensionDataStorage(new File(this.folder, "data"));
        this.spawnPos = new BlockPos(0, surfaceY + 1, 0);
        loadChunks();
    }

    @Override
    public MinecraftServer m_7654_() {
        return this.server;
    }

    @Override
    public ServerChunkCache m_7726_() {
        return this.chunkSource;
    }

    public DimensionDataStorage m_8895_() {
        return this.dataStorage;
    }

    public PoiManager m_8904_() {
        return this.poiManager;
    }

    public ProfilerFiller m_46473_() {
        return this.profiler;
    }

    public BlockPos m_220360_() {
        return this.spawnPos;
    }

    // Whether pos lies in a village: next to a point of interest (a bed).
    public boolean m_8802_(BlockPos pos) {
        return this.poiManager.isNearPoi(pos);
    }

    @Override
    protected void onBlockStateChange(BlockPos pos, BlockState oldState, BlockState newState) {
        this.poiManager.updatePoi(pos, oldState, newState);
    }

    // ---- entities and players ----

    // Adds an entity unless a listener of the join event cancels it.
    @Override
    public boolean m_7967_(Entity entity) {
        if (this.entities.contains(entity) || MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        boolean added = super.m_7967_(entity);
        if (added && entity instanceof ServerPlayer arrived) {
            showToClients(arrived);
        }
        return added;
    }

    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        if (entity instanceof ServerPlayer gone) {
            for (ServerPlayer viewer : getPlayers()) {
                ClientPacketListener client = NetworkHooks.clientOf(viewer);
                if (client != null) {
                    client.removeEntity(gone.m_19879_());
                }
            }
        }
    }

    // Players are in view of every client whose player is in the same level: such a client is
    // shown a player that arrives, and a client's own player that arrives is shown those here.
    private void showToClients(ServerPlayer arrived) {
        for (ServerPlayer other : getPlayers()) {
            if (other == arrived) {
                continue;
            }
            ClientPacketListener client = NetworkHooks.clientOf(other);
            if (client != null) {
                arrived.m_5654_().m_5797_(client);
            }
            client = NetworkHooks.clientOf(arrived);
            if (client != null) {
                other.m_5654_().m_5797_(client);
            }
        }
    }

    public Entity m_8791_(UUID uuid) {
        for (Entity entity : this.entities) {
            if (entity.m_20148_().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public List<ServerPlayer> getPlayers() {
        return this.entities.stream().filter(e -> e instanceof ServerPlayer && !e.m_213877_()).map(e -> (ServerPlayer) e).toList();
    }

    // A player entering this level through a portal.
    public void m_8817_(ServerPlayer player) {
        m_7967_(player);
    }

    // A player that has just joined.
    public void m_8834_(ServerPlayer player) {
        m_7967_(player);
    }

    // A player coming back after death.
    public void m_8845_(ServerPlayer player) {
        m_7967_(player);
    }

    public void m_143261_(Entity player, Entity.RemovalReason reason) {
        player.m_142687_(reason);
        removeEntity(player);
    }

    // Builds the arrival platform of a level: a 5x5 obsidian floor under the spawn point with
    // three blocks of room above it.
    public static void m_8617_(ServerLevel level) {
        // Minecraft builds this platform around the fixed End spawn point; this stub uses the
        // level's own spawn point.
        BlockPos spawn = level.m_220360_();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = -1; dy < 3; dy++) {
                    BlockPos pos = new BlockPos(spawn.m_123341_() + dx, spawn.m_123342_() + dy, spawn.m_123343_() + dz);
                    level.m_46597_(pos, dy == -1 ? Blocks.OBSIDIAN.m_49966_() : Blocks.f_50016_.m_49966_());
                }
            }
        }
    }

    // Particles are only drawn on clients; none are connected here, so none are sent.
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Always 0 here; Minecraft sends to each player in range and returns how many were sent
        // to.
        return 0;
    }

    // ---- ticking ----

    public void tick() {
        tickTime();
        this.chunkSource.getMainThreadExecutor().runAllTasks();
        tickSleep();
        for (Entity entity : this.entities) {
            if (!entity.m_213877_()) {
                entity.m_8119_();
            }
        }
        for (Entity entity : this.entities) {
            if (entity.m_213877_()) {
                removeEntity(entity);
            }
        }
        for (BlockEntity blockEntity : blockEntities()) {
            if (!blockEntity.m_58901_()) {
                blockEntity.serverTick();
            }
        }
    }

    // Once enough players have slept long enough, the clock jumps to the next morning and the
    // sleepers wake up.
    private void tickSleep() {
        List<ServerPlayer> players = getPlayers();
        this.sleepStatus.update(players);
        // The percentage is fixed at 100 here; Minecraft reads it from the
        // playersSleepingPercentage game rule.
        if (!this.sleepStatus.areEnoughSleeping(100)) {
            this.ticksEnoughSleeping = 0;
            return;
        }
        if (++this.ticksEnoughSleeping < SLEEP_TICKS_NEEDED) {
            return;
        }
        this.ticksEnoughSleeping = 0;
        long day = m_46468_() + 24000L;
        setDayTime(day - day % 24000L);
        for (ServerPlayer player : players) {
            if (player.m_5803_()) {
                player.m_5796_();
            }
        }
    }

    // ---- saving ----

    private File chunkFolder() {
        return new File(this.folder, "chunks");
    }

    // Writes the saved data and every chunk with unsaved changes.
    public void save() {
        this.dataStorage.save();
        File chunks = chunkFolder();
        for (LevelChunk chunk : this.chunkSource.getLoadedChunks()) {
            if (!chunk.isUnsaved()) {
                continue;
            }
            if (!chunks.isDirectory() && !chunks.mkdirs()) {
                throw new UncheckedIOException(new IOException("Could not create " + chunks));
            }
            ChunkPos pos = chunk.getPos();
            try {
                // One file per chunk here, unlike Minecraft's region files, which each hold 32 by
                // 32 chunks.
                NbtFiles.write(ChunkSerializer.write(this, chunk), new File(chunks, "c." + pos.f_45578_ + "." + pos.f_45579_ + ".dat"));
            } catch (IOException e) {
                throw new UncheckedIOException("Could not save chunk " + pos, e);
            }
            chunk.m_8092_(false);
        }
    }

    // Reads back every saved chunk of this level.
    private void loadChunks() {
        File[] files = chunkFolder().listFiles((dir, name) -> name.startsWith("c.") && name.endsWith(".dat"));
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                CompoundTag tag = NbtFiles.read(file);
                ChunkPos pos = new ChunkPos(tag.m_128451_("xPos"), tag.m_128451_("zPos"));
                ChunkSerializer.read(this, this.poiManager, pos, tag).m_8092_(false);
            } catch (IOException e) {
                throw new UncheckedIOException("Could not load chunk " + file, e);
            }
        }
    }
}
