/*
 * Checks what survives a server restart and what survives a companion's death. The first test sets
 * inventory, home, gather list, tether and two per-player settings. It then stops the server,
 * starts a new one in the same directory and finds the companion again by UUID. The second test
 * kills the companion twice, first with the keep-inventory config off and then with it on. Each
 * time he must return under the same UUID with his gather list, but with his items only while the
 * config forces it.
 */
package com.lorrevel.mtz_companions.entity;

import com.lorrevel.mtz_companions.StandIn;
import com.lorrevel.mtz_companions.config.ServerConfig;
import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.ServerStart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CompanionPersistenceTest {

    @Test
    void companionsAndSettingsAreSavedWithTheWorldAndLoadedAgain() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = ActivitiesTest.summon(player, 0.5, 64, 0.5);
        // The UUID is the key that links the saved companion to the one found after the restart.
        UUID uuid = talos.m_20148_();
        talos.m_150109_().m_36054_(new ItemStack(Items.f_42415_, 5));
        player.m_6034_(10.5, 64, 0.5);
        player.command("/mtz set_home Talos");
        player.command("/mtz gather Talos addItem minecraft:stick 7");
        player.command("/mtz tether Talos 0 64 0 8");
        player.command("/mtz pvp true");
        player.command("/mtz remember_placed false");
        StandIn.tick(server, 10);
        StandIn.stop(server);

        // The new server starts from the first server's directory, so everything checked below has
        // to come from what was saved there.
        MinecraftServer again = ServerStart.start(server.getServerDirectory().toPath());
        StandIn.TestPlayer back = StandIn.join(again, "Player");
        ServerCompanionEntity loaded = ServerCompanionManager.getCompanion(uuid);
        assertNotNull(loaded);
        // A different instance shows the companion was rebuilt from saved data rather than carried
        // over in memory.
        assertNotSame(talos, loaded);
        assertEquals("Talos", loaded.m_7755_().getString());
        assertTrue(again.m_129783_().players().contains(loaded));
        assertEquals(5, loaded.m_150109_().getNumMatching(new ItemOrTag(Items.f_42415_)));
        assertEquals(7, loaded.getGatherItems().get(new ItemOrTag(Items.f_42398_)));
        // Home was set while the player stood at 10.5, 64, 0.5, which gives block (10, 64, 0).
        assertEquals(new BlockPos(10, 64, 0), loaded.getHomePosition());
        assertTrue(BrainUtils.hasMemory(loaded, MemoryModuleTypes.PATHFINDING_TETHER.get()));
        assertTrue(ServerCompanionManager.getPvp(back));
        // The remember_placed false setting was stored per player, and it comes back as this
        // player being ignored.
        assertTrue(ServerCompanionManager.isPlayerIgnored(back));
        // Twenty ticks after loading, the companion must still be alive in the new world.
        StandIn.tick(again, 20);
        assertTrue(loaded.m_6084_());
        StandIn.stop(again);
    }

    @Test
    void aDeadCompanionRespawnsAndKeepsItsInventoryOnlyWhenForced() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = ActivitiesTest.summon(player, 0.5, 64, 0.5);
        UUID uuid = talos.m_20148_();
        player.command("/mtz gather Talos addItem minecraft:stick 7");
        talos.m_150109_().m_36054_(new ItemStack(Items.f_42415_, 5));

        // A single hit of 100 is meant to kill him. The loop below waits until the manager maps
        // his UUID to a different entity, the respawned one.
        talos.hurt(talos.m_269291_().m_287172_(), 100);
        assertTrue(StandIn.tickUntil(server, 40, () -> ServerCompanionManager.getCompanion(uuid) != talos));
        ServerCompanionEntity respawned = ServerCompanionManager.getCompanion(uuid);
        assertTrue(respawned.m_6084_() && server.m_129783_().players().contains(respawned));
        assertFalse(server.m_129783_().players().contains(talos));
        assertEquals(7, respawned.getGatherItems().get(new ItemOrTag(Items.f_42398_)));
        // Without the config the inventory was dropped where he died.
        assertEquals(0, respawned.m_150109_().getNumMatching(new ItemOrTag(Items.f_42415_)));
        assertTrue(server.m_129783_().getAllEntities().stream()
                .anyMatch(e -> e instanceof ItemEntity item && item.m_32055_().m_150930_(Items.f_42415_)));

        // The config is changed in memory and reset in finally, so a failing assertion cannot
        // leave keep-inventory on for later tests in the same JVM.
        ServerConfig.FORCE_KEEP_INVENTORY.set(true);
        try {
            respawned.m_150109_().m_36054_(new ItemStack(Items.f_42415_, 3));
            respawned.hurt(respawned.m_269291_().m_287172_(), 100);
            assertTrue(StandIn.tickUntil(server, 40, () -> ServerCompanionManager.getCompanion(uuid) != respawned));
            // The 3 items given after the first respawn must all still be there after the second
            // death.
            assertEquals(3, ServerCompanionManager.getCompanion(uuid).m_150109_().getNumMatching(new ItemOrTag(Items.f_42415_)));
        } finally {
            ServerConfig.FORCE_KEEP_INVENTORY.set(false);
        }
        StandIn.stop(server);
    }
}
