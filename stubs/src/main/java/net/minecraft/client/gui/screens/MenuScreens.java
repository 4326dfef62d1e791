package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

// Stand-in for Minecraft's MenuScreens: which screen the client opens for each menu type, used
// when the server opens a menu for the player.
public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {
    }

    /** Binds the menu type to the screen built by the constructor (replacing an earlier binding). */
    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        // Minecraft throws an IllegalStateException on a second registration for the same type
        // instead.
        SCREENS.put(type, constructor);
    }

    /** The screen constructor bound to the menu type, if any. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Optional<ScreenConstructor<T, ?>> getScreenFactory(MenuType<T> type) {
        return Optional.ofNullable((ScreenConstructor<T, ?>) SCREENS.get(type));
    }

    /** Opens, on the client, the screen bound to the menu's type for the local player's
     * inventory; returns false (opening nothing) when no screen is bound. */
    public static <T extends AbstractContainerMenu> boolean open(MenuType<T> type, T menu, Component title) {
        Optional<ScreenConstructor<T, ?>> constructor = getScreenFactory(type);
        if (constructor.isEmpty()) {
            return false;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(constructor.get().create(menu, minecraft.f_91074_.m_150109_(), title));
        return true;
    }

    // Stand-in for MenuScreens.ScreenConstructor: builds the screen for a menu.
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
