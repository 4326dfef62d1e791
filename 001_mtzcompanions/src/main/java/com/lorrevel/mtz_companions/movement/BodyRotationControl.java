package com.lorrevel.mtz_companions.movement;

import com.lorrevel.mtz_companions.entity.Companion;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.control.Control;
import net.minecraft.world.entity.player.Player;

/**
 * Keeps a companion's body under its head: while it moves the body faces the way it walks, and
 * standing still the body only turns when the head would twist past its limit.
 */
public class BodyRotationControl implements Control {

    protected final Player entity;
    protected final Companion companion;

    public <E extends Player & Companion> BodyRotationControl(E companion) {
        this.entity = companion;
        this.companion = companion;
    }

    public void clientTick() {
        // At or below this the companion counts as standing, and the body keeps its facing.
        if (this.entity.m_20184_().m_165925_() > 2.5E-7) {
            this.entity.m_5618_(this.entity.m_146908_());
        }
        float maxYaw = this.companion.getMaxHeadYRot();
        // E.g. a limit of 50, head 120, body 40: offset 80 is too far, so the body turns to 120 −
        // 50 = 70.
        float offset = (float) Mth.m_14175_(this.entity.f_20885_ - this.entity.f_20883_);
        if (Math.abs(offset) > maxYaw) {
            this.entity.m_5618_(this.entity.f_20885_ - Math.signum(offset) * maxYaw);
        }
    }

}
