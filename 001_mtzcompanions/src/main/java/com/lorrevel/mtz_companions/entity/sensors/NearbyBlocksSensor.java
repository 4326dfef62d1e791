/*
 * Scans a box of block positions around a companion on a worker thread and turns what it finds
 * into brain memories: wanted blocks ordered nearest first, protected chests, furnaces and
 * crafting tables. m_5578_ starts at most one scan at a time per sensor instance.
 * processNearbyBlocks reads block states through a per-chunk cache and sorts each visible, non-air
 * block into result collections. It then queues the memory writes on entity.f_8924_. Those writes
 * lock on each memory's RegistryObject, and crafting tables are merged with the previously
 * remembered list instead of replacing it.
 */
package com.lorrevel.mtz_companions.entity.sensors;

import com.lorrevel.mtz_companions.LorrevelMod;
import com.lorrevel.mtz_companions.capabilities.IProtectedBlocksCapability;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.utils.LootTableUtils;
import com.lorrevel.mtzcharacterengine.api.core.sensor.ExtendedSensor;
import com.lorrevel.mtzcharacterengine.api.core.sensor.PredicateSensor;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.Pair;
import it.unimi.dsi.fastutil.objects.Object2ReferenceRBTreeMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

public class NearbyBlocksSensor<E extends ServerCompanionEntity> extends PredicateSensor<BlockPos, E> {

        /**
         * The x component scales the offset along the entity's facing and the z component scales
         * the sideways offset, so the horizontal box is square only when x equals z; y is the
         * vertical half-height.
         */
        protected Vec3i radius = new Vec3i(16, 16, 16);
        private static final Logger log = LogUtils.getLogger();

        /**
         * Only these three memories are declared to the brain, yet the worker also writes
         * ASYNC_NEAREST_FURNACES.
         */
        private static final List<MemoryModuleType<?>> MEMORIES = ObjectArrayList.of(
                        MemoryModuleTypes.ASYNC_NEAREST_WANTED_BLOCKS.get(),
                        MemoryModuleTypes.ASYNC_KNOWN_CRAFTING_TABLES.get(),
                        MemoryModuleTypes.ASYNC_NEAREST_CHESTS.get());

        @Override
        public List<MemoryModuleType<?>> memoriesUsed() {
                return MEMORIES;
        }

        @Override
        public SensorType<? extends ExtendedSensor<?>> type() {
                return MtzSensors.NEARBY_BLOCKS_SENSOR.get();
        }

        /**
         * Holds the last submitted scan so that a new one is not queued while it is still running;
         * it stays null until the first submission.
         */
        private Future<?> blockSortingTask = null;

        @Override
        protected void m_5578_(ServerLevel level, E entity) {
                // A scan that outlasts one sensor tick makes later ticks return immediately, so
                // results refresh no faster than a scan completes.
                if (blockSortingTask != null && !blockSortingTask.isDone()) {
                        return;
                }
                try {
                        blockSortingTask = LorrevelMod.EXECUTOR.submit(() -> {
                                processNearbyBlocks(level, entity);
                        });
                } catch (RejectedExecutionException e) {
                        // A rejected submission leaves blockSortingTask unchanged, so the next
                        // tick simply tries again.
                        log.debug("Executor rejected task: {}", e.getMessage());
                }
        }

