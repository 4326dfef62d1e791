package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's AbstractContainerMenu: the slots of an open container screen, with the
// stack moving that shift-clicks use.
public abstract class AbstractContainerMenu {
    /** The menu's slots in the order they were added. */
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return this.menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.index = this.f_38839_.size();
        this.f_38839_.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) {
        return this.f_38839_.get(index);
    }

    /** Shift-click on a slot: moves its stack elsewhere and returns what was there (empty if
     * nothing moved). */
    public abstract ItemStack m_7648_(Player player, int index);

    /** Whether the player may keep the menu open. */
    public abstract boolean m_6875_(Player player);

    /** Moves as much of the stack as fits into the slots from start (inclusive) to end (exclusive),
     * first onto stacks of the same item, then into empty slots; walks backwards when reverse is
     * set. The stack shrinks by what moved; returns whether anything moved. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = this.f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack held = slot.m_7993_();
                if (!held.m_41619_() && ItemStack.m_150942_(held, stack) && held.m_41613_() < held.m_41741_()) {
                    int amount = Math.min(stack.m_41613_(), held.m_41741_() - held.m_41613_());
                    held.m_41769_(amount);
                    stack.m_41774_(amount);
                    slot.m_6654_();
                    moved = true;
                }
            }
        }
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = this.f_38839_.get(reverse ? end - 1 - n : start + n);
            if (!slot.m_6657_() && slot.mayPlace(stack)) {
                int amount = Math.min(stack.m_41613_(), stack.m_41741_());
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(amount);
                stack.m_41774_(amount);
                slot.set(placed);
                moved = true;
            }
        }
        return moved;
    }
}
