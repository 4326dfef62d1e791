package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

// Stand-in for Forge's ClientPlayerNetworkEvent: the client's player joined or left a server.
public class ClientPlayerNetworkEvent extends Event {
    // The client is leaving the server it played on.
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
