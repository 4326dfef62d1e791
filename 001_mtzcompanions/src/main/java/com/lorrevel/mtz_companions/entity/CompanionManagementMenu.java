package com.lorrevel.mtz_companions.entity;

import com.lorrevel.mtz_companions.LorrevelMod;
import com.lorrevel.mtz_companions.entity.client.ClientCompanionUtils;
import com.lorrevel.mtz_companions.network.server.ClientboundCompanionSyncPacket;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The management screen's menu. Slots 0 to 3 are the companion's armour in EQUIP_SLOTS order and
 * slot 4 its offhand, then come its 36 inventory slots and the player's 36.
 */
public class CompanionManagementMenu extends AbstractContainerMenu {
    public static EquipmentSlot[] EQUIP_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    /**
     * Must match the slots added below: 4 armour + 1 offhand + 36 inventory.
     */
    private static final int COMPANION_SLOTS = 41;

    protected final Player companion;
    @Nullable
    protected final ClientboundCompanionSyncPacket initialCompanionData;

    /**
     * Client side: the companion's sync packet comes with the open request.
     */
    public CompanionManagementMenu(int id, Inventory playerInventory, FriendlyByteBuf buf) {
        this(id, playerInventory, new ClientboundCompanionSyncPacket(buf));
    }

    private CompanionManagementMenu(int id, Inventory playerInventory, ClientboundCompanionSyncPacket data) {
        // The client companion is looked up or made from the packet's UUID and name, so the screen
        // opens even when the companion is not loaded.
        this(id, playerInventory, ClientCompanionUtils.getOrCreateTemporaryCompanion(data.getCompanionUUID(), data.getCompanionName()), data);
    }

    public CompanionManagementMenu(int id, Inventory playerInventory, ServerCompanionEntity companion) {
        this(id, playerInventory, companion, null);
    }

    protected CompanionManagementMenu(int id, Inventory playerInventory, Player companion, @Nullable ClientboundCompanionSyncPacket data) {
        super(LorrevelMod.COMPANION_MANAGEMENT.get(), id);
        this.companion = companion;
        this.initialCompanionData = data;
        Inventory companionInventory = companion.m_150109_();
        // Armour sits after the 36 inventory slots, indexed by each slot's armour index. The slots
        // fill the screen's main panel (x 134, 199 wide): the equipment column, then the grids.
        for (int i = 0; i < EQUIP_SLOTS.length; i++) {
            // x 142 is the equipment column, rows 18 pixels apart from y 8: 8, 26, 44, 62.
            this.m_38897_(new Slot(companionInventory, 36 + EQUIP_SLOTS[i].m_20749_(), 142, 8 + i * 18));
        }
        // Inventory index 40 is the offhand, below the armour at y 80.
        this.m_38897_(new Slot(companionInventory, 40, 142, 80));
        for (int i = 0; i < 36; i++) {
            // Menu slots 5 to 40: a 9 by 4 grid from (164, 18) to (308, 72).
            this.m_38897_(new Slot(companionInventory, i, 164 + (i % 9) * 18, 18 + (i / 9) * 18));
        }
        for (int i = 0; i < 36; i++) {
            // Menu slots 41 to 76: the player's grid starts at y 100, below the companion's last
            // row at 72.
            this.m_38897_(new Slot(playerInventory, i, 164 + (i % 9) * 18, 100 + (i / 9) * 18));
        }
    }

    public Player getCompanion() {
        return this.companion;
    }

    @Nullable
    public ClientboundCompanionSyncPacket getInitialCompanionData() {
        return this.initialCompanionData;
    }

    /**
     * A shift-click moves the stack from the companion's slots to the player's, or back into the
     * companion's inventory.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.m_38853_(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        // Back to the companion only reaches its 36 inventory slots (menu 5 to 40), never armour
        // or offhand.
        boolean moved = index < COMPANION_SLOTS
                ? this.m_38903_(stack, COMPANION_SLOTS, this.f_38839_.size(), false)
                : this.m_38903_(stack, 5, COMPANION_SLOTS, false);
        if (!moved) {
            return ItemStack.f_41583_;
        }
        slot.m_6654_();
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        return this.companion.m_6084_();
    }
}
