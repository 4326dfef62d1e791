/*
 * Holds a companion's configuration in the older JSON layout and answers the per-state queries the
 * companion makes of it. getValidActivities and getValidMemories each filter a stored array
 * against a CompanionState. The first always appends an idle fallback, and the second folds the
 * matching memory settings into one map keyed by memory module. Triggered dialogues are not
 * supported here and come back empty. createTag writes the object back to JSON with the Gson that
 * getGson configures, which hands DecisionData to the legacy decision adapter.
 */
package com.lorrevel.mtz_companions.entity.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrevel.mtz_companions.entity.data.decisions.DecisionData;
import com.lorrevel.mtz_companions.entity.data.decisions.LegacyDecisionData;
import com.lorrevel.mtz_companions.entity.data.memories.LegacyMemoryData;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BinaryOperator;
import java.util.stream.Collectors;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class LegacyCompanionNPCData extends CompanionNPCData implements JsonTaggable {

    /**
     * Memory settings in the legacy layout; each entry is kept only when its own triggers pass for
     * the current state.
     */
    public LegacyMemoryData[] memories;

    public LegacyCompanionNPCData(UUID uuid, UUID default_dialogue, DecisionData[] activityCalls,
                                  LegacyMemoryData[] memories, NPCData npcData, DecisionData[] triggerableDialogues) {
        this.uuid = uuid;
        this.default_dialogue = default_dialogue;
        this.activityCalls = activityCalls;
        this.memories = memories;
        this.npcData = npcData;
        this.triggerableDialogues = triggerableDialogues;
    }

    @Override
    public List<DecisionData> getValidActivities(CompanionState state) {
        // Stream.toList returns an unmodifiable list, so it is copied into an ArrayList to allow
        // the idle entry to be added.
        List<DecisionData> validActivities = new ArrayList<>(
                Arrays.stream(activityCalls)
                        .filter(decisionData -> decisionData.conditionsMet(state))
                        .toList());
        // Added after filtering, so idle is always last and the list is never empty, even when no
        // activity matches.
        validActivities.add(new LegacyDecisionData("idle", null));
        return validActivities;
    }

    @Override
    public List<DialogueTreeData> getTriggeredDialogues(CompanionState state) {
        // Not implemented in the legacy format
        return new ArrayList<>();
    }

    @Override
    public Map<MemoryModuleType<?>, Object> getValidMemories(CompanionState state) {
        // Returns null, not an empty map, when the JSON has no memories; an empty array yields an
        // empty map instead.
        if (memories == null) {
            return null;
        }
        // Settles two matching settings for the same memory module. If the first value is a
        // Collection, the second's elements are added into it; otherwise the first value is kept
        // and the later one is dropped.
        BinaryOperator<Object> mapMergeFunction = (existing, replacement) -> {
            if (existing instanceof Collection) {
                ((Collection) existing).addAll((Collection) replacement);
            }
            return existing;
        };
        return Arrays.stream(memories)
                .filter(memorySettingDecision -> memorySettingDecision.conditionsMet(state))
                .collect(Collectors.toUnmodifiableMap(
                        memorySettingDecision -> memorySettingDecision.getMemory().getMemoryModule(),
                        memorySettingDecision -> memorySettingDecision.getMemory().getValue(),
                        mapMergeFunction));
    }

    @Override
    public String createTag() {
        Gson gson = getGson();
        return gson.toJson(this);
    }

    public static Gson getGson() {
        GsonBuilder gsonBldr = new GsonBuilder();

        // Each DecisionData value this Gson reads goes through the default deserializer built with
        // LegacyDecisionData.
        gsonBldr.registerTypeAdapter(DecisionData.class,
                new DataUtils.DefaultDataDeserializer<>(LegacyDecisionData.class));

        return gsonBldr.create();
    }
}
