/*
 * Chooses the stack the companion should hold in its main hand and records it in the
 * MAINHAND_TARGET memory without equipping it. When the behaviour starts, start walks every slot
 * of the companion's container, skips stacks the predicate rejects, scores the rest with getDamage
 * and keeps the highest scorer.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.CompanionContainer;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.ItemStack;

@ParametersAreNonnullByDefault
public class SetWeaponEquipTarget<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {
    /**
     * MAINHAND_TARGET only has to be registered, so the behaviour may start whether or not a
     * target is already stored, and start overwrites it.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleTypes.MAINHAND_TARGET.get(), MemoryStatus.REGISTERED)
    );
    
    /**
     * By default a stack is accepted only when m_41619_ is false; subclasses can assign a stricter
     * filter.
     */
    protected Predicate<ItemStack> itemStackPredicate = itemStack -> !itemStack.m_41619_();
    
    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }
    
    /**
     * The score is the value of the first modifier listed under Attributes.f_22281_ for the main
     * hand; any further modifiers are ignored, and an item with none scores 0.0.
     */
    private static double getDamage(ItemStack itemStack) {
        Collection<AttributeModifier> damageAttributes = itemStack.m_41720_()
                .getAttributeModifiers(EquipmentSlot.MAINHAND, itemStack)
                .get(Attributes.f_22281_);
        
        if (damageAttributes.isEmpty()) {
            return 0.0;
        }
        
        return ((AttributeModifier)damageAttributes.toArray()[0]).m_22218_();
    }
    
    @Override
    protected void start(E entity) {
        CompanionContainer inventory = entity.m_150109_();
        ItemStack toEquip = inventory.m_8020_(0);
        // Slot 0 is the fallback: if no accepted stack scores above 0.0, slot 0 is stored even
        // when the predicate rejected it.
        double maxDamage = 0.0;
        
        for (int i = 0; i < inventory.m_6643_(); ++i) {
            ItemStack itemStack = inventory.m_8020_(i);
            
            if (!this.itemStackPredicate.test(itemStack))
                continue;
            
            // The strict comparison keeps the earliest slot on ties, so scores 0, 3, 5, 5 in slots
            // 0 to 3 select slot 2.
            if (getDamage(itemStack) > maxDamage) {
                toEquip = itemStack;
                maxDamage = getDamage(toEquip);
            }
        }
        BrainUtils.setMemory(entity, MemoryModuleTypes.MAINHAND_TARGET.get(), toEquip);
    }
}
