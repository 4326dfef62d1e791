package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

// Stand-in for Forge's RenderLevelStageEvent: a stage of drawing the level on the client. Nothing
// is drawn in this stand-in.
public class RenderLevelStageEvent extends Event {
}
