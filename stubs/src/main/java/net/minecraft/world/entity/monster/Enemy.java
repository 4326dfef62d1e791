package net.minecraft.world.entity.monster;

// Stand-in for Minecraft's Enemy: marks hostile mobs.
public interface Enemy {
}
