package com.lorrevel.mtz_companions.mixin_interfaces;

import com.lorrevel.mtz_companions.StandIn;
import com.lorrevel.mtz_companions.config.ServerConfig;
import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.mojang.brigadier.suggestion.Suggestion;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The jobs the mixins do for the mod, each through the mod's own code.
 */
class MixinJobsTest {

    /**
     * Moves the player to the point, runs the summon command there, and returns the first
     * companion the manager knows in the player's level; orElseThrow throws if none was created.
     */
    static ServerCompanionEntity summon(StandIn.TestPlayer player, double x, double y, double z) {
        player.m_6034_(x, y, z);
        player.command("/mtz summon mtz_companions:talos ~ ~ ~");
        return ServerCompanionManager.getAllCompanions().stream().filter(c -> c.m_9236_() == player.m_9236_()).findFirst().orElseThrow();
    }

    /**
     * Fills a 7-wide, 4-high plane at the given z, with x from -3 to 3 and y from 64 to 67, in the
     * block's default state, overwriting whatever was there.
     */
    static void wall(ServerLevel level, int z, Block block) {
        for (int x = -3; x <= 3; x++) {
            for (int y = 64; y <= 67; y++) {
                level.m_46597_(new BlockPos(x, y, z), block.m_49966_());
            }
        }
    }

