/*
 * Sends the companion to a nearby chest that can take items it should store.
 * checkOtherStartingConditions walks the ASYNC_NEAREST_CHESTS memory and skips positions without a
 * chest block entity, chests where ChestBlock.m_51508_ holds, and chests with nothing to store. It
 * keeps the rest when ContainerUtils.canFitInContainer accepts the items. The kept set supplies
 * the walk targets, start writes the chosen position into memories, and stop empties the set.
 */
package com.lorrevel.mtz_companions.entity.behaviors.pathfinding;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtz_companions.utils.ContainerUtils;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.NonNull;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.common.ForgeMod;

public class SetChestTarget<E extends ServerCompanionEntity> extends PathfindingBehavior<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS;
    /**
     * Positions are added during the starting check and removed only in stop; being a set, a
     * position listed twice in memory appears once.
     */
    private final Set<BlockPos> chestBlocksWithRoom = new HashSet<>();

    /**
     * Returns the list of required Memory Pairs for this step to be able to run.
     */
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    /**
     * Returns {@code true} if entity can start scheduling. For {@link SetChestTarget}, searches for unblocked chests
     * that have room for the items that need to be stored inside a container.
     */
    @Override
    protected boolean checkOtherStartingConditions(ServerLevel level, E entity) {
        List<BlockPos> chestPosList = BrainUtils.getMemory(entity, MemoryModuleTypes.ASYNC_NEAREST_CHESTS.get());

        // A null or empty chest list means the behaviour cannot start.
        if(chestPosList == null || chestPosList.isEmpty()) {
            return false;
        }

        for(BlockPos chestPos : chestPosList) {
            BlockEntity blockEntity = level.m_7702_(chestPos);

            if(!(blockEntity instanceof ChestBlockEntity chestBlockEntity)) {
                continue;
            }
            if(ChestBlock.m_51508_(level, chestPos)) {
                continue;
            }

            Set<ItemStack> itemsToStore = ContainerUtils.getItemsToStoreInChest(entity, (ChestBlockEntity) blockEntity);

            // Chests with nothing to store are skipped before the fit test, so an empty item set
            // never counts as room.
            if(itemsToStore.isEmpty()) {
                continue;
            }

            if(ContainerUtils.canFitInContainer(chestBlockEntity, itemsToStore)) {
                chestBlocksWithRoom.add(chestPos);
            }
        }

        // The result also counts positions left from an earlier check that were not cleared by
        // stop.
        return !chestBlocksWithRoom.isEmpty();
    }

    @Override
    protected void start(E entity) {
        // super.start runs first so that pathfindingTarget is chosen before its values are copied
        // into memory.
        super.start(entity);
        BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, pathfindingTarget.m_26420_());
        BrainUtils.setMemory(entity, MemoryModuleTypes.INTERACTION_TARGET.get(), pathfindingTarget.m_26420_().m_6675_());
    }

    @Override
    protected void stop(E entity) {
        // Clearing here makes the next starting check rebuild the set from the current chest list.
        this.chestBlocksWithRoom.clear();
    }

    @NonNull
    @Override
    protected List<MtzWalkTarget> getPathfindingTargets(ServerLevel level, E entity) {
        // Distance is the truncated reach minus one, so a reach of 4.5 gives 3. The targets come
        // out in the set's order, which HashSet leaves unspecified.
        return this.chestBlocksWithRoom.stream()
                .map(chestPos -> new MtzWalkTarget(chestPos, 1F,
                        (int)entity.m_21133_(ForgeMod.BLOCK_REACH.get()) - 1)
                        .canInteract())
                .toList();
    }

    static {
        // Only the chest list must hold a value; the other three memories need only be registered.
        MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_26371_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleTypes.INTERACTION_TARGET.get(), MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleTypes.ASYNC_NEAREST_CHESTS.get(), MemoryStatus.VALUE_PRESENT)
        );
    }
}
