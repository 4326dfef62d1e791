package net.minecraft.world.entity.ai.behavior;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class EntityTracker implements PositionTracker {
}
