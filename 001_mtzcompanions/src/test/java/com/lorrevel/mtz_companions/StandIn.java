package com.lorrevel.mtz_companions;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.api.distmarker.Dist;

import standin.ModLoader;
import standin.ServerStart;

/**
 * Test fixture: the mod loaded once per JVM the way the stand-in start loads it (on the client
 * side, as an integrated server, so client handlers run too), and fresh servers, each in its own
 * world folder, run and stopped as the start does.
 */
public final class StandIn {
    private static int worlds = 0;

    static {
        try {
            ModLoader.load(Dist.CLIENT);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StandIn() {
    }

    public static synchronized MinecraftServer server() {
        return ServerStart.start(Path.of("worlds", "world" + worlds++).toAbsolutePath());
    }

    /**
     * A player that joins and keeps what it is told.
     */
    public static TestPlayer join(MinecraftServer server, String name) {
        TestPlayer player = new TestPlayer(server, name);
        player.f_8906_ = new ServerGamePacketListenerImpl(server, new Connection(PacketFlow.SERVERBOUND), player);
        server.m_6846_().placeNewPlayer(player);
        return player;
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    public static void stop(MinecraftServer server) {
        ServerStart.stop(server);
    }

    public static class TestPlayer extends ServerPlayer {
        public final List<String> told = new ArrayList<>();

        TestPlayer(MinecraftServer server, String name) {
            super(server, server.m_129783_(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        }

        /**
         * Runs a command as this player, as if typed.
         */
        public int command(String line) {
            return this.f_8924_.getCommands().performPrefixedCommand(this.m_20203_(), line);
        }

        public String lastTold() {
            return this.told.isEmpty() ? null : this.told.get(this.told.size() - 1);
        }

        @Override
        public void m_213846_(Component message) {
            this.told.add(message.getString());
            super.m_213846_(message);
        }
    }
}
