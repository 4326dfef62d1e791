/*
 * Types /mtz commands as a joined player and checks both the text the player was last told and the
 * companion state each command changed. A server from StandIn.server() is made before each test
 * and stopped after it, and summonTalos places one companion in the player's level when a test
 * needs it. The command helper pairs a line with its expected reply, suggestions lists brigadier
 * completions for a partial line, and fromConsole runs a line from a console source with no
 * player. Commands that open a menu are checked through what NetworkHooks.openMenu and openData
 * return for the player.
 */
package com.lorrevel.mtz_companions.commands;

import com.lorrevel.mtz_companions.StandIn;
import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.lorrevel.mtz_companions.entity.CompanionManagementMenu;
import com.lorrevel.mtz_companions.entity.RemoteCompanionInventoryMenu;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzActivities;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzController;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtz_companions.network.server.ClientboundCompanionSyncPacket;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each /mtz command typed by the operator player, with one harmless mistake that must give its
 * error. The summon itself is covered by StartTest.
 */
class CommandsTest {
    private MinecraftServer server;
    private StandIn.TestPlayer player;

    @BeforeEach
    void start() {
        server = StandIn.server();
        player = StandIn.join(server, "Player");
        // The player stands at (0.5, 64, 0.5), and summonTalos places the companion at (2, 64, 0),
        // close by.
        player.m_6034_(0.5, 64, 0.5);
    }

    @AfterEach
    void stop() {
        StandIn.stop(server);
    }

    private ServerCompanionEntity summonTalos() {
        assertEquals(1, player.command("/mtz summon mtz_companions:talos 2 64 0"));
        // Only companions in the player's level count; orElseThrow fails the test when the summon
        // left none there.
        return ServerCompanionManager.getAllCompanions().stream().filter(c -> c.m_9236_() == player.m_9236_()).findFirst().orElseThrow();
    }

    /**
     * Runs the line, asserts that the last message the player was told equals the expected text,
     * using the line as the failure message, and returns the command's result.
     */
    private int command(String line, String told) {
        int result = player.command(line);
        assertEquals(told, player.lastTold(), line);
        return result;
    }

