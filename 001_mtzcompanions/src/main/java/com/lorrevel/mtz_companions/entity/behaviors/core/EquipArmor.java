/*
 * Equips a companion with the best-scoring armor for each slot it can find in its own inventory,
 * plus a tagged shield when its offhand holds none. m_6114_ first scores the items already worn,
 * per slot. It then scans the inventory and keeps one best candidate per slot in target. start
 * puts every stack in target into the slot that m_147233_ reports for it, and stop clears target.
 * start therefore depends on m_6114_ having filled target during the same run.
 */
package com.lorrevel.mtz_companions.entity.behaviors.core;

import com.lorrevel.mtz_companions.entity.CompanionContainer;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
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
import net.minecraftforge.common.Tags;

@ParametersAreNonnullByDefault
public class EquipArmor<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of();
    /**
     * A stack qualifies in two ways: its slot from m_147233_ passes m_254934_ and m_41619_ is
     * false, or it carries the shield tag whatever its slot.
     */
    protected Predicate<ItemStack> itemStackPredicate = itemStack -> (LivingEntity.m_147233_(itemStack).m_254934_() && !itemStack.m_41619_()) ||
            // and shield tag
            itemStack.m_204117_(Tags.Items.TOOLS_SHIELDS);
    /**
     * Cheap gate checked before any scoring: true when the inventory's m_216874_ reports a stack
     * that matches itemStackPredicate.
     */
    protected Predicate<E> predicate = entity -> entity.m_150109_().m_216874_(itemStack -> this.itemStackPredicate.test(itemStack));
    /**
     * Written by m_6114_, read by start, and set back to null by stop.
     */
    protected Set<ItemStack> target = null;

    /**
     * Score is the ArmorItem value from m_40404_ plus 0.1 per summed enchantment level; value 6
     * with levels 3 and 2 scores 6 + 5 * 0.1 = 6.5. Items that are not ArmorItem, such as shields,
     * fail the cast and score 0.
     */
    private static double getArmorValue(ItemStack itemStack) {
        try {
            ArmorItem item = (ArmorItem) itemStack.m_41720_();
            int enchantLevels = EnchantmentHelper.m_44831_(itemStack).values().stream().reduce(0, Integer::sum);
            return item.m_40404_() + (enchantLevels * 0.1f);
        } catch (ClassCastException e) {
            return 0;
        }
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        if (!this.predicate.test(entity)) {
            return false;
        }
        Set<ItemStack> armorToEquip = new HashSet<>();
        HashMap<EquipmentSlot, Double> maxArmorValues = new HashMap<>();
        HashMap<EquipmentSlot, ItemStack> pickedArmor = new HashMap<>();
        // Seeds the per-slot best with worn items, so only strictly better inventory items are
        // picked; a slot with nothing worn stays out of the map, and any candidate then wins it.
        for (EquipmentSlot equipmentSlot : EquipmentSlot.values()) {
            if (equipmentSlot.m_254934_()) {
                ItemStack currentArmor = entity.m_6844_(equipmentSlot);
                if (!currentArmor.m_41619_()) {
                    maxArmorValues.put(equipmentSlot, getArmorValue(currentArmor));
                }
            }
        }
        CompanionContainer inventory = entity.m_150109_();
        for (int i = 0; i < inventory.f_35974_.size(); i++) {
            ItemStack itemStack = inventory.m_8020_(i);
            if (itemStackPredicate.test(itemStack)) {
                // Shields skip the scoring entirely: a tagged stack is added only when the current
                // offhand item lacks the tag.
                if (itemStack.m_204117_(Tags.Items.TOOLS_SHIELDS)) {
                    if (!entity.m_21206_().m_204117_(Tags.Items.TOOLS_SHIELDS)) {
                        armorToEquip.add(itemStack);
                    }
                    continue;
                }
                // if slot is empty
                // or if the item value is lower than the one we are trying to equip
                EquipmentSlot equipmentSlot = LivingEntity.m_147233_(itemStack);
                Double maxArmor = maxArmorValues.get(equipmentSlot);
                Double armor = getArmorValue(itemStack);
                // Strict comparison, so an item scoring exactly the same as the worn one is not
                // picked and ties keep the current gear.
                if (maxArmor == null || armor > maxArmor) {
                    maxArmorValues.put(equipmentSlot, armor);
                    // A weaker item picked earlier for the same slot is dropped from the set, so
                    // start equips at most one item per armor slot.
                    ItemStack previous = pickedArmor.put(equipmentSlot, itemStack);
                    if (previous != null) {
                        armorToEquip.remove(previous);
                    }
                    armorToEquip.add(itemStack);
                }
            }
        }
        // The result is true even when the set is empty, in which case start equips nothing.
        this.target = armorToEquip;

        return true;
    }

    @Override
    protected void start(E entity) {
        for (ItemStack armor : this.target) {
            entity.m_8061_(LivingEntity.m_147233_(armor), armor);
        }
    }

    @Override
    protected void stop(E entity) {
        this.target = null;
    }
}
