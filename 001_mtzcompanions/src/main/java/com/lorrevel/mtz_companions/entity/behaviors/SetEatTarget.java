/*
 * Chooses a food stack from the companion's inventory to eat. m_6114_ scans the inventory only
 * when predicate accepts the entity, tests each slot with itemStackPredicate, and tracks the best
 * nutrition value (m_38744_) separately for foods with and without harmful effects, preferring the
 * harmless best. start writes the chosen stack to USE_TARGET and MAINHAND_TARGET, and stop clears
 * it. Either predicate can be replaced through the fluent predicate methods.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.CompanionContainer;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;

public class SetEatTarget<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleTypes.USE_TARGET.get(), MemoryStatus.REGISTERED));

    
    /**
     * Default stack test: the item passes m_41472_, has food properties, and restores more than
     * zero. The null check keeps the later getFoodProperties calls from dereferencing null.
     */
    protected Predicate<ItemStack> itemStackPredicate = itemStack -> {
        return itemStack.m_41720_().m_41472_() &&
                getFoodProperties(itemStack) != null &&
                getFoodProperties(itemStack).m_38744_() > 0;    // hunger restored > 0
    };
    /**
     * Default entity test: m_38721_ holds for the food data and m_216874_ finds at least one stack
     * accepted by itemStackPredicate.
     */
    protected Predicate<E> predicate = entity -> {
        return entity.m_36324_().m_38721_() &&
                entity.m_150109_().m_216874_(itemStack -> itemStackPredicate.test(itemStack));
    };
    
    /**
     * Non-null only between a successful m_6114_ and stop.
     */
    protected ItemStack target = null;
    
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }
    
    /**
     * Replaces both tests, so the entity predicate no longer has to consult itemStackPredicate.
     */
    public SetEatTarget<E> predicate(Predicate<E> predicate, Predicate<ItemStack> itemStackPredicate) {
        this.predicate = predicate;
        this.itemStackPredicate = itemStackPredicate;
        return this;
    }
    
    /**
     * The default entity predicate reads the itemStackPredicate field each time it runs, so it
     * picks up the stack test set here.
     */
    public SetEatTarget<E> predicate(Predicate<ItemStack> itemStackPredicate) {
        this.itemStackPredicate = itemStackPredicate;
        return this;
    }
    
    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        ItemStack bestBeneficialItem = null;
        ItemStack bestHarmfulItem = null;
        
        if (predicate.test(entity)) {
            final CompanionContainer inventory = entity.m_150109_();
            
            // The strict < keeps the earliest slot on ties: stacks restoring 4, 6 and 6 leave the
            // first 6 chosen.
            for (int i = 0; i < inventory.m_6643_(); i++) {
                final ItemStack itemStack = inventory.m_8020_(i);
                final FoodProperties itemProps = getFoodProperties(itemStack);
                
                if (itemStackPredicate.test(itemStack)) {
                    if (hasHarmfulEffects(itemStack)) {
                        if (bestHarmfulItem == null || getFoodProperties(bestHarmfulItem).m_38744_() < itemProps.m_38744_())
                            bestHarmfulItem = itemStack;
                    } else {
                        if (bestBeneficialItem == null || getFoodProperties(bestBeneficialItem).m_38744_() < itemProps.m_38744_())
                            bestBeneficialItem = itemStack;
                    }
                }
            }
        }
        
        // Give priority to eating items that do not have any harmful effects
        if (bestBeneficialItem != null)
            target = bestBeneficialItem;
        else if (bestHarmfulItem != null)
            target = bestHarmfulItem;
        
        // start relies on target being set whenever this returns true.
        return target != null;
    }
    
    @Override
    protected void start(E entity) {
        // The same stack instance goes to both memories, not a copy.
        BrainUtils.setMemory(entity, MemoryModuleTypes.USE_TARGET.get(), target);
        BrainUtils.setMemory(entity, MemoryModuleTypes.MAINHAND_TARGET.get(), target);
    }
    
    @Override
    protected void stop(E entity) {
        target = null;
    }
    
    /**
     * Passes null as the entity argument, so the food properties do not depend on who eats.
     */
    private FoodProperties getFoodProperties(ItemStack itemStack) {
        return itemStack.m_41720_().getFoodProperties(itemStack, null);
    }
    
    /**
     * A food counts as harmful if any of its effects fails m_19486_ on its effect type.
     */
    private boolean hasHarmfulEffects(ItemStack itemStack) {
        return getFoodProperties(itemStack).m_38749_().stream()
                .anyMatch(effectInstance -> !effectInstance.getFirst().m_19544_().m_19486_());
    }
}
