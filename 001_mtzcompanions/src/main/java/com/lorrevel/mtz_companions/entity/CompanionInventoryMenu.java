package com.lorrevel.mtz_companions.entity;

import com.lorrevel.mtz_companions.LorrevelMod;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A companion's inventory beside the player's, opened by right-clicking the companion. The
 * companion's slots come first (its 36 inventory slots, 4 armour slots and the offhand, in its
 * inventory's own order), then the player's 36.
 */
public class CompanionInventoryMenu extends AbstractContainerMenu {
    /**
     * 36 inventory slots, 4 armour slots and 1 offhand, so 36 + 4 + 1 = 41.
     */
    public static final int COMPANION_SLOTS = 41;

    protected final Player companion;
    protected final Inventory companionInventory;

    /**
     * Client side: the companion's entity id comes with the open request.
     */
    public CompanionInventoryMenu(int id, Inventory playerInventory, FriendlyByteBuf buf) {
        // The id must name an entity on the client that is a Player, or the cast fails.
        this(LorrevelMod.COMPANION_INVENTORY.get(), id, playerInventory, (Player) playerInventory.f_35978_.m_9236_().m_6815_(buf.readInt()));
    }

    public CompanionInventoryMenu(int id, Inventory playerInventory, CompanionContainer companionInventory, ServerCompanionEntity companion) {
        this(LorrevelMod.COMPANION_INVENTORY.get(), id, playerInventory, companion);
    }

    protected CompanionInventoryMenu(MenuType<?> type, int id, Inventory playerInventory, Player companion) {
        super(type, id);
        this.companion = companion;
        this.companionInventory = companion.m_150109_();
        for (int i = 0; i < COMPANION_SLOTS; i++) {
            // Nine to a row, 18 pixels apart: slot 40 is row 4, column 4, at (80, 90).
            this.m_38897_(new Slot(this.companionInventory, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
        }
        for (int i = 0; i < 36; i++) {
            // The player's grid starts at y 118, below the companion's fifth row at 90.
            this.m_38897_(new Slot(playerInventory, i, 8 + (i % 9) * 18, 118 + (i / 9) * 18));
        }
    }

    public Player getCompanion() {
        return this.companion;
    }

    /**
     * A shift-click moves the stack from the companion's slots to the player's, or back.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.m_38853_(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        // From the companion, into any player slot; from the player, into the companion's first 36
        // slots only, never armour or offhand.
        boolean moved = index < COMPANION_SLOTS
                ? this.m_38903_(stack, COMPANION_SLOTS, this.f_38839_.size(), false)
                : this.m_38903_(stack, 0, 36, false);
        if (!moved) {
            return ItemStack.f_41583_;
        }
        // The slot is marked changed even when only part of the stack moved.
        slot.m_6654_();
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu closes once the companion is no longer alive.
        return this.companion.m_6084_();
    }
}
