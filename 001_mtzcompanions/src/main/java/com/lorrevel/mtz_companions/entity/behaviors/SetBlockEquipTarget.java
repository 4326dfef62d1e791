package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.CompanionContainer;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;

/**
 * Checks if the entity has the specified block and sets it as the target for the main hand.
 *
 * @param <E> The companion entity
 */
@ParametersAreNonnullByDefault
public class SetBlockEquipTarget<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleTypes.MAINHAND_TARGET.get(), MemoryStatus.REGISTERED)
    );

    /**
     * Must be set through withItem before the behaviour runs; the start check asserts it.
     */
    protected Item blockItem = null;
    protected ItemStack target = ItemStack.f_41583_;

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    /**
     * Sets the block item to be checked for in the entity's inventory.
     *
     * @param item the item to be checked for
     * @return the behavior
     */
    public SetBlockEquipTarget<E> withItem(Item item) {
        blockItem = item;
        return this;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        assert this.blockItem != null;
        CompanionContainer inventory = entity.m_150109_();

        // -1 means no slot holds the item.
        int itemIndex = inventory.findSlotMatchingItem(stack -> stack.m_150930_(blockItem));

        // if we have no blocks, we can't place
        if (itemIndex == -1) {
            return false;
        }

        // Stores the inventory's own stack, so PlaceBlock's identity check matches it once it is
        // in the main hand.
        target = inventory.m_8020_(itemIndex);
        return true;
    }

    @Override
    protected void start(E entity) {
        BrainUtils.setMemory(entity, MemoryModuleTypes.MAINHAND_TARGET.get(), target);
    }

    @Override
    protected void stop(E entity) {
        // Resets to the empty stack rather than null, matching the initial value.
        target = ItemStack.f_41583_;
    }
}
