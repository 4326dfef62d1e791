package net.minecraft.world.entity.player;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public abstract class Player extends net.minecraft.world.entity.LivingEntity {
}
