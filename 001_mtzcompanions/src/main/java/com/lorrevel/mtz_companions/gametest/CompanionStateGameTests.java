/*
 * Game tests that build CompanionState values from twelve positional constructor arguments and
 * read fields back by name through nameLookup, plus one test of evaluate with the "len" function.
 * Each static test runs in the "empty" template, passes every condition with a failure message to
 * the helper, and calls m_177412_ last. The tests expect boolean names to come back as the strings
 * "true" or "false", and numeric names as boxed values that are cast back to their primitive
 * types.
 */
package com.lorrevel.mtz_companions.gametest;

import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;

import java.util.List;
import java.util.Map;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Class-name prefixing is switched off, so template = "empty" is looked up under that plain name.
 */
@GameTestHolder("mtz_companions")
@PrefixGameTestTemplate(false)
public class CompanionStateGameTests {

    @GameTest(template = "empty")
    public static void testCompanionStateNameLookup(GameTestHelper helper) {
        // Each slot gets a distinct value, so a lookup that read the wrong position would fail its
        // check.
        CompanionState state = new CompanionState(
                15,      // foodLevel
                18.5f,   // health
                12000.0f, // dayTime
                25.0,
                30.0,    // playerDistance
                true,    // canSeePlayer
                5,       // nearbyItemCount
                19.0f,
                17.0f,
                40.0,    // distanceToNearestEnemy
                35.0,    // distanceToNearestHostile
                true
        );
        helper.m_246336_("true".equals(state.nameLookup("canSeePlayer")), "canSeePlayer should be true");
        // No constructor argument is labeled canCraft, yet the test expects it to read "true" for
        // this state.
        helper.m_246336_("true".equals(state.nameLookup("canCraft")), "canCraft should be true");
        // nameLookup returns Object, and the cast unboxes it, so a differently boxed value (for
        // example a Double for foodLevel) throws ClassCastException instead of just comparing
        // unequal.
        helper.m_246336_(((int) state.nameLookup("foodLevel")) == 15, "foodLevel should be 15");
        // Exact float equality is sound here because 18.5 is exactly representable in binary.
        helper.m_246336_(((float) state.nameLookup("health")) == 18.5f, "health should be 18.5");
        helper.m_246336_(((float) state.nameLookup("dayTime")) == 12000.0f, "dayTime should be 12000");
        helper.m_246336_(((double) state.nameLookup("playerDistance")) == 30.0, "playerDistance should be 30");
        helper.m_246336_(((int) state.nameLookup("nearbyItemCount")) == 5, "nearbyItemCount should be 5");
        helper.m_246336_(((double) state.nameLookup("distanceToNearestEnemy")) == 40.0, "distanceToNearestEnemy should be 40");
        helper.m_246336_(((double) state.nameLookup("distanceToNearestHostile")) == 35.0, "distanceToNearestHostile should be 35");
        helper.m_177412_();
    }

    @GameTest(template = "empty")
    public static void testCompanionStateFalseLookup(GameTestHelper helper) {
        // Every argument is zero or false, so each boolean-like name, including wantsToExplore and
        // wantsToReturnHome that no argument is labeled with, is expected to read "false".
        CompanionState state = new CompanionState(
                0, 0f, 0f, 0.0, 0.0, false, 0, 0f, 0f, 0.0, 0.0, false
        );
        helper.m_246336_("false".equals(state.nameLookup("canSeePlayer")), "canSeePlayer should be false");
        helper.m_246336_("false".equals(state.nameLookup("canCraft")), "canCraft should be false");
        helper.m_246336_("false".equals(state.nameLookup("wantsToExplore")), "wantsToExplore should be false");
        helper.m_246336_("false".equals(state.nameLookup("wantsToReturnHome")), "wantsToReturnHome should be false");
        helper.m_177412_();
    }

    @GameTest(template = "empty")
    public static void testCompanionStateLenFunction(GameTestHelper helper) {
        CompanionState state = GameTestUtils.createDefaultState();
        // Arguments go in a map keyed by position as a string ("0"), and the int cast requires len
        // to return an Integer.
        Object result = state.evaluate("len", Map.of("0", List.of()));
        helper.m_246336_((int) result == 0, "len of empty list should be 0");

        // Traced: List.of("a", "b", "c") has size 3, so the result must be 3.
        result = state.evaluate("len", Map.of("0", List.of("a", "b", "c")));
        helper.m_246336_((int) result == 3, "len of 3-element list should be 3");
        helper.m_177412_();
    }

    @GameTest(template = "empty")
    public static void testCompanionStateInfiniteDistances(GameTestHelper helper) {
        // POSITIVE_INFINITY fills both player slots (4th and 5th) and both enemy slots (10th and
        // 11th).
        CompanionState state = new CompanionState(
                20, 20f, 6000f,
                Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
                false, 0, 20f, 20f,
                Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, false
        );

        // The == comparison is valid because POSITIVE_INFINITY equals itself, unlike NaN.
        helper.m_246336_(((double) state.nameLookup("playerDistance")) == Double.POSITIVE_INFINITY,
                "Player distance should be infinity");
        helper.m_246336_(((double) state.nameLookup("distanceToNearestEnemy")) == Double.POSITIVE_INFINITY,
                "Enemy distance should be infinity");
        helper.m_177412_();
    }
}
