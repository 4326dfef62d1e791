package com.lorrevel.mtz_companions.client;

import com.lorrevel.mtz_companions.StandIn;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.network.NetworkHooks;

import standin.ServerStart;

/**
 * Test fixture: the stand-in client of this process playing as a player that joins a stand-in
 * server, as the start joins it (ServerStart.joinWithClient). Screens are followed through their
 * widgets and clicks.
 */
public final class StandInClient {
    public final Minecraft minecraft;
    public final StandIn.TestPlayer player;
    private final MinecraftServer server;

    private StandInClient(MinecraftServer server, StandIn.TestPlayer player) {
        this.server = server;
        this.player = player;
        this.minecraft = ServerStart.joinWithClient(server, player);
    }

    /** Joins the server as the named player, with this client behind its connection. */
    public static StandInClient connect(MinecraftServer server, String name) {
        return new StandInClient(server, new StandIn.TestPlayer(server, name));
    }

    /** Leaves the server (if still there). */
    public void disconnect() {
        // Only leaves while this player is the connection's local player, so a second call does
        // nothing.
        if (NetworkHooks.getLocalClientPlayer() == this.player) {
            ServerStart.leave(this.server, this.minecraft);
        }
    }

    /** Right-clicks an entity this client shows: the server's player interacts with it. */
    public void interact(Entity shown) {
        // The shown entity's id is the server entity's id too, so the lookup reaches the server's
        // entity.
        this.player.m_9236_().m_6815_(shown.m_19879_()).m_6096_(this.player, InteractionHand.MAIN_HAND);
    }

    public Screen screen() {
        return this.minecraft.f_91080_;
    }

    /** The widgets of the open screen of the given kind that pass the test, in the order added. */
    public <T extends AbstractWidget> List<T> widgets(Class<T> type, Predicate<T> test) {
        // Only direct children of the screen are searched.
        return this.screen().children().stream().filter(type::isInstance).map(type::cast).filter(test).toList();
    }

    /** The one widget of the open screen of that kind whose message is the given text. */
    public <T extends AbstractWidget> T widget(Class<T> type, String message) {
        List<T> found = widgets(type, widget -> widget.m_6035_().getString().equals(message));
        // Zero or several matches fail the test with the count, instead of clicking an arbitrary
        // one.
        if (found.size() != 1) {
            throw new AssertionError(found.size() + " widgets " + type.getSimpleName() + " \"" + message + "\"");
        }
        return found.get(0);
    }

    /** A left click (press and release) in the middle of the widget. */
    public void click(AbstractWidget widget) {
        click(widget.m_252754_() + widget.m_5711_() / 2.0, widget.m_252907_() + widget.m_93694_() / 2.0, 0);
    }

    /** A press and a release at (x, y), each going to the screen open at that moment. */
    public void click(double x, double y, int button) {
        // The press may close or replace the screen. The release goes to whatever is open then,
        // and is skipped if nothing is.
        this.screen().m_6375_(x, y, button);
        if (this.screen() != null) {
            this.screen().m_6348_(x, y, button);
        }
    }

    /** A left click on the menu slot of the given index. */
    public void clickSlot(AbstractContainerScreen<?> screen, int index) {
        Slot slot = screen.m_6262_().m_38853_(index);
        // Slot positions are relative to the menu's corner; adding 8 lands in the middle of a
        // 16-pixel slot.
        click(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8, 0);
    }

    /** Draws a frame with the mouse at (x, y) (nothing is drawn; widgets place and hover). */
    public void render(double x, double y) {
        // The mouse position is cut down to whole pixels.
        this.screen().m_88315_(new GuiGraphics(), (int) x, (int) y, 0.0f);
    }

    /** Types the text into the focused widget. */
    public void type(String text) {
        // The text is sent one char at a time.
        text.chars().forEach(c -> this.screen().charTyped((char) c, 0));
    }
}
