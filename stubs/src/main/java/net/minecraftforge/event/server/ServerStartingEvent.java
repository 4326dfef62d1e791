package net.minecraftforge.event.server;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class ServerStartingEvent extends net.minecraftforge.eventbus.api.Event {
}
