package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

// Stand-in for Minecraft's ClientGamePacketListener: the client side handling in-game packets,
// here the one the server sends when a player comes into the client's view.
public interface ClientGamePacketListener extends PacketListener {
    void handleAddPlayer(ClientboundAddPlayerPacket packet);
}
