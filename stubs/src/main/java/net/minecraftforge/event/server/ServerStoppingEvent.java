package net.minecraftforge.event.server;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class ServerStoppingEvent extends net.minecraftforge.eventbus.api.Event {
}
