package net.minecraft.world;

// Stand-in for Minecraft's InteractionHand: which hand an action uses.
public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
