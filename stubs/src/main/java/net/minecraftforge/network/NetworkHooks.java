package net.minecraftforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Stand-in for Forge's NetworkHooks: opening a menu for a player from the server, and here also
// the one client that runs in this process: the stand-in start names the server player that
// client plays as (null when there is none), and packets reach a client only for that player.
// Opening a menu builds the server-side menu with the next container id, keeps it as the menu the
// player has open and writes the extra data (both can be read back: openMenu, openData). For the local client's player the client then builds
// its own menu from the menu type and that data, opens the screen bound to the type (MenuScreens)
// and gets the server menu's slot contents. Slot clicks on the client's menu are done again on the
// server's and its contents copied back; closing the screen closes both.
public class NetworkHooks {
    private static final Logger LOGGER = LoggerFactory.getLogger(NetworkHooks.class);

    @Nullable
    private static volatile ServerPlayer localClientPlayer;
    private static int containerCounter;
    private static final Map<ServerPlayer, AbstractContainerMenu> OPEN_MENUS = new WeakHashMap<>();
    private static final Map<ServerPlayer, ByteBuf> OPEN_DATA = new WeakHashMap<>();

    public static void setLocalClientPlayer(@Nullable ServerPlayer player) {
        localClientPlayer = player;
    }

    @Nullable
    public static ServerPlayer getLocalClientPlayer() {
        return localClientPlayer;
    }

    /** The connection of the client in this process when it plays as the given player, else null. */
    @Nullable
    public static ClientPacketListener clientOf(ServerPlayer player) {
        Minecraft minecraft = Minecraft.m_91087_();
        return player == localClientPlayer && minecraft != null ? minecraft.m_91403_() : null;
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        int containerId = nextContainerId();
        AbstractContainerMenu menu = provider.m_7208_(containerId, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        // No size limit here; Forge rejects extra data that is too large with
        // IllegalArgumentException.
        ByteBuf data = Unpooled.buffer();
        FriendlyByteBuf extraData = new FriendlyByteBuf(data);
        extraDataWriter.accept(extraData);
        OPEN_DATA.put(player, data);
        // Forge closes the old menu before building the new one; here it is closed after, once the
        // new one exists.
        AbstractContainerMenu previous = OPEN_MENUS.put(player, menu);
        if (previous != null) {
            previous.removed(player);
        }
        LOGGER.debug("Opened menu {} ({}) for {}", containerId, provider.m_5446_().getString(), player.m_7755_().getString());
        if (clientOf(player) != null) {
            openOnClient(menu.getType(), menu, extraData, provider.m_5446_());
        }
    }

    /** The menu the server has open for the player, or null. */
    @Nullable
    public static AbstractContainerMenu openMenu(ServerPlayer player) {
        return OPEN_MENUS.get(player);
    }

    /** The extra data the player's menu was last opened with, to be read from its start. */
    public static FriendlyByteBuf openData(ServerPlayer player) {
        return new FriendlyByteBuf(OPEN_DATA.get(player).duplicate().readerIndex(0));
    }

    private static <T extends AbstractContainerMenu> void openOnClient(MenuType<T> type, AbstractContainerMenu serverMenu, FriendlyByteBuf extraData, Component title) {
        T menu = type.create(serverMenu.containerId, Minecraft.m_91087_().f_91074_.m_150109_(), extraData);
        if (!MenuScreens.open(type, menu, title)) {
            LOGGER.warn("No screen is bound to the menu type of {}", title.getString());
            return;
        }
        copyContents(serverMenu, menu);
    }

    /** A click on a slot of a menu the local client has open, done again on the server's menu. */
    public static void clickOnServer(AbstractContainerMenu clientMenu, int slotIndex, int button, boolean quickMove) {
        AbstractContainerMenu serverMenu = serverMenuOf(clientMenu);
        if (serverMenu != null) {
            serverMenu.clicked(slotIndex, button, quickMove, localClientPlayer);
            copyContents(serverMenu, clientMenu);
        }
    }

    /** The local client closed the screen of the menu; the server closes its menu too. */
    public static void closeOnServer(AbstractContainerMenu clientMenu) {
        AbstractContainerMenu serverMenu = serverMenuOf(clientMenu);
        if (serverMenu != null) {
            serverMenu.removed(localClientPlayer);
            OPEN_MENUS.remove(localClientPlayer);
        }
    }

    @Nullable
    private static AbstractContainerMenu serverMenuOf(AbstractContainerMenu clientMenu) {
        AbstractContainerMenu serverMenu = localClientPlayer == null ? null : OPEN_MENUS.get(localClientPlayer);
        return serverMenu != null && serverMenu.containerId == clientMenu.containerId ? serverMenu : null;
    }

    private static void copyContents(AbstractContainerMenu from, AbstractContainerMenu to) {
        for (int i = 0; i < from.f_38839_.size(); i++) {
            to.m_38853_(i).set(from.m_38853_(i).m_7993_().m_41777_());
        }
        to.setCarried(from.getCarried().m_41777_());
    }

    private static synchronized int nextContainerId() {
        // One counter for all players here; Forge keeps one per player. Both wrap, e.g. 100 gives
        // 1.
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }
}
