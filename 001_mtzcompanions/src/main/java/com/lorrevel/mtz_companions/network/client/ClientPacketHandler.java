/*
 * Applies companion packets from the server on the client. An add packet builds a
 * ClientCompanionEntity from the matching player info, places it in the client level and registers
 * it in ClientCompanionManager. The removal and rotation handlers look companions up in that same
 * manager. Sync data and entity-resolve results go to the CompanionManagementScreen only while
 * that screen is open, and are dropped otherwise.
 */
package com.lorrevel.mtz_companions.network.client;

import com.lorrevel.mtz_companions.ClientCompanionManager;
import com.lorrevel.mtz_companions.entity.ClientCompanionEntity;
import com.lorrevel.mtz_companions.entity.Companion;
import com.lorrevel.mtz_companions.entity.client.CompanionManagementScreen;
import com.lorrevel.mtz_companions.network.server.ClientboundAddCompanionPacket;
import com.lorrevel.mtz_companions.network.server.ClientboundCompanionRotPacket;
import com.lorrevel.mtz_companions.network.server.ClientboundCompanionSyncPacket;
import com.lorrevel.mtz_companions.network.server.ClientboundRemoveCompanionPacket;
import com.lorrevel.mtz_companions.network.server.ClientboundResolveEntityResultPacket;
import com.mojang.logging.LogUtils;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

public class ClientPacketHandler {
    private static final Logger log = LogUtils.getLogger();

    public static void handleAddCompanionPacket(ClientboundAddCompanionPacket packet, Supplier<NetworkEvent.Context> ctx) {
        PlayerInfo playerinfo = Minecraft.m_91087_().m_91403_().m_104949_(packet.m_131606_());
        // Without player info there is no profile to build the entity from, so the packet is
        // dropped with a warning.
        if (playerinfo == null) {
            log.warn("Server attempted to add player prior to sending player info (Player id {})", packet.m_131606_());
        } else {
            double x = packet.m_131607_();
            double y = packet.m_131608_();
            double z = packet.m_131609_();
            // Angles arrive as 256 steps per full turn. Scaling by 360/256 turns e.g. 64 into 90.0
            // degrees.
            float yRot = (float) (packet.m_131610_() * 360) / 256.0F;
            float xRot = (float) (packet.m_131611_() * 360) / 256.0F;
            int entityId = packet.m_131603_();
            ClientCompanionEntity clientCompanion = new ClientCompanionEntity(Minecraft.m_91087_().f_91073_, playerinfo.m_105312_());
            // The id is set before the entity is added to the level under the same entityId, so
            // both agree.
            clientCompanion.m_20234_(entityId);
            clientCompanion.m_217006_(x, y, z);
            clientCompanion.m_19890_(x, y, z, yRot, xRot);
            clientCompanion.m_146867_();
            // set the companion id from the packet on the client-side entity data
            clientCompanion.m_20088_().m_135381_(Companion.COMPANION_ID, packet.getCompanionId());
            Minecraft.m_91087_().f_91073_.m_104630_(entityId, clientCompanion);
            // Registered under the same key that removal and rotation packets later look up.
            ClientCompanionManager.addCompanion(clientCompanion.m_20148_(), clientCompanion);
        }
    }

    public static void handleRemoveCompanionPacket(ClientboundRemoveCompanionPacket packet, Supplier<NetworkEvent.Context> ctx) {
        UUID id = packet.getCompanionUUID();
        // Only the manager entry is removed; this method does not touch the client level.
        ClientCompanionManager.removeCompanion(id);
    }

    public static void handleCompanionRotPacket(ClientboundCompanionRotPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ClientCompanionEntity companion = ClientCompanionManager.getCompanion(packet.getCompanionUUID());
        // Rotation packets for companions not in the manager are ignored.
        if (companion == null) {
            return;
        }
        // only the y rotation is applied
        companion.m_146922_(packet.getYRot());
    }

    public static void handleCompanionSyncPacket(ClientboundCompanionSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        Screen currentScreen = Minecraft.m_91087_().f_91080_;
        if (currentScreen instanceof CompanionManagementScreen screen) {
            // Applied only when the open management screen shows the companion the packet names;
            // otherwise the data is discarded.
            if (screen.getCompanion().m_20148_().equals(packet.getCompanionUUID())) {
                screen.setCompanionSyncPacket(packet);
            }
        }
    }

    public static void handleResolveEntityResultPacket(ClientboundResolveEntityResultPacket packet, Supplier<NetworkEvent.Context> ctx) {
        Screen currentScreen = Minecraft.m_91087_().f_91080_;
        // Unlike sync, no companion check is made, so any open management screen receives the
        // result.
        if (currentScreen instanceof CompanionManagementScreen screen) {
            screen.onEntityResolved(packet);
        }
    }
}
