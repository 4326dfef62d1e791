/*
 * Evaluates a companion's deserialized decision tables against the current CompanionState, keeping
 * activities, triggered dialogues and memory settings only when their trigger holds. Dialogue
 * decisions are resolved to trees through the inherited npcData dictionary. The whole object can
 * be written back to JSON with the shared mapper.
 */
package com.lorrevel.mtz_companions.entity.data;

import com.lorrevel.mtz_companions.entity.data.decisions.DecisionData;
import com.lorrevel.mtz_companions.entity.data.memories.MemorySetting;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzObjectMapper;
import com.lorrevel.shaded.com.fasterxml.jackson.annotation.JsonProperty;
import com.lorrevel.shaded.com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Intermediate rep for companion specific data
 * Used for deserialization
 */
public class ASTCompanionNPCData extends CompanionNPCData implements JsonTaggable {
    @JsonProperty("memory_settings")
    public DecisionData[] memorySettings;

    @Override
    public List<DecisionData> getValidActivities(CompanionState state) {
        // Copied into an ArrayList because Stream.toList is unmodifiable and idle is appended
        // next; idle comes last and is never evaluated, so the result always has at least one
        // entry.
        var validActivities = new ArrayList<>(Arrays.stream(activityCalls)
                .filter(decisionData -> decisionData.conditionsMet(state)).toList());
        // Force adding idle activity
        validActivities.add(new DecisionData("idle", null));
        return validActivities;
    }

    @Override
    public List<DialogueTreeData> getTriggeredDialogues(CompanionState state) {
        List<DecisionData> validDialogues = Arrays.stream(triggerableDialogues)
                .filter(decisionData -> decisionData.conditionsMet(state)).toList();
        // Each passing decision's dialogue UUID is looked up in dialogue_dict, one tree per
        // passing decision, in table order.
        return validDialogues.stream()
                .map((dialogue) -> npcData.dialogue_dict.get(dialogue.getDialogue())).toList();
    }

    @Override
    public List<MemorySetting> getValidMemories(CompanionState state) {
        // Missing memory_settings in the data yields null, while settings that all fail their
        // triggers yield an empty list.
        if (memorySettings == null) {
            return null;
        }
        return Arrays.stream(memorySettings).filter(memorySetting -> memorySetting.conditionsMet(state))
                .map(DecisionData::getMemory).toList();
    }

    @Override
    public String createTag() throws JsonProcessingException {
        // Serializes every field, including the inherited ones, with the shared MtzObjectMapper.
        return MtzObjectMapper.INSTANCE.writeValueAsString(this);
    }
}
