package net.minecraft.world;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's Container: a fixed number of item slots that can be read, set and
// emptied, with helpers that scan every slot.
public interface Container {
    /** Number of slots. */
    int m_6643_();

    /** The stack in a slot (the live stack, not a copy). */
    ItemStack m_8020_(int slot);

    /** Takes up to count items out of a slot and returns them. */
    ItemStack m_7407_(int slot, int count);

    /** Empties a slot and returns what it held. */
    ItemStack m_8016_(int slot);

    void m_6836_(int slot, ItemStack stack);

    /** Marks the contents as changed. */
    void m_6596_();

    /** Whether the stack may go into the slot. */
    default boolean m_7013_(int slot, ItemStack stack) {
        return true;
    }

    /** Called when a player (or null for a non-player) opens the container. */
    default void m_5856_(Player player) {
    }

    /** Called when a player (or null for a non-player) closes the container. */
    default void m_5785_(Player player) {
    }

    /** Whether any slot holds one of the given items. */
    default boolean m_18949_(Set<Item> items) {
        return this.m_216874_(stack -> !stack.m_41619_() && items.contains(stack.m_41720_()));
    }

    /** Whether any slot holds a stack passing the predicate. */
    default boolean m_216874_(Predicate<ItemStack> predicate) {
        for (int i = 0; i < this.m_6643_(); i++) {
            if (predicate.test(this.m_8020_(i))) {
                return true;
            }
        }
        return false;
    }
}
