package net.minecraftforge.event;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class RegisterCommandsEvent extends net.minecraftforge.eventbus.api.Event {
}