        private void processNearbyBlocks(ServerLevel level, E entity) {
                // Runs on the executor thread; the memory writes at the end are handed back to the
                // server thread.
                Thread.currentThread().setName("MtzAsyncWorker");

                // Both offsets are unit direction vectors scaled by a radius component; side is
                // the facing turned sideways, so front plus side reaches one horizontal corner of
                // the box.
                Vec3i front = entity.m_6350_().m_122436_().m_142393_(radius.m_123341_());
                Vec3i side = entity.m_6350_().m_122427_().m_122436_().m_142393_(radius.m_123343_());

                // With the default radius of 16, the corners lie 16 blocks from the entity's block
                // position on each horizontal axis and 16 above and below it, so the stream covers
                // 33 by 33 by 33 positions. Each position is copied with m_7949_ because the
                // stream reuses one mutable position, and positions outside the build height are
                // dropped.
                List<BlockPos> blocks = BlockPos
                                .m_121990_(
                                                entity.m_20183_()
                                                                .m_121996_(side.m_121955_(front))
                                                                .m_6625_(radius.m_123342_()),
                                                entity.m_20183_()
                                                                .m_121955_(side.m_121955_(front))
                                                                .m_6630_(radius.m_123342_()))
                                .map(BlockPos::m_7949_)
                                .filter(blockPos -> !level.m_151570_(blockPos))
                                .toList();
                List<BlockState> states = new ArrayList<>();
                // Cache chunks by chunk coordinates so each chunk is fetched only once
                Map<Pair<Integer, Integer>, LevelChunk> chunkMap = new HashMap<>();
                // Block x and z are converted to chunk coordinates, so x = 37 maps to chunk 2. All
                // heights in one column share a single cached LevelChunk, which cuts chunk lookups
                // from one per block to one per column.
                for (BlockPos blockPos : blocks) {
                        Pair<Integer, Integer> sectionCoords = Pair.of(SectionPos.m_123171_(blockPos.m_123341_()),
                                        SectionPos.m_123171_(blockPos.m_123343_()));
                        LevelChunk chunk = chunkMap.getOrDefault(sectionCoords, null);
                        if (chunk == null) {
                                chunk = level.m_6325_(sectionCoords.left(), sectionCoords.right());
                                chunkMap.put(sectionCoords, chunk);
                        }
                        BlockState state = chunk.m_8055_(blockPos);
                        states.add(state);
                }

                // The tree map orders keys by squared distance to the entity, so iterating it
                // yields the nearest wanted block first. Two positions at exactly equal distance
                // compare as the same key, and the later one replaces the earlier.
                Map<BlockPos, Block> nearestWantedBlocks = new Object2ReferenceRBTreeMap<>(
                                Comparator.comparingDouble(pos -> pos.m_203193_(entity.m_20182_())));
                List<BlockPos> craftingTables = new ArrayList<>();
                List<BlockPos> chests = new ArrayList<>();
                List<BlockPos> furnaces = new ArrayList<>();

                for (int i = 0; i < blocks.size(); i++) {
                        // On interruption or when the f_8924_ check holds, the method returns
                        // before reaching the execute call, so no memory is written and the
                        // previous values remain.
                        if (Thread.currentThread().isInterrupted() || entity.f_8924_.m_129918_()) {
                                return;
                        }
                        BlockPos blockPos = blocks.get(i);
                        BlockState blockState = states.get(i);

                        // Air is skipped, as is any block that hasViewableFace rejects; both
                        // checks come before the costlier protection and loot-table lookups.
                        if (blockState.m_60795_() || !hasViewableFace(level, blockPos)) {
                                continue;
                        }

                        // A block counts as wanted only if it is not protected and its loot can
                        // yield an item the companion wants.
                        if (!IProtectedBlocksCapability.get(level, blockPos).isProtectedBlock(blockPos, blockState)
                                        && LootTableUtils.blockDropsWantedItem(entity, blockPos, blockState)) {
                                nearestWantedBlocks.put(blockPos.m_7949_(), blockState.m_60734_());
                        }
                        if (blockState.m_60713_(Blocks.f_50091_)) {
                                craftingTables.add(blockPos.m_7949_());
                        }
                        // Chests are the opposite case: only protected chests are kept, so
                        // unprotected ones never reach ASYNC_NEAREST_CHESTS.
                        if (blockState.m_60713_(Blocks.f_50087_)
                                        && IProtectedBlocksCapability.get(level, blockPos).isProtectedBlock(blockPos,
                                                        blockState)) {
                                chests.add(blockPos.m_7949_());
                        }
                        if (blockState.m_60734_() instanceof AbstractFurnaceBlock) {
                                furnaces.add(blockPos.m_7949_());
                        }
                }
                entity.f_8924_.execute(() -> {
                        // The wanted-blocks map is stored as built, already in distance order, so
                        // it skips the distinct-and-sort step that the list memories go through.
                        synchronized (MemoryModuleTypes.ASYNC_NEAREST_WANTED_BLOCKS) {
                                BrainUtils.setMemory(entity, MemoryModuleTypes.ASYNC_NEAREST_WANTED_BLOCKS.get(),
                                                nearestWantedBlocks);
                        }
                        setMemorySortedByDistance(entity, MemoryModuleTypes.ASYNC_NEAREST_CHESTS, chests);
                        setMemorySortedByDistance(entity, MemoryModuleTypes.ASYNC_NEAREST_FURNACES, furnaces);
                        setKnownCraftingTables(entity, level, craftingTables);
                });
        }

