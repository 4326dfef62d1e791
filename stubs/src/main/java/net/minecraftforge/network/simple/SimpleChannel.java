package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Stand-in for Forge's SimpleChannel: a packet channel that delivers in-process. Sending writes
// the packet's index and its encoding into a FriendlyByteBuf; the other side reads the index,
// decodes the packet with the registered decoder and calls its handler with a NetworkEvent.Context.
// The other side of a server packet is the client running in this process (NetworkHooks), when
// the packet is meant for that client's player; packets for players without a client here are
// written and dropped. A client packet arrives on the server as sent by that player.
public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);

    private final ResourceLocation name;
    private final List<Message<?>> byIndex = new ArrayList<>();
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // Indices must run 0, 1, 2 and so on in the order of the calls here, while Forge accepts
        // any index not already in use.
        if (index != byIndex.size() || byClass.containsKey(type)) {
            throw new IllegalArgumentException("Packet " + type.getName() + " registered out of order or twice on " + name);
        }
        Message<M> message = new Message<>(index, type, encoder, decoder, handler);
        byIndex.add(message);
        byClass.put(type, message);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        FriendlyByteBuf buffer = encode(message);
        ServerPlayer clientPlayer = NetworkHooks.getLocalClientPlayer();
        if (clientPlayer != null && target.reaches(clientPlayer)) {
            // The handler runs at once on the sending thread, while Forge hands the packet to the
            // receiving side's network thread later.
            receive(buffer, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
        }
    }

    public <M> void sendToServer(M message) {
        FriendlyByteBuf buffer = encode(message);
        ServerPlayer sender = NetworkHooks.getLocalClientPlayer();
        if (sender == null) {
            LOGGER.warn("No client in this process is connected; dropped {} on {}", message.getClass().getSimpleName(), name);
            return;
        }
        receive(buffer, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender));
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M message) {
        Message<M> registered = (Message<M>) byClass.get(message.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("Packet " + message.getClass().getName() + " is not registered on " + name);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(registered.index());
        registered.encoder().accept(message, buffer);
        return buffer;
    }

    private void receive(FriendlyByteBuf buffer, NetworkEvent.Context context) {
        handle(byIndex.get(buffer.m_130242_()), buffer, context);
    }

    private <M> void handle(Message<M> registered, FriendlyByteBuf buffer, NetworkEvent.Context context) {
        M message = registered.decoder().apply(buffer);
        registered.handler().accept(message, () -> context);
    }
}
