package net.minecraft.world.entity.ai.control;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public interface Control {
}
