package net.minecraftforge.event.entity;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class EntityJoinLevelEvent extends net.minecraftforge.eventbus.api.Event {
}
