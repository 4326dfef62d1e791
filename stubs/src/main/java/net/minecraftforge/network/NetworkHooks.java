package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Stand-in for Forge's NetworkHooks: opening a menu for a player from the server, and here also
// the one client that runs in this process: the stand-in start names the server player that
// client plays as (null when there is none), and packets reach a client only for that player.
// Opening a menu builds the server-side menu with the next container id and writes the extra
// data the client would read; no screen is shown in this stand-in.
public class NetworkHooks {
    private static final Logger LOGGER = LoggerFactory.getLogger(NetworkHooks.class);

    @Nullable
    private static volatile ServerPlayer localClientPlayer;
    private static int containerCounter;

    public static void setLocalClientPlayer(@Nullable ServerPlayer player) {
        localClientPlayer = player;
    }

    @Nullable
    public static ServerPlayer getLocalClientPlayer() {
        return localClientPlayer;
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        int containerId = nextContainerId();
        AbstractContainerMenu menu = provider.m_7208_(containerId, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        LOGGER.debug("Opened menu {} ({}) for {}", containerId, provider.m_5446_().getString(), player.m_7755_().getString());
    }

    private static synchronized int nextContainerId() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }
}
