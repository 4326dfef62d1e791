/*
 * Turns the companion's cached wanted-block map into up to 16 walk targets, each meant to bring
 * one block within interaction reach. getPathfindingTargets reads ASYNC_NEAREST_WANTED_BLOCKS
 * under a lock and filters it. It tags each target with reachabilityPredicate to judge candidate
 * standing positions. start then publishes the inherited pathfindingTarget to BLOCK_TARGET and the
 * two walk memories. The run ends once the target block's state reports m_60795_.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.lorrevel.mtz_companions.entity.AbstractCompanionEntity;
import com.lorrevel.mtz_companions.entity.CompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.SortedMap;
import java.util.function.BiPredicate;

import javax.annotation.ParametersAreNonnullByDefault;

import lombok.NonNull;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.util.TriPredicate;
import net.tslat.smartbrainlib.util.BrainUtils;

@ParametersAreNonnullByDefault
public class SetBlockTarget<E extends AbstractCompanionEntity> extends PathfindingBehavior<E> {

    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleTypes.ASYNC_NEAREST_WANTED_BLOCKS.get(), MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleTypes.BLOCK_TARGET.get(), MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_26371_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED)
    );

    /**
     * Drops the block directly below the companion's own mtzBlockPosition, so it never picks the
     * block under itself.
     */
    protected final BiPredicate<E, BlockPos> blockPredicate = (entity, pos) -> !entity.mtzBlockPosition().below().equals(pos);

    /**
     * A standing spot qualifies only when all three checks pass: within reach, both cells free of
     * fluid by m_76178_, and not right above the target block.
     */
    protected final TriPredicate<Entity, MtzWalkTarget, BlockPos> reachabilityPredicate = (entity, walkTarget, pos) -> {
        Level level = entity.m_9236_();
        // The square root of m_203193_ between the target block and pos's m_252807_, raised by the
        // entity's m_20192_, is compared with the BLOCK_REACH attribute plus 0.5. For example,
        // reach 4.5 accepts distances up to 5.0.
        boolean inReach = Math.sqrt(walkTarget.getTargetBlockPos().m_203193_(pos.m_252807_().m_82520_(0.0, entity.m_20192_(), 0.0))) <= ((AbstractCompanionEntity) entity).m_21133_(ForgeMod.BLOCK_REACH.get()) + 0.5;
        if (!inReach) return false;
        BlockState state1 = level.m_8055_(pos);
        BlockState state2 = level.m_8055_(pos.m_7494_());
        boolean onLand = state1.m_60819_().m_76178_() && state2.m_60819_().m_76178_();
        // Rules out standing on top of the target block itself.
        boolean isNotOnTop = !pos.equals(walkTarget.getTargetBlockPos().above());
        return onLand && isNotOnTop;
    };

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected @NonNull List<MtzWalkTarget> getPathfindingTargets(ServerLevel level, E entity) {
        SortedMap<BlockPos, BlockState> blocks;
        // Reads the asynchronously filled memory while holding the registry object's lock; the map
        // is iterated after the lock is released.
        synchronized (MemoryModuleTypes.ASYNC_NEAREST_WANTED_BLOCKS) {
            blocks = BrainUtils.getMemory(entity, MemoryModuleTypes.ASYNC_NEAREST_WANTED_BLOCKS.get());
        }
        // The map is a SortedMap, so limit(16) keeps the first 16 surviving entries in its key
        // order.
        return blocks.entrySet().stream()
                .filter(entry -> blockPredicate.test(entity, entry.getKey()))
                .filter(entry -> !ServerCompanionManager.isInPlayerPlacedBlocks(level, entry.getKey(), entry.getValue()))
                .filter(entry -> level.m_8055_(entry.getKey()).m_60713_(entry.getValue().m_60734_()))
                .limit(16L)
                .map(entry -> new MtzWalkTarget(entry.getKey(), 1f, (int) entity.m_21133_(ForgeMod.BLOCK_REACH.get()))
                        .withPredicate(reachabilityPredicate)
                        .canInteract()
                ).toList();
    }

    @Override
    protected void start(E entity) {
        // While CONTINUE_SWING is set, the memories from the previous target are left as they are.
        // This lets an ongoing swing keep its block.
        if (!entity.m_20088_().m_135370_(CompanionEntity.CONTINUE_SWING)) {
            BrainUtils.setMemory(entity, MemoryModuleTypes.BLOCK_TARGET.get(), pathfindingTarget.m_26420_().m_6675_());
            BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, pathfindingTarget.m_26420_());
            BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, pathfindingTarget);
        }
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        if (!super.shouldKeepRunning(entity)) return false;
        return !entity.m_9236_().m_8055_(pathfindingTarget.getTargetBlockPos()).m_60795_();
    }
}
