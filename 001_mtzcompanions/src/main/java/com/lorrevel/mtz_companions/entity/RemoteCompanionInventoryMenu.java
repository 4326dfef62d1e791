package com.lorrevel.mtz_companions.entity;

import com.lorrevel.mtz_companions.LorrevelMod;
import com.lorrevel.mtz_companions.entity.client.ClientCompanionUtils;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * A companion's inventory opened from afar. The companion may not be loaded on the client, so the
 * client side stands it in with a temporary companion named from the open request.
 */
public class RemoteCompanionInventoryMenu extends CompanionInventoryMenu {

    /**
     * Client side: the companion's UUID and then its name (at most 16 characters) come with the
     * open request.
     */
    public RemoteCompanionInventoryMenu(int id, Inventory playerInventory, FriendlyByteBuf buf) {
        // Read in order, UUID then name; the server must write them in that same order.
        super(LorrevelMod.REMOTE_COMPANION_INVENTORY.get(), id, playerInventory,
                ClientCompanionUtils.getOrCreateTemporaryCompanion(buf.m_130259_(), buf.m_130136_(16)));
    }

    /**
     * The companion's inventory comes from the entity itself; the container argument is not used.
     */
    public RemoteCompanionInventoryMenu(int id, Player player, CompanionContainer companionInventory, ServerCompanionEntity companion) {
        super(LorrevelMod.REMOTE_COMPANION_INVENTORY.get(), id, player.m_150109_(), companion);
    }

    /**
     * Reach does not matter from afar; the menu stays open while the companion lives.
     */
    @Override
    public boolean m_6875_(Player player) {
        return this.companion.m_6084_();
    }
}
