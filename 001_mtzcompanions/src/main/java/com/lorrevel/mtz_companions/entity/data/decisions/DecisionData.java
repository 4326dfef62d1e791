/*
 * One table row pairing an activity name, dialogue id or memory setting with the trigger that
 * gates it, and conditionsMet simply delegates to that trigger's eval. Jackson builds rows through
 * the no-argument constructor and skips unknown JSON keys, while trigger must appear in the JSON.
 */
package com.lorrevel.mtz_companions.entity.data.decisions;

import com.lorrevel.mtz_companions.entity.data.memories.MemorySetting;
import com.lorrevel.mtz_companions.entity.data.triggers.ASTTriggerData;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;
import com.lorrevel.shaded.com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lorrevel.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

/**
 * Class representing a decision: an activity, dialogue or memory setting that applies
 * when the conditions of its trigger are satisfied
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DecisionData {
    public String activity;
    @JsonProperty(required = true)
    public ASTTriggerData trigger;
    public UUID dialogue;

    @JsonProperty("memory_setting")
    public MemorySetting memorySetting;

    /**
     * Builds a row in code rather than from JSON; the idle activity is created this way with a
     * null trigger.
     */
    public DecisionData(String activity, ASTTriggerData trigger) {
        this.activity = activity;
        this.trigger = trigger;
    }

    public boolean conditionsMet(CompanionState state) {
        return trigger.eval(state);
    }

    /**
     * Only rows from memory_settings are expected to carry a memory setting; other rows return
     * null here.
     */
    public MemorySetting getMemory() {
        return memorySetting;
    }

    public DecisionData() {
    }

    public String getActivity() {
        return activity;
    }

    public UUID getDialogue() {
        return dialogue;
    }
}
