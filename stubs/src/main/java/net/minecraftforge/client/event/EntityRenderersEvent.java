package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

// Stand-in for Forge's EntityRenderersEvent: the client sets up entity renderers. Nothing is drawn
// in this stand-in, so no renderer is ever registered.
public class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
    }
}
