/*
 * A decision in the older format: an activity plus a flat trigger array, which conditionsMet
 * treats as an AND. It stops at the first trigger the state rejects, and an empty array counts as
 * met.
 */
package com.lorrevel.mtz_companions.entity.data.decisions;

import com.lorrevel.mtz_companions.entity.data.triggers.TriggerData;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;

public class LegacyDecisionData extends DecisionData {

    public TriggerData[] triggers;

    public LegacyDecisionData(String activity, TriggerData[] triggers) {
        this.activity = activity;
        this.triggers = triggers;
    }

    @Override
    public boolean conditionsMet(CompanionState state) {
        for (TriggerData trigger : triggers) {
            if (!state.evaluate(trigger)) return false;
        }
        return true;
    }
}
