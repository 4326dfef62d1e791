/*
 * Client-side player entity that shows a companion, built on RemotePlayer and the Companion
 * interface. The constructor turns on every PlayerModelPart bit in synched data. m_8097_ adds the
 * COMPANION_ID entry, which m_5446_ reads through getNameWithId when Config.SHOW_COMPANION_IDS is
 * set. Body rotation is ticked through the m_5632_ hook instead of whatever the superclass does
 * there. The skin is looked up from the lowercased name under the mtz_companions namespace, with a
 * fixed fallback texture.
 */
package com.lorrevel.mtz_companions.entity;

import com.lorrevel.mtz_companions.Config;
import com.lorrevel.mtz_companions.movement.BodyRotationControl;
import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.MethodsReturnNonnullByDefault;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.fluids.FluidType;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

/**
 * A `RemotePlayer` clientside entity.
 */
@ParametersAreNonnullByDefault
@MethodsReturnNonnullByDefault
public class ClientCompanionEntity extends RemotePlayer implements Companion {
    private static final Logger log = LogUtils.getLogger();
    /**
     * Ticked once per m_5632_ call, so it advances only as often as the superclass invokes that
     * hook.
     */
    protected final BodyRotationControl bodyRotationControl = new BodyRotationControl(this);
    /**
     * Whether this entity is only temporary.
     */
    public final boolean isTemporary;

    public ClientCompanionEntity(ClientLevel pLevel, GameProfile pGameProfile) {
        // Two-argument form always builds a non-temporary companion.
        this(pLevel, pGameProfile, false);
    }

    public ClientCompanionEntity(ClientLevel pLevel, GameProfile pGameProfile, boolean isTemporary) {
        super(pLevel, pGameProfile);
        this.m_274367_(0.6f);
        // show all clothing shells by default
        int customization = 0;
        // ORs each part's mask into one int, so the result has every part's bit set and all parts
        // render.
        for (PlayerModelPart part : PlayerModelPart.values()) {
            customization |= part.m_36445_();
        }
        // The combined mask is narrowed to a byte before it is stored under RemotePlayer.f_36089_.
        m_20088_().m_135381_(RemotePlayer.f_36089_, (byte) customization);
        this.isTemporary = isTemporary;
    }

    @Override
    public boolean canDrownInFluidType(FluidType type) {
        return false;
    }

    @SuppressWarnings("FunctionName") // overriding method
    @Override
    public Component m_5446_() {
        Component name;
        // With the flag on, a companion named Alex with ID 3 shows "Alex:3" unquoted; otherwise
        // only the plain m_7755_ name.
        if (Config.SHOW_COMPANION_IDS.get()) {
            name = getNameWithId(false);
        } else {
            name = m_7755_();
        }
        // Whichever name was chosen is passed through PlayerTeam.m_83348_ with m_5647_, then
        // restyled with m_20190_ and m_20149_.
        return PlayerTeam.m_83348_(m_5647_(), name).m_130938_((style) -> {
            return style.m_131144_(this.m_20190_()).m_131138_(this.m_20149_());
        });
    }

    @SuppressWarnings("FunctionName") // overriding method
    @Override
    protected final void m_8097_() {
        // super runs first so the inherited entries are defined before COMPANION_ID is added to
        // f_19804_.
        super.m_8097_();
        // also register the companion id, -1 until assigned
        this.f_19804_.m_135372_(Companion.COMPANION_ID, -1);
    }

    @SuppressWarnings("FunctionName") // can't change signature of overriding method
    protected float m_5632_(float p_20127_, float p_20128_) {
        // repurpose m_5632_ to tick bodyRotationControl.
        this.bodyRotationControl.clientTick();
        // Returns p_20128_ unchanged and never calls super, so this hook only drives body
        // rotation.
        return p_20128_;
    }

    // === Companions are never spectators or in creative mode. ===

    @Override
    public boolean m_5833_() {
        return false;
    }

    @Override
    public boolean m_7500_() {
        return false;
    }

    @Override
    public boolean m_6147_() {
        // Keeps super's answer except at a block that m_60713_ matches as Blocks.f_50191_, where
        // it is forced to false.
        return super.m_6147_() && !m_146900_().m_60713_(Blocks.f_50191_);
    }

    @NotNull
    @Override
    public InteractionResult m_6096_(Player pPlayer, InteractionHand pHand) {
        // Returns the same result for every player and hand.
        return InteractionResult.m_19078_(true);
    }

    @Override
    public void m_6074_() {
        // Steps run in order: m_6668_ with the m_287172_ source, entity event 60 sent to the
        // level, a game event, then removal with reason KILLED.
        m_6668_(this.m_269291_().m_287172_());
        m_9236_().m_7605_(this, (byte)60);
        this.m_146850_(GameEvent.f_223707_);
        this.m_142687_(Entity.RemovalReason.KILLED);
    }

    public void resetPose() {
        // Puts the pose, f_19815_ and the m_146926_ value back to standing defaults in one call.
        this.m_20124_(Pose.STANDING);
        this.f_19815_ = Player.f_36088_;
        this.m_146926_(0);
    }

    @Override
    public ResourceLocation m_108560_() {
        // For a name "Alex" this builds "skins/alex.png". The lowercasing uses the default locale.
        String skinPath = "skins/" + this.m_7755_().getString().toLowerCase() + ".png";
        // The full "mtz_companions:skins/alex.png" string is checked with m_135830_. If it is
        // rejected, default_missing.png is used.
        if (ResourceLocation.m_135830_("mtz_companions:" + skinPath)) {
            return new ResourceLocation("mtz_companions", skinPath);
        } else {
            return new ResourceLocation("mtz_companions", "skins/default_missing.png");
        }
    }
}
