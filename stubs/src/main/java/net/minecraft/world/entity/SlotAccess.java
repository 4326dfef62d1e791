package net.minecraft.world.entity;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's SlotAccess: a handle to read and replace the stack in one slot.
public interface SlotAccess {
    /** A slot that holds nothing and takes nothing. */
    SlotAccess EMPTY = new SlotAccess() {
        @Override
        public ItemStack get() {
            return ItemStack.f_41583_;
        }

        @Override
        public boolean set(ItemStack stack) {
            return false;
        }
    };

    ItemStack get();

    boolean set(ItemStack stack);

    /** Access to one slot of a container. */
    static SlotAccess m_147292_(Container container, int slot) {
        return new SlotAccess() {
            @Override
            public ItemStack get() {
                return container.m_8020_(slot);
            }

            @Override
            public boolean set(ItemStack stack) {
                container.m_6836_(slot, stack);
                return true;
            }
        };
    }
}
