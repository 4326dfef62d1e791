package net.minecraft.world.entity;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public abstract class Mob extends LivingEntity {
}
