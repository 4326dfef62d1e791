package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

// Stand-in for Minecraft's PlayerInfo: the client's tab-list entry for a player on the server.
public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile m_105312_() {
        return this.profile;
    }
}
