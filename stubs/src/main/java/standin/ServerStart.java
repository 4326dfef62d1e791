package standin;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

/**
 * The stand-in server start: loads the mods on the class path as Forge would, starts a server with
 * a flat overworld, lets one operator player join, then runs each line typed on stdin as that
 * player's command while the server ticks 20 times a second. What the player is told and the log go
 * to stdout. End of input (or the line "stop") saves the world and stops.
 */
public final class ServerStart {
    private static final String STOP = "stop";

    private ServerStart() {
    }

    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.DEDICATED_SERVER);
        MinecraftServer server = start(Path.of("").toAbsolutePath());
        ServerPlayer player = join(server, "Player");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(STOP);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();

        long next = System.nanoTime();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.isBlank()) {
                    continue;
                }
                if (line.trim().equals(STOP)) {
                    stop(server);
                    // The process ends with the server, whatever worker threads the mods started.
                    System.exit(0);
                }
                System.out.println("> " + line);
                server.getCommands().performPrefixedCommand(player.m_20203_(), line.trim());
            }
            server.tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            }
        }
    }

    /**
     * A server in the given folder, with the server-starting event posted and the commands
     * registered.
     */
    public static MinecraftServer start(Path folder) {
        MinecraftServer server = new MinecraftServer(folder.toFile());
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        server.getCommands();
        return server;
    }

    /**
     * A player joining with no client behind its connection; what it is told is printed.
     */
    public static ServerPlayer join(MinecraftServer server, String name) {
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        player.f_8906_ = new ServerGamePacketListenerImpl(server, new Connection(PacketFlow.SERVERBOUND), player);
        server.m_6846_().placeNewPlayer(player);
        return player;
    }

    public static void stop(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.stop();
    }
}