    /** An item's name as the player reads it. */
    private static String name(String item) {
        // Looks the item up by id and turns its name into a plain string, so expected messages
        // follow the item's name text and not a hard-coded word.
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(item)).m_7626_(ItemStack.f_41583_).getString();
    }

    private List<String> suggestions(String line) {
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
        // Parses the partial line with the player's source and waits on the completion future;
        // only the suggested texts are kept.
        return dispatcher.getCompletionSuggestions(dispatcher.parse(line, player.m_20203_())).join().getList().stream().map(Suggestion::getText).toList();
    }

    /** A server console source at the given companion: no player behind it. */
    private List<String> fromConsole(ServerCompanionEntity at, String line) {
        List<String> told = new ArrayList<>();
        // Permission level 4, named Server, with no entity; it sits at the companion's position
        // and level so @p resolves from there, and each message it receives is collected in order.
        server.getCommands().performPrefixedCommand(new CommandSourceStack(message -> told.add(message.getString()), at.m_20182_(), at.m_9236_(), 4, "Server", null), line);
        return told;
    }

    @Test
    void summonRefusesAnInvalidPosition() {
        // A y of 99999999 is refused with result 0, and no companion appears in the player's
        // level.
        assertEquals(0, command("/summon mtz_companions:talos 0 99999999 0", "Invalid position for summon"));
        assertTrue(ServerCompanionManager.getAllCompanions().stream().noneMatch(c -> c.m_9236_() == player.m_9236_()));
    }

    @Test
    void commandCompanionSetsAndClearsTheOverrideAndRefusesReturnHomeWhileTethered() {
        ServerCompanionEntity talos = summonTalos();
        assertTrue(suggestions("mtz command_companion Talos ").containsAll(List.of("DEFAULT", "HUNT", "RETURN_HOME")));
        assertFalse(suggestions("mtz command_companion Talos ").contains("EXPLORE"));

        assertEquals(1, player.command("/mtz command_companion Talos hunt"));
        assertSame(MtzActivities.HUNT.get(), talos.getOverrideActivity());
        // EXPLORE is not suggested, yet it is accepted: it clears the override and sets the
        // WANTS_TO_EXPLORE memory instead, and DEFAULT then removes that memory.
        assertEquals(1, player.command("/mtz command_companion Talos explore"));
        assertNull(talos.getOverrideActivity());
        assertTrue(BrainUtils.hasMemory(talos, MemoryModuleTypes.WANTS_TO_EXPLORE.get()));
        assertEquals(1, player.command("/mtz command_companion Talos DEFAULT"));
        assertFalse(BrainUtils.hasMemory(talos, MemoryModuleTypes.WANTS_TO_EXPLORE.get()));

        player.command("/mtz tether Talos Player");
        // While the companion is tethered, return_home is refused with result 0 and the override
        // stays cleared.
        assertEquals(0, command("/mtz command_companion Talos return_home", "The companion is tethered and cannot return home"));
        assertNull(talos.getOverrideActivity());
    }

    @Test
    void reloadSwapsTheCharacterFileAndKeepsItWhenTheFileIsUnknown() {
        ServerCompanionEntity talos = summonTalos();
        MtzController before = talos.getController();
        assertEquals(1, command("/mtz reload Talos mtz_companions:talos", "Reloaded Talos:" + talos.getCompanionId()));
        MtzController reloaded = talos.getController();
        // A reload builds a new controller object; a character file that cannot be loaded keeps
        // the reloaded one.
        assertNotSame(before, reloaded);

        assertEquals(0, command("/mtz reload Talos mtz_companions:nobody", "Could not reload the character file"));
        assertSame(reloaded, talos.getController());
    }

    @Test
    void rememberPlacedIsSetPerPlayerAndNeedsAPlayer() {
        ServerCompanionEntity talos = summonTalos();
        // With no argument the reply is true; an explicit false marks the player as ignored by
        // ServerCompanionManager, and true clears that again.
        assertEquals(1, command("/mtz remember_placed", "Blocks you place are protected: true"));
        assertEquals(1, command("/mtz remember_placed false", "Blocks you place are protected: false"));
        assertTrue(ServerCompanionManager.isPlayerIgnored(player));
        player.command("/mtz remember_placed true");
        assertFalse(ServerCompanionManager.isPlayerIgnored(player));

        // The console has no player, so the command fails with this message and the player's
        // setting is unchanged.
        assertEquals(List.of("No player was found"), fromConsole(talos, "/mtz remember_placed false"));
        assertFalse(ServerCompanionManager.isPlayerIgnored(player));
    }

    @Test
    void explorationFrequencyIsSetForOneOrAllAndStaysWithinZeroToOne() {
        ServerCompanionEntity talos = summonTalos();
        assertEquals(1, command("/mtz exploration_frequency Talos 0.25", "Exploration frequency is 0.25"));
        assertEquals(0.25, talos.getExplorationData().getExplorationFrequency());
        assertEquals(1, command("/mtz exploration_frequency global 1", "Exploration frequency is 1.0"));
        // After global is set to 1, Talos reports 1.0 rather than its own 0.25.
        assertEquals(1, command("/mtz exploration_frequency Talos", "Exploration frequency is 1.0"));

        assertEquals(0, player.command("/mtz exploration_frequency Talos 2"));
        // The 2 is rejected by the argument's range of at most 1.0, so the value stays 1.0.
        assertTrue(player.lastTold().startsWith("Double must not be more than 1.0, found 2.0"), player.lastTold());
        assertEquals(1.0, talos.getExplorationData().getExplorationFrequency());
    }

    @Test
    void setHomeTakesThePlayersPlaceAndRefusesOneOutOfTheWorld() {
        ServerCompanionEntity talos = summonTalos();
        player.m_6034_(10.5, 64, 0.5);
        assertEquals(1, command("/mtz set_home Talos", "Talos:" + talos.getCompanionId() + " now lives at (10.5, 64.0, 0.5)"));
        // The home is the block holding the player: 10.5 floors to x 10, giving (10, 64, 0).
        assertEquals(new BlockPos(10, 64, 0), talos.getHomePosition());
        // A UUID names the companion too; a player is no companion.
        assertEquals(1, player.command("/mtz set_home " + talos.m_20148_()));
        assertEquals(0, command("/mtz set_home Player", "Only companions may be selected"));

        player.m_6034_(0.5, 99999999, 0.5);
        // With the player at y 99999999 the command returns 0 and the earlier home is kept.
        assertEquals(0, command("/mtz set_home Talos", "That position cannot be a home"));
        assertEquals(new BlockPos(10, 64, 0), talos.getHomePosition());
    }

    @Test
    void gatherListAddsAndRemovesItemsByNameQuotedIdSelfAndNearest() {
        ServerCompanionEntity talos = summonTalos();
        String quoted = "\"Talos:" + talos.getCompanionId() + "\"";
        // The quoted name with its companion id is offered as a completion for the first argument.
        assertTrue(suggestions("mtz gather ").contains(quoted), suggestions("mtz gather ").toString());
        assertEquals(1, command("/mtz gather Talos list", "Nothing to gather"));
        assertEquals(1, command("/mtz gather " + quoted + " addItem minecraft:oak_log 5", "Gathering 5 " + name("minecraft:oak_log")));
        // The companion's own source (@s) and a console beside it (@p) find it too.
        server.getCommands().performPrefixedCommand(talos.m_20203_(), "/mtz gather @s addItem minecraft:stick");
        List<String> listed = fromConsole(talos, "/mtz gather @p list");
        // The item added without a count is listed with 64; the reply is split on commas and
        // compared as a set, so its order does not matter.
        assertEquals(Set.of("oak_log: 5", "stick: 64"), Set.of(listed.get(0).split(", ")), listed.toString());

        talos.m_150109_().m_36054_(new ItemStack(Items.f_42415_, 3));
        // A target of 2 is refused once the companion already holds three of the item.
        assertEquals(0, command("/mtz gather Talos addItem minecraft:diamond 2", "Already holds 3 " + name("minecraft:diamond")));
        assertEquals(0, command("/mtz gather Talos removeItem minecraft:stone", name("minecraft:stone") + " is not in the gather list"));
        assertEquals(1, command("/mtz gather Talos removeItem minecraft:oak_log", "No longer gathering " + name("minecraft:oak_log")));
        // Only the entry added through @s, with its count of 64, is left.
        assertEquals(Map.of(new ItemOrTag(Items.f_42398_), 64), talos.getGatherItems());
        assertEquals(1, command("/mtz gather Talos removeItem all", "Cleared the gather list"));
        assertTrue(talos.getGatherItems().isEmpty());
    }

    @Test
    void manageOpensTheManagementMenuWithTheCompanionsSyncData() {
        // Bare /mtz with no companion returns 0 and points to the summon command.
        assertEquals(0, command("/mtz", "No companions found. Use the /mtz summon command to spawn a companion."));
        ServerCompanionEntity talos = summonTalos();
        talos.getExplorationData().setExplorationFrequency(0.75);

        assertEquals(1, player.command("/mtz manage Talos"));
        // The opened menu and its extra data are read back through NetworkHooks for this player;
        // the data decodes into a ClientboundCompanionSyncPacket carrying the UUID and the
        // frequency of 0.75 set above.
        CompanionManagementMenu menu = assertInstanceOf(CompanionManagementMenu.class, NetworkHooks.openMenu(player));
        assertSame(talos, menu.getCompanion());
        ClientboundCompanionSyncPacket sync = new ClientboundCompanionSyncPacket(NetworkHooks.openData(player));
        assertEquals(talos.m_20148_(), sync.getCompanionUUID());
        assertEquals(0.75, sync.getExplorationFrequency());

        assertEquals(1, player.command("/mtz"));
        // Bare /mtz with one companion opens a new menu for that companion.
        assertNotSame(menu, NetworkHooks.openMenu(player));
        assertSame(talos, ((CompanionManagementMenu) NetworkHooks.openMenu(player)).getCompanion());
    }

    @Test
    void tetherTiesTheCompanionToAnEntityOrAPlaceAndClears() {
        ServerCompanionEntity talos = summonTalos();
        String name = "Talos:" + talos.getCompanionId();
        assertEquals(1, command("/mtz tether Talos", name + " is not tethered"));
        assertEquals(1, command("/mtz tether Talos Player", name + " is tethered to Player"));
        // Tethering to an entity without a distance reports 16.0 blocks.
        assertEquals(1, command("/mtz tether Talos", name + " is tethered to Player within 16.0 blocks"));
        assertEquals(1, player.command("/mtz tether Talos 1 64 3 5"));
        MtzWalkTarget tether = BrainUtils.getMemory(talos, MemoryModuleTypes.PATHFINDING_TETHER.get());
        assertEquals(new BlockPos(1, 64, 3), tether.getTargetBlockPos());
        // The position form takes x y z and then the distance, which are stored as the
        // PATHFINDING_TETHER memory's block and close-enough distance.
        assertEquals(5.0, tether.getCloseEnoughDistance());

        assertEquals(0, player.command("/mtz tether Talos 1 64 3 -1"));
        assertTrue(player.lastTold().startsWith("Float must not be less than 0.0, found -1.0"), player.lastTold());
        // A negative distance fails in argument parsing, and the memory is still the same object
        // as before.
        assertSame(tether, BrainUtils.getMemory(talos, MemoryModuleTypes.PATHFINDING_TETHER.get()));
        assertEquals(1, command("/mtz tether Talos clear", name + " is no longer tethered"));
        assertFalse(BrainUtils.hasMemory(talos, MemoryModuleTypes.PATHFINDING_TETHER.get()));
    }

    @Test
    void pvpDecidesWhetherCompanionsMayHurtPlayers() {
        ServerCompanionEntity talos = summonTalos();
        assertEquals(1, command("/mtz pvp", "Companions may hurt players: false"));
        // PvP starts as false, and m_7099_ against the player follows the setting.
        assertFalse(talos.m_7099_(player));
        assertEquals(1, command("/mtz pvp true", "Companions may hurt players: true"));
        assertTrue(talos.m_7099_(player));

        assertEquals(0, player.command("/mtz pvp maybe"));
        assertTrue(player.lastTold().startsWith("Invalid bool, expected true or false"), player.lastTold());
        // An invalid bool is refused by the parser, and the earlier true stays.
        assertTrue(talos.m_7099_(player));
    }

    @Test
    void viewInventoryOpensTheCompanionsInventoryFromAfar() {
        ServerCompanionEntity talos = summonTalos();
        // About 198 blocks from the companion at x 2, the inventory still opens.
        player.m_6034_(200.5, 64, 0.5);
        assertEquals(1, player.command("/mtz view_inventory Talos"));
        assertInstanceOf(RemoteCompanionInventoryMenu.class, NetworkHooks.openMenu(player));
        FriendlyByteBuf data = NetworkHooks.openData(player);
        assertEquals(talos.m_20148_(), data.m_130259_());
        // The open data holds the companion's UUID followed by its name, which is read with a
        // 16-character limit.
        assertEquals("Talos", data.m_130136_(16));

        assertEquals(0, command("/mtz view_inventory Nobody", "No entity was found"));
        assertEquals(0, player.command("/mtz view_inventory @a"));
        // A selector that matches several entities is refused, since only one companion may be
        // named.
        assertTrue(player.lastTold().startsWith("Only one companion is allowed"), player.lastTold());
    }

    @Test
    void talkToAndReplyToFollowTheDialogueTree() {
        ServerCompanionEntity talos = summonTalos();
        String said = "<Talos:" + talos.getCompanionId() + "> ";
        // The first node's text is followed by numbered choices, and replies are suggested by
        // those numbers; choosing 0 prints the answer with no further choices.
        assertEquals(1, command("/mtz_talk_to Talos", said + "Well met. Need anything?\nChoices:\n0: What can you do?\n1: Nothing, thanks.\n"));
        assertEquals(List.of("0", "1"), suggestions("mtz_reply_to Talos "));
        assertEquals(1, command("/mtz_reply_to Talos 0", said + "I gather, craft, cook, fight and keep watch at night.\n"));

        // An unknown name fails with the same message as any entity selector that finds nothing.
        assertEquals(0, command("/mtz_talk_to Nobody", "No entity was found"));
    }
}
