package com.lorrevel.mtz_companions.gametest;

import com.lorrevel.mtz_companions.entity.data.ASTCompanionNPCData;
import com.lorrevel.mtz_companions.entity.data.NPCData;
import com.lorrevel.mtz_companions.entity.data.decisions.DecisionData;
import com.lorrevel.mtz_companions.entity.data.triggers.ASTTriggerData;
import com.lorrevel.mtz_companions.entity.data.triggers.ast.Constant;
import com.lorrevel.mtz_companions.entity.data.triggers.ast.Expression;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;

import java.util.HashMap;

/**
 * Shared helpers for game test construction of NPC data, states, and triggers.
 */
public final class GameTestUtils {

    private GameTestUtils() {}

    /**
     * Creates a basic ASTCompanionNPCData with no activities or dialogues.
     */
    public static ASTCompanionNPCData createTestNPCData() {
        // Empty arrays, not null, so that code iterating over activities or dialogues can run
        // without a null check.
        ASTCompanionNPCData data = new ASTCompanionNPCData();
        data.npcData = new NPCData();
        data.npcData.name = "TestCompanion";
        // The dialogue map is mutable and starts empty, so tests can add entries after
        // construction.
        data.npcData.dialogue_dict = new HashMap<>();
        data.activityCalls = new DecisionData[0];
        data.triggerableDialogues = new DecisionData[0];
        return data;
    }

    /**
     * Creates a default CompanionState with full health, good food, daytime.
     */
    public static CompanionState createDefaultState() {
        // The values mean the following. 20 food and 20 health are full. The player is 10 blocks
        // away and visible. Enemies and hostiles are at 50, far enough away not to matter. There
        // are no nearby items, and canCraft is false.
        return new CompanionState(
                20,      // foodLevel
                20.0f,   // health
                6000.0f, // dayTime (noon)
                100.0,
                10.0,    // playerDistance
                true,    // canSeePlayer
                0,       // nearbyItemCount
                20.0f,
                20.0f,
                50.0,    // distanceToNearestEnemy
                50.0,    // distanceToNearestHostile
                false
        );
    }

    /**
     * Returns an ASTTriggerData that always evaluates to true (boolean constant).
     */
    public static ASTTriggerData alwaysTrueTrigger() {
        ASTTriggerData trigger = new ASTTriggerData();
        // A constant wrapped in an Expression gives a fixed result that does not depend on any
        // CompanionState field.
        trigger.ast = new Expression(new Constant(true));
        return trigger;
    }

    /**
     * Returns an ASTTriggerData that always evaluates to false (boolean constant).
     */
    public static ASTTriggerData alwaysFalseTrigger() {
        ASTTriggerData trigger = new ASTTriggerData();
        trigger.ast = new Expression(new Constant(false));
        return trigger;
    }
}
