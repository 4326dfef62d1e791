/*
 * Checks gathering and crafting activities on a running server, each started by a /mtz gather
 * command that names an item and a count. Tests cover breaking logs with the best axe, crafting in
 * hand and at a table he places, using a furnace and storing items in a chest a player placed. The
 * class also holds helpers that the combat and eating tests import. item and block look up
 * registry entries by id, summon puts the companion at a fixed spot, and give and count add to and
 * count his inventory.
 */
package com.lorrevel.mtz_companions.entity;

import com.lorrevel.mtz_companions.StandIn;
import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtz_companions.core.ServerCompanionManager;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HarvestCraftActivitiesTest {

    static Item item(String name) {
        // An id with no namespace, such as "apple", resolves in the minecraft namespace.
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(name));
    }

    static Block block(String name) {
        return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(name));
    }

    /** Talos summoned where the player stands, on the grass at 0, 64, 0. */
    static ServerCompanionEntity summon(StandIn.TestPlayer player) {
        // Unlike ActivitiesTest.summon, the spot is fixed, so the tests here lay out their blocks
        // relative to the origin.
        player.m_6034_(0.5, 64, 0.5);
        player.command("/mtz summon mtz_companions:talos ~ ~ ~");
        return ServerCompanionManager.getAllCompanions().stream().filter(c -> c.m_9236_() == player.m_9236_()).findFirst().orElseThrow();
    }

    static void give(ServerCompanionEntity companion, String item, int count) {
        companion.m_150109_().m_36054_(new ItemStack(item(item), count));
    }

    static int count(ServerCompanionEntity companion, String item) {
        return companion.m_150109_().getNumMatching(new ItemOrTag(item(item)));
    }

    @Test
    void harvestBreaksWantedLogsWithTheFastestAxeAndSparesAPlacedOne() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player);
        ServerLevel level = server.m_129783_();
        Block log = block("oak_log");
        // Three logs in a column at x 4, z 2, from y 64 to 66, set straight into the level.
        for (int y = 64; y < 67; y++) {
            level.m_46597_(new BlockPos(4, y, 2), log.m_49966_());
        }
        BlockPos placed = new BlockPos(-3, 64, -2);
        // This log is placed as the player, and by the test's name it is a placed log that he has
        // to leave alone.
        StandIn.placeAsPlayer(player, placed, log.m_49966_());
        give(talos, "wooden_axe", 1);
        give(talos, "iron_axe", 1);
        // He is asked for 4 but only 3 logs can be taken, so the count stops at 3. The extra 200
        // ticks then check that he never takes the placed log.
        player.command("/mtz gather Talos addItem minecraft:oak_log 4");

        Set<Item> heldWhileBreaking = new HashSet<>();
        // On each tick where the break control is busy with a log, the held item is recorded. A
        // set holding only the iron axe shows the wooden axe was never used on a log.
        assertTrue(StandIn.tickUntil(server, 600, () -> {
            BlockPos breaking = talos.getBlockBreakControl().getTarget();
            if (talos.getBlockBreakControl().wasBreaking() && breaking != null && level.m_8055_(breaking).m_60713_(log)) {
                heldWhileBreaking.add(talos.m_21205_().m_41720_());
            }
            return count(talos, "oak_log") == 3;
        }), "logs: " + count(talos, "oak_log"));
        assertEquals(Set.of(item("iron_axe")), heldWhileBreaking);
        StandIn.tick(server, 200);
        assertEquals(3, count(talos, "oak_log"));
        assertTrue(level.m_8055_(placed).m_60713_(log));
        StandIn.stop(server);
    }

    @Test
    void craftMakesPlanksInHandAndAPickaxeAtATablePlacedForIt() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player);
        give(talos, "oak_log", 1);
        // One log makes 4 planks, and the log count falling to 0 shows that log was used.
        player.command("/mtz gather Talos addItem minecraft:oak_planks 4");
        assertTrue(StandIn.tickUntil(server, 200, () -> count(talos, "oak_planks") == 4), "planks: " + count(talos, "oak_planks"));
        assertEquals(0, count(talos, "oak_log"));

        // Adding 3 planks to the 4 he already has makes 7. A pickaxe uses 3 of them plus both
        // sticks at the table he places, which leaves 4 planks, 0 sticks and 0 tables.
        give(talos, "oak_planks", 3);
        give(talos, "stick", 2);
        give(talos, "crafting_table", 1);
        player.command("/mtz gather Talos addItem minecraft:wooden_pickaxe 1");
        assertTrue(StandIn.tickUntil(server, 400, () -> count(talos, "wooden_pickaxe") == 1), "pickaxe: " + count(talos, "wooden_pickaxe"));
        assertEquals(0, count(talos, "stick"));
        assertEquals(0, count(talos, "crafting_table"));
        assertEquals(4, count(talos, "oak_planks"));
        StandIn.stop(server);
    }

    @Test
    void useFurnaceLoadsRawIronAndCoalThenTakesTheIngotOut() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player);
        BlockPos at = new BlockPos(3, 64, 0);
        server.m_129783_().m_46597_(at, block("furnace").m_49966_());
        AbstractFurnaceBlockEntity furnace = (AbstractFurnaceBlockEntity) server.m_129783_().m_7702_(at);
        give(talos, "raw_iron", 1);
        give(talos, "coal", 1);
        player.command("/mtz gather Talos addItem minecraft:iron_ingot 2");
        assertTrue(StandIn.tickUntil(server, 100, () -> count(talos, "raw_iron") == 0 && count(talos, "coal") == 0));
        // Furnace slot 0 is the input, so the raw iron he brought must be sitting there.
        assertEquals(item("raw_iron"), furnace.m_8020_(0).m_41720_());

        // The smelted ingot is taken out on the next visit, when he brings more to smelt.
        assertTrue(StandIn.tickUntil(server, 400, () -> !furnace.m_8020_(2).m_41619_()));
        // Slot 2, the output, is now full. A second raw iron gives him a reason to visit again,
        // and on that visit the ingot must reach his inventory and slot 2 must end up empty.
        give(talos, "raw_iron", 1);
        assertTrue(StandIn.tickUntil(server, 100, () -> count(talos, "iron_ingot") > 0));
        assertTrue(furnace.m_8020_(2).m_41619_());
        StandIn.stop(server);
    }

    @Test
    void storeInChestMovesHisStackIntoThePlacedChestHoldingThatItem() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player);
        BlockPos at = new BlockPos(3, 64, 0);
        StandIn.placeAsPlayer(player, at, block("chest").m_49966_());
        ChestBlockEntity chest = (ChestBlockEntity) server.m_129783_().m_7702_(at);
        // This one cobblestone is what makes this chest the place for his cobblestone.
        chest.m_6836_(0, new ItemStack(item("cobblestone"), 1));
        // a chest no player placed is not his to fill
        BlockPos wild = new BlockPos(-2, 64, 0);
        server.m_129783_().m_46597_(wild, block("chest").m_49966_());
        ChestBlockEntity wildChest = (ChestBlockEntity) server.m_129783_().m_7702_(wild);
        wildChest.m_6836_(0, new ItemStack(item("cobblestone"), 1));
        give(talos, "cobblestone", 10);
        give(talos, "dirt", 5);

        // All 10 cobblestone must join the 1 in slot 0, making 11, with slot 1 left empty. The
        // dirt, which no chest holds, stays with him, and the chest no player placed keeps only
        // its 1.
        assertTrue(StandIn.tickUntil(server, 200, () -> count(talos, "cobblestone") == 0));
        assertEquals(11, chest.m_8020_(0).m_41613_());
        assertTrue(chest.m_8020_(1).m_41619_());
        assertEquals(5, count(talos, "dirt"));
        assertEquals(1, wildChest.m_8020_(0).m_41613_());
        StandIn.stop(server);
    }
}
