/*
 * Finds nearby cave floor a companion could walk to while its WANTS_TO_EXPLORE_CAVE memory is
 * true. The scan runs on LorrevelMod.EXECUTOR. The server tick and the worker share two pieces of
 * state: blocksToUpdate, guarded by its own monitor, and unexploredBlocks, written and read under
 * this sensor's monitor. A tick does nothing while a scan is running. Once the scan has finished,
 * the tick applies the queued CARVED_CAVE marks, publishes the finished scan's list to
 * ASYNC_NEAREST_CAVES and starts the next scan, so the published memory always lags one scan
 * behind.
 */
package com.lorrevel.mtz_companions.entity.sensors;

import com.lorrevel.mtz_companions.LorrevelMod;
import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.core.MtzBlockStateProperties;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.navigation.utils.MovementUtils;
import com.lorrevel.mtzcharacterengine.api.core.sensor.ExtendedSensor;
import com.lorrevel.mtzcharacterengine.api.core.sensor.PredicateSensor;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.AbstractCollection;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import org.slf4j.Logger;

public class CaveSensor<E extends ServerCompanionEntity> extends PredicateSensor<BlockPos, E> {

    private static final Logger log = LogUtils.getLogger();


    private static final List<MemoryModuleType<?>> MEMORIES = ObjectArrayList.of(MemoryModuleTypes.WANTS_TO_EXPLORE_CAVE.get(), MemoryModuleTypes.ASYNC_NEAREST_CAVES.get(), MemoryModuleTypes.NEAREST_VISIBLE_CAVES.get());

    /**
     * Its components size the box scanned by flattenToWalkable: the first scales the front offset,
     * the third the side offset and the second the vertical extent.
     */
    public static final Vec3i RADIUS = new Vec3i(16, 8, 16);

    // Positions found by the async worker that get marked as carved cave on the server thread
    private final Deque<BlockPos> blocksToUpdate = new ArrayDeque<>();
    /**
     * Read and written only on the tick path. It allows at most one scan in flight per sensor
     * instance.
     */
    private Future<?> flatteningTask = null;
    /**
     * Null until the first scan completes, so the first publish passes null to setMemory.
     */
    private volatile List<BlockPos> unexploredBlocks = null;

    @Override
    public List<MemoryModuleType<?>> memoriesUsed() {
        return MEMORIES;
    }

    @Override
    public SensorType<? extends ExtendedSensor<?>> type() {
        return MtzSensors.CAVE_SENSOR.get();
    }

    @Override
    protected void m_5578_(ServerLevel level, E entity) {

        // When exploring is not wanted, both cave memories are cleared and the method returns. A
        // scan already running is not cancelled, and its result is published on the next tick
        // where exploring is wanted and the scan has finished.
        if (!BrainUtils.memoryOrDefault(entity, MemoryModuleTypes.WANTS_TO_EXPLORE_CAVE.get(), () -> false)) {
            synchronized (MemoryModuleTypes.ASYNC_NEAREST_CAVES) {
                BrainUtils.clearMemory(entity, MemoryModuleTypes.ASYNC_NEAREST_CAVES.get());
            }
            BrainUtils.clearMemory(entity, MemoryModuleTypes.NEAREST_VISIBLE_CAVES.get());
            return;
        }

        if (flatteningTask!= null && !flatteningTask.isDone()) {
            return;
        }

        // The state is read again on the server thread before the CARVED_CAVE flag is set, so a
        // queued position is changed only if m_60795_ still holds at that moment.
        synchronized (blocksToUpdate) {
            while (!blocksToUpdate.isEmpty()) {
                BlockPos blockPos = blocksToUpdate.pop();
                BlockState blockState = level.m_8055_(blockPos);
                if (blockState.m_60795_()) {
                    level.m_46597_(blockPos, level.m_8055_(blockPos).m_61124_(MtzBlockStateProperties.CARVED_CAVE, true));
                }
            }
        }

        // Publishes the result of the scan that has just finished, not the one about to start.
        synchronized (this) {
            BrainUtils.setMemory(entity, MemoryModuleTypes.ASYNC_NEAREST_CAVES.get(), unexploredBlocks);
        }

        // If the executor rejects the task, flatteningTask keeps the old finished future, so the
        // next tick drains, publishes and tries to submit again.
        try {
            flatteningTask = LorrevelMod.EXECUTOR.submit(() -> flattenToWalkable(level, entity));
        } catch (RejectedExecutionException e) {
            log.debug("Executor rejected task: {}", e.getMessage());
        }
    }

