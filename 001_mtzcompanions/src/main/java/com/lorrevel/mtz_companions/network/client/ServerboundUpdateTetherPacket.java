/*
 * Carries a client's tether change for one companion to the server. The buffer constructor and
 * encode mirror each other: the companion UUID comes first and the tether data second, so both
 * sides must keep that order. handle defers the real update to ServerPacketHandler and marks the
 * packet handled at once.
 */
package com.lorrevel.mtz_companions.network.client;

import com.lorrevel.mtz_companions.network.server.ServerPacketHandler;
import com.lorrevel.mtz_companions.network.shared.TetherSyncData;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundUpdateTetherPacket {
  private final UUID companionId;
  private final TetherSyncData tetherSyncData;

  public ServerboundUpdateTetherPacket(UUID companionId, TetherSyncData tetherSyncData) {
    this.companionId = companionId;
    this.tetherSyncData = tetherSyncData;
  }

  public ServerboundUpdateTetherPacket(FriendlyByteBuf buf) {
    this.companionId = buf.m_130259_();
    this.tetherSyncData = TetherSyncData.decode(buf);
  }

  public void encode(FriendlyByteBuf buf) {
    buf.m_130077_(companionId);
    tetherSyncData.encode(buf);
  }

  public void handle(Supplier<NetworkEvent.Context> ctx) {
    // enqueueWork runs the handler on the main server thread rather than the network thread, so
    // the handler may touch the world and brain memories.
    ctx.get().enqueueWork(() -> ServerPacketHandler.handleUpdateTetherPacket(this, ctx));
    ctx.get().setPacketHandled(true);
  }

  public UUID getCompanionId() {
    return companionId;
  }

  public TetherSyncData getTetherSyncData() {
    return tetherSyncData;
  }
}
