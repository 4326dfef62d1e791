package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's Slot: one slot of a container shown in a menu at a screen position.
public class Slot {
    public final Container container;
    /** Slot number inside the container. */
    private final int slot;
    /** Position of this slot in the menu's slot list. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack m_7993_() {
        return this.container.m_8020_(this.slot);
    }

    public boolean m_6657_() {
        return !this.m_7993_().m_41619_();
    }

    public void set(ItemStack stack) {
        this.container.m_6836_(this.slot, stack);
        this.m_6654_();
    }

    public boolean mayPlace(ItemStack stack) {
        // Minecraft's Slot accepts any stack here; this stub asks the container.
        return this.container.m_7013_(this.slot, stack);
    }

    public void m_6654_() {
        this.container.m_6596_();
    }
}
