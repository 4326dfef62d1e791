package net.minecraft.world.entity.npc;

// Stand-in for Minecraft's Npc: marks non-player characters.
public interface Npc {
}
