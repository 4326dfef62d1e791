package net.minecraft.world.entity.ai.goal;

// Stand-in for Minecraft's TemptGoal: the goal of a mob following a player who holds food it likes.
// Only its type is asked about here, to tell whether a mob is being tempted.
public class TemptGoal extends Goal {
}
