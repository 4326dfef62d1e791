package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Stand-in for Forge's NetworkEvent: the networking events. Only the context handed to packet
// handlers is used here.
public class NetworkEvent extends Event {
    // Where a packet arrived: its direction and, on the server, the player who sent it. Packets
    // are handled on the thread that sent them, which is the game thread, so queued work runs at
    // once.
    public static class Context {
        private static final Logger LOGGER = LoggerFactory.getLogger(Context.class);

        private final NetworkDirection direction;
        @Nullable
        private final ServerPlayer sender;

        public Context(NetworkDirection direction, @Nullable ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            try {
                work.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                LOGGER.error("Packet handling failed", e);
                return CompletableFuture.failedFuture(e);
            }
        }

        // Every delivered packet has its handler called and nothing else would take it, so the
        // mark changes nothing here.
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
