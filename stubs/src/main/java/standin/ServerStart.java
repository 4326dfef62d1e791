package standin;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * The stand-in server start: loads the mods on the class path as Forge would for a single-player
 * game (the client side with an integrated server), starts a server with a flat overworld, lets one
 * operator player join at the world spawn with the stand-in client behind it, then runs each line
 * typed on stdin as that player's command while the server ticks 20 times a second. What the player
 * is told, the screens the client opens and the log go to stdout. End of input (or the line "stop")
 * logs the player out, saves the world and stops.
 */
public final class ServerStart {
    private static final String STOP = "stop";

    private ServerStart() {
    }

    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.CLIENT);
        MinecraftServer server = start(Path.of("").toAbsolutePath());
        String name = "Player";
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        Minecraft client = joinWithClient(server, player);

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
                    leave(server, client);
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
     * A player joining the server (at the world spawn, unless its saved data places it elsewhere);
     * what it is told is printed.
     */
    public static <P extends ServerPlayer> P join(MinecraftServer server, P player) {
        player.f_8906_ = new ServerGamePacketListenerImpl(server, new Connection(PacketFlow.SERVERBOUND), player);
        server.m_6846_().placeNewPlayer(player);
        return player;
    }

    /**
     * A player joining with the stand-in client of this process behind its connection, as in a
     * single-player game: the client has its own level and local player, and what the server sends
     * the player reaches it (NetworkHooks).
     */
    public static Minecraft joinWithClient(MinecraftServer server, ServerPlayer player) {
        Minecraft minecraft = new Minecraft(427, 240);
        minecraft.f_91073_ = new ClientLevel(player.m_9236_().m_46472_(), MinecraftServer.DEFAULT_SURFACE_Y, false);
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, new ClientPacketListener(player.m_36316_()));
        NetworkHooks.setLocalClientPlayer(player);
        join(server, player);
        minecraft.f_91074_.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        minecraft.f_91073_.m_104630_(player.m_19879_(), minecraft.f_91074_);
        return minecraft;
    }

    /**
     * The client's player leaves (if it is still there): the client says it logs out, closes its
     * screen and its level, and the server takes the player off.
     */
    public static void leave(MinecraftServer server, Minecraft minecraft) {
        ServerPlayer player = NetworkHooks.getLocalClientPlayer();
        if (player == null) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        minecraft.m_91152_(null);
        server.m_6846_().m_11286_(player);
        NetworkHooks.setLocalClientPlayer(null);
        minecraft.f_91074_ = null;
        minecraft.f_91073_ = null;
    }

    public static void stop(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.stop();
    }
}
