/*
 * Extends the vanilla add-player packet so that a companion is added on clients the way a player
 * is, with an int companion id appended after the inherited fields. The buffer constructor reads
 * the parent data and then the id, and the overridden writer writes them in the same order, so the
 * two must stay in step. Both the Forge handle path and the vanilla listener override reach
 * ClientPacketHandler only on the client dist.
 */
package com.lorrevel.mtz_companions.network.server;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.network.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddPlayerPacket;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.jetbrains.annotations.NotNull;

public class ClientboundAddCompanionPacket extends ClientboundAddPlayerPacket {
  private final int companionId;

  public ClientboundAddCompanionPacket(ServerCompanionEntity companion) {
    super(companion);
    this.companionId = companion.getCompanionId();
  }

  public ClientboundAddCompanionPacket(FriendlyByteBuf buf) {
    super(buf);
    this.companionId = buf.m_130242_();
  }

  @Override
  public void m_5779_(@NotNull FriendlyByteBuf buf) {
    super.m_5779_(buf);
    buf.m_130130_(this.companionId);
  }

  public void handle(Supplier<NetworkEvent.Context> ctx) {
    ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
        () -> () -> ClientPacketHandler.handleAddCompanionPacket(this, ctx)));
    ctx.get().setPacketHandled(true);
  }

  @Override
  public void m_5797_(ClientGamePacketListener packetListener) {
    DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
        () -> () -> ClientPacketHandler.handleAddCompanionPacket(this, null));
  }

  public int getCompanionId() {
    return companionId;
  }
}
