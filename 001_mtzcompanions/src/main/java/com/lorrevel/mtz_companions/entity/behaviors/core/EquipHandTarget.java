/*
 * Moves the stack held in the MAINHAND_TARGET memory, or in OFFHAND_TARGET once offhand() has been
 * called, into that hand of the companion. It does so only if the inventory holds that stack or
 * the stack is empty. m_6114_ resolves which inventory slot holds it, and start performs the move.
 * stop clears both the field and the memory, so the same request is not picked up again.
 */
package com.lorrevel.mtz_companions.entity.behaviors.core;

import com.lorrevel.mtz_companions.entity.CompanionContainer;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.ItemStack;

@ParametersAreNonnullByDefault
public class EquipHandTarget<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {

    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleTypes.MAINHAND_TARGET.get(), MemoryStatus.REGISTERED)
    );
    protected EquipmentSlot hand = EquipmentSlot.MAINHAND;
    protected ItemStack target = null;
    protected int targetSlot = -1;

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    /**
     * Builder-style switch meant for configuration; m_6114_, start and stop all branch on hand.
     */
    public EquipHandTarget<E> offhand() {
        this.hand = EquipmentSlot.OFFHAND;
        return this;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        ItemStack equipTarget = (this.hand == EquipmentSlot.MAINHAND) ? BrainUtils.getMemory(entity, MemoryModuleTypes.MAINHAND_TARGET.get()) :
                BrainUtils.getMemory(entity, MemoryModuleTypes.OFFHAND_TARGET.get());
        CompanionContainer inventory = entity.m_150109_();
        if (equipTarget != null) {
            // A result of -1 means no slot matched; an empty stack is still accepted even when no
            // slot holds it.
            this.targetSlot = inventory.findSlotMatchingItemWithOffhand(equipTarget);
            if (this.targetSlot != -1 || equipTarget.m_41619_()) {
                this.target = equipTarget;
            }
        }

        // target is reset only in stop, so a value set here stays until the behaviour stops.
        return this.target != null;
    }

    @Override
    protected void start(E entity) {
        if (this.hand == EquipmentSlot.MAINHAND) {
            CompanionContainer inventory = entity.m_150109_();
            // if picking up from offhand
            if (this.targetSlot == 40) {
                int toReplace = inventory.m_36065_();
                inventory.swapItems(this.targetSlot, toReplace);
            }
            inventory.m_36012_(this.target);
        } else {
            // Offhand mode writes the slot directly and does not use the inventory slot found in
            // m_6114_.
            entity.m_8061_(EquipmentSlot.OFFHAND, this.target);
        }
    }

    @Override
    protected void stop(E entity) {
        this.target = null;
        // Clears the memory for the configured hand; without this, m_6114_ would select the same
        // target again on the next check.
        BrainUtils.clearMemory(entity, (this.hand == EquipmentSlot.MAINHAND) ? MemoryModuleTypes.MAINHAND_TARGET.get() :
                MemoryModuleTypes.OFFHAND_TARGET.get());
    }
}
