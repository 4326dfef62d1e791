/*
 * Checks the companion inventory from a joined client: right-clicking a companion opens
 * CompanionInventoryScreen, and /mtz view_inventory opens RemoteCompanionInventoryScreen. Each
 * test gets a server and client, summons one companion, puts three of one item into its slot 0,
 * and disconnects before stopping the server.
 */
package com.lorrevel.mtz_companions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrevel.mtz_companions.ClientCompanionManager;
import com.lorrevel.mtz_companions.StandIn;
import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.client.CompanionInventoryScreen;
import com.lorrevel.mtz_companions.entity.client.RemoteCompanionInventoryScreen;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CompanionInventoryScreenTest {
    private MinecraftServer server;
    private StandInClient client;
    private ServerCompanionEntity talos;

    @BeforeEach
    void connect() {
        server = StandIn.server();
        client = StandInClient.connect(server, "Player");
        client.player.command("/mtz summon mtz_companions:talos 3 64 4");
        // Only one companion has been summoned on this server, so the first one the manager
        // returns is it.
        talos = ServerCompanionManager.getAllCompanions().iterator().next();
        talos.m_150109_().m_6836_(0, new ItemStack(Items.f_42413_, 3));
    }

    @AfterEach
    void disconnect() {
        client.disconnect();
        StandIn.stop(server);
    }

    @Test
    void rightClickingACompanionOpensItsInventoryWhereStacksMoveOnTheServer() {
        // The client-side companion is looked up by the server entity's UUID, and
        // StandInClient.interact then has the server's player interact with the entity of the same
        // id.
        client.interact(ClientCompanionManager.getCompanion(talos.m_20148_()));
        CompanionInventoryScreen screen = assertInstanceOf(CompanionInventoryScreen.class, client.screen());
        assertEquals(3, screen.m_6262_().m_38853_(0).m_7993_().m_41613_());

        // the companion's first stack taken up and put into the player's first slot
        client.clickSlot(screen, 0);
        // Both clicks stay in this screen, and the moves are checked on the server entities rather
        // than on the screen.
        client.clickSlot(screen, 41);
        assertTrue(talos.m_150109_().m_8020_(0).m_41619_());
        assertEquals(3, client.player.m_150109_().m_8020_(0).m_41613_());
    }

    @Test
    void viewInventoryOpensTheRemoteInventory() {
        client.player.command("/mtz view_inventory Talos");
        RemoteCompanionInventoryScreen screen = assertInstanceOf(RemoteCompanionInventoryScreen.class, client.screen());
        // assertSame: the menu must hold the very entity that ClientCompanionManager keeps, not a
        // copy.
        assertSame(ClientCompanionManager.getCompanion(talos.m_20148_()), screen.m_6262_().getCompanion());
        assertEquals(Items.f_42413_, screen.m_6262_().m_38853_(0).m_7993_().m_41720_());
    }
}
