package net.minecraft.world.entity.player;

// Stand-in for Minecraft's Abilities: what a player's game mode allows.
public class Abilities {
    /** Creative building: items are not used up. */
    public boolean f_35937_;
}
