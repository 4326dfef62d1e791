package net.minecraft.network;

// Stand-in for Minecraft's PacketListener: the side that handles received packets.
public interface PacketListener {
}
