/*
 * Tests how companion triggers and memory settings behave, both as parsed expressions and in
 * running companions. The static builders compose expression-tree JSON with single quotes, which
 * eval turns into double quotes before MtzObjectMapper reads it as ASTTriggerData and evaluates it
 * against a CompanionState. The tick-based test writes base64-encoded .mtz files into the
 * companions directory, summons from them by command and deletes each file right away. It then
 * ticks the server and checks wanted items, memories, activity lists and the discard of a
 * companion whose trigger gives neither true nor false.
 */
package com.lorrevel.mtz_companions.entity;

import com.lorrevel.mtz_companions.LorrevelMod;
import com.lorrevel.mtz_companions.StandIn;
import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.entity.data.memories.MemorySetting;
import com.lorrevel.mtz_companions.entity.data.memories.WantedItemMemoryDecision;
import com.lorrevel.mtz_companions.entity.data.triggers.ASTTriggerData;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzController;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzObjectMapper;
import com.lorrevel.mtzcharacterengine.MtzActivity;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;

import org.junit.jupiter.api.Test;

import static com.lorrevel.mtz_companions.entity.HarvestCraftActivitiesTest.give;
import static com.lorrevel.mtz_companions.entity.HarvestCraftActivitiesTest.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TriggerRulesTest {
    /**
     * Passed for distances where nothing is near, since positive infinity compares greater than
     * any finite distance.
     */
    static final double FAR = Double.POSITIVE_INFINITY;

    // Expression nodes as the .mtz files write them (single quotes stand for double quotes).
    static String c(String json) {
        // The JSON is inserted raw, so c("12") makes a number constant and c("'5'") makes a text
        // constant.
        return "{'_type':'Constant','value':" + json + "}";
    }

    static String n(String id) {
        return "{'_type':'Name','id':'" + id + "'}";
    }

    /**
     * Takes a single operator but any number of comparators; In accepts several, while the test
     * expects UnsupportedOperationException for Gt with two.
     */
    static String cmp(String left, String op, String... right) {
        return "{'_type':'Compare','left':" + left + ",'ops':[{'_type':'" + op + "'}],'comparators':[" + String.join(",", right) + "]}";
    }

    static String bool(String op, String... values) {
        return "{'_type':'BoolOp','op':{'_type':'" + op + "'},'values':[" + String.join(",", values) + "]}";
    }

    static String neg(String operand) {
        return "{'_type':'UnaryOp','op':{'_type':'USub'},'operand':" + operand + "}";
    }

    static String list(String... elements) {
        return "{'_type':'List','elts':[" + String.join(",", elements) + "]}";
    }

    /**
     * args must already be joined; a null keyword leaves the keywords array empty and value is
     * then ignored.
     */
    static String call(String fn, String args, String keyword, String value) {
        String keywords = keyword == null ? "" : "{'_type':'keyword','arg':'" + keyword + "','value':" + value + "}";
        return "{'_type':'Call','func':" + n(fn) + ",'args':[" + args + "],'keywords':[" + keywords + "]}";
    }

    /**
     * The empty 'python' field sits beside the tree because the trigger JSON carries both keys.
     */
    static String trigger(String body) {
        return "{'ast':{'_type':'Expression','body':" + body + "},'python':''}";
    }

    static boolean eval(String body, CompanionState state) throws IOException {
        // Every single quote is replaced, so a text constant can never contain an apostrophe.
        return MtzObjectMapper.INSTANCE.readValue(trigger(body).replace('\'', '"'), ASTTriggerData.class).eval(state);
    }

    static List<String> activities(MtzController controller, CompanionState state) {
        // Keeps the controller's order, which the assertEquals checks below depend on.
        return controller.getActivities(state).stream().map(MtzActivity::getName).toList();
    }

    @Test
    void talosFileChoosesActivitiesAndMemoriesByState() {
        MinecraftServer server = StandIn.server();
        MtzController controller = HarvestCraftActivitiesTest.summon(StandIn.join(server, "Player")).getController();
        // The server is stopped before the controller is queried, so these checks need no ticking.
        StandIn.stop(server);
        assertEquals("Talos", controller.getName());

        // noon, fed and well, the player 10 blocks away, nothing around
        CompanionState calm = new CompanionState(20, 20f, 6000f, FAR, 10.0, true, 0, 20f, 20f, FAR, FAR, false);
        assertEquals(List.of("hunt", "craft", "use_furnace", "store_in_chest", "follow_player", "idle"), activities(controller, calm));
        assertTrue(controller.getMemories(calm).isEmpty());

        // night, hungry and hurt, a hostile 5 blocks away, wanted blocks and items near, no player in sight
        CompanionState danger = new CompanionState(8, 4f, 14000f, 5.0, 200.0, false, 3, 20f, 20f, 5.0, 5.0, false);
        assertEquals(List.of("flee", "fight", "eat", "sleep", "pick_up", "harvest_blocks", "hunt", "craft", "use_furnace",
                "store_in_chest", "follow_player", "idle"), activities(controller, danger));
        // Settings come back in file order, so index 0 is the wanted food and index 1 the
        // return-home flag.
        List<MemorySetting> memories = controller.getMemories(danger);
        assertEquals(List.of("wanted_items", "wants_to_return_home"), memories.stream().map(m -> m.memory).toList());
        WantedItemMemoryDecision food = memories.get(0).getValue();
        assertTrue(food.item.matches(item("minecraft:cooked_beef")));
        assertEquals(4, food.amount);
        assertEquals(Boolean.TRUE, memories.get(1).getValue());
    }

    @Test
    void expressionsFollowTheFileFormatsRules() throws IOException {
        // The assertions below read foodLevel 12, health 15, dayTime 6000 and nearbyItemCount 2
        // from this state, with canSeePlayer false.
        CompanionState s = new CompanionState(12, 15f, 6000f, FAR, 10.0, false, 2, 20f, 20f, 30.0, FAR, false);
        // Number constants are numbers and text constants compare as numbers in the orderings.
        assertTrue(eval(cmp(n("foodLevel"), "Gt", c("'5'")), s));
        assertTrue(eval(cmp(n("foodLevel"), "Eq", c("12")), s));
        // canSeePlayer holds false, which equals the text 'false' and differs from the boolean
        // true.
        assertTrue(eval(cmp(n("canSeePlayer"), "Eq", c("'false'")), s));
        assertTrue(eval(cmp(n("canSeePlayer"), "NotEq", c("true")), s));
        // In tests each comparator, and each element of a list comparator.
        assertTrue(eval(cmp(n("canSeePlayer"), "In", c("'true'"), c("'false'")), s));
        assertTrue(eval(cmp(n("canSeePlayer"), "In", list(c("'true'"), c("'false'"))), s));
        // Negating health 15 gives -15, and -15 <= -15 holds.
        assertTrue(eval(cmp(neg(n("health")), "LtE", c("-15")), s));
        // Or is true because 2 > 1 even though 15 < 1 fails, and And then needs 6000 >= 6000.
        assertTrue(eval(bool("And", cmp(n("dayTime"), "GtE", c("6000")),
                bool("Or", cmp(n("health"), "Lt", c("1")), cmp(n("nearbyItemCount"), "Gt", c("1")))), s));
        // len of the three-element list is 3, and 3 > 2.
        assertTrue(eval(cmp(call("len", list(c("1"), c("2"), c("3")), null, null), "Gt", c("2")), s));
        // The item keyword passes the logs tag, and this state, built from plain values, reports
        // fewer than one.
        assertTrue(eval(cmp(call("numItemsInInventory", "", "item", c("'minecraft:logs'")), "Lt", c("1")), s));
        // An unknown name is plain false, not the text "false".
        assertFalse(eval(cmp(n("mood"), "Eq", c("'false'")), s));

        // Booleans, written as text by the state and the constants, count in And and as the result.
        assertFalse(eval(bool("And", c("true"), n("canSeePlayer")), s));
        assertFalse(eval(c("false"), s));

        assertThrows(IllegalStateException.class, () -> eval(neg(c("5")), s));
        // A function the evaluator does not know throws rather than yielding false.
        assertThrows(UnsupportedOperationException.class, () -> eval(cmp(call("mood", "", null, null), "Gt", c("1")), s));
        assertThrows(UnsupportedOperationException.class, () -> eval(cmp(n("health"), "Gt", c("1"), c("2")), s));
    }

    @Test
    void memorySettingsFromTheFilesAreAppliedEachTickAndABrokenTriggerDiscards() throws IOException {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = HarvestCraftActivitiesTest.summon(player);
        talos.m_36324_().m_38705_(5);
        // A single tick is enough for the food setting to put 4 cooked beef into the wanted items.
        StandIn.tick(server, 1);
        assertEquals(4, talos.getWantedItems().get(new ItemOrTag(item("minecraft:cooked_beef"))));
        assertFalse(BrainUtils.memoryOrDefault(talos, MemoryModuleTypes.WANTS_TO_RETURN_HOME.get(), () -> false));
        server.m_129783_().setDayTime(14000);
        // Combined with night time, moving the player 300 blocks along z makes the return-home
        // setting true within 20 ticks.
        player.m_6034_(0.5, 64, 300.5);
        StandIn.tick(server, 20);
        assertTrue(BrainUtils.getMemory(talos, MemoryModuleTypes.WANTS_TO_RETURN_HOME.get()));

        String always = trigger(c("true"));
        // Although dance's trigger is constant true, the assertion below lists only idle; explore
        // waits on wantsToExplore, which the second memory setting sets once an apple is held.
        write("tester", "{'activity':'dance','trigger':" + always + "},{'activity':'explore','trigger':"
                + trigger(cmp(n("wantsToExplore"), "Eq", c("'true'"))) + "}",
                "{'trigger':" + always + ",'memory_setting':{'variable_name':'wanted_items','value':{'item':{'tag':'minecraft:logs'},'amount':8}}},"
                + "{'trigger':" + trigger(cmp(call("numItemsInInventory", "", "item", c("'minecraft:apple'")), "Gt", c("0")))
                + ",'memory_setting':{'variable_name':'wants_to_explore','value':true}}");
        ServerCompanionEntity tester = summon(player, "tester");
        StandIn.tick(server, 1);
        // The logs setting is stored under a tag key, not an item, with amount 8.
        assertEquals(8, tester.getWantedItems().get(new ItemOrTag(TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("minecraft:logs")))));
        assertEquals(List.of("idle"), activities(tester.getController(), new CompanionState(tester)));
        // The apple makes the inventory count above 0, so the next tick sets wants_to_explore and
        // explore appears.
        give(tester, "apple", 1);
        StandIn.tick(server, 1);
        assertEquals(List.of("explore", "idle"), activities(tester.getController(), new CompanionState(tester)));

        // The result text 'maybe' is neither true nor false; an empty memory string yields an
        // empty settings array.
        write("broken", "{'activity':'idle','trigger':" + trigger(c("'maybe'")) + "}", "");
        ServerCompanionEntity broken = summon(player, "broken");
        StandIn.tick(server, 1);
        // One tick suffices: the broken companion fails this check, its owner is told it was
        // discarded, and the other two still pass.
        assertFalse(broken.m_6084_());
        assertEquals("Broken ran into an error and was discarded", player.lastTold());
        assertTrue(talos.m_6084_() && tester.m_6084_());
        StandIn.stop(server);
    }

    /** Summons from the file written for the test, then takes the file away again. */
    static ServerCompanionEntity summon(StandIn.TestPlayer player, String file) throws IOException {
        player.command("/mtz summon mtz_companions:" + file + " ~ ~ ~");
        // Summoning has already read the file, so it can be removed at once and the name reused
        // later.
        Files.delete(LorrevelMod.COMPANIONS_DIR.toPath().resolve(file + ".mtz"));
        // Matches case-insensitively because write stores the name with its first letter
        // upper-cased.
        return ServerCompanionManager.getAllCompanions().stream()
                .filter(c -> c.getController().getName().equalsIgnoreCase(file)).findFirst().orElseThrow();
    }

    static void write(String name, String activityCalls, String memorySettings) throws IOException {
        // Every written file shares this uuid; name must be non-empty or charAt throws.
        String json = ("{'uuid':'6f1c2b1e-0b8e-4d53-9a55-3a8c1f0e7b00','default_dialogue':null,'activity_calls':[" + activityCalls
                + "],'triggerable_dialogues':[],'memory_settings':[" + memorySettings + "],'npc_data':{'name':'"
                + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "','dialogue_dict':{}}}").replace('\'', '"');
        // The file holds the UTF-8 JSON as one base64 line.
        Files.writeString(LorrevelMod.COMPANIONS_DIR.toPath().resolve(name + ".mtz"),
                Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }
}
