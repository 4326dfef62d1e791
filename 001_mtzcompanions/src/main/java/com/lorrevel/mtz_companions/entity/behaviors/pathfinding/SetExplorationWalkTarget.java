/*
 * Picks a chunk the companion hasn't visited, near the nearest player or the companion itself, and
 * walks the companion to that chunk's surface while counting down a budget of chunks to explore.
 * m_6114_ runs the search and stores walkTarget and chunkTarget. start turns walkTarget into an
 * MtzWalkTarget in memory and seeds the budget. shouldKeepRunning watches the activity, the
 * memories and arrival, and stop decrements the budget when the companion ends inside chunkTarget.
 * The fields carry state between these calls, so the search must run before start, and stop resets
 * the fields.
 */
package com.lorrevel.mtz_companions.entity.behaviors.pathfinding;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzActivities;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtz_companions.navigation.utils.MovementUtils;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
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
import net.minecraft.core.SectionPos;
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

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

public class SetExplorationWalkTarget<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {
    private static final Logger log = LogUtils.getLogger();
    /**
     * Both memories need only be registered, not present, so the behavior can start before the
     * chunk budget exists.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleTypes.CHUNKS_TO_EXPLORE.get(), MemoryStatus.REGISTERED)
    );
    // Reached once standing on a surface block inside the target chunk
    private static final TriPredicate<Entity, MtzWalkTarget, BlockPos> reachabilityPredicate = (entity, target, blockPos) -> SectionPos.m_123199_(blockPos).m_123251_().equals(SectionPos.m_123199_(target.getTargetBlockPos()).m_123251_()) &&
            MovementUtils.canStandOn(entity, blockPos.m_7495_(), entity.m_9236_().m_8055_(blockPos.m_7495_())) &&
            entity.m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, blockPos).equals(blockPos);
    /**
     * Neighbouring chunks are only queued while their m_45594_ value from the tether is below
     * this.
     */
    private final int MAX_CHUNKS_FROM_TETHER = 8;

    private BlockPos walkTarget;
    private MtzWalkTarget mtzWalkTarget;
    /**
     * Set as a side effect of getNearestUnvisited; stop compares it with the companion's chunk to
     * decide whether an exploration step finished.
     */
    private ChunkPos chunkTarget;

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(@NotNull ServerLevel level, E entity) {
        if (!entity.wantsToExplore()) return false;
        ChunkPos tether = getTether(level, entity);

        // The search starts from the companion's own chunk, so an unvisited current chunk is
        // chosen immediately.
        this.walkTarget = getNearestUnvisited(level, entity.m_146902_(), tether, entity.getVisitedChunks());
        return this.walkTarget != null;
    }

