/*
 * Companion inventory built on Inventory, with one slot numbering across three lists. Slots below
 * 36 go to the superclass, 36 to 39 go to f_35975_, and 40 goes to the first entry of f_35976_.
 * Lookup helpers return either the live ItemStack held in a slot or an index, and null or -1 when
 * nothing matches. getItemCounts totals counts per Item, and getNumMatching builds on it.
 * organizeStacks removes and re-adds each stack so partial stacks can merge.
 */
package com.lorrevel.mtz_companions.entity;

import com.google.common.collect.ImmutableSet;
import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzItemConstants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.MethodsReturnNonnullByDefault;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * An inventory for companions, based on Minecraft's `Inventory` class.
 */
@ParametersAreNonnullByDefault
@MethodsReturnNonnullByDefault
public class CompanionContainer extends Inventory implements Container {

    public CompanionContainer(Player pPlayer) {
        super(pPlayer);
    }

    public ItemStack addItem(ItemStack pStack) {
        // Returns the given stack, which holds whatever could not be added.
        super.m_36054_(pStack);
        // The caller's own stack object is returned, not a copy. Whatever count m_36054_ left in
        // it is what did not fit.
        return pStack;
    }

    @Override
    @SuppressWarnings("FunctionName") // overriding method
    public ItemStack m_8016_(int slotNumber) {
        // An empty slot, or an empty stack at slot 40 or 36+, returns this empty constant and
        // changes nothing.
        ItemStack itemstack = ItemStack.f_41583_;
        // Slot 40 maps to index 0 of f_35976_. Slots 36 and above map to f_35975_ at slotNumber -
        // 36, so slot 38 is index 2.
        if (slotNumber == 40) {
            if (!this.f_35976_.get(0).m_41619_()) {
                itemstack = this.f_35976_.get(0);
                // The stack object itself is handed back and the slot is set to empty, so the
                // caller now owns it.
                this.f_35976_.set(0, ItemStack.f_41583_);
            }
        } else if (slotNumber >= 36) {
            if (!this.f_35975_.get(slotNumber - 36).m_41619_()) {
                itemstack = this.f_35975_.get(slotNumber - 36);
                this.f_35975_.set(slotNumber - 36, ItemStack.f_41583_);
            }
        } else {
            itemstack = super.m_8016_(slotNumber);
        }
        return itemstack;
    }

    @Override
    @SuppressWarnings("FunctionName") // overriding method
    public boolean m_7013_(int potentialIndex, ItemStack itemStack) {
        // All items can go in all slots.
        return potentialIndex >= 0 && potentialIndex < this.m_6643_();
    }

    public boolean canFitItemStack(ItemStack stack) {
        // The predicate overload scans only f_35974_, so an empty slot elsewhere does not count as
        // free space.
        ItemStack firstEmpty = findFirstItemSlot((s) -> {
            return s.m_41619_();
        });
        if (firstEmpty != null) {
            // Any empty slot means true, whatever the size of the incoming stack.
            return true;
        } else {
            ItemStack firstEquivalent = findFirstItemSlot(stack);
            if (firstEquivalent != null) {
                // Only the first matching stack is checked. Holding 50 with a limit of 64, adding
                // 10 gives 60 and fits, but adding 20 gives 70 and fails, even if a later matching
                // stack has room.
                return firstEquivalent.m_41613_() + stack.m_41613_() <= firstEquivalent.m_41741_();
            } else {
                return false;
            }
        }
    }

    @Nullable
    public ItemStack findFirstItemSlot(ItemStack itemStack) {
        // Scans every slot up to m_6643_() and returns the live stack, so changes to it change the
        // inventory.
        for (int i = 0; i < this.m_6643_(); i++) {
            ItemStack inventoryItem = this.m_8020_(i);
            if (ItemStack.m_150942_(inventoryItem, itemStack)) {
                return inventoryItem;
            }
        }
        return null;
    }

    @Nullable
    public ItemStack findFirstItemSlot(Predicate<ItemStack> predicate) {
        // Only f_35974_ is searched, unlike the other two overloads, which walk all m_6643_()
        // slots.
        Optional<ItemStack> itemStack = this.f_35974_.stream().filter(predicate).findFirst();
        return itemStack.orElse(null);
    }

