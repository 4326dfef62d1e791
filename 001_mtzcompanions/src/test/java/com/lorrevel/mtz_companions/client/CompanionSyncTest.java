/*
 * Follows one companion from summon to removal on the client. ClientCompanionManager must show it
 * with the server's name, entity id, position and companion id, and keep it in the client level.
 * It must follow a change made on the server after one tick, drop the companion when it is killed
 * while a second one stays, and be empty after disconnecting.
 */
package com.lorrevel.mtz_companions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrevel.mtz_companions.ClientCompanionManager;
import com.lorrevel.mtz_companions.StandIn;
import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.lorrevel.mtz_companions.entity.ClientCompanionEntity;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class CompanionSyncTest {
    @Test
    void summonedCompanionIsShownFollowedAndForgottenOnRemovalAndLogout() {
        MinecraftServer server = StandIn.server();
        StandInClient client = StandInClient.connect(server, "Player");
        try {
            client.player.command("/mtz summon mtz_companions:talos 3 64 4");
            ServerCompanionEntity talos = ServerCompanionManager.getAllCompanions().iterator().next();
            ClientCompanionEntity shown = ClientCompanionManager.getCompanion(talos.m_20148_());
            assertEquals("Talos", shown.m_7755_().getString());
            assertEquals(talos.m_19879_(), shown.m_19879_());
            assertEquals(3.0, shown.m_20185_());
            assertEquals(talos.getCompanionId(), shown.getCompanionId());
            assertTrue(client.minecraft.f_91073_.getAllEntities().contains(shown));

            talos.m_146922_(123.0f);
            StandIn.tick(server, 1);
            // After one tick, the value the server reports must also be on the client entity.
            assertEquals(talos.m_146908_(), shown.m_146908_());

            // a second companion, then the first one killed
            client.player.command("/mtz summon mtz_companions:talos 6 64 4");
            assertEquals(2, ClientCompanionManager.getCompanions().size());
            talos.m_6074_();
            // Checked with no tick in between, so the removal must already have reached the
            // client.
            assertNull(ClientCompanionManager.getCompanion(talos.m_20148_()));
            assertFalse(client.minecraft.f_91073_.getAllEntities().contains(shown));
            assertEquals(1, ClientCompanionManager.getCompanions().size());

            client.disconnect();
            assertTrue(ClientCompanionManager.getCompanions().isEmpty());
        } finally {
            // A second disconnect does nothing once the player has left, since disconnect checks
            // the local client player first.
            client.disconnect();
            StandIn.stop(server);
        }
    }
}
