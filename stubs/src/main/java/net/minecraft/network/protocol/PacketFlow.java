package net.minecraft.network.protocol;

// Stand-in for Minecraft's PacketFlow: which way packets travel on a connection.
public enum PacketFlow {
    SERVERBOUND,
    CLIENTBOUND
}
