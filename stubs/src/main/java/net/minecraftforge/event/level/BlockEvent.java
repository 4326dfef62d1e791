package net.minecraftforge.event.level;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class BlockEvent extends net.minecraftforge.eventbus.api.Event {
    public static class EntityPlaceEvent {
    }
    public static class EntityMultiPlaceEvent {
    }
}
