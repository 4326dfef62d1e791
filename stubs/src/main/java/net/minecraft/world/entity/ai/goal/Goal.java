package net.minecraft.world.entity.ai.goal;

// Stand-in for Minecraft's Goal: one thing a mob's goal selector can run.
public abstract class Goal {
}