    /** MixinLevel's mtz$clip: stone blocks the companion's sight, air and leaves do not. */
    @Test
    void companionSightIsBlockedByAWallButNotByAirOrLeaves() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player, 0.5, 64, 0.5);
        // The player is eight blocks along z from the companion, so a wall at z = 4 stands between
        // them.
        player.m_6034_(0.5, 64, 8.5);
        assertTrue(talos.m_142582_(player));
        // A wall of leaves in the same place does not block the companion's sight, but stone does.
        wall(server.m_129783_(), 4, Blocks.OAK_LEAVES);
        assertTrue(talos.m_142582_(player));
        wall(server.m_129783_(), 4, Blocks.STONE);
        assertFalse(talos.m_142582_(player));
        StandIn.stop(server);
    }

    /** MixinLootTable's accessor: LootTableUtils reads the pools of a block's loot table. */
    @Test
    void companionPredictsBlockDropsForTheToolsItCarries() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player, 0.5, 64, 0.5);
        BlockPos pos = new BlockPos(0, 63, 3);
        // Dirt gives one drop with weight 1.0 even with an empty inventory, while stone gives
        // none; the position is only where the lookup happens.
        assertEquals(Map.of(Items.f_42329_, 1.0f), talos.getPossibleDrops(pos, Blocks.DIRT.m_49966_()));
        assertEquals(Map.of(), talos.getPossibleDrops(pos, Blocks.STONE.m_49966_()));
        talos.m_150109_().m_36054_(new ItemStack(Items.f_42385_));
        // Once that item is in his inventory, stone gives one drop with weight 1.0, so the
        // prediction follows the tools he carries.
        assertEquals(Map.of(Items.f_42594_, 1.0f), talos.getPossibleDrops(pos, Blocks.STONE.m_49966_()));
        StandIn.stop(server);
    }

    /**
     * MixinCommandSourceStack suggests companions by name and id, MixinEntitySelector resolves
     * them, and player selectors keep working.
     */
    @Test
    void companionIsSuggestedAndSelectedByNameAndId() throws Exception {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player, 0.5, 64, 0.5);
        // The suggested name is the type name and his id; the quotes keep the colon inside one
        // argument.
        String name = "\"Talos:" + talos.getCompanionId() + "\"";
        var dispatcher = server.getCommands().getDispatcher();
        // Suggestions for the word after "mtz tether " must include that quoted name.
        var suggestions = dispatcher.getCompletionSuggestions(dispatcher.parse("mtz tether ", player.m_20203_())).get();
        assertTrue(suggestions.getList().stream().map(Suggestion::getText).toList().contains(name), suggestions.getList().toString());

        player.m_6034_(5.5, 64, 0.5);
        // Each form of tether returns 1 on success: with @p, with no target, and with @r, which
        // picks the only player; the form with no target reports tethering to the sender.
        assertEquals(1, player.command("/mtz tether " + name + " @p"));
        assertEquals(1, player.command("/mtz tether " + name));
        assertTrue(player.lastTold().contains("tethered to Player"), player.lastTold());
        assertEquals(1, player.command("/mtz tether " + name + " @r"));
        // With only one companion summoned, an id one above his names no companion, so the command
        // returns 0.
        assertEquals(0, player.command("/mtz tether \"Talos:" + (talos.getCompanionId() + 1) + "\" @p"));
        StandIn.stop(server);
    }

    /** MobUsable/MixinFenceGateBlock: a companion walking out of a pen opens its gate. */
    @Test
    void companionOpensAFenceGateOnItsWay() {
        MinecraftServer server = StandIn.server();
        ServerLevel level = server.m_129783_();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player, 0.5, 64, 0.5);
        // Fences the edge of the 5×5 square from -2 to 2 at y 64 with the companion at its centre;
        // the gate then replaces the fence at (2, 64, 0).
        for (int i = -2; i <= 2; i++) {
            level.m_46597_(new BlockPos(i, 64, -2), Blocks.OAK_FENCE.m_49966_());
            level.m_46597_(new BlockPos(i, 64, 2), Blocks.OAK_FENCE.m_49966_());
            level.m_46597_(new BlockPos(-2, 64, i), Blocks.OAK_FENCE.m_49966_());
            level.m_46597_(new BlockPos(2, 64, i), Blocks.OAK_FENCE.m_49966_());
        }
        BlockPos gate = new BlockPos(2, 64, 0);
        level.m_46597_(gate, Blocks.OAK_FENCE_GATE.m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.WEST));
        // The player 20 blocks east draws him out, and passing x = 4 puts him beyond the east
        // fence line, which he can only reach through the gate, so the gate must be left open.
        player.m_6034_(20.5, 64, 0.5);
        assertTrue(StandIn.tickUntil(server, 300, () -> talos.m_20185_() > 4), talos.m_20182_().toString());
        assertTrue(level.m_8055_(gate).m_61143_(FenceGateBlock.f_53341_));
        // It was facing the companion coming from the west, so it swung away, to the east.
        assertEquals(Direction.EAST, level.m_8055_(gate).m_61143_(HorizontalDirectionalBlock.f_54117_));
        StandIn.stop(server);
    }

    /**
     * MixinPlayerList, MixinSleepStatus and MixinBoat: companions take no player slot, need not
     * sleep for the night to pass (unless configured), and boats pick up no mob on their own.
     */
    @Test
    void companionsAreLeftOutOfPlayerCountAndSleepAndBoatsTakeNoMobs() {
        MinecraftServer server = StandIn.server();
        ServerLevel level = server.m_129783_();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        summon(player, 0.5, 64, 0.5);
        // Joins Player1 to Player18, making 19 players with the first.
        for (int i = 1; i < 19; i++) {
            StandIn.join(server, "Player" + i);
        }
        // 19 players and a companion: the twentieth player may still log in.
        assertNull(server.m_6846_().canPlayerLogin());
        StandIn.join(server, "Player19");
        assertEquals("The server is full!", server.m_6846_().canPlayerLogin().getString());
        // Disconnects every numbered player; the pattern needs a digit, so the first player and
        // the companion stay.
        server.m_6846_().f_11196_.stream().filter(p -> p.m_7755_().getString().matches("Player\\d+")).forEach(server.m_6846_()::m_11286_);

        // Sets the time to 18000, in the night, and puts the player to bed at (10, 64, 10).
        level.setDayTime(18000);
        player.m_5802_(new BlockPos(10, 64, 10));
        ServerConfig.REQUIRE_COMPANION_SLEEP.set(true);
        StandIn.tick(server, 120);
        // With companion sleep required, the night is not skipped: 120 ticks take day time from
        // 18000 to exactly 18120.
        assertEquals(18120, level.m_46468_());
        ServerConfig.REQUIRE_COMPANION_SLEEP.set(false);
        StandIn.tick(server, 120);
        // Without that requirement the night is skipped: rounded down to a multiple of 24000, the
        // day time is 24000, so it now lies between 24000 and 47999.
        assertEquals(24000, level.m_46468_() - level.m_46468_() % 24000);

        // The boat and the cow are spawned at the same point, and after five ticks the cow must
        // not be a passenger.
        Boat boat = new Boat(EntityType.BOAT, level);
        boat.m_6034_(-10.5, 64, 0.5);
        level.m_7967_(boat);
        Cow cow = new Cow(EntityType.COW, level);
        cow.m_6034_(-10.5, 64, 0.5);
        level.m_7967_(cow);
        StandIn.tick(server, 5);
        assertFalse(cow.m_20159_());
        StandIn.stop(server);
    }
}
