package net.minecraftforge.client.event;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class ClientPlayerNetworkEvent extends net.minecraftforge.eventbus.api.Event {
    public static class LoggingOut {
    }
}
