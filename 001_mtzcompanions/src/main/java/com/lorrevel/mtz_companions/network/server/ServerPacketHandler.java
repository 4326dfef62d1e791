/*
 * Server-side handlers for packets from clients, each called from the packet's queued work, with
 * the sending player taken from the context. Each one does nothing when there is no sender. The
 * tether handler rewrites a companion's pathfinding tether memory from the synced data. The switch
 * handler opens the management menu with a sync snapshot as extra data. The resolve handler turns
 * a selector or UUID string into an entity and replies with a success or failure result packet.
 */
package com.lorrevel.mtz_companions.network.server;

import com.lorrevel.mtz_companions.commands.ManageCommand;
import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtz_companions.network.client.ServerboundResolveEntityPacket;
import com.lorrevel.mtz_companions.network.client.ServerboundSwitchCompanionPacket;
import com.lorrevel.mtz_companions.network.client.ServerboundUpdateTetherPacket;
import com.lorrevel.mtz_companions.network.shared.PacketChannel;
import com.lorrevel.mtz_companions.network.shared.TetherSyncData;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.brigadier.StringReader;
import com.mojang.logging.LogUtils;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.commands.arguments.selector.EntitySelectorParser;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

import org.slf4j.Logger;

public class ServerPacketHandler {
  private static final Logger log = LogUtils.getLogger();

  public static void handleUpdateTetherPacket(ServerboundUpdateTetherPacket packet,
      Supplier<NetworkEvent.Context> ctx) {
    ServerPlayer sender = ctx.get().getSender();

    // The target is looked up by UUID in the sender's own level. A match that is not a
    // ServerCompanionEntity, or no match at all, is ignored without a reply.
    if (sender != null
        && sender.m_9236_().m_46003_(packet.getCompanionId()) instanceof ServerCompanionEntity companion) {
      TetherSyncData tetherSyncData = packet.getTetherSyncData();

      // NONE clears the tether. ENTITY ties it to an entity UUID in the sender's level, and
      // POSITION ties it to a fixed position with 1f. Both ENTITY and POSITION pass the synced max
      // distance.
      switch (tetherSyncData.tetherType()) {
        case NONE -> BrainUtils.clearMemory(companion, MemoryModuleTypes.PATHFINDING_TETHER.get());

        case ENTITY -> BrainUtils.setMemory(companion, MemoryModuleTypes.PATHFINDING_TETHER.get(),
            new MtzWalkTarget((ServerLevel) sender.m_9236_(), tetherSyncData.tetherUUID(),
                tetherSyncData.maxDistance()));

        case POSITION -> BrainUtils.setMemory(companion, MemoryModuleTypes.PATHFINDING_TETHER.get(),
            new MtzWalkTarget(tetherSyncData.tetherPos(), 1f, tetherSyncData.maxDistance()));
      }
    }
  }

  public static void handleSwitchCompanionPacket(ServerboundSwitchCompanionPacket packet,
      Supplier<NetworkEvent.Context> ctx) {
    ServerPlayer sender = ctx.get().getSender();

    if (sender == null)
      return;

    ServerCompanionEntity companion = ServerCompanionManager.getCompanion(packet.getCompanionId());

    // An unknown companion id ends the request with no screen and no reply.
    if (companion == null)
      return;

    // The buffer writer encodes a fresh sync packet as the screen's extra data, so the client
    // reads it with the same field order as ClientboundCompanionSyncPacket.
    NetworkHooks.openScreen(sender, new ManageCommand.CompanionManagementMenuProvider(companion), buf -> {
      new ClientboundCompanionSyncPacket(companion).encode(buf);
    });
  }

  public static void handleResolveEntityPacket(ServerboundResolveEntityPacket packet,
      Supplier<NetworkEvent.Context> ctx) {
    ServerPlayer sender = ctx.get().getSender();

    if (sender == null)
      return;

    // Trimming lets " @p " parse as the selector "@p" and lets a padded UUID still parse.
    String query = packet.getQuery().trim();

    try {
      Entity entity;
      // Text starting with "@" is parsed as an entity selector. Anything else must be a UUID
      // string, and UUID.fromString throws IllegalArgumentException otherwise, which lands in the
      // catch below.
      if (query.startsWith("@")) {
        EntitySelectorParser parser = new EntitySelectorParser(new StringReader(query), true);
        EntitySelector selector = parser.m_121377_();
        // The selector is evaluated from the sender's command source. Parse or match failures
        // surface as exceptions handled by the catch block.
        entity = selector.m_121139_(sender.m_20203_());
      } else {
        UUID uuid = UUID.fromString(query);
        // Only the sender's current level is searched; a UUID with no entity there gets the
        // not_found translation key as its reply.
        entity = ((ServerLevel) sender.m_9236_()).m_8791_(uuid);
        if (entity == null) {
          PacketChannel.send(
              ClientboundResolveEntityResultPacket
                  .failure(Component.m_237115_("ui.mtz_companions.tether.resolve.not_found")),
              sender);
          return;
        }
      }

      PacketChannel.send(ClientboundResolveEntityResultPacket.success(
          entity.m_20148_(),
          entity.m_5446_(),
          entity.m_20183_()), sender);

    } catch (Exception e) {
      // The exception message is sent back as literal text. For example, the query "abc" fails
      // UUID.fromString, and the client sees that exception's message.
      String error = e.getMessage();
      PacketChannel.send(ClientboundResolveEntityResultPacket.failure(
          Component.m_237113_(error)), sender);
    }
  }
}
