/*
 * Runs a whole server tick by tick to check that each of Talos's activities starts in the right
 * situation and reaches its goal. Each test starts a server, joins a player, summons the companion
 * by command and shapes the world or gives an order. It then ticks until a condition holds or a
 * tick limit runs out, and stops the server. The summon helper is also used by other test classes
 * in this package.
 */
package com.lorrevel.mtz_companions.entity;

import com.lorrevel.mtz_companions.StandIn;
import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtz_companions.core.ServerCompanionManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Talos's activities, each chosen by its trigger in talos.mtz (or by command) and walked out by his
 * own pathfinder in a world set up for it.
 */
class ActivitiesTest {

    /** Talos summoned by the player's command where the player stands. */
    static ServerCompanionEntity summon(StandIn.TestPlayer player, double x, double y, double z) {
        // The ~ ~ ~ coordinates are relative to the player running the command, so the place given
        // here decides where Talos appears.
        player.m_6034_(x, y, z);
        player.command("/mtz summon mtz_companions:talos ~ ~ ~");
        // Takes the first companion in the player's level; every test here summons exactly one.
        // orElseThrow fails at once if the summon produced none.
        return ServerCompanionManager.getAllCompanions().stream().filter(c -> c.m_9236_() == player.m_9236_()).findFirst().orElseThrow();
    }

    /**
     * Reports "none" when the brain has no current activity, so assertions can compare plain
     * strings.
     */
    static String activity(ServerCompanionEntity companion) {
        var current = companion.getMtzBrain().getCurrentActivity();
        return current == null ? "none" : current.getName();
    }

    @Test
    void idleStandsStillNextToThePlayer() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player, 0.5, 64, 0.5);
        // After 100 ticks with nothing else going on he must have settled on idle and still be
        // within 1 of the player.
        StandIn.tick(server, 100);
        assertEquals("idle", activity(talos));
        assertTrue(talos.m_20182_().m_82554_(player.m_20182_()) < 1, talos.m_20182_().toString());
        StandIn.stop(server);
    }

    @Test
    void followPlayerWalksToAPlayerTwentyBlocksAwayAndBoardsHisBoat() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player, 0.5, 64, 0.5);
        Boat boat = new Boat(EntityType.BOAT, server.m_129783_());
        boat.m_6034_(20.5, 64, 0.5);
        server.m_129783_().m_7967_(boat);
        // The boat is twenty blocks away along x from where Talos starts, so follow_player must
        // cover that distance before the ride check can pass.
        player.m_20329_(boat);
        StandIn.tick(server, 20);
        assertEquals("follow_player", activity(talos));
        assertTrue(StandIn.tickUntil(server, 200, () -> talos.m_20202_() == boat), talos.m_20182_().toString());
        StandIn.stop(server);
    }

    @Test
    void returnHomeWalksBackToTheHomeSet() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player, 40.5, 64, 0.5);
        // Home is set from x 0.5 while Talos stands at 40.5. The player then moves to 42.5, so
        // following the player would lead away from home, and the command has to win over that.
        player.m_6034_(0.5, 64, 0.5);
        assertEquals(1, player.command("/mtz set_home Talos"));
        player.m_6034_(42.5, 64, 0.5);
        assertEquals(1, player.command("/mtz command_companion Talos return_home"));
        // A null override activity is taken as the end of the command. The x below 17 then shows
        // he came most of the way back from 40.5 toward the home at 0.
        assertTrue(StandIn.tickUntil(server, 400, () -> talos.getOverrideActivity() == null), talos.m_20182_().toString());
        assertTrue(talos.m_20185_() < 17, talos.m_20182_().toString());
        StandIn.stop(server);
    }

    @Test
    void exploreWalksToAnUnvisitedChunk() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player, 8.5, 64, 8.5);
        StandIn.tick(server, 5);
        assertEquals(1, player.command("/mtz command_companion Talos explore"), player.told.toString());
        // For x and z of 8.5 the summon chunk is (0, 0), and it counts as visited at once. A
        // second entry in the set therefore means he reached a new chunk.
        assertTrue(talos.getVisitedChunks().contains(new ChunkPos(0, 0)));
        assertTrue(StandIn.tickUntil(server, 400, () -> talos.getVisitedChunks().size() > 1), talos.m_20182_().toString());
        assertNotEquals(new ChunkPos(0, 0), talos.m_146902_());
        StandIn.stop(server);
    }

    @Test
    void fleeRunsAwayFromANearbyMob() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player, 0.5, 64, 0.5);
        ServerLevel level = server.m_129783_();
        Zombie zombie = new Zombie(EntityType.f_20501_, level);
        zombie.m_6034_(3.5, 64, 0.5);
        zombie.m_21557_(true);
        level.m_7967_(zombie);
        // A weak companion with a hostile after him flees.
        zombie.m_6710_(talos);
        talos.m_21153_(4);
        assertTrue(StandIn.tickUntil(server, 40, () -> activity(talos).equals("flee")));
        // He must open a gap of more than 10 from a zombie that started 3 blocks away.
        assertTrue(StandIn.tickUntil(server, 200, () -> talos.m_20182_().m_82554_(zombie.m_20182_()) > 10), talos.m_20182_().toString());
        StandIn.stop(server);
    }

    @Test
    void pickUpWalksToDroppedItemsAndTakesThem() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player, 0.5, 64, 0.5);
        ServerLevel level = server.m_129783_();
        ItemEntity item = new ItemEntity(level, 6.5, 64, 3.5, new ItemStack(Items.f_42415_, 3));
        level.m_7967_(item);
        // The stack of 3 lies about 6 blocks off. The loop ends only when all 3 are in his
        // inventory, and the item entity must then be gone from the world.
        assertTrue(StandIn.tickUntil(server, 300, () -> talos.m_150109_().getNumMatching(new ItemOrTag(Items.f_42415_)) == 3), talos.m_20182_().toString());
        assertTrue(item.m_213877_());
        StandIn.stop(server);
    }

    @Test
    void sleepLiesDownInANearbyBedAtNightAndSetsSpawnThere() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player, 0.5, 64, 0.5);
        ServerLevel level = server.m_129783_();
        BlockPos bed = new BlockPos(3, 64, 2);
        level.m_46597_(bed, Blocks.RED_BED.m_49966_());
        // 14000 is past dusk in the day cycle, which makes it night for the sleep trigger.
        level.setDayTime(14000);
        assertTrue(StandIn.tickUntil(server, 200, talos::m_5803_), talos.m_20182_().toString());
        assertEquals("sleep", activity(talos));
        // The position Talos reports must be exactly the bed block at (3, 64, 2).
        assertEquals(bed, talos.m_8961_());
        StandIn.stop(server);
    }
}
