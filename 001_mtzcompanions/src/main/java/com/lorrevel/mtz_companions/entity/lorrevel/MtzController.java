/*
 * Drives one companion's decisions from its CompanionNPCData, holding a timed activity override
 * and a cursor into a dialogue tree. tick() counts the override down, and getActivities returns
 * either the override followed by IDLE or the data's currently valid activities resolved through
 * MtzActivities. The dialogue methods share currentDialogue: the first lookup loads the default
 * node, getDialogueAndChoices(int) follows a child index, and reaching a node with no children
 * resets the cursor. getResponse and validateChoice dereference currentDialogue, so a dialogue
 * must already be loaded before calling them.
 */
package com.lorrevel.mtz_companions.entity.lorrevel;

import com.lorrevel.mtz_companions.entity.data.CompanionNPCData;
import com.lorrevel.mtz_companions.entity.data.DialogueTreeData;
import com.lorrevel.mtz_companions.entity.data.decisions.DecisionData;
import com.lorrevel.mtz_companions.entity.data.memories.MemorySetting;
import com.lorrevel.mtzcharacterengine.MtzActivity;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public class MtzController {
    private static final Logger log = LogUtils.getLogger();
    /**
     * Location identifying this controller, exposed only through getResourceLocation.
     */
    protected ResourceLocation resourceLocation;
    protected CompanionNPCData data;
    /**
     * Current dialogue node; null means no conversation is in progress.
     */
    protected DialogueTreeData currentDialogue;
    protected MtzActivity overrideActivity = null;
    /**
     * Remaining override ticks, starting at -1. tick() only decrements positive values, so a
     * duration of 0 or less makes the override persist until it is cleared explicitly.
     */
    protected int overrideTicks = -1;


    public MtzController(ResourceLocation resourceLocation, CompanionNPCData data) {
        this.resourceLocation = resourceLocation;
        this.data = data;
    }

    public String getName() {
        return data.getName();
    }

    /**
     * Call once per tick. With setOverrideActivity(a, 3), successive ticks leave 2, 1, then 0, and
     * the third tick clears the override.
     */
    public void tick() {
        if (overrideActivity != null && overrideTicks > 0) {
            overrideTicks--;
            if (overrideTicks == 0) {
                // override expired
                overrideActivity = null;
            }
        }
    }

    /**
     * Passing a null activity clears the override and sets the counter to 0, ignoring
     * durationInTicks.
     */
    public void setOverrideActivity(MtzActivity activity, int durationInTicks) {
        overrideActivity = activity;
        if (activity == null) {
            overrideTicks = 0;
        } else {
            overrideTicks = durationInTicks;
        }
    }

    /**
     * While an override is set, IDLE is appended as a second entry. Otherwise each valid
     * decision's activity id is resolved, and unknown ids are dropped by the null filter. The
     * stream's toList() result is unmodifiable.
     */
    public List<MtzActivity> getActivities(CompanionState state) {
        if (overrideActivity != null) {
            return List.of(overrideActivity, MtzActivities.IDLE.get());
        }
        List<DecisionData> activityDecisions = data.getValidActivities(state);
        return activityDecisions.stream()
                .map((activityDecision) -> MtzActivities.getActivity(activityDecision.getActivity()))
                .filter(Objects::nonNull).toList();
    }

    public List<MemorySetting> getMemories(CompanionState state) {
        return data.getValidMemories(state);
    }

    public List<DialogueTreeData> getTriggeredDialogues(CompanionState state) {
        return data.getTriggeredDialogues(state);
    }
    /**
     * On the first call the choice is ignored and the default dialogue is loaded. Later calls move
     * to the chosen child. An out-of-range choice, for example 2 when the node has two children,
     * logs a warning, returns null and leaves the cursor unchanged.
     */
    public Pair<String, String[]> getDialogueAndChoices(int choice) {
        if (currentDialogue == null) {
            currentDialogue = data.lookupDialogue(data.getDefaultDialogue());
        } else {
            if (choice >= currentDialogue.children.length || choice < 0) {
                log.warn("Invalid choice: " + choice + " for dialogue: " + currentDialogue);
                return null;
            }
            currentDialogue = data.lookupDialogue(currentDialogue.children[choice]);
        }
        Pair<String, String[]> ret = new Pair<>(currentDialogue.npc_response, currentDialogue.pc_responses);
        // At a leaf, the leaf's text is still returned, but the cursor resets so the next call
        // starts again from the default dialogue.
        if (currentDialogue.children.length == 0) {
            resetDialogue();
        }
        return ret;
    }

    /**
     * Loads the default dialogue if none is active, but never advances the cursor or resets it at
     * a leaf.
     */
    public Pair<String, String[]> getDialogueAndChoices() {
        if (currentDialogue == null) {
            currentDialogue = data.lookupDialogue(data.getDefaultDialogue());
        }
        return new Pair<>(currentDialogue.npc_response, currentDialogue.pc_responses);
    }

    /**
     * Choices are numbered from 0 to match the index expected by getDialogueAndChoices(int). For
     * example, "Hi" with choices ["Yes", "No"] yields "Hi\nChoices:\n0: Yes\n1: No\n". The header
     * is omitted when there are no choices.
     */
    public String formatDialogueAndChoices(Pair<String, String[]> dialogueAndChoices) {
        String dialogue = dialogueAndChoices.getFirst();
        String[] choices = dialogueAndChoices.getSecond();
        StringBuilder sb = new StringBuilder();
        sb.append(dialogue).append("\n");
        if (choices.length > 0) {
            sb.append("Choices:\n");
            for (int i = 0; i < choices.length; i++) {
                sb.append(i).append(": ").append(choices[i]).append("\n");
            }
        }

        return sb.toString();
    }

    public void resetDialogue() {
        currentDialogue = null;
    }

    /**
     * Returns an empty array when no dialogue is active, rather than null.
     */
    public String[] getChoices() {
        if (currentDialogue == null) {
            return new String[0];
        }
        return currentDialogue.pc_responses;
    }

    public String getResponse() {
        return currentDialogue.npc_response;
    }

    /**
     * Uses the same range rule as getDialogueAndChoices(int), so a true result means that call
     * will not reject the choice.
     */
    public boolean validateChoice(int choice) {
        return choice >= 0 && choice < currentDialogue.children.length;
    }

    public ResourceLocation getResourceLocation() {
        return resourceLocation;
    }
    public CompanionNPCData getData() {
        return data;
    }


    public MtzActivity getOverrideActivity() {
        return overrideActivity;
    }

    public int getOverrideTicks() {
        return overrideTicks;
    }
}
