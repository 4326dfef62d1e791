package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server's end of a player's connection,
// tying the connection to its player. No packets travel in this stand-in.
public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    private final Connection connection;
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.connection = connection;
        // Unlike Minecraft's, this constructor does not set the player's connection field.
        this.player = player;
    }
}
