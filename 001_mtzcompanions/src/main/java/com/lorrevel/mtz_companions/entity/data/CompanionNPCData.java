/*
 * Abstract base holding the fields Jackson fills from a companion's JSON: identity, default
 * dialogue, the activity and dialogue decision arrays and the shared NPC data. Subclasses decide
 * how decisions are filtered against a CompanionState. Name, backstory and dialogue lookups all
 * read through npcData, so it must be present.
 */
package com.lorrevel.mtz_companions.entity.data;

import com.lorrevel.mtz_companions.entity.data.decisions.DecisionData;
import com.lorrevel.mtz_companions.entity.data.memories.MemorySetting;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;
import com.lorrevel.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.UUID;

/**
 * Intermediate rep for companion specific data
 * Used for deserialization
 */
public abstract class CompanionNPCData implements JsonTaggable {
    public abstract List<DecisionData> getValidActivities(CompanionState state);
    public abstract List<DialogueTreeData> getTriggeredDialogues(CompanionState state);
    public abstract List<MemorySetting> getValidMemories(CompanionState state);
    public UUID uuid;
    public UUID default_dialogue;
    @JsonProperty("activity_calls")
    public DecisionData[] activityCalls;
    @JsonProperty("triggerable_dialogues")
    public DecisionData[] triggerableDialogues;
    @JsonProperty("npc_data")
    public NPCData npcData;

    public DialogueTreeData lookupDialogue(UUID uuid) {
        // A null id returns null without reading npcData.
        if (uuid == null) {
            return null;
        }
        return npcData.dialogue_dict.get(uuid);
    }

    public UUID getDefaultDialogue() {
        return default_dialogue;
    }

    public String getName() {
        return npcData.name;
    }

    public String getBackstory() {
        return npcData.backstory;
    }
}
