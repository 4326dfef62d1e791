/*
 * Carries a text query from the client to the server and hands it to
 * ServerPacketHandler.handleResolveEntityPacket through the work queue.
 */
package com.lorrevel.mtz_companions.network.client;

import com.lorrevel.mtz_companions.network.server.ServerPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundResolveEntityPacket {

    private final String query;

    public ServerboundResolveEntityPacket(String query) {
        this.query = query;
    }

    public ServerboundResolveEntityPacket(FriendlyByteBuf buf) {
        // Reading and writing both cap the query at 256 characters, so both sides keep the same
        // limit.
        this.query = buf.m_130136_(256);
    }

    public void encode(FriendlyByteBuf buf) {

        buf.m_130072_(this.query, 256);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPacketHandler.handleResolveEntityPacket(this, context);
        });
        // Marked handled at once; the real work runs later from the queue.
        context.get().setPacketHandled(true);
    }

    public String getQuery() {
        return this.query;
    }
}
