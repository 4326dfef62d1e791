/*
 * Sends one companion UUID to the server, where handle queues
 * ServerPacketHandler.handleSwitchCompanionPacket to act on it.
 */
package com.lorrevel.mtz_companions.network.client;

import com.lorrevel.mtz_companions.network.server.ServerPacketHandler;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundSwitchCompanionPacket {

    private final UUID companionId;

    public ServerboundSwitchCompanionPacket(UUID companionId) {
        this.companionId = companionId;
    }

    public ServerboundSwitchCompanionPacket(FriendlyByteBuf buf) {
        // Reads the UUID in the same place encode writes it, so the two must stay in step.
        this.companionId = buf.m_130259_();
    }

    public void encode(FriendlyByteBuf buf) {

        buf.m_130077_(this.companionId);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPacketHandler.handleSwitchCompanionPacket(this, context);
        });
        // The packet is marked handled right away, before the queued handler runs.
        context.get().setPacketHandled(true);
    }

    public UUID getCompanionId() {
        return this.companionId;
    }
}
