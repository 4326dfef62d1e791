/*
 * Replaces the chunk cache's chunk getter so that it can be called from any thread. A thread named
 * MtzAsyncWorker requests the chunk future itself and blocks on it. Other threads off the main
 * thread pass the whole call to the main-thread executor. The main thread checks a four-slot
 * recent-chunk cache before it requests the chunk and waits on the executor. Both request points
 * lock on this cache, and a chunk the main thread loads is written back into the four slots.
 */
package com.lorrevel.mtz_companions.mixins;

import com.mojang.datafixers.util.Either;

import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;

@SuppressWarnings("rawtypes")
@Mixin(ServerChunkCache.class)
public abstract class MixinServerChunkCache extends ChunkSource {
    /**
     * Main server thread, compared with the current thread to choose the direct path.
     */
    @Final
    @Shadow
    Thread f_8330_;
    @Final
    @Shadow
    private ServerChunkCache.MainThreadExecutor f_8332_;
    @Final
    @Shadow
    private long[] f_8337_;
    /**
     * Parallel to the position and chunk arrays: slot j holds the position key, requested status
     * and chunk of one recent lookup.
     */
    @Final
    @Shadow
    private ChunkStatus[] f_8338_;
    @Final
    @Shadow
    private ChunkAccess[] f_8339_;
    @Final
    @Shadow
    public ServerLevel f_8329_;

    /**
     * Stub only; Mixin routes calls to the target class's own method, so this null is never
     * returned.
     */
    @Shadow
    private CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>> m_8456_(int x, int z, ChunkStatus status, boolean blocking) {
        return null;
    };

    @Shadow
    private void m_8366_(long r, ChunkAccess chunkAccess, ChunkStatus chunkStatus) {};

    @SuppressWarnings({"unchecked", "RedundantCast"})
    @Overwrite
    @Nullable
    public ChunkAccess m_7587_(int pX, int pZ, @NotNull ChunkStatus pRequestedStatus, boolean pLoadOrGenerate) {
        if (Thread.currentThread().getName().equals("MtzAsyncWorker")) {
            assert pLoadOrGenerate;

            Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure> chunkAccessOrFailure;
            // Holding the lock on this keeps the worker's request from interleaving with the main
            // thread's cache-miss request below; the wait happens outside it, so the main thread is
            // never kept from the work that completes the future.
            CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>> future;
            synchronized (this) {
                // The worker passes false as the request's final flag whatever the caller asked
                // for.
                future = this.m_8456_(pX, pZ, pRequestedStatus, false);
            }
            chunkAccessOrFailure = future.join();

            // On failure, retry the request on the main thread executor
            return chunkAccessOrFailure
                    .map(chunkAccess -> chunkAccess, chunkLoadingFailure -> {
                        // Reruns this method on the main-thread executor, which then takes the
                        // main-thread branch below.
                        return CompletableFuture.supplyAsync(() -> this.m_7587_(pX, pZ, pRequestedStatus, pLoadOrGenerate), this.f_8332_).join();
                    });
        }

        ChunkAccess loaded;
        if (Thread.currentThread() != this.f_8330_) {
            // Blocks the calling thread until the main thread has produced the result.
            return (ChunkAccess) CompletableFuture.supplyAsync(() -> {
                return this.m_7587_(pX, pZ, pRequestedStatus, pLoadOrGenerate);
            }, this.f_8332_).join();
        } else {
            ProfilerFiller profilerfiller = this.f_8329_.m_46473_();
            profilerfiller.m_6174_("getChunk");
            long i = ChunkPos.m_45589_(pX, pZ);

            for(int j = 0; j < 4; ++j) {
                if (i == this.f_8337_[j] && pRequestedStatus == this.f_8338_[j]) {
                    ChunkAccess chunkaccess = this.f_8339_[j];
                    // A cached null is a valid answer only when the caller did not ask to load or
                    // generate.
                    if (chunkaccess != null || !pLoadOrGenerate) {
                        return chunkaccess;
                    }
                }
            }

            profilerfiller.m_6174_("getChunkCacheMiss");

            synchronized (this) {
                CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>> completablefuture = this.m_8456_(pX, pZ, pRequestedStatus, pLoadOrGenerate);
                // Waits on the main-thread executor with the future's isDone as its stop
                // condition.
                this.f_8332_.m_18701_(completablefuture::isDone);
                loaded = (ChunkAccess) completablefuture.join().map((chunkAccess) -> {
                    return chunkAccess;
                }, (chunkLoadingFailure) -> {
                    // A failed load is an error only if loading was demanded; otherwise the caller
                    // gets null.
                    if (pLoadOrGenerate) {
                        throw (IllegalStateException)Util.m_137570_(new IllegalStateException("Chunk not there when requested: " + chunkLoadingFailure));
                    } else {
                        return null;
                    }
                });
            }

            // Records the result in the recent-chunk slots so a repeat lookup on this thread can
            // hit the loop above.
            this.m_8366_(i, loaded, pRequestedStatus);
            return loaded;
        }
    }
}
