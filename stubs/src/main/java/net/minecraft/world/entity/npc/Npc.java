package net.minecraft.world.entity.npc;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public interface Npc {
}
