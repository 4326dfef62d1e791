/*
 * Sends the companion toward unvisited chunks near its tether and counts explored chunks down in
 * CHUNKS_TO_EXPLORE. m_6114_ first yields to cave exploration when its conditions hold, and a
 * streak of such blocked checks triggers a timeout. Otherwise it does a randomized search for a
 * target chunk, which sets walkTarget and chunkTarget. start then turns walkTarget into the walk
 * memories and seeds the chunk count. stop decrements the count only if the companion is standing
 * in chunkTarget. The instance fields carry state between these calls, so they must run in that
 * order.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.AbstractCompanionEntity;
import com.lorrevel.mtz_companions.entity.CompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzActivity;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtz_companions.navigation.utils.MovementUtils;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.util.TriPredicate;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

public class SetExplorationWalkTarget<E extends CompanionEntity> extends ExtendedBehaviour<E> {

    private static final Logger log = LogUtils.getLogger();

    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleTypes.CHUNKS_TO_EXPLORE.get(), MemoryStatus.REGISTERED)
    );

    /**
     * A destination counts as reachable when MovementUtils.canStandOn accepts the block there and
     * the level's m_45527_ holds at that position.
     */
    private static final TriPredicate<Entity, MtzWalkTarget, BlockPos> reachabilityPredicate =
            (Entity entity, MtzWalkTarget walkTarget, BlockPos pos) ->
                    MovementUtils.canStandOn(entity, pos, entity.m_9236_().m_8055_(pos)) &&
                    entity.m_9236_().m_45527_(pos);

    private final int MAX_CHUNKS_FROM_TETHER = 8;
    /**
     * This limit is compared with failedCaveExploreAttempts, so it counts blocked start checks
     * rather than elapsed ticks.
     */
    private final int CAVE_TIMEOUT_TICKS = 100;

    /**
     * Counted down once per timeout call, not per tick, so 200 means 200 further timeouts before
     * another teleport.
     */
    private int timeoutTeleportCooldown = 0;
    private BlockPos walkTarget;
    private MtzWalkTarget mtzWalkTarget;
    private ChunkPos chunkTarget;
    private int failedCaveExploreAttempts = 0;
    private long lastFailedCaveExplore = 0L;

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(@NotNull ServerLevel level, E entity) {
        if (!entity.wantsToExplore()) return false;

        // Reset failedCaveExploreAttempts if there's been a good few ticks since the last time.
        if (level.m_46467_() - lastFailedCaveExplore > 10L) failedCaveExploreAttempts = 0;

        // These are the same conditions under which cave exploration can start, so surface
        // exploration declines and counts the attempt.
        if (entity.getExplorationData().isNearCave()
                && BrainUtils.memoryOrDefault(entity, MemoryModuleTypes.WANTS_TO_EXPLORE_CAVE.get(), () -> false)
                && BrainUtils.hasMemory(entity, MemoryModuleTypes.ASYNC_NEAREST_CAVES.get())
                && ExploreCave.meetsOtherStartingConditions(level, entity)
        ) {
            failedCaveExploreAttempts++;
            lastFailedCaveExplore = level.m_46467_();

            // Once the streak passes 100, every further blocked check in the same streak calls the
            // timeout handler again. This lasts until a gap of more than 10 resets the count.
            if (failedCaveExploreAttempts > CAVE_TIMEOUT_TICKS) onExplorationTimedOut(level, entity);
            return false;
        }

        ChunkPos tether = getTether(level, entity);
        // Also sets chunkTarget as a side effect, which stop relies on later.
        walkTarget = getNearestUnvisited(level, entity.m_146902_(), tether, entity.getVisitedChunks());

        return walkTarget != null;
    }

    @Override
    protected void start(E entity) {
        // The 6.0 gives a loose arrival radius around the surface block at the chunk's centre
        // column.
        this.mtzWalkTarget = new MtzWalkTarget(walkTarget, 1f, 6.0).withPredicate(reachabilityPredicate);
        BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, mtzWalkTarget);
        BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, new BlockPosTracker(walkTarget));

        // The count is seeded only when absent, so the chat message goes out once per exploration
        // run and not for each chunk.
        if (!BrainUtils.hasMemory(entity, MemoryModuleTypes.CHUNKS_TO_EXPLORE.get())) {
            BrainUtils.setMemory(
                    entity,
                    MemoryModuleTypes.CHUNKS_TO_EXPLORE.get(),
                    entity.m_9236_().f_46441_.m_216339_(4, 12)
            );
            entity.sendChatMessage(Component.m_237115_("companion.chat.exploration.started"));
        }
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        // Another behavior replacing the walk target memory with a different object also ends this
        // run.
        return entity.getCurrentActivity().equals(MtzActivity.EXPLORE) &&
                BrainUtils.hasMemory(entity, MemoryModuleTypes.CHUNKS_TO_EXPLORE.get()) &&
                BrainUtils.hasMemory(entity, MemoryModuleType.f_26370_) &&
                BrainUtils.getMemory(entity, MemoryModuleType.f_26370_).equals(mtzWalkTarget) &&
                !mtzWalkTarget.isReached(entity, entity.mtzBlockPosition());
    }

    @Override
    protected void stop(E entity) {
        // The walk memories are cleared only if a walk target is present.
        BrainUtils.withMemory(entity, MemoryModuleType.f_26370_, pathfindingTarget -> {
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26371_);
        });
        BrainUtils.withMemory(entity, MemoryModuleTypes.CHUNKS_TO_EXPLORE.get(), chunks -> {
            // Reaching somewhere other than chunkTarget leaves the count untouched.
            if (!entity.m_146902_().equals(chunkTarget)) return;
            // A count of 1 or a lost wish to explore becomes -1. Otherwise it drops by one; for
            // example, 3 becomes 2.
            if (chunks == 1 || !entity.wantsToExplore())
                BrainUtils.setMemory(entity, MemoryModuleTypes.CHUNKS_TO_EXPLORE.get(), -1);
            else BrainUtils.setMemory(entity, MemoryModuleTypes.CHUNKS_TO_EXPLORE.get(), chunks - 1);
        });
        walkTarget = null;
        chunkTarget = null;
        mtzWalkTarget = null;
    }

    @Override
    protected boolean m_7773_(long gameTime) {
        return false;
    }

    /**
     * m_45930_ is called with -1d. If it yields no player, the companion's own chunk serves as the
     * tether.
     */
    private ChunkPos getTether(ServerLevel level, AbstractCompanionEntity entity) {
        Player nearestPlayer = level.m_45930_(entity, -1d);
        if (nearestPlayer == null) return entity.m_146902_();
        return nearestPlayer.m_146902_();
    }

    @Nullable
    private BlockPos getNearestUnvisited(Level level, ChunkPos start, ChunkPos tether, Set<ChunkPos> visited) {
        Set<ChunkPos> tested = new HashSet<>();
        Stack<ChunkPos> toVisit = new Stack<>();

        toVisit.push(start);

        while (!toVisit.empty()) {
            ChunkPos chunkPos = toVisit.pop();
            // A chunk enters tested only when popped, so a chunk can sit on the stack more than
            // once before it is tested.
            tested.add(chunkPos);

            // The start chunk is never checked against the tether distance; only neighbours are
            // filtered.
            if (!visited.contains(chunkPos)) {
                this.chunkTarget = chunkPos;
                BlockPos centerBlock = this.chunkTarget.m_151394_(0);
                // Target height is the WORLD_SURFACE heightmap at the chunk's m_151394_(0) block.
                return level.m_5452_(Heightmap.Types.WORLD_SURFACE, centerBlock);
            }

            List<ChunkPos> adjacentChunks = Arrays.asList(
                    new ChunkPos(chunkPos.f_45578_ + 1, chunkPos.f_45579_),
                    new ChunkPos(chunkPos.f_45578_ - 1, chunkPos.f_45579_),
                    new ChunkPos(chunkPos.f_45578_, chunkPos.f_45579_ + 1),
                    new ChunkPos(chunkPos.f_45578_, chunkPos.f_45579_ - 1)
            );
            Collections.shuffle(adjacentChunks);
            toVisit.addAll(adjacentChunks
                    .stream()
                    .filter(adjacent -> !tested.contains(adjacent) &&
                            tether.m_45594_(adjacent) < MAX_CHUNKS_FROM_TETHER)
                    .filter(cp -> checkAdditionalChunkConditions(level, cp))
                    .toList()
            );
        }

        return null;
    }

    /**
     * Rejects a chunk whose surface block at its centre lies in a biome tagged f_207603_.
     */
    private boolean checkAdditionalChunkConditions(Level level, ChunkPos chunkPos) {
        BlockPos centerBlock = chunkPos.m_151394_(0);
        centerBlock = level.m_5452_(Heightmap.Types.WORLD_SURFACE, centerBlock);

        if (level.m_204166_(centerBlock).m_203656_(BiomeTags.f_207603_)) return false;
        return !level.m_204166_(centerBlock).m_203656_(BiomeTags.f_207603_);
    }

    /**
     * Clearing CHUNKS_TO_EXPLORE and WANTS_TO_EXPLORE_CAVE and resetting the explore timer ends
     * the run before any teleport attempt.
     */
    private void onExplorationTimedOut(ServerLevel level, E entity) {
        BrainUtils.clearMemory(entity, MemoryModuleTypes.WANTS_TO_EXPLORE_CAVE.get());
        BrainUtils.clearMemory(entity, MemoryModuleTypes.CHUNKS_TO_EXPLORE.get());
        entity.getExplorationData().resetTimeUntilNextExplore();

        if (timeoutTeleportCooldown != 0) {
            timeoutTeleportCooldown--;
            return;
        }

        boolean didTeleport = entity.moveHome(level);
        if (!didTeleport) {
            // moveHome returning false skips the cooldown, so the next timeout tries again.
            log.info("Ended exploration near home, player, or respawn, so skipped teleporting back.");
        } else this.onTimeoutTeleport(entity);
    }

    private void onTimeoutTeleport(E entity) {
        timeoutTeleportCooldown = 200;
        entity.sendChatMessage(Component.m_237115_("companion.chat.exploration.timeout"));
    }
}
