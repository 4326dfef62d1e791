/*
 * Opens the mod's config screen as the mod list would, toggles the Show companion ids checkbox,
 * and checks that Cancel keeps the old value while Done saves the new one to
 * lorrevel-settings.toml and closes the screen. With the setting on, the companion's shown name
 * gains its id after a colon. The finally block sets the value back to false and saves, so the
 * file holds the off value again after the test.
 */
package com.lorrevel.mtz_companions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrevel.mtz_companions.ClientCompanionManager;
import com.lorrevel.mtz_companions.Config;
import com.lorrevel.mtz_companions.StandIn;
import com.lorrevel.mtz_companions.entity.ClientCompanionEntity;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

class ConfigScreenTest {
    @Test
    void showCompanionIdsIsSavedAndShownInTheCompanionsName() throws IOException {
        MinecraftServer server = StandIn.server();
        StandInClient client = StandInClient.connect(server, "Player");
        try {
            client.player.command("/mtz summon mtz_companions:talos 3 64 4");
            ClientCompanionEntity talos = ClientCompanionManager.getCompanions().values().iterator().next();
            assertEquals("Talos", talos.m_5446_().getString());

            // the mod list's Config button; Cancel drops the change, Done saves it to the common file
            openConfigScreen(client);
            client.click(client.widget(Checkbox.class, "Show companion ids"));
            client.click(client.widget(Button.class, "Cancel"));
            // The value stays false after Cancel, the same value the finally block restores.
            assertFalse(Config.SHOW_COMPANION_IDS.get());
            openConfigScreen(client);
            client.click(client.widget(Checkbox.class, "Show companion ids"));
            client.click(client.widget(Button.class, "Done"));

            assertNull(client.screen());
            assertTrue(Config.SHOW_COMPANION_IDS.get());
            assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("lorrevel-settings.toml")).contains("showCompanionIds = true"));
            // Only the common file is written; no client file for the mod is made.
            assertFalse(Files.exists(FMLPaths.CONFIGDIR.get().resolve("mtz_companions-client.toml")));
            // This first companion's id is 0, so its name reads Talos:0.
            assertEquals("Talos:0", talos.m_5446_().getString());
        } finally {
            Config.SHOW_COMPANION_IDS.set(false);
            Config.SPEC.save();
            client.disconnect();
            StandIn.stop(server);
        }
    }

    private static void openConfigScreen(StandInClient client) {
        // The factory registered through the mod loading context builds the screen with a null
        // parent, and the client is handed that screen to show.
        client.minecraft.m_91152_(ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).get()
                .screenFunction().apply(client.minecraft, null));
    }
}
