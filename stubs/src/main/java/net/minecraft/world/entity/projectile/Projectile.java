package net.minecraft.world.entity.projectile;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public abstract class Projectile extends net.minecraft.world.entity.Entity {
}
