/*
 * Helpers for moving a companion's items into containers. They cover testing whether two stacks
 * merge, inserting into one slot and returning what is left over, checking whether any item could
 * fit at all, and choosing which inventory stacks to deposit in a chest. A stack is chosen for a
 * chest only if the chest already holds that item.
 */
package com.lorrevel.mtz_companions.utils;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

public class ContainerUtils {
    public static boolean canMergeItems(ItemStack first, ItemStack second) {
        // Merging needs room left in first and ItemStack.m_150942_ to accept the pair.
        return first.m_41613_() < first.m_41741_() && ItemStack.m_150942_(first, second);
    }

    public static ItemStack tryAddItem(Container container, ItemStack itemStack, int slot) {
        // The caller's stack is copied, and the returned stack is the part that did not fit. A
        // rejected slot returns the whole copy.
        ItemStack stack = itemStack.m_41777_();
        ItemStack destStack = container.m_8020_(slot);

        if (container.m_7013_(slot, stack)) {
            boolean didPlace = false;

            // An empty slot takes the whole copy, and the empty stack is returned.
            if (destStack.m_41619_()) {
                container.m_6836_(slot, stack);
                stack = ItemStack.f_41583_;
                didPlace = true;
            } else if (canMergeItems(destStack, stack)) {
                // Moves as much as the destination can still hold. With 60 of 64 in the slot and
                // 10 incoming, j = 4, the slot reaches 64 and a stack of 6 is returned.
                int i = stack.m_41741_() - destStack.m_41613_();
                int j = Math.min(stack.m_41613_(), i);
                stack.m_41774_(j);
                destStack.m_41769_(j);
                didPlace = j > 0;
            }

            // The container is only marked changed when something actually moved.
            if (didPlace)
                container.m_6596_();
        }

        return stack;
    }

    public static boolean canFitInContainer(Container container, Set<ItemStack> itemsToStore) {
        for (ItemStack item : itemsToStore) {
            for (int i = 0; i < container.m_6643_(); i++) {
                ItemStack currItemStack = container.m_8020_(i);
                // Returns true as soon as any one item finds an empty slot or a partial matching
                // stack. It does not check that all items fit, and an empty set gives false.
                if (currItemStack.m_41619_() || (ItemStack.m_150942_(currItemStack, item) && currItemStack.m_41613_() < currItemStack.m_41741_()))
                    return true;
            }
        }

        return false;
    }

    // Currently every item is accepted for storage
    public static boolean wantsToStore(ServerCompanionEntity entity, ItemStack itemStack) {
        return true;
    }

    public static Set<ItemStack> getItemsToStoreInChest(ServerCompanionEntity entity, ChestBlockEntity chest) {
        final Set<ItemStack> ret = new HashSet<>();

        for (int i = 0; i < chest.m_6643_(); i++) {
            final Item item = chest.m_8020_(i).m_41720_();
            // Empty slots and items for which m_41465_ is true are skipped, so those items never
            // cause a deposit.
            if (item == Items.f_41852_ || item.m_41465_())
                continue;

            for (int j = 0; j < entity.m_150109_().m_6643_(); j++) {
                final ItemStack inventoryItem = entity.m_150109_().m_8020_(j);
                // Every inventory stack matching an item already in the chest is collected, so
                // stacks of items the chest does not hold stay with the companion.
                if (inventoryItem.m_150930_(item))
                    ret.add(inventoryItem);
            }
        }

        return ret;
    }
}
