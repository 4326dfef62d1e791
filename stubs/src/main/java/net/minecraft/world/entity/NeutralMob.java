package net.minecraft.world.entity;

// Stand-in for Minecraft's NeutralMob: marks mobs that only attack when provoked.
public interface NeutralMob {
}
