package net.minecraft.world.entity.player;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class Inventory implements net.minecraft.world.Container {
}
