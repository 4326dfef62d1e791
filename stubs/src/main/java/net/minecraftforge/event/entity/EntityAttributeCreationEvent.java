package net.minecraftforge.event.entity;

import net.minecraftforge.eventbus.api.Event;

// Stand-in for Forge's EntityAttributeCreationEvent: the step where mods give their new entity
// types base attributes. The only mod entity type here is a player, whose attributes are the
// player's own, so nothing is added.
public class EntityAttributeCreationEvent extends Event {
}