    @Override
    protected void start(E entity) {
        // Arrival is judged by reachabilityPredicate, not by plain distance to walkTarget.
        this.mtzWalkTarget = new MtzWalkTarget(walkTarget, 1.0f, Double.POSITIVE_INFINITY)
                .withPredicate(reachabilityPredicate);
        BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, this.mtzWalkTarget);
        BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, new BlockPosTracker(walkTarget));
        // The budget is seeded and the chat message sent only when no budget exists yet, so one
        // exploration run announces itself once.
        if (!BrainUtils.hasMemory(entity, MemoryModuleTypes.CHUNKS_TO_EXPLORE.get())) {
            BrainUtils.setMemory(entity, MemoryModuleTypes.CHUNKS_TO_EXPLORE.get(), entity.m_9236_().f_46441_.m_216339_(4, 12));
            entity.sendChatMessage(Component.m_237115_("companion.chat.exploration.started"));
        }
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        // Stops when the activity changes, the budget memory is gone, another behavior replaced
        // the walk target, or the target is reached.
        return entity.getMtzBrain().getCurrentActivity().equals(MtzActivities.EXPLORE.get()) &&
                BrainUtils.hasMemory(entity, MemoryModuleTypes.CHUNKS_TO_EXPLORE.get()) &&
                BrainUtils.hasMemory(entity, MemoryModuleType.f_26370_) &&
                BrainUtils.getMemory(entity, MemoryModuleType.f_26370_).equals(this.mtzWalkTarget) &&
                !mtzWalkTarget.isReached(entity, entity.mtzBlockPosition());
    }

    @Override
    protected void stop(E entity) {
        // Both walk memories are cleared only if this behavior's walk target is still set.
        BrainUtils.withMemory(entity, MemoryModuleType.f_26370_, memory -> {
            // A walk target set by another behavior is left untouched.
            if (!memory.equals(this.mtzWalkTarget)) return;
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26371_);
        });
        BrainUtils.withMemory(entity, MemoryModuleTypes.CHUNKS_TO_EXPLORE.get(), chunks -> {
            // Only a stop inside the chosen chunk counts. For example, a budget of 3 becomes 2,
            // while a budget of 1, or a companion that no longer wants to explore, sets -1.
            if (!entity.m_146902_().equals(this.chunkTarget)) return;
            if (chunks == 1 || !entity.wantsToExplore()) {
                BrainUtils.setMemory(entity, MemoryModuleTypes.CHUNKS_TO_EXPLORE.get(), -1);
            } else {
                BrainUtils.setMemory(entity, MemoryModuleTypes.CHUNKS_TO_EXPLORE.get(), chunks - 1);
            }
        });
        // Clearing these keeps a stale chunkTarget from counting on a later stop.
        this.walkTarget = null;
        this.chunkTarget = null;
        this.mtzWalkTarget = null;
    }

    @Override
    protected boolean m_7773_(long gameTime) {
        return false;
    }

    private ChunkPos getTether(ServerLevel level, ServerCompanionEntity entity) {
        // Without a nearby player, the companion's own chunk becomes the tether.
        Player nearestPlayer = level.m_45930_(entity, -1.0);
        if (nearestPlayer == null) {
            return entity.m_146902_();
        } else {
            return nearestPlayer.m_146902_();
        }
    }

    // Depth-first search in random direction order for a chunk not yet visited, staying near the tether
    @Nullable
    private BlockPos getNearestUnvisited(Level level, ChunkPos start, ChunkPos tether, Set<ChunkPos> visited) {
        // Chunks are marked tested when popped, and tested chunks are not queued again.
        Set<ChunkPos> tested = new HashSet<>();
        Stack<ChunkPos> toVisit = new Stack<>();

        toVisit.push(start);
        while (!toVisit.empty()) {
            ChunkPos chunkPos = toVisit.pop();
            tested.add(chunkPos);
            // The first popped chunk missing from visited wins; its surface position under the
            // m_151394_(0) block becomes the walk target.
            if (!visited.contains(chunkPos)) {
                chunkTarget = chunkPos;
                BlockPos centerBlock = chunkTarget.m_151394_(0);
                return level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, centerBlock);
            }

            List<ChunkPos> adjacentChunks = Arrays.asList(
                    new ChunkPos(chunkPos.f_45578_ + 1, chunkPos.f_45579_),
                    new ChunkPos(chunkPos.f_45578_ - 1, chunkPos.f_45579_),
                    new ChunkPos(chunkPos.f_45578_, chunkPos.f_45579_ + 1),
                    new ChunkPos(chunkPos.f_45578_, chunkPos.f_45579_ - 1)
            );
            // Shuffling the four neighbours gives each search a random direction order, so
            // repeated runs spread out.
            Collections.shuffle(adjacentChunks);
            // Neighbours must be untested, within the tether bound, and pass the biome and surface
            // checks before being pushed.
            toVisit.addAll(adjacentChunks.stream()
                    .filter(cp -> !tested.contains(cp) && tether.m_45594_(cp) < MAX_CHUNKS_FROM_TETHER)
                    .filter(cp -> checkAdditionalChunkConditions(level, cp)).toList()
            );
        }
        // Null when every reachable chunk within the bound is visited or rejected, which makes
        // m_6114_ return false.
        return null;
    }

    private boolean checkAdditionalChunkConditions(Level level, ChunkPos chunkPos) {
        // Rejects a chunk whose surface position is in a biome tagged f_207603_, and applies the
        // m_76178_ test to the block just below that surface.
        BlockPos centerBlock = chunkPos.m_151394_(0);
        centerBlock = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, centerBlock);
        return !level.m_204166_(centerBlock).m_203656_(BiomeTags.f_207603_) &&
                level.m_8055_(centerBlock.m_7495_()).m_60819_().m_76178_();
    }
}