        /**
         * Removes duplicates and sorts by squared distance, nearest first, then stores an
         * unmodifiable list. It locks on the RegistryObject so that any other code synchronizing
         * on the same object sees a whole list.
         */
        private static void setMemorySortedByDistance(ServerCompanionEntity entity,
                        RegistryObject<MemoryModuleType<List<BlockPos>>> memoryModuleType,
                        List<BlockPos> blocks) {
                blocks = blocks.stream().distinct()
                                .sorted(Comparator.comparingDouble(pos -> pos.m_203193_(entity.m_20182_())))
                                .toList();
                synchronized (memoryModuleType) {
                        BrainUtils.setMemory(entity, memoryModuleType.get(), blocks);
                }
        }

        /**
         * Unlike the other lists, remembered crafting tables outlive the scan. A table found
         * earlier is kept for as long as its position still holds f_50091_, even after the entity
         * has moved out of range.
         */
        private static void setKnownCraftingTables(ServerCompanionEntity entity, Level level,
                        List<BlockPos> craftingTables) {
                List<BlockPos> previousCraftingTables;
                synchronized (MemoryModuleTypes.ASYNC_KNOWN_CRAFTING_TABLES) {
                        previousCraftingTables = BrainUtils.getMemory(entity,
                                        MemoryModuleTypes.ASYNC_KNOWN_CRAFTING_TABLES.get());
                }
                // For example, if the memory held [A, B], the scan found [B, C], and A is still a
                // table, the list becomes [B, C, A, B]; distinct then leaves B, C and A, sorted by
                // distance. This only works because craftingTables arrives as a mutable ArrayList.
                if (previousCraftingTables != null) {
                        craftingTables.addAll(previousCraftingTables.stream()
                                        .filter(blockPos -> level.m_8055_(blockPos).m_60713_(Blocks.f_50091_)).toList());
                }
                craftingTables = craftingTables.stream().distinct()
                                .sorted(Comparator.comparingDouble(pos -> pos.m_203193_(entity.m_20182_()))).toList();
                synchronized (MemoryModuleTypes.ASYNC_KNOWN_CRAFTING_TABLES) {
                        BrainUtils.setMemory(entity, MemoryModuleTypes.ASYNC_KNOWN_CRAFTING_TABLES.get(),
                                        craftingTables);
                }
        }

        /**
         * Returns true as soon as any of the six neighbours fails the m_60831_ check, and false
         * only when all six pass, so a block enclosed on every side is ignored. It reads through
         * level directly rather than the chunk cache.
         */
        private static boolean hasViewableFace(Level level, BlockPos blockPos) {
                for (Direction d : Direction.values()) {
                        BlockPos adjacentBlock = blockPos.m_121945_(d);
                        if (!level.m_8055_(adjacentBlock).m_60831_(level,
                                        blockPos)) {
                                return true;
                        }
                }
                return false;
        }
}
