/*
 * Carries one or more companion names to the client, with a flag saying whether they were removed
 * or added. encode writes the count byte, each name, then the flag. The FriendlyByteBuf
 * constructor reads them back in that same order. handle queues the client-side processing.
 */
package com.lorrevel.mtz_companions.network.server;

import com.lorrevel.mtz_companions.network.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet to ask the client to add or remove a companion from the list.
 */
public class ClientboundCompanionPacket {
    private final String[] companionNames;
    /**
     * Written as one signed byte, so the decoded count matches only when there are 0 to 127 names.
     */
    private final int length;
    private final boolean removed;

    public ClientboundCompanionPacket(String companionName, boolean removed) {
        this.companionNames = new String[]{companionName};
        this.length = 1;
        this.removed = removed;
    }

    public ClientboundCompanionPacket(String[] companionNames, boolean removed) {
        // The caller's array is kept as given, and length follows its size at construction.
        this.companionNames = companionNames;
        this.length = companionNames.length;
        this.removed = removed;
    }

    public ClientboundCompanionPacket(FriendlyByteBuf buf) {
        this.length = buf.readByte();
        this.companionNames = new String[this.length];
        for (int i = 0; i < length; i++) {
            this.companionNames[i] = buf.m_130277_();
        }
        this.removed = buf.readBoolean();
    }

    /**
     * The write order must stay in step with the decoding constructor, or the fields will be read
     * shifted.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeByte(this.length);
        for (String companionName : this.companionNames) {
            buf.m_130070_(companionName);
        }
        buf.writeBoolean(this.removed);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        // Only on client, we need to add or remove the companion in the list
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleCompanionPacket(
                        this,
                        context
                )
        ));
        // The packet is marked handled right away, before the queued client work runs.
        context.get().setPacketHandled(true);
    }

    public String[] getCompanionNames() {
        return this.companionNames;
    }

    public int getLength() {
        return this.length;
    }

    public boolean isRemoved() {
        return removed;
    }
}
