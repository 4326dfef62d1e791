package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's Inventory: a player's 36 main slots (0-8 the hotbar, one of them
// selected as the main hand), 4 armour slots (feet to head) and the offhand. As a container the
// slots are numbered 0-35 main, 36-39 armour, 40 offhand.
public class Inventory implements Container {
    private static final int MAIN_SIZE = 36;
    private static final int HOTBAR_SIZE = 9;

    /** Main slots. */
    public final List<ItemStack> f_35974_ = emptyList(MAIN_SIZE);
    /** Armour slots, feet first. */
    public final List<ItemStack> f_35975_ = emptyList(4);
    /** The offhand slot. */
    public final List<ItemStack> f_35976_ = emptyList(1);
    private final List<List<ItemStack>> compartments = List.of(this.f_35974_, this.f_35975_, this.f_35976_);
    /** The selected hotbar slot (the main hand). */
    public int f_35977_;
    public final Player f_35978_;
    private int timesChanged;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private static List<ItemStack> emptyList(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return Arrays.asList(stacks);
    }

    /** The stack in the selected hotbar slot. */
    public ItemStack m_36056_() {
        return this.f_35977_ >= 0 && this.f_35977_ < HOTBAR_SIZE ? this.f_35974_.get(this.f_35977_) : ItemStack.f_41583_;
    }

    /** A hotbar slot to put a picked item in: the selected one if empty, else the first empty one,
     * else the selected one. */
    public int m_36065_() {
        if (this.f_35974_.get(this.f_35977_).m_41619_()) {
            return this.f_35977_;
        }
        for (int i = 0; i < HOTBAR_SIZE; i++) {
            if (this.f_35974_.get(i).m_41619_()) {
                return i;
            }
        }
        return this.f_35977_;
    }

    /** Makes the stack the held one: selects it when it is on the hotbar, otherwise swaps it (or
     * puts it, if it is not in the inventory) into a suitable hotbar slot and selects that. */
    public void m_36012_(ItemStack stack) {
        int slot = this.m_36030_(stack);
        if (slot >= 0 && slot < HOTBAR_SIZE) {
            this.f_35977_ = slot;
            return;
        }
        int hotbarSlot = this.m_36065_();
        ItemStack previous = this.f_35974_.get(hotbarSlot);
        if (slot >= 0) {
            this.f_35974_.set(hotbarSlot, this.f_35974_.get(slot));
            this.f_35974_.set(slot, previous);
        } else {
            if (!previous.m_41619_()) {
                int free = this.freeSlot();
                if (free != -1) {
                    this.f_35974_.set(free, previous);
                }
            }
            this.f_35974_.set(hotbarSlot, stack);
        }
        this.f_35977_ = hotbarSlot;
    }

    /** The first main slot holding the same item (with the same damage and enchantments), or -1. */
    public int m_36030_(ItemStack stack) {
        for (int i = 0; i < this.f_35974_.size(); i++) {
            ItemStack held = this.f_35974_.get(i);
            if (!held.m_41619_() && ItemStack.m_150942_(held, stack)) {
                return i;
            }
        }
        return -1;
    }

    private int freeSlot() {
        for (int i = 0; i < this.f_35974_.size(); i++) {
            if (this.f_35974_.get(i).m_41619_()) {
                return i;
            }
        }
        return -1;
    }

    /** Adds the stack to the main slots, first onto stacks of the same item, then into empty slots.
     * The stack shrinks by what was taken; returns whether all of it fit. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        if (stack.m_41753_()) {
            for (int i = 0; i < this.f_35974_.size() && !stack.m_41619_(); i++) {
                ItemStack held = this.f_35974_.get(i);
                if (!held.m_41619_() && ItemStack.m_150942_(held, stack) && held.m_41613_() < held.m_41741_()) {
                    int moved = Math.min(stack.m_41613_(), held.m_41741_() - held.m_41613_());
                    held.m_41769_(moved);
                    stack.m_41774_(moved);
                }
            }
        }
        for (int i = 0; i < this.f_35974_.size() && !stack.m_41619_(); i++) {
            if (this.f_35974_.get(i).m_41619_()) {
                int moved = Math.min(stack.m_41613_(), stack.m_41741_());
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(moved);
                this.f_35974_.set(i, placed);
                stack.m_41774_(moved);
            }
        }
        this.m_6596_();
        // When the stack does not fit, Minecraft still empties it and reports success for a
        // creative player; this stub ignores abilities and returns false.
        return stack.m_41619_();
    }

    /** Whether any slot holds the same item as the stack (with the same damage and enchantments). */
    public boolean m_36063_(ItemStack stack) {
        for (List<ItemStack> compartment : this.compartments) {
            for (ItemStack held : compartment) {
                if (!held.m_41619_() && ItemStack.m_150942_(held, stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The armour stack in an armour slot (0 feet .. 3 head). */
    public ItemStack m_36052_(int slot) {
        return this.f_35975_.get(slot);
    }

    /** Per-tick update; the items here have no behaviour of their own while carried. */
    public void m_36068_() {
    }

    /** Copies every slot and the selection from another inventory. */
    public void m_36006_(Inventory other) {
        for (int i = 0; i < this.m_6643_(); i++) {
            this.m_6836_(i, other.m_8020_(i));
        }
        this.f_35977_ = other.f_35977_;
    }

    /** Drops every stack into the world at the player and empties the slots. */
    public void m_36071_() {
        for (List<ItemStack> compartment : this.compartments) {
            for (int i = 0; i < compartment.size(); i++) {
                ItemStack stack = compartment.get(i);
                if (!stack.m_41619_()) {
                    this.f_35978_.m_19983_(stack);
                    compartment.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    /** Writes the non-empty slots into the list, each with its slot number, and returns the list. */
    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < this.m_6643_(); i++) {
            ItemStack stack = this.m_8020_(i);
            if (!stack.m_41619_()) {
                CompoundTag tag = new CompoundTag();
                // Armour is saved as slots 36-39 and the offhand as 40 here, while Minecraft saves
                // them as 100-103 and 150, so saved lists do not carry over between the two.
                tag.m_128405_("Slot", i);
                stack.save(tag);
                list.add(tag);
            }
        }
        return list;
    }

    /** Empties the inventory and reads the slots written by m_36026_. */
    public void m_36035_(ListTag list) {
        for (List<ItemStack> compartment : this.compartments) {
            compartment.replaceAll(stack -> ItemStack.f_41583_);
        }
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128451_("Slot");
            if (slot >= 0 && slot < this.m_6643_()) {
                this.m_6836_(slot, ItemStack.of(tag));
            }
        }
    }

    @Override
    public int m_6643_() {
        return MAIN_SIZE + this.f_35975_.size() + this.f_35976_.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        for (List<ItemStack> compartment : this.compartments) {
            if (slot < compartment.size()) {
                return compartment.get(slot);
            }
            slot -= compartment.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (List<ItemStack> compartment : this.compartments) {
            if (slot < compartment.size()) {
                compartment.set(slot, stack);
                return;
            }
            slot -= compartment.size();
        }
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        ItemStack stack = this.m_8020_(slot);
        if (stack.m_41619_() || count <= 0) {
            return ItemStack.f_41583_;
        }
        int taken = Math.min(count, stack.m_41613_());
        ItemStack removed = stack.m_41777_();
        removed.m_41764_(taken);
        stack.m_41774_(taken);
        if (stack.m_41619_()) {
            this.m_6836_(slot, ItemStack.f_41583_);
        }
        this.m_6596_();
        return removed;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = this.m_8020_(slot);
        this.m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6596_() {
        this.timesChanged++;
    }
}
