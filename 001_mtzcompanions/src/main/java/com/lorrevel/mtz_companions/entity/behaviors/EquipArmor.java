/*
 * Picks stacks from the companion's container that outscore what each slot holds, then equips
 * them. m_6114_ scores worn items per slot with getArmorValue, scans the container for better ones
 * and stores them in target. start passes each stored stack to m_255207_, and stop clears target,
 * so start relies on the set built by the check before it.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.AbstractCompanionEntity;
import com.lorrevel.mtz_companions.entity.CompanionContainer;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

@ParametersAreNonnullByDefault
public class EquipArmor<E extends AbstractCompanionEntity> extends ExtendedBehaviour<E> {

    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of();

    /**
     * A stack qualifies when m_41619_ is false for it and the slot that m_147233_ maps it to
     * passes m_254934_.
     */
    protected Predicate<ItemStack> itemStackPredicate = itemStack -> {
        EquipmentSlot slot = LivingEntity.m_147233_(itemStack);
        return slot.m_254934_() && !itemStack.m_41619_();
    };
    /**
     * Gate for the whole behaviour: hands itemStackPredicate to the container's m_216874_.
     */
    protected Predicate<E> predicate = entity -> entity.m_35311_().m_216874_(
            itemStack -> itemStackPredicate.test(itemStack)
    );

    /**
     * Stacks chosen by the last m_6114_ call; null before the first call and after stop.
     */
    protected Set<ItemStack> target = null;

    private static double getArmorValue(ItemStack itemStack) {
        try {
            ArmorItem item = (ArmorItem) itemStack.m_41720_();
            // Each enchantment level adds 0.1, so an m_40404_ of 6 with levels 3 and 1 scores
            // about 6.4.
            int enchantLevels = EnchantmentHelper.m_44831_(itemStack).values().stream().reduce(0, Integer::sum);
            return item.m_40404_() + enchantLevels * 0.1F;
        } catch (ClassCastException e) {
            return 0.0;
        }
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        if (!predicate.test(entity)) return false;
        Set<ItemStack> armorToEquip = new HashSet<>();

        // Best score so far per slot, seeded from what is worn; a slot with nothing worn has no
        // entry.
        HashMap<EquipmentSlot, Double> maxArmorValues = new HashMap<>();
        for (EquipmentSlot equipmentSlot : EquipmentSlot.values()) {
            if (!equipmentSlot.m_254934_()) continue;
            ItemStack currentArmor = entity.m_6844_(equipmentSlot);
            if (!currentArmor.m_41619_()) maxArmorValues.put(equipmentSlot, getArmorValue(currentArmor));
        }
        CompanionContainer inventory = entity.m_35311_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack itemStack = inventory.m_8020_(i);
            if (itemStackPredicate.test(itemStack)) {
                EquipmentSlot equipmentSlot = LivingEntity.m_147233_(itemStack);
                Double maxArmor = maxArmorValues.get(equipmentSlot);
                Double armor = getArmorValue(itemStack);
                // With no entry any qualifying stack wins; otherwise it must score strictly
                // higher, so a tie keeps the current item. Each winner raises the bar: worn 5.0,
                // then 6.4, then 6.0 adds only 6.4.
                if (maxArmor == null || armor > maxArmor) {
                    maxArmorValues.put(equipmentSlot, armor);
                    armorToEquip.add(itemStack);
                }
            }
        }
        // Returns true even when nothing won, leaving start an empty set.
        target = armorToEquip;
        return true;
    }

    @Override
    protected void start(E entity) {
        for (ItemStack armor : target) {
            entity.m_255207_(armor);
        }
    }

    @Override
    protected void stop(E entity) {
        target = null;
    }
}
