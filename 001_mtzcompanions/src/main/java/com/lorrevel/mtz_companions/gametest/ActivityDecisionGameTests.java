/*
 * Runs ASTCompanionNPCData.getValidActivities and getValidMemories against hand-built
 * CompanionState values, with no companion spawned. Each test takes NPC data from GameTestUtils
 * and replaces activityCalls or memorySettings with DecisionData arrays. Their triggers are either
 * fixed true/false triggers from GameTestUtils or small comparison ASTs. Taken together, the tests
 * require that passing activities keep their array order, that failing triggers drop out, that
 * "idle" comes last even when nothing else passes, and that null memory settings give null.
 */
package com.lorrevel.mtz_companions.gametest;

import com.lorrevel.mtz_companions.entity.data.ASTCompanionNPCData;
import com.lorrevel.mtz_companions.entity.data.decisions.DecisionData;
import com.lorrevel.mtz_companions.entity.data.memories.MemorySetting;
import com.lorrevel.mtz_companions.entity.data.triggers.ASTTriggerData;
import com.lorrevel.mtz_companions.entity.data.triggers.ast.Compare;
import com.lorrevel.mtz_companions.entity.data.triggers.ast.Constant;
import com.lorrevel.mtz_companions.entity.data.triggers.ast.Expression;
import com.lorrevel.mtz_companions.entity.data.triggers.ast.Name;
import com.lorrevel.mtz_companions.entity.data.triggers.ast.operator.CompOp;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;

import java.util.List;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the activity decision system.
 * Tests ASTCompanionNPCData.getValidActivities() filtering and priority ordering.
 */
@GameTestHolder("mtz_companions")
@PrefixGameTestTemplate(false)
public class ActivityDecisionGameTests {

    /**
     * An empty activityCalls array must still give exactly one entry, "idle". So idle is added by
     * getValidActivities itself and not taken from the data.
     */
    @GameTest(template = "empty")
    public static void testValidActivitiesAlwaysIncludesIdle(final GameTestHelper helper) {
        final ASTCompanionNPCData data = GameTestUtils.createTestNPCData();
        data.activityCalls = new DecisionData[0]; // No defined activities

        final var state = GameTestUtils.createDefaultState();
        final var validActivities = data.getValidActivities(state);

        // Should always have idle as fallback
        helper.m_246336_(validActivities.size() == 1, "Should have exactly 1 activity (idle)");
        helper.m_246336_("idle".equals(validActivities.get(0).getActivity()), "The activity should be idle");

        helper.m_177412_();
    }

    /**
     * Of two decisions, only the always-true one may survive. The expected result [fight, idle]
     * also places idle after the matching activities.
     */
    @GameTest(template = "empty")
    public static void testValidActivitiesFiltersByTrigger(final GameTestHelper helper) {
        final var data = GameTestUtils.createTestNPCData();
        data.activityCalls = new DecisionData[]{
            new DecisionData("fight", GameTestUtils.alwaysTrueTrigger()),
            new DecisionData("explore", GameTestUtils.alwaysFalseTrigger())
        };

        final var state = GameTestUtils.createDefaultState();
        final var validActivities = data.getValidActivities(state);

        // fight + idle (explore filtered out due to its always-false trigger)
        helper.m_246336_(validActivities.size() == 2, "Should have fight + idle");
        helper.m_246336_("fight".equals(validActivities.get(0).getActivity()), "First should be fight");
        helper.m_246336_("idle".equals(validActivities.get(1).getActivity()), "Second should be idle");

        helper.m_177412_();
    }

    /**
     * With three always-true decisions the result has four entries. Indices 0 to 2 must mirror the
     * array order and idle sits at index 3, so getValidActivities must not sort or reorder the
     * decisions.
     */
    @GameTest(template = "empty")
    public static void testValidActivitiesPreservesPriority(final GameTestHelper helper) {
        final var data = GameTestUtils.createTestNPCData();
        data.activityCalls = new DecisionData[]{
            new DecisionData("fight", GameTestUtils.alwaysTrueTrigger()),
            new DecisionData("follow_player", GameTestUtils.alwaysTrueTrigger()),
            new DecisionData("explore", GameTestUtils.alwaysTrueTrigger())
        };

        final var state = GameTestUtils.createDefaultState();
        final var validActivities = data.getValidActivities(state);

        // Should be in order: fight, follow_player, explore, idle
        helper.m_246336_(validActivities.size() == 4, "Should have 3 activities + idle");
        helper.m_246336_("fight".equals(validActivities.get(0).getActivity()), "First should be fight");
        helper.m_246336_("follow_player".equals(validActivities.get(1).getActivity()), "Second should be follow_player");
        helper.m_246336_("explore".equals(validActivities.get(2).getActivity()), "Third should be explore");
        helper.m_246336_("idle".equals(validActivities.get(3).getActivity()), "Last should be idle");

        helper.m_177412_();
    }

