package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

// Stand-in for Minecraft's AbstractClientPlayer: a player as the client sees it, with a skin.
// Nothing is drawn in this stand-in; only the skin's location is known.
public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel f_108545_;

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.f_108545_ = level;
    }

    /** Where the player's skin texture is: the default skin. */
    public ResourceLocation m_108560_() {
        // Fixed here; Minecraft gives the player's own or UUID-based skin.
        return new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    }

    @Override
    public boolean m_5833_() {
        return false;
    }

    @Override
    public boolean m_7500_() {
        return false;
    }
}
