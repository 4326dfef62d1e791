/*
 * Sends a companion's yaw from server to clients, keyed by the companion's UUID. The buffer
 * constructor reads the UUID and then a float, in the order encode writes them. handle queues
 * ClientPacketHandler on the main thread and runs it only on the client dist.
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

public class ClientboundCompanionRotPacket {
  private final UUID companionUUID;
  private final float yRot;

  /**
   * Captures the UUID and y rotation when the packet is built, so a later turn of the companion
   * needs a new packet.
   */
  public ClientboundCompanionRotPacket(ServerCompanionEntity companion) {
    this.companionUUID = companion.m_20148_();
    this.yRot = companion.m_146908_();
  }

  public ClientboundCompanionRotPacket(FriendlyByteBuf buf) {
    this.companionUUID = buf.m_130259_();
    this.yRot = buf.readFloat();
  }

  public void encode(FriendlyByteBuf buf) {
    buf.m_130077_(this.companionUUID);
    buf.writeFloat(this.yRot);
  }

  public void handle(Supplier<NetworkEvent.Context> ctx) {
    ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
        () -> () -> ClientPacketHandler.handleCompanionRotPacket(this, ctx)));
    ctx.get().setPacketHandled(true);
  }

  public UUID getCompanionUUID() {
    return companionUUID;
  }

  public float getYRot() {
    return yRot;
  }
}
