/*
 * Picks the blocks a companion walks to and works on, keeping to one connected cluster of a single
 * block type and then returning to blocks it placed along the way. Each call to
 * getPathfindingTargets uses one of three sources. The first is the remembered group, while a
 * member still drops a wanted item and its timeout lasts. The second is the cleanup list of placed
 * blocks, and the last is fresh candidates filtered by targetablePredicate. start records the
 * target's block type and flood-fills same-type neighbours into blocksInSameGroup, and stop queues
 * the positions placed during the run for cleanup. The lists and counters live on the instance, so
 * they carry over between runs.
 */
package com.lorrevel.mtz_companions.entity.behaviors.pathfinding;

import com.lorrevel.mtz_companions.capabilities.IProtectedBlocksCapability;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzItemConstants;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtz_companions.navigation.utils.MovementUtils;
import com.lorrevel.mtz_companions.utils.LootTableUtils;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Function;

import javax.annotation.ParametersAreNonnullByDefault;

import lombok.NonNull;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.util.TriPredicate;

@ParametersAreNonnullByDefault
public class SetBlockTarget<E extends ServerCompanionEntity> extends PathfindingBehavior<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS;
    /**
     * The flood fill stops once the group holds this many, but it adds each batch of matches
     * whole, so a group of 7 that gains a batch of 5 ends with 12.
     */
    private static final int MAX_GROUP_SIZE = 8;
    /**
     * Number of getPathfindingTargets calls the group branch, and separately the cleanup branch,
     * may serve before falling through; both counters are reset to this in start and in the
     * fallback branch.
     */
    private static final int BLOCK_GROUP_TIMEOUT = 20;

    /**
     * A position is rejected when the protected-blocks capability claims it, or when level.m_8802_
     * holds there and its state matches any entry of VILLAGE_PROTECTED_BLOCKS.
     */
    protected final BiPredicate<Entity, BlockPos> targetablePredicate = (entity, blockPos) ->  {
        ServerLevel level = (ServerLevel) entity.m_9236_();
        BlockState state = level.m_8055_(blockPos);

        if(IProtectedBlocksCapability.get(level, blockPos).isProtectedBlock(blockPos, state)) {
            return false;
        }

        if(level.m_8802_(blockPos) && MtzItemConstants.VILLAGE_PROTECTED_BLOCKS.stream().anyMatch(state::m_204336_)) {
            return false;
        }

        return true;
    };
    /**
     * The distance runs from the walk target's block position to blockPos lifted by
     * entity.m_20192_; it passes when it is within BLOCK_REACH plus 0.5, so a reach of 4.5 allows
     * up to 5.0.
     */
    protected final TriPredicate<Entity, MtzWalkTarget, BlockPos> reachabilityPredicate = (entity, target, blockPos) -> {
        Level level = entity.m_9236_();
        boolean inReach = Math.sqrt(target.getTargetBlockPos().m_203193_(blockPos.m_252807_().m_82520_(0.0, entity.m_20192_(), 0.0)))
                <= ((ServerCompanionEntity)entity).m_21133_(ForgeMod.BLOCK_REACH.get()) + 0.5;

        if(!inReach) {
            return false;
        }

        BlockState state1 = level.m_8055_(blockPos);
        BlockState state2 = level.m_8055_(blockPos.m_7494_());

        boolean onLand = state1.m_60819_().m_76178_() && state2.m_60819_().m_76178_();
        // Only the single position target.m_7495_() is rejected here, and a placed block under
        // cleanup lifts even that rejection when canStandOn accepts the position beneath it.
        boolean isNotOnTop = !blockPos.equals(target.getTargetBlockPos().m_7495_());

        if(this.placedBlocksToCleanUp.contains(blockPos)) {
            if(MovementUtils.canStandOn(entity, blockPos.m_7495_(), level.m_8055_(blockPos.m_7495_()))) {
                isNotOnTop = true;
            }
        }

        return onLand && isNotOnTop;
    };

    /**
     * Default candidate source, replaceable through withCandidateBlocks. A cleanup target comes
     * first, and only when no cleanup delay is remembered; if the block there no longer matches
     * the remembered one, the stale memory is cleared instead.
     */
    protected Function<ServerCompanionEntity, List<BlockPos>> getCandidateBlocks = entity -> {
        Level level = entity.m_9236_();
        ArrayList<BlockPos> candidates = new ArrayList<>();
        Pair<BlockPos, BlockState> cleanup = BrainUtils.getMemory(entity, MemoryModuleTypes.CRAFTING_BLOCK_CLEANUP_TARGET.get());

        if(!BrainUtils.hasMemory(entity, MemoryModuleTypes.CRAFTING_BLOCK_CLEANUP_DELAY.get()) && cleanup != null) {
            if(level.m_8055_(cleanup.getFirst()).m_60713_(cleanup.getSecond().m_60734_())) {
                candidates.add(cleanup.getFirst());
            } else {
                BrainUtils.clearMemory(entity, MemoryModuleTypes.CRAFTING_BLOCK_CLEANUP_TARGET.get());
            }
        }

        // Filtering runs while holding the lock on the ASYNC_NEAREST_WANTED_BLOCKS field object,
        // so other code locking that object cannot run at the same time; only entries whose
        // current block still matches the stored block are kept.
        synchronized (MemoryModuleTypes.ASYNC_NEAREST_WANTED_BLOCKS) {
            Map<BlockPos, Block> wantedBlocks = BrainUtils.getMemory(entity, MemoryModuleTypes.ASYNC_NEAREST_WANTED_BLOCKS.get());

            if(wantedBlocks != null) {
                candidates.addAll(wantedBlocks.entrySet().stream()
                        .filter(entry -> level.m_8055_(entry.getKey()).m_60713_(entry.getValue()))
                        .map(Map.Entry::getKey)
                        .toList());
            }
        }

        return candidates;
    };

    /**
     * Set in start from the chosen target; the group filter and shouldKeepRunning compare against
     * it.
     */
    protected Block targetBlock = null;
    protected final List<BlockPos> blocksInSameGroup = new ArrayList<>();
    /**
     * Filled in stop and read only by the cleanup branch; cleared in the fallback branch whether
     * or not it was finished.
     */
    protected final List<BlockPos> placedBlocksToCleanUp = new ArrayList<>();
    protected int blockGroupTimeout = BLOCK_GROUP_TIMEOUT;
    protected int cleanupTimeout = BLOCK_GROUP_TIMEOUT;
    /**
     * Set by the cleanup branch and cleared by the fallback branch; start and shouldKeepRunning
     * read it to tell cleanup runs from harvesting runs.
     */
    private boolean isCleaningUp = false;

    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    /**
     * Returns this for chaining; if the replacement returns null, the fallback branch yields no
     * targets.
     */
    public SetBlockTarget<E> withCandidateBlocks(Function<ServerCompanionEntity, List<BlockPos>> candidateProvider) {
        this.getCandidateBlocks = candidateProvider;
        return this;
    }

    @NonNull
    @Override
    protected List<MtzWalkTarget> getPathfindingTargets(ServerLevel level, E entity) {
        ArrayList<BlockPos> targets;

        // The group is reused only while a member still drops a wanted item; members that no
        // longer hold targetBlock are dropped, so the group shrinks as blocks are broken, sorted
        // by descending m_123342_.
        if(
            !blocksInSameGroup.isEmpty() &&
            blockGroupTimeout != 0 &&
            blocksInSameGroup.stream().anyMatch(blockPos -> LootTableUtils.blockDropsWantedItem(entity, blockPos, level.m_8055_(blockPos)))
        ) {
            targets = new ArrayList<>(blocksInSameGroup.stream()
                    .filter(blockPos -> level.m_8055_(blockPos).m_60713_(targetBlock))
                    .sorted(Comparator.comparingInt(Vec3i::m_123342_).reversed()).toList()
            );
            blocksInSameGroup.clear();
            blocksInSameGroup.addAll(targets);
            // After 20 calls of this branch, the next call falls through even if the group still
            // has blocks.
            blockGroupTimeout--;
        }
        else if(!placedBlocksToCleanUp.isEmpty() && cleanupTimeout != 0) {
            // The group is cleared so that a later call cannot switch back to harvesting before
            // cleanup ends.
            blocksInSameGroup.clear();
            targets = new ArrayList<>(placedBlocksToCleanUp.stream()
                .filter(blockPos -> !level.m_46859_(blockPos))
                .sorted(Comparator.comparingInt(Vec3i::m_123342_).reversed()).toList()
            );
            cleanupTimeout--;
            isCleaningUp = true;
        }
        else {
            // Fallback resets all state, then takes at most 16 candidates that pass
            // targetablePredicate, in the provider's order.
            isCleaningUp = false;
            blocksInSameGroup.clear();
            placedBlocksToCleanUp.clear();
            blockGroupTimeout = BLOCK_GROUP_TIMEOUT;
            cleanupTimeout = BLOCK_GROUP_TIMEOUT;

            List<BlockPos> blocks = getCandidateBlocks.apply(entity);

            targets = blocks == null
                    ? new ArrayList<>()
                    : new ArrayList<>(blocks.stream()
                    .filter(blockPos -> targetablePredicate.test(entity, blockPos))
                    .limit(16L)
                    .toList()
            );
        }

        // Each walk target's distance is the reach attribute truncated to int, so a reach of 4.5
        // gives 4; every target gets reachabilityPredicate and is marked interactable.
        return targets.stream()
                .map(blockPos -> new MtzWalkTarget(blockPos, 1F,
                    (int)entity.m_21133_(ForgeMod.BLOCK_REACH.get()))
                    .withPredicate(reachabilityPredicate)
                    .canInteract())
                    .toList();
    }

    @Override
    protected void start(E entity) {
        // Each run starts with fresh timeouts, so both branches get their full 20 calls again.
        blockGroupTimeout = BLOCK_GROUP_TIMEOUT;
        cleanupTimeout = BLOCK_GROUP_TIMEOUT;

        // When the break control reports an unfinished break, start returns here and leaves the
        // group, tracking and memories unchanged.
        if(entity.getBlockBreakControl().wasBreaking()) {
            return;
        }

        if(!isCleaningUp) {
            ServerLevel level = (ServerLevel) entity.m_9236_();
            BlockPos target = pathfindingTarget.getTargetBlockPos();

            // A different block type at the target discards the old group, so the group always
            // holds one type.
            if(targetBlock != level.m_8055_(target).m_60734_()) {
                targetBlock = level.m_8055_(target).m_60734_();
                blocksInSameGroup.clear();
            }

            // Collect connected blocks of the same type around the target
            Deque<BlockPos> blocksToCheck = new ArrayDeque<>();
            blocksToCheck.add(target);

            // Breadth-first search, since pop takes from the head and matches go to the tail. Each
            // step scans the box from offset (-1,-1,-1) to (1,3,1), which is 45 positions and
            // reaches three blocks up but only one down.
            while(!blocksToCheck.isEmpty() && blocksInSameGroup.size() < MAX_GROUP_SIZE) {
                BlockPos checkedBlock = blocksToCheck.pop();
                List<BlockPos> matches = BlockPos.m_121990_(
                        checkedBlock.m_121955_(new Vec3i(1, 3, 1)),
                        checkedBlock.m_121955_(new Vec3i(-1, -1, -1))
                ).map(BlockPos::m_7949_)
                        .filter(blockPos -> !blockPos.equals(checkedBlock) &&
                            !blocksInSameGroup.contains(blockPos) &&
                            level.m_8055_(blockPos).m_60713_(targetBlock)
                        ).toList();

                blocksInSameGroup.addAll(matches);
                blocksToCheck.addAll(matches);
            }
        }
        // Placement tracking starts only when the default state of targetBlock is in
        // BlockTags.f_13106_; stop later reads those placed positions.
        if(targetBlock.m_49966_().m_204336_(BlockTags.f_13106_)){
            entity.getBlockPlaceControl().startTrackingPlaced();
        }

        // Three memories are written: the target's position, the value from m_26420_, and the walk
        // target itself.
        BrainUtils.setMemory(entity, MemoryModuleTypes.BLOCK_TARGET.get(), pathfindingTarget.m_26420_().m_6675_());
        BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, pathfindingTarget.m_26420_());
        BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, pathfindingTarget);
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        if(!super.shouldKeepRunning(entity)) {
            return false;
        }

        // A cleanup run continues while the target position fails level.m_46859_; a harvesting run
        // continues while the position still holds targetBlock.
        if(isCleaningUp) {
            return !entity.m_9236_().m_46859_(pathfindingTarget.getTargetBlockPos());
        }

        return entity.m_9236_().m_8055_(pathfindingTarget.getTargetBlockPos()).m_60713_(targetBlock);
    }

    @Override
    protected void stop(E entity) {
        Object ownTarget = this.pathfindingTarget;
        super.stop(entity);
        // Cleared only while the walk target is still this behaviour's own.
        if (BrainUtils.getMemory(entity, MemoryModuleType.f_26370_) == ownTarget)
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
        // A reversed copy of the placed positions is appended, so leftovers from earlier runs stay
        // ahead of the new ones until the fallback branch clears the list.
        ArrayList<BlockPos> placedBlocks = new ArrayList<>(entity.getBlockPlaceControl().getPlacedBlocks());
        Collections.reverse(placedBlocks);
        placedBlocksToCleanUp.addAll(placedBlocks);
        entity.getBlockPlaceControl().stopTrackingPlaced();
    }

    static {
        MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleTypes.ASYNC_NEAREST_WANTED_BLOCKS.get(), MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleTypes.BLOCK_TARGET.get(), MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_26371_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED)
        );
    }
}
