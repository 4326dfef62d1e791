/*
 * A decision whose condition is one ASTTriggerData tree rather than a list of triggers;
 * conditionsMet passes the companion state to that tree's eval. Besides the activity it can carry
 * a dialogue id and a memory_setting, which getDialogue and getMemory return as they are. The
 * constructor leaves both null, as does JSON that omits them.
 */
package com.lorrevel.mtz_companions.entity.data.decisions;

import com.google.gson.annotations.SerializedName;
import com.lorrevel.mtz_companions.entity.data.memories.MemorySetting;
import com.lorrevel.mtz_companions.entity.data.triggers.ASTTriggerData;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;

import java.util.UUID;

public class ASTDecisionData extends DecisionData {

    public ASTTriggerData trigger;

    /**
     * The dialogue to trigger along the activity.
     */
    public UUID dialogue;

    /** The memory updates to make along the activity. */
    @SerializedName("memory_setting")
    public MemorySetting memorySetting;

    public ASTDecisionData(String activity, ASTTriggerData trigger) {
        this.activity = activity;
        this.trigger = trigger;
    }

    @Override
    public boolean conditionsMet(CompanionState state) {
        return trigger.eval(state);
    }

    @Override
    public UUID getDialogue() {
        return this.dialogue;
    }

    @Override
    public MemorySetting getMemory() {
        return this.memorySetting;
    }

}
