/*
 * Sets up one Forge SimpleChannel for the mod and registers every companion packet on it,
 * client-bound and server-bound alike. Each packet gets an integer discriminator taken from its
 * registration order, so client and server must call registerPackets with the same sequence. The
 * three send helpers then route a registered message to one player, to all players, or from the
 * client to the server.
 */
package com.lorrevel.mtz_companions.network.shared;

import com.lorrevel.mtz_companions.network.client.ServerboundResolveEntityPacket;
import com.lorrevel.mtz_companions.network.client.ServerboundSwitchCompanionPacket;
import com.lorrevel.mtz_companions.network.client.ServerboundTriggerExplorePacket;
import com.lorrevel.mtz_companions.network.client.ServerboundUpdateCompanionPacket;
import com.lorrevel.mtz_companions.network.client.ServerboundUpdateGatherListPacket;
import com.lorrevel.mtz_companions.network.client.ServerboundUpdateTetherPacket;
import com.lorrevel.mtz_companions.network.server.ClientboundAddCompanionPacket;
import com.lorrevel.mtz_companions.network.server.ClientboundCompanionRotPacket;
import com.lorrevel.mtz_companions.network.server.ClientboundCompanionSyncPacket;
import com.lorrevel.mtz_companions.network.server.ClientboundRemoveCompanionPacket;
import com.lorrevel.mtz_companions.network.server.ClientboundResolveEntityResultPacket;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class PacketChannel {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both the client-side and the server-side acceptance predicates require the remote version
     * string to equal PROTOCOL_VERSION exactly. Changing the constant therefore makes peers on the
     * old value refuse the channel.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(new ResourceLocation("mtz_companions", "main"),
            () -> PROTOCOL_VERSION,
            it -> Objects.equals(it, PROTOCOL_VERSION), it -> Objects.equals(it, PROTOCOL_VERSION));

    public static void registerPackets() {
        // Post-increment numbers the eleven registrations 0 to 10 in source order, and that number
        // is the id written on the wire. Inserting, removing or reordering a line shifts the ids
        // of every later packet, so both sides must change together.
        int id = 0;
        // Each registration supplies an encoder reference, a constructor that decodes from the
        // buffer, and a handler; this packet's encoder is m_5779_ rather than encode.
        INSTANCE.registerMessage(id++, ClientboundAddCompanionPacket.class, ClientboundAddCompanionPacket::m_5779_, ClientboundAddCompanionPacket::new, ClientboundAddCompanionPacket::handle);
        INSTANCE.registerMessage(id++, ClientboundRemoveCompanionPacket.class, ClientboundRemoveCompanionPacket::encode, ClientboundRemoveCompanionPacket::new, ClientboundRemoveCompanionPacket::handle);
        INSTANCE.registerMessage(id++, ClientboundCompanionRotPacket.class, ClientboundCompanionRotPacket::encode, ClientboundCompanionRotPacket::new, ClientboundCompanionRotPacket::handle);
        INSTANCE.registerMessage(id++, ClientboundCompanionSyncPacket.class, ClientboundCompanionSyncPacket::encode, ClientboundCompanionSyncPacket::new, ClientboundCompanionSyncPacket::handle);

        // No direction is passed to registerMessage, so server-bound packets share the same id
        // sequence as the client-bound ones above and start at id 4.
        INSTANCE.registerMessage(id++, ServerboundUpdateGatherListPacket.class, ServerboundUpdateGatherListPacket::encode, ServerboundUpdateGatherListPacket::new, ServerboundUpdateGatherListPacket::handle);
        INSTANCE.registerMessage(id++, ServerboundUpdateCompanionPacket.class, ServerboundUpdateCompanionPacket::encode, ServerboundUpdateCompanionPacket::new, ServerboundUpdateCompanionPacket::handle);
        INSTANCE.registerMessage(id++, ServerboundUpdateTetherPacket.class, ServerboundUpdateTetherPacket::encode, ServerboundUpdateTetherPacket::new, ServerboundUpdateTetherPacket::handle);
        INSTANCE.registerMessage(id++, ServerboundResolveEntityPacket.class, ServerboundResolveEntityPacket::encode, ServerboundResolveEntityPacket::new, ServerboundResolveEntityPacket::handle);
        INSTANCE.registerMessage(id++, ServerboundSwitchCompanionPacket.class, ServerboundSwitchCompanionPacket::encode, ServerboundSwitchCompanionPacket::new, ServerboundSwitchCompanionPacket::handle);
        // This client-bound reply is registered between server-bound packets, so it takes id 9 and
        // the packet after it takes id 10.
        INSTANCE.registerMessage(id++, ClientboundResolveEntityResultPacket.class, ClientboundResolveEntityResultPacket::encode, ClientboundResolveEntityResultPacket::new, ClientboundResolveEntityResultPacket::handle);
        INSTANCE.registerMessage(id++, ServerboundTriggerExplorePacket.class, ServerboundTriggerExplorePacket::encode, ServerboundTriggerExplorePacket::new, ServerboundTriggerExplorePacket::handle);
    }

    /**
     * The supplier handed to PacketDistributor.PLAYER yields the given player, so only that
     * connection receives the message.
     */
    public static void send(Object msg, ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    /**
     * PacketDistributor.ALL.noArg() targets every player connected to the server.
     */
    public static void sendAll(Object msg) {
        INSTANCE.send(PacketDistributor.ALL.noArg(), msg);
    }

    /**
     * Sends from the client side to the server over the same channel.
     */
    public static void sendToServer(Object msg) {
        INSTANCE.sendToServer(msg);
    }
}
