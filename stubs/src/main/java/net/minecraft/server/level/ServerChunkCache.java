package net.minecraft.server.level;

import com.mojang.datafixers.util.Either;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

// Stand-in for Minecraft's ServerChunkCache: the chunks of a server level, made on demand (flat
// chunks are complete at once), with a small cache of the four latest lookups and an executor
// that runs tasks handed to the server thread (the thread that made the cache).
public class ServerChunkCache extends ChunkSource {
    final Thread f_8330_;
    private final ServerChunkCache.MainThreadExecutor f_8332_;
    private final long[] f_8337_ = new long[4];
    private final ChunkStatus[] f_8338_ = new ChunkStatus[4];
    private final ChunkAccess[] f_8339_ = new ChunkAccess[4];
    public final ServerLevel f_8329_;
    private final Map<Long, LevelChunk> chunks = new ConcurrentHashMap<>();

    public ServerChunkCache(ServerLevel level) {
        this.f_8329_ = level;
        this.f_8330_ = Thread.currentThread();
        this.f_8332_ = new MainThreadExecutor();
        Arrays.fill(this.f_8337_, Long.MAX_VALUE);
    }

    public ServerChunkCache.MainThreadExecutor getMainThreadExecutor() {
        return this.f_8332_;
    }

    public Collection<LevelChunk> getLoadedChunks() {
        return this.chunks.values();
    }

    // Chunks loaded around each player, in chunks from the player's chunk.
    private static final int VIEW_DISTANCE = 3;

    // A player moved: the chunks around it are made ready, as they are kept loaded around players.
    public void m_8385_(ServerPlayer player) {
        int centerX = player.m_146902_().f_45578_;
        int centerZ = player.m_146902_().f_45579_;
        for (int x = centerX - VIEW_DISTANCE; x <= centerX + VIEW_DISTANCE; x++) {
            for (int z = centerZ - VIEW_DISTANCE; z <= centerZ + VIEW_DISTANCE; z++) {
                this.m_8456_(x, z, ChunkStatus.FULL, true);
            }
        }
    }

    // The chunk as a finished future: made when missing and load is asked for, else a failure.
    private CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>> m_8456_(int x, int z, ChunkStatus status, boolean load) {
        long key = ChunkPos.m_45589_(x, z);
        // The status is ignored here: a missing chunk is made whole at once, while Minecraft
        // generates it step by step up to the status asked for.
        LevelChunk chunk = load ? this.chunks.computeIfAbsent(key, k -> new LevelChunk(this.f_8329_, new ChunkPos(x, z))) : this.chunks.get(key);
        return CompletableFuture.completedFuture(chunk != null ? Either.left(chunk) : Either.right(ChunkHolder.ChunkLoadingFailure.UNLOADED));
    }

    // Puts a lookup at the front of the recent-lookup cache.
    private void m_8366_(long pos, ChunkAccess chunkAccess, ChunkStatus chunkStatus) {
        for (int i = 3; i > 0; i--) {
            this.f_8337_[i] = this.f_8337_[i - 1];
            this.f_8338_[i] = this.f_8338_[i - 1];
            this.f_8339_[i] = this.f_8339_[i - 1];
        }
        this.f_8337_[0] = pos;
        this.f_8338_[0] = chunkStatus;
        this.f_8339_[0] = chunkAccess;
    }

    @Override
    public ChunkAccess m_7587_(int x, int z, ChunkStatus status, boolean load) {
        long key = ChunkPos.m_45589_(x, z);
        // Unlike Minecraft, which moves a call from another thread onto the server thread and
        // waits, this stub runs the lookup on the calling thread under a lock.
        synchronized (this) {
            for (int i = 0; i < 4; i++) {
                if (key == this.f_8337_[i] && status == this.f_8338_[i]) {
                    ChunkAccess cached = this.f_8339_[i];
                    if (cached != null || !load) {
                        return cached;
                    }
                }
            }
            ChunkAccess loaded = this.m_8456_(x, z, status, load).join().map(chunk -> chunk, failure -> null);
            this.m_8366_(key, loaded, status);
            return loaded;
        }
    }

    // Stand-in for the server thread's task queue: other threads hand work to it; the server
    // thread runs it each tick, or while it waits for something.
    public static class MainThreadExecutor implements Executor {
        private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

        @Override
        public void execute(Runnable task) {
            this.tasks.add(task);
        }

        // Runs every queued task; true if there was any.
        public boolean runAllTasks() {
            boolean ran = false;
            Runnable task;
            while ((task = this.tasks.poll()) != null) {
                task.run();
                ran = true;
            }
            return ran;
        }

        // Keeps running queued tasks (or waiting for new ones) until the condition holds.
        public void m_18701_(BooleanSupplier done) {
            while (!done.getAsBoolean()) {
                Runnable task = this.tasks.poll();
                if (task != null) {
                    task.run();
                } else {
                    LockSupport.parkNanos(100_000L);
                }
            }
        }
    }
}
