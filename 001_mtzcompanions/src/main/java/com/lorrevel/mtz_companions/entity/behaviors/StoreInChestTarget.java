/*
 * Moves queued stacks from the companion's inventory into the chest named by its
 * INTERACTION_TARGET memory. m_6114_ checks sight, block type and reach, then queues the stacks
 * ContainerUtils picks and caches the chest position and level. start swings the main hand and
 * opens the chest's block entity. tick then stores one stack per interval until the queue empties
 * or the chest changes. stop undoes the chest call, clears the memory and resets every field.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.utils.ContainerUtils;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeMod;

import org.jetbrains.annotations.NotNull;

public class StoreInChestTarget<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleTypes.INTERACTION_TARGET.get(), MemoryStatus.VALUE_PRESENT)
    );

    protected BlockPos target = null;
    protected ServerLevel level = null;
    /**
     * Filled by m_6114_ and drained by tick; shouldKeepRunning ends the run once it is empty.
     */
    protected final Deque<ItemStack> itemsToStore = new ArrayDeque<>();

    /**
     * tick counts 0 through 10 and stores on the following call, so one stack moves every 11
     * ticks.
     */
    private final static int TICKS_PER_STACK = 10;
    private int tickCount = 0;

    public StoreInChestTarget() {
        noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(@NotNull ServerLevel level, @NotNull E entity) {
        BlockPos blockPos = BrainUtils.getMemory(entity, MemoryModuleTypes.INTERACTION_TARGET.get());

        if (blockPos == null || !entity.hasLineOfSight(blockPos, false)) return false;

        BlockState blockState = level.m_8055_(blockPos);
        // Rejects anything that is not a ChestBlock, and chests for which ChestBlock.m_51508_
        // holds; shouldKeepRunning repeats this test.
        if (!(blockState.m_60734_() instanceof ChestBlock) || ChestBlock.m_51508_(level, blockPos)) return false;

        double dist = Math.sqrt(entity.m_20238_(blockPos.m_252807_()));
        double reach = entity.m_21133_(ForgeMod.BLOCK_REACH.get());

        if (reach < dist) return false;

        // An empty result refuses the start, so a run never begins with nothing queued.
        Set<ItemStack> itemsToStore = ContainerUtils.getItemsToStoreInChest(entity, (ChestBlockEntity) level.m_7702_(blockPos));
        if (itemsToStore.isEmpty()) return false;

        this.target = blockPos;
        this.level = level;
        this.itemsToStore.addAll(itemsToStore);
        return true;
    }

    @Override
    protected void start(E entity) {
        ChestBlockEntity blockEntity = (ChestBlockEntity) level.m_7702_(this.target);
        if (blockEntity == null) return;

        entity.m_6674_(InteractionHand.MAIN_HAND);
        // Paired with m_5785_(null) in stop.
        blockEntity.m_5856_(null);
        tickCount = 0;
    }

    @Override
    protected void tick(E entity) {
        if (tickCount != TICKS_PER_STACK) {
            ++tickCount;
            return;
        }

        ItemStack itemStack;
        int slot;

        // Pops stacks until one still has a matching slot in the companion's inventory; stacks
        // with no slot (-1) are dropped, and an empty queue ends the tick without resetting the
        // counter.
        do {
            if (itemsToStore.isEmpty()) return;

            itemStack = itemsToStore.pop();
            slot = entity.m_150109_().findSlotMatchingItemWithOffhand(itemStack);
        } while (slot == -1);

        ChestBlockEntity blockEntity = (ChestBlockEntity) level.m_7702_(this.target);

        // Fills chest slots in order, with each tryAddItem returning the remainder, and stops once
        // the remainder passes m_41619_.
        for (int i = 0; i < blockEntity.m_6643_(); ++i) {
            itemStack = ContainerUtils.tryAddItem(blockEntity, itemStack, i);
            if (itemStack.m_41619_()) break;
        }

        // Writes the leftover back into the companion's slot: a stack of 20 of which the chest
        // takes 15 leaves 5 there.
        entity.m_150109_().m_6836_(slot, itemStack);
        tickCount = 0;
    }

    @Override
    protected void stop(E entity) {
        entity.m_6674_(InteractionHand.MAIN_HAND);
        ChestBlockEntity blockEntity = (ChestBlockEntity) level.m_7702_(this.target);
        // The chest may have been broken while storing
        if (blockEntity != null) blockEntity.m_5785_(null);

        // Clearing INTERACTION_TARGET means m_6114_, which requires that memory to be present,
        // cannot start another run until it is set again.
        if (entity.getOverrideActivity() != null) entity.setOverrideActivity(null);
        BrainUtils.clearMemory(entity, MemoryModuleTypes.INTERACTION_TARGET.get());

        this.target = null;
        this.level = null;
        itemsToStore.clear();
        tickCount = 0;
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        BlockState blockState = level.m_8055_(this.target);
        if (!(blockState.m_60734_() instanceof ChestBlock) || ChestBlock.m_51508_(level, this.target)) return false;

        // Beyond the chest check, the run continues only while the brain still reports this
        // behaviour as running and stacks remain queued.
        return entity.getMtzBrain().isRunningBehavior(this) && !itemsToStore.isEmpty();
    }
}
