/*
 * Picks the inventory tool that BlockBreakUtils.getFastestTool ranks fastest for the block at
 * BLOCK_TARGET and requests it as MAINHAND_TARGET. m_6114_ fails only when no tool is found and
 * the block state passes m_60834_. start writes the chosen stack, and stop resets it.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.CompanionContainer;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.utils.BlockBreakUtils;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

@ParametersAreNonnullByDefault
public class SetToolEquipTarget<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleTypes.MAINHAND_TARGET.get(), MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleTypes.BLOCK_TARGET.get(), MemoryStatus.VALUE_PRESENT) );
    
    /**
     * ItemStack.f_41583_ marks "no tool" and is compared by identity.
     */
    protected ItemStack target = ItemStack.f_41583_;
    
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }
    
    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        final BlockPos blockTarget = BrainUtils.getMemory(entity, MemoryModuleTypes.BLOCK_TARGET.get());
        
        if (blockTarget == null)
            return false;
        
        final BlockState blockState = entity.m_9236_().m_8055_(blockTarget);
        final CompanionContainer inventory = entity.m_150109_();
        
        target = BlockBreakUtils.getFastestTool(inventory, blockState, true);
        // Found tool → true. No tool and m_60834_ true → false. No tool and m_60834_ false → true,
        // and start then writes ItemStack.f_41583_ as the main-hand target.
        return target != ItemStack.f_41583_ || !blockState.m_60834_();
    }
    
    @Override
    protected void start(E entity) {
        BrainUtils.setMemory(entity, MemoryModuleTypes.MAINHAND_TARGET.get(), target);
    }
    
    @Override
    protected void stop(E entity) {
        // Restores the marker so the next m_6114_ starts from "no tool".
        target = ItemStack.f_41583_;
    }
}
