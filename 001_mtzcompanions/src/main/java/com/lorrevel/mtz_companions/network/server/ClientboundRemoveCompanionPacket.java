/*
 * Tells clients to drop a companion, named only by the UUID taken from the server entity. The
 * buffer constructor and encode carry just that UUID. handle queues
 * ClientPacketHandler.handleRemoveCompanionPacket on the main thread, runs it only on the client
 * dist and marks the packet handled at once.
 */
package com.lorrevel.mtz_companions.network.server;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.network.client.ClientPacketHandler;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.jetbrains.annotations.NotNull;

public class ClientboundRemoveCompanionPacket {
  private final UUID companionUUID;

  public ClientboundRemoveCompanionPacket(ServerCompanionEntity companion) {
    this.companionUUID = companion.m_20148_();
  }

  public ClientboundRemoveCompanionPacket(FriendlyByteBuf buf) {
    this.companionUUID = buf.m_130259_();
  }

  public void encode(@NotNull FriendlyByteBuf buf) {
    buf.m_130077_(this.companionUUID);
  }

  public void handle(Supplier<NetworkEvent.Context> ctx) {
    ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
        () -> () -> ClientPacketHandler.handleRemoveCompanionPacket(this, ctx)));
    ctx.get().setPacketHandled(true);
  }

  public UUID getCompanionUUID() {
    return companionUUID;
  }
}
