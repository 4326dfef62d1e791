package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

// Stand-in for Minecraft's ClientGamePacketListener: the client side handling in-game packets.
public interface ClientGamePacketListener extends PacketListener {
}