    @GameTest(template = "empty")
    public static void testValidActivitiesWithStateConditions(final GameTestHelper helper) {
        final var data = GameTestUtils.createTestNPCData();

        // Create trigger that fires when enemy is near
        final var enemyNearby = new ASTTriggerData();
        // Compare takes parallel lists, where comparator i applies against constant i. Here there
        // is one pair, so the trigger reads distanceToNearestEnemy < 20.
        enemyNearby.ast = new Expression(
            new Compare(
                new Name("distanceToNearestEnemy"),
                List.of(new Constant(20)),
                List.of(new CompOp.Lt())
            )
        );

        // Create trigger that fires when not visible to player
        final var noPlayerVisible = new ASTTriggerData();
        // This asserts that canSeePlayer equals the string constant "false". The test passes only
        // if the evaluator counts the state's false visibility as equal to that string.
        noPlayerVisible.ast = new Expression(
            new Compare(
                new Name("canSeePlayer"),
                List.of(new Constant("false")),
                List.of(new CompOp.Eq())
            )
        );

        data.activityCalls = new DecisionData[]{
            new DecisionData("fight", enemyNearby),
            new DecisionData("explore", noPlayerVisible)
        };

        // Combat state: enemy at 10 blocks, player visible
        final var combatState = new CompanionState(
            20, 20.0f, 6000f, 100.0, 10.0, true, 0, 20.0f, 20.0f, 10.0, 10.0, false
        );

        // Per the comment above, the enemy is at 10 blocks and the player is visible. 10 < 20
        // makes fight valid, and canSeePlayer is not "false", so explore fails.
        var activities = data.getValidActivities(combatState);

        // fight should be valid (enemy within 20), explore should NOT be (player visible)
        helper.m_246336_(activities.stream().anyMatch(a -> "fight".equals(a.getActivity())),
            "Fight should trigger when enemy nearby");
        // anyMatch/noneMatch are used instead of size checks because idle is always in the list
        // too.
        helper.m_246336_(activities.stream().noneMatch(a -> "explore".equals(a.getActivity())),
            "Explore should not trigger when player visible");

        // Test with enemy far away, player not visible
        final var exploreState = new CompanionState(
            20, 20.0f, 6000f, 100.0, 100.0, false, 0, 20.0f, 20.0f, 100.0, 100.0, false
        );

        // The same triggers are evaluated again. An enemy distance of 100 fails 100 < 20, so fight
        // drops out, while the false visibility makes explore pass.
        activities = data.getValidActivities(exploreState);

        // fight should NOT be valid (enemy far), explore should be (player not visible)
        helper.m_246336_(activities.stream().noneMatch(a -> "fight".equals(a.getActivity())),
            "Fight should not trigger when no enemies nearby");
        helper.m_246336_(activities.stream().anyMatch(a -> "explore".equals(a.getActivity())),
            "Explore should trigger when player not visible");

        helper.m_177412_();
    }

    /**
     * getValidMemories must return null, not an empty list, when memorySettings is null, so
     * callers have to check for null.
     */
    @GameTest(template = "empty")
    public static void testValidMemoriesReturnsNullWhenNoSettings(final GameTestHelper helper) {
        final var data = GameTestUtils.createTestNPCData();
        data.memorySettings = null;

        final var state = GameTestUtils.createDefaultState();
        final var memories = data.getValidMemories(state);

        helper.m_246336_(memories == null, "Should return null when no memory settings");

        helper.m_177412_();
    }

    @GameTest(template = "empty")
    public static void testValidMemoriesFiltersByTrigger(final GameTestHelper helper) {
        final var data = GameTestUtils.createTestNPCData();

        // The activity string plays no part in the assertion; only the trigger and the attached
        // MemorySetting matter.
        final var trueDecision = new DecisionData("unused", GameTestUtils.alwaysTrueTrigger());
        // Both decisions carry a MemorySetting, so a result size of 1 can come only from trigger
        // filtering.
        trueDecision.memorySetting = new MemorySetting();

        final var falseDecision = new DecisionData("unused", GameTestUtils.alwaysFalseTrigger());
        falseDecision.memorySetting = new MemorySetting();

        data.memorySettings = new DecisionData[]{trueDecision, falseDecision};

        final var state = GameTestUtils.createDefaultState();
        // memorySettings is non-null here, so a collection is expected; size() would throw on a
        // null result.
        final var memories = data.getValidMemories(state);

        // Only the true trigger memory should be returned
        helper.m_246336_(memories.size() == 1, "Should only include memory from true trigger");

        helper.m_177412_();
    }
}
