package com.lorrevel.mtz_companions;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;

import standin.ModLoader;
import standin.ServerStart;

/**
 * Test fixture: the mod loaded once per JVM the way the stand-in start loads it (on the client
 * side, as an integrated server, so client handlers run too), and fresh servers, each in its own
 * world folder, run and stopped as the start does.
 */
public final class StandIn {
    /**
     * Counts up so each server in this JVM gets its own folder.
     */
    private static int worlds = 0;

    static {
        try {
            // Runs once, when the class is first used; a failed load ends every test in this JVM.
            ModLoader.load(Dist.CLIENT);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StandIn() {
    }

    /**
     * Synchronized so two servers never take the same folder number.
     */
    public static synchronized MinecraftServer server() {
        // world0, world1, … under the working directory.
        Path folder = Path.of("worlds", "world" + worlds++).toAbsolutePath();
        // A world left by an earlier run would bring its saved companions back.
        try (Stream<Path> old = Files.exists(folder) ? Files.walk(folder) : Stream.empty()) {
            // Reverse order deletes files before the folders that hold them.
            old.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ServerStart.start(folder);
    }

    /**
     * A player that joins and keeps what it is told.
     */
    public static TestPlayer join(MinecraftServer server, String name) {
        return ServerStart.join(server, new TestPlayer(server, name));
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick(server);
        }
    }

    /**
     * One server tick, after which the mod's async work (path searches, block scans) gets up to
     * the length of a real tick to finish, as it would on a server ticking 20 times a second.
     */
    public static void tick(MinecraftServer server) {
        server.tick();
        ThreadPoolExecutor executor = (ThreadPoolExecutor) LorrevelMod.EXECUTOR;
        // 50 ms, one tick at 20 ticks a second.
        long end = System.nanoTime() + 50_000_000L;
        // Ends early once no worker is busy, or when the 50 ms are up.
        while (executor.getActiveCount() > 0 && System.nanoTime() < end) {
            // Parks rather than spins, so the wait leaves the cores to the workers it waits for.
            LockSupport.parkNanos(100_000L);
        }
    }

    /**
     * Ticks until the condition holds, at most the given number of ticks; returns whether it holds.
     */
    public static boolean tickUntil(MinecraftServer server, int ticks, BooleanSupplier condition) {
        for (int i = 0; i < ticks && !condition.getAsBoolean(); i++) {
            tick(server);
        }
        return condition.getAsBoolean();
    }

    public static void stop(MinecraftServer server) {
        ServerStart.stop(server);
    }

    /**
     * A block placed by the player the way Forge reports it: the block is set, then the place
     * event is posted with the snapshot of what it replaced.
     */
    public static void placeAsPlayer(ServerPlayer player, BlockPos pos, BlockState state) {
        Level level = player.m_9236_();
        // Taken before the block is set, so it holds what was replaced.
        BlockSnapshot replaced = BlockSnapshot.create(level.m_46472_(), level, pos, 3);
        level.m_46597_(pos, state);
        ForgeEventFactory.onBlockPlace(player, replaced, Direction.DOWN);
    }

    public static class TestPlayer extends ServerPlayer {
        public final List<String> told = new ArrayList<>();

        public TestPlayer(MinecraftServer server, String name) {
            // The UUID comes from the name, so the same name gives the same player every run.
            super(server, server.m_129783_(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        }

        /**
         * Runs a command as this player, as if typed.
         */
        public int command(String line) {
            return this.f_8924_.getCommands().performPrefixedCommand(this.m_20203_(), line);
        }

        public String lastTold() {
            // Null when nothing has been told yet.
            return this.told.isEmpty() ? null : this.told.get(this.told.size() - 1);
        }

        @Override
        public void m_213846_(Component message) {
            // Recorded before the player's own handling, so the message is kept even if that
            // throws.
            this.told.add(message.getString());
            super.m_213846_(message);
        }
    }
}
