package com.lorrevel.mtz_companions.entity.client;

import com.lorrevel.mtz_companions.ClientCompanionManager;
import com.lorrevel.mtz_companions.entity.ClientCompanionEntity;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

/**
 * Utility methods meant to be used only on the client side.
 */
public final class ClientCompanionUtils {
    private ClientCompanionUtils() { }

    /**
     * Get or create a temporary companion with the provided companion UUID and name.
     * @param companionUuid The UUID of the companion to be retrieved.
     * @param companionName The name of the companion to be retrieved.
     * @return A corresponding {@link Player} instance of the provided parameters.
     */
    public static Player getOrCreateTemporaryCompanion(UUID companionUuid, String companionName) {
        // Asserts are only checked with -ea, so without a loaded level a null level is passed on
        // to the entity.
        assert Minecraft.m_91087_().f_91073_ != null;
        Player companion = ClientCompanionManager.getCompanion(companionUuid);
        // When no companion is known to ClientCompanionManager for this UUID, a new entity is
        // built but not registered, so each call creates a fresh instance.
        if (companion == null) {
            companion = new ClientCompanionEntity(Minecraft.m_91087_().f_91073_, new GameProfile(companionUuid, companionName), true);
        }
        return companion;
    }

    /**
     * Create a temporary companion with the provided companion UUID and name.
     * @param companionUuid The UUID of the companion to be created.
     * @param companionName The name of the companion to be created.
     * @return A corresponding {@link Player} instance of the provided parameters.
     */
    public static Player createTemporaryCompanion(UUID companionUuid, String companionName) {
        // Always builds a new entity, even if ClientCompanionManager already holds a companion
        // with this UUID.
        assert Minecraft.m_91087_().f_91073_ != null;
        return new ClientCompanionEntity(Minecraft.m_91087_().f_91073_, new GameProfile(companionUuid, companionName), true);
    }
}
