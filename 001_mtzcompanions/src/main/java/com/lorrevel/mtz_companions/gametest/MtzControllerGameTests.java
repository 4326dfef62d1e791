/*
 * Game tests for MtzController's override activity. setOverrideActivity stores an activity
 * together with a tick budget, tick() counts that budget down, and the two getters expose both
 * values. A positive budget expires after that many ticks, setting a null activity clears both
 * values, and a budget of -1 never counts down. Each test builds a fresh controller from
 * createTestController, which uses stub NPC data and no world.
 */
package com.lorrevel.mtz_companions.gametest;

import com.lorrevel.mtz_companions.entity.data.ASTCompanionNPCData;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzController;
import com.lorrevel.mtzcharacterengine.MtzActivity;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("mtz_companions")
@PrefixGameTestTemplate(false)
public class MtzControllerGameTests {

    @GameTest(template = "empty")
    public static void testOverrideActivitySetsAndExpires(GameTestHelper helper) {
        MtzController controller = createTestController();
        // The supplier returns null because the tests only compare the activity by identity.
        MtzActivity activity = new MtzActivity("test_override", () -> null);

        controller.setOverrideActivity(activity, 3);
        helper.m_246336_(controller.getOverrideActivity() == activity, "Override activity should be set");
        helper.m_246336_(controller.getOverrideTicks() == 3, "Override ticks should be 3");

        // The first tick decrements the budget from 3 to 2.
        controller.tick();
        helper.m_246336_(controller.getOverrideTicks() == 2, "Override ticks should decrement to 2");

        controller.tick();
        controller.tick();
        // Two more ticks take the budget 2 → 1 → 0, and reaching 0 clears the activity.
        helper.m_246336_(controller.getOverrideActivity() == null, "Override should clear when ticks reach 0");
        helper.m_177412_();
    }

    @GameTest(template = "empty")
    public static void testOverrideActivityNullClears(GameTestHelper helper) {
        MtzController controller = createTestController();
        MtzActivity activity = new MtzActivity("test_override", () -> null);

        controller.setOverrideActivity(activity, 100);
        // Passing (null, 0) resets both values even though 100 ticks remained.
        controller.setOverrideActivity(null, 0);
        helper.m_246336_(controller.getOverrideActivity() == null, "Override should be null after clearing");
        helper.m_246336_(controller.getOverrideTicks() == 0, "Override ticks should be 0 after clearing");
        helper.m_177412_();
    }

    @GameTest(template = "empty")
    public static void testIndefiniteOverrideDoesNotExpire(GameTestHelper helper) {
        MtzController controller = createTestController();
        MtzActivity activity = new MtzActivity("test_override", () -> null);

        // With -1 no countdown happens, so after 10 ticks the budget reads -1, not -11, and the
        // activity is kept.
        controller.setOverrideActivity(activity, -1);
        for (int i = 0; i < 10; i++) {
            controller.tick();
        }
        helper.m_246336_(controller.getOverrideActivity() == activity, "Indefinite override should persist");
        helper.m_246336_(controller.getOverrideTicks() == -1, "Indefinite override ticks should stay -1");
        helper.m_177412_();
    }

    /**
     * Creates a minimal MtzController for testing without a world.
     */
    static MtzController createTestController() {
        // The NPC data has empty activity and dialogue arrays, so the controller has no decisions
        // of its own to run.
        ASTCompanionNPCData data = GameTestUtils.createTestNPCData();
        return new MtzController(new ResourceLocation("mtz_companions", "test"), data);
    }
}
