package net.minecraftforge.network;

// Stand-in for Forge's NetworkDirection: which way a packet travels.
public enum NetworkDirection {
    /**
     * Forge also has the two login directions.
     */
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
