package net.minecraft.world.entity.monster;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public abstract class Monster extends net.minecraft.world.entity.PathfinderMob implements Enemy {
}
