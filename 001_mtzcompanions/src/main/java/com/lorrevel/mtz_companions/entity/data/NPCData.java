/*
 * Holds NPC data in public fields. The boxed Integer and Boolean fields can hold null, so an unset
 * flag is different from false.
 */
package com.lorrevel.mtz_companions.entity.data;

import java.util.Map;
import java.util.UUID;

public class NPCData
{
    public String name;
    public String backstory;
    public String[] traits;
    public String[] constraints;
    public Integer num_extra_traits;
    public Boolean enforce_constraints;
    public String goal;
    public String tone;
    public Boolean simple_dialogue;
    public Boolean skip_dialogue;
    public String voice_actor;
    /**
     * Its UUID keys have the same type as the UUIDs in ItineraryData.dialogue.
     */
    public Map<UUID, DialogueTreeData> dialogue_dict;
}
