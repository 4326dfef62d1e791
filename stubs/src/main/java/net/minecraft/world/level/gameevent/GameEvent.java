package net.minecraft.world.level.gameevent;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class GameEvent {
    public record Context() {
    }
}
