/*
 * Plain node of a dialogue tree: the NPC line, its voiced form, the player's reply options and the
 * UUIDs of child nodes; createTag always throws NotImplementedException.
 */
package com.lorrevel.mtz_companions.entity.data;

import java.util.UUID;

import org.apache.commons.lang3.NotImplementedException;

/**
 * Representation of the state of a dialogue tree
 */
public class DialogueTreeData implements JsonTaggable {
    public String npc_response;
    public String voice_npc_response;
    public String[] pc_responses;
    public UUID[] children;
    public UUID uuid;

    @Override
    public String createTag() {
        throw new NotImplementedException();
    }
}
