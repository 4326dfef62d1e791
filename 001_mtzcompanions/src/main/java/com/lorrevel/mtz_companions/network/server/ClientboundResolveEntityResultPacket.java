/*
 * Reports to the client the outcome of resolving an entity query: either the entity's UUID,
 * display name and block position, or an error message. A leading boolean picks which shape
 * follows, so the buffer constructor reads exactly the fields encode wrote for that branch and
 * sets the rest to null. Instances come only from the success and failure factories, which keep
 * that split, and handle passes the result to ClientPacketHandler on the client.
 */
package com.lorrevel.mtz_companions.network.server;

import com.lorrevel.mtz_companions.network.client.ClientPacketHandler;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.jetbrains.annotations.Nullable;

public class ClientboundResolveEntityResultPacket {
  private final boolean success;
  @Nullable
  private final UUID entityUUID;
  @Nullable
  private final Component entityName;
  @Nullable
  private final BlockPos entityPos;
  @Nullable
  private final Component errorMessage;

  /**
   * All three arguments should be non-null, because encode writes each of them whenever success is
   * true.
   */
  public static ClientboundResolveEntityResultPacket success(UUID uuid, Component name, BlockPos pos) {
    return new ClientboundResolveEntityResultPacket(true, uuid, name, pos, null);
  }

  /**
   * Only the message goes on the wire; the UUID, name and position stay null on both sides.
   */
  public static ClientboundResolveEntityResultPacket failure(Component errorMessage) {
    return new ClientboundResolveEntityResultPacket(false, null, null, null, errorMessage);
  }

  private ClientboundResolveEntityResultPacket(boolean success, @Nullable UUID entityUUID,
      @Nullable Component entityName,
      @Nullable BlockPos entityPos, @Nullable Component errorMessage) {
    this.success = success;
    this.entityUUID = entityUUID;
    this.entityName = entityName;
    this.entityPos = entityPos;
    this.errorMessage = errorMessage;
  }

  public ClientboundResolveEntityResultPacket(FriendlyByteBuf buf) {
    this.success = buf.readBoolean();
    // The fields this branch does not carry are set to null explicitly, since every field is final
    // and must be assigned.
    if (success) {
      this.entityUUID = buf.m_130259_();
      this.entityName = buf.m_130238_();
      this.entityPos = buf.m_130135_();
      this.errorMessage = null;
    } else {
      this.entityUUID = null;
      this.entityName = null;
      this.entityPos = null;
      this.errorMessage = buf.m_130238_();
    }
  }

  public void encode(FriendlyByteBuf buf) {
    buf.writeBoolean(success);
    if (success) {
      buf.m_130077_(entityUUID);
      buf.m_130083_(entityName);
      buf.m_130064_(entityPos);
    } else {
      buf.m_130083_(errorMessage);
    }
  }

  public void handle(Supplier<NetworkEvent.Context> ctx) {
    ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
        () -> () -> ClientPacketHandler.handleResolveEntityResultPacket(this, ctx)));
    ctx.get().setPacketHandled(true);
  }

  /**
   * Check this before using the getters: on success the error message is null, and on failure the
   * UUID, name and position are null.
   */
  public boolean isSuccess() {
    return success;
  }

  @Nullable
  public UUID getEntityUUID() {
    return entityUUID;
  }

  @Nullable
  public Component getEntityName() {
    return entityName;
  }

  @Nullable
  public BlockPos getEntityPos() {
    return entityPos;
  }

  @Nullable
  public Component getErrorMessage() {
    return errorMessage;
  }
}
