/*
 * Equips into one hand the stack that a brain memory names as that hand's target, once the stack
 * is found in the companion's container. m_6114_ reads MAINHAND_TARGET or OFFHAND_TARGET,
 * according to hand, and keeps the stack in target. start hands it to m_8061_, and stop clears
 * both target and that memory.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.AbstractCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.ItemStack;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

@ParametersAreNonnullByDefault
public class EquipHandTarget<E extends AbstractCompanionEntity> extends ExtendedBehaviour<E> {

    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleTypes.MAINHAND_TARGET.get(), MemoryStatus.REGISTERED)
    );

    /**
     * Main hand unless offhand() switches it.
     */
    protected EquipmentSlot hand = EquipmentSlot.MAINHAND;
    protected ItemStack target = null;

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    /**
     * Switches this behaviour to the offhand memory and slot; returns this so calls can be
     * chained.
     */
    public EquipHandTarget<E> offhand() {
        hand = EquipmentSlot.OFFHAND;
        return this;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        ItemStack equipTarget = hand == EquipmentSlot.MAINHAND
                ? (ItemStack) BrainUtils.getMemory(entity, MemoryModuleTypes.MAINHAND_TARGET.get())
                : (ItemStack) BrainUtils.getMemory(entity, MemoryModuleTypes.OFFHAND_TARGET.get());
        // With no memory set, keeps running on a target chosen earlier, if there is one.
        if (equipTarget == null) return target != null;
        // A remembered stack that findItemSlot does not find (-1) is ignored, and any earlier
        // target is kept.
        if (entity.m_35311_().findItemSlot(equipTarget) != -1) {
            target = equipTarget;
        }
        return target != null;
    }

    @Override
    protected void start(E entity) {
        entity.m_8061_(hand, target);
    }

    @Override
    protected void stop(E entity) {
        target = null;
        BrainUtils.clearMemory(entity, hand == EquipmentSlot.MAINHAND
                ? MemoryModuleTypes.MAINHAND_TARGET.get()
                : MemoryModuleTypes.OFFHAND_TARGET.get()
        );
    }
}
