package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;

// Stand-in for Minecraft's ClientPacketListener: the client's side of its connection, here the
// tab list (the player entries the server told about, by id) and the enabled features.
public class ClientPacketListener {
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

    public FeatureFlagSet m_247016_() {
        return this.enabledFeatures;
    }
}