    // Runs on the executor: collects standable cave positions in front of the entity that belong to no known cave
    private void flattenToWalkable(ServerLevel level, ServerCompanionEntity entity) {
        Thread.currentThread().setName("MtzAsyncWorker");
        // front is derived from m_6350_ and side from m_6350_().m_122427_(), each scaled by one
        // RADIUS component.
        Vec3i front = entity.m_6350_().m_122436_().m_142393_(RADIUS.m_123341_());
        Vec3i side = entity.m_6350_().m_122427_().m_122436_().m_142393_(RADIUS.m_123343_());

        final List<BlockPos> blocks = BlockPos
            .m_121990_(
                entity.m_20183_()
                    .m_121996_(side.m_121955_(front))
                    .m_6625_(RADIUS.m_123342_()),
                entity.m_20183_()
                    .m_121955_(side.m_121955_(front))
                    .m_6630_(RADIUS.m_123342_())
            )
            .map(BlockPos::m_7949_)
            .filter(blockPos -> {
                // Checked for every position, so an interrupt or m_129918_ cuts the scan short. A
                // rejected position then also ends the stream at takeWhile.
                if (Thread.currentThread().isInterrupted() || entity.f_8924_.m_129918_()) {
                    return false;
                }

                if (level.m_151570_(blockPos) || level.m_45527_(blockPos)) {
                    return false;
                }


                BlockState blockState = level.m_8055_(blockPos);
                // Blocks.f_50627_ positions are kept and queued for marking. Any other state is
                // kept only if it has CARVED_CAVE set to true, and states without that property
                // give an empty Optional and are dropped.
                if (blockState.m_60713_(Blocks.f_50627_)) {
                    synchronized (blocksToUpdate) {
                        blocksToUpdate.add(blockPos);
                    }
                    return true;
                }

                return blockState.m_61145_(MtzBlockStateProperties.CARVED_CAVE).orElse(false);
            })
            .takeWhile(_unused -> !Thread.currentThread().isInterrupted() && !entity.f_8924_.m_129918_())
            .sorted(Comparator.comparingDouble((BlockPos pos) -> pos.m_203193_(entity.m_20182_())))
            .toList();

        // Leaves unexploredBlocks at its previous value instead of publishing a partial result.
        if (Thread.currentThread().isInterrupted() || entity.f_8924_.m_129918_()) {
            return;
        }

        // A candidate is kept as it is when the block below passes canStandOn. Otherwise the
        // search moves down to a standable spot. Kept positions where m_60795_ holds are also
        // queued for the CARVED_CAVE mark. The stream is sequential, so the addAll combiner is
        // never invoked.
        List<BlockPos> flattened = blocks.stream().collect(ArrayList::new, (collected, blockPos) -> {
            BlockPos below = blockPos.m_7495_();
            if (!MovementUtils.canStandOn(entity, below, level.m_8055_(below))) {
                // A candidate whose lower neighbour is itself a candidate is skipped, because that
                // neighbour is resolved on its own entry; this avoids collecting the same floor
                // twice.
                if (!blocks.contains(blockPos.m_7495_())) {
                    // This loop keeps going down until it finds a block the entity can stand on,
                    // stopping at the bottom of the world or on interrupt.
                    while (!level.m_151570_(below.m_7495_()) && !Thread.currentThread().isInterrupted()
                        && !MovementUtils.canStandOn(entity, below.m_7495_(), level.m_8055_(below.m_7495_()))) {
                        below = below.m_7495_();
                    }
                    // Reaching the world bottom or being interrupted yields no position for this
                    // candidate.
                    if (level.m_151570_(below.m_7495_()) || Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    // Positions whose fluid carries the FluidTags.f_13131_ or f_13132_ tag are
                    // dropped.
                    if (!level.m_6425_(below).m_205070_(FluidTags.f_13131_) && !level.m_6425_(below).m_205070_(FluidTags.f_13132_)) {
                        collected.add(below);
                        if (level.m_8055_(below).m_60795_()) {
                            synchronized (blocksToUpdate) {
                                blocksToUpdate.add(below);
                            }
                        }
                    }
                }
            } else {
                collected.add(blockPos);
                if (level.m_8055_(blockPos).m_60795_()) {
                    synchronized (blocksToUpdate) {
                        blocksToUpdate.add(blockPos);
                    }
                }
            }
        }, AbstractCollection::addAll);
        // Keeps only positions for which getCaveContaining with true returns null, meaning they
        // lie in no cave already held in the entity's exploration data.
        List<BlockPos> unexplored = flattened.stream()
            .filter(blockPos -> entity.getExplorationData().getCaveContaining(new LorrevelBlockPos(blockPos), true) == null)
            .toList();
        synchronized (this) {
            unexploredBlocks = unexplored;
        }
    }
}
