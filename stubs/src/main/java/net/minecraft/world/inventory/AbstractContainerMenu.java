package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's AbstractContainerMenu: the slots of an open container screen, the stack
// the mouse carries, and the clicks on slots: a quick move (shift-click) moves the slot's stack over
// by the menu's own rule; otherwise the left button picks up, puts down, merges or swaps the whole
// stack with the carried one, and the right button picks up half or puts down one. A stack still
// carried when the menu closes goes back to the player's inventory.
public abstract class AbstractContainerMenu {
    /** The menu's slots in the order they were added. */
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.f_41583_;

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

    /** The stack the mouse carries (empty when none). */
    public ItemStack getCarried() {
        return this.carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    public void clicked(int slotIndex, int button, boolean quickMove, Player player) {
        if (quickMove) {
            // Runs once; Minecraft repeats the quick move while the slot still holds the same
            // item.
            this.m_7648_(player, slotIndex);
            return;
        }
        Slot slot = this.m_38853_(slotIndex);
        boolean wholeStack = button == 0;
        ItemStack inSlot = slot.m_7993_();
        if (this.carried.m_41619_()) {
            // Minecraft also asks the slot whether it may be taken from; this stub does not.
            if (!inSlot.m_41619_()) {
                int amount = wholeStack ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                this.carried = inSlot.m_41777_();
                this.carried.m_41764_(amount);
                inSlot.m_41774_(amount);
                slot.set(inSlot.m_41619_() ? ItemStack.f_41583_ : inSlot);
            }
            return;
        }
        if (!slot.mayPlace(this.carried)) {
            return;
        }
        if (inSlot.m_41619_() || ItemStack.m_150942_(inSlot, this.carried)) {
            int room = (inSlot.m_41619_() ? this.carried.m_41741_() : inSlot.m_41741_() - inSlot.m_41613_());
            int amount = Math.min(wholeStack ? this.carried.m_41613_() : 1, room);
            if (amount <= 0) {
                return;
            }
            ItemStack placed = inSlot.m_41619_() ? this.carried.m_41777_() : inSlot;
            placed.m_41764_((inSlot.m_41619_() ? 0 : inSlot.m_41613_()) + amount);
            this.carried.m_41774_(amount);
            slot.set(placed);
            if (this.carried.m_41619_()) {
                this.carried = ItemStack.f_41583_;
            }
        } else if (wholeStack) {
            slot.set(this.carried);
            this.carried = inSlot;
        }
    }

    /** The menu closes: the carried stack goes back to the player. */
    public void removed(Player player) {
        // Minecraft does this on the server only and drops the stack if the player is dead or
        // gone.
        if (!this.carried.m_41619_()) {
            player.m_150109_().m_36054_(this.carried);
            this.carried = ItemStack.f_41583_;
        }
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
