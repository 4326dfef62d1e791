/*
 * Uses the companion's main-hand item when the USE_TARGET memory holds exactly the stack being
 * held. m_6114_ accepts or rejects that stack through the predicate, start begins using it, and
 * shouldKeepRunning keeps the use going while that same stack stays held, non-empty and m_21212_
 * is above zero. stop clears USE_TARGET and the cached stack.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.AbstractCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.BiPredicate;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.ItemStack;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

@ParametersAreNonnullByDefault
public class UseMainHandItem<E extends AbstractCompanionEntity> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleTypes.USE_TARGET.get(), MemoryStatus.REGISTERED)
    );
    
    /**
     * The default accepts every held item; a failing predicate makes m_6114_ clear the USE_TARGET
     * memory.
     */
    protected BiPredicate<E, ItemStack> predicate = (entity, item) -> true;
    
    private ItemStack useTarget = null;
    
    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }
    
    @Override
    protected boolean shouldKeepRunning(E entity) {
        // The comparison is by identity: the run ends as soon as m_21205_ returns a different
        // object, even one with equal contents.
        if(this.useTarget != entity.m_21205_()) return false;
        return this.useTarget != null && !this.useTarget.m_41619_() && entity.m_21212_() > 0;
    }
    
    @Override
    protected boolean m_7773_(long gameTime) {
        return false;
    }
    
    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        ItemStack itemToUse = BrainUtils.getMemory(entity, MemoryModuleTypes.USE_TARGET.get());
        
        // When the memory is null or is not the exact held stack, useTarget keeps its previous
        // value, which stop resets to null.
        if(itemToUse != null && entity.m_21205_() == itemToUse) {
            if (this.predicate.test(entity, itemToUse)) {
                this.useTarget = itemToUse;
            } else {
                BrainUtils.clearMemory(entity, MemoryModuleTypes.USE_TARGET.get());
                this.useTarget = null;
            }
        }
        return this.useTarget != null;
    }
    
    @Override
    protected void start(E entity) {
        if(this.useTarget != null)
            entity.m_6672_(InteractionHand.MAIN_HAND);
    }
    
    @Override
    protected void stop(E entity) {
        // m_5810_ and clearing MAINHAND_TARGET happen only if the used stack is still the one
        // held; USE_TARGET is cleared either way.
        if(this.useTarget != null && entity.m_21205_() == this.useTarget) {
            entity.m_5810_();
            BrainUtils.clearMemory(entity, MemoryModuleTypes.MAINHAND_TARGET.get());
        }
        BrainUtils.clearMemory(entity, MemoryModuleTypes.USE_TARGET.get());
        this.useTarget = null;
    }
}