    /** Same as m_36030_, but with predicates. */
    public int findSlotMatchingItem(Predicate<ItemStack> predicate) {
        // Returns an index into f_35974_, or -1 when no stack passes the predicate.
        for(int i = 0; i < this.f_35974_.size(); ++i) {
            if (predicate.test(this.f_35974_.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Remaps offhand slot to 40.
     */
    public int findSlotMatchingItemWithOffhand(ItemStack pStack) {
        int slot = this.m_36030_(pStack);
        // Falls back to the f_35976_ entry only when m_36030_ finds nothing. It reports that entry
        // as 40, matching the numbering used by m_8016_.
        if (slot == -1 && ItemStack.m_150942_(this.f_35976_.get(0), pStack)) {
            return 40;
        }
        return slot;
    }

    /**
     * Finds the first stack of the given item type.
     */
    @Nullable
    public ItemStack findFirstItemSlot(Item item) {
        for (int i = 0; i < this.m_6643_(); i++) {
            ItemStack inventoryItem = this.m_8020_(i);
            // Compares item type only, so stacks of any count or data match.
            if (inventoryItem.m_41720_().equals(item)) {
                return inventoryItem;
            }
        }
        return null;
    }

    public void swapItems(int slot1, int slot2) {
        ItemStack itemStack1 = this.m_8020_(slot1);
        ItemStack itemStack2 = this.m_8020_(slot2);
        // Since m_7013_ only checks range, the swap happens exactly when both indices are valid.
        // Otherwise nothing changes and nothing signals it.
        if (this.m_7013_(slot1, itemStack2) && this.m_7013_(slot2, itemStack1)) {
            this.m_6836_(slot1, itemStack2);
            this.m_6836_(slot2, itemStack1);
        }
    }

    public Map<Item, Integer> getItemCounts() {
        Map<Item, Integer> itemCountMap = new HashMap<>();
        for (int i = 0; i < this.m_6643_(); i++) {
            ItemStack itemStack = this.m_8020_(i);
            if (!itemStack.m_41619_()) {
                Item item = itemStack.m_41720_();
                // Counts of the same item are summed across stacks, so stacks of 64 and 10 give
                // 74.
                itemCountMap.put(item, itemCountMap.getOrDefault(item, 0) + itemStack.m_41613_());
            }
        }
        return itemCountMap;
    }

    /**
     * @param itemOrTag either an item or a tag.
     * @return the number of items in this inventory matching either the given item or tag.
     */
    public int getNumMatching(ItemOrTag itemOrTag) {
        Map<Item, Integer> itemCountMap = getItemCounts();
        if (itemOrTag.isItem()) {
            // For a single item this is a direct map lookup, with 0 when it is absent.
            return itemCountMap.getOrDefault(itemOrTag.getItem(), 0);
        } else {
            int totalItems = 0;
            for (Map.Entry<Item, Integer> entry : itemCountMap.entrySet()) {
                // For a tag, every counted item that matches contributes its whole total.
                if (itemOrTag.matches(entry.getKey())) {
                    totalItems += entry.getValue();
                }
            }
            return totalItems;
        }
    }

    /**
     * Returns the stacks whose tools let blocks drop items, plus at most one
     * stack that isn't damageable.
     */
    public ImmutableSet<ItemStack> getToolsForDrops() {
        Set<ItemStack> drops = new HashSet<>();
        boolean addedGenericTool = false; // Only add one non-specific tool
        // Only f_35974_ is scanned. Once one non-listed, non-damageable stack is taken, later ones
        // of that kind are skipped, but listed tool classes are still added.
        for (ItemStack stack : this.f_35974_) {
            if (MtzItemConstants.TOOLS_WITH_DROPS.contains(stack.m_41720_().getClass())) {
                drops.add(stack);
            } else if (!addedGenericTool) {
                if (!stack.m_41763_()) {
                    addedGenericTool = true;
                    drops.add(stack);
                }
            }
        }
        return ImmutableSet.copyOf(drops);
    }

    /**
     * Helper method that takes all item stacks and tries to add them to other stacks.
     */
    public void organizeStacks() {
        // Each non-empty stack in f_35974_ has up to 64 items taken out with m_7407_. They are
        // then re-added through addItem, so they can join an earlier stack of the same kind before
        // the loop moves on.
        for (int i = 0; i < this.f_35974_.size(); i++) {
            ItemStack itemStack = this.m_8020_(i);
            if (!itemStack.m_41619_()) {
                ItemStack removedStack = this.m_7407_(i, 64);
                ItemStack remainingStack = this.addItem(removedStack);
                // The emptied source slot is expected to take back anything that found no other
                // place, so nothing should remain.
                assert remainingStack.m_41619_();
            }
        }
    }
}
