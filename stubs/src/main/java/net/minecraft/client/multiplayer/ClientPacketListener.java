package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddPlayerPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;

// Stand-in for Minecraft's ClientPacketListener: the client's side of its connection, here the
// tab list (the player entries the server told about, by id), the enabled features, and the
// players the server shows or hides in the client's level (Minecraft's current level).
public class ClientPacketListener implements ClientGamePacketListener {
    private final GameProfile localGameProfile;
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();
    private final FeatureFlagSet enabledFeatures = FeatureFlags.f_244332_;

    public ClientPacketListener(GameProfile localGameProfile) {
        this.localGameProfile = localGameProfile;
    }

    public GameProfile getLocalGameProfile() {
        return this.localGameProfile;
    }

    /** Adds (or replaces) the tab-list entry of a player the server announced. */
    public void addPlayerInfo(PlayerInfo info) {
        this.playerInfoMap.put(info.m_105312_().getId(), info);
    }

    public void removePlayerInfo(UUID id) {
        this.playerInfoMap.remove(id);
    }

    @Nullable
    public PlayerInfo m_104949_(UUID id) {
        return this.playerInfoMap.get(id);
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return Collections.unmodifiableCollection(this.playerInfoMap.values());
    }

    /** Another player comes into view: it is added to the level as a remote player, which needs
     * its tab-list entry. */
    @Override
    public void handleAddPlayer(ClientboundAddPlayerPacket packet) {
        PlayerInfo info = this.m_104949_(packet.m_131606_());
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // A player missing from the tab list is dropped silently here; Minecraft logs a warning.
        if (info == null || level == null) {
            return;
        }
        RemotePlayer player = new RemotePlayer(level, info.m_105312_());
        player.m_19890_(packet.m_131607_(), packet.m_131608_(), packet.m_131609_(),
                packet.m_131610_() * 360 / 256.0F, packet.m_131611_() * 360 / 256.0F);
        level.m_104630_(packet.m_131603_(), player);
    }

    /** An entity goes out of view: it is taken out of the level. */
    public void removeEntity(int id) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        Entity entity = level == null ? null : level.m_6815_(id);
        if (entity != null) {
            entity.m_142687_(Entity.RemovalReason.DISCARDED);
            level.removeEntity(entity);
        }
    }

    /**
     * Never changes here; Minecraft's listener replaces it when the server sends its enabled
     * features.
     */
    public FeatureFlagSet m_247016_() {
        return this.enabledFeatures;
    }
}
