package net.minecraft.world.scores;

// Stand-in for Minecraft's Team: a scoreboard team an entity can belong to.
public abstract class Team {
}
