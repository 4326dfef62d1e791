package com.lorrevel.mtz_companions.movement;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import net.minecraft.world.entity.ai.control.Control;

/**
 * The request lasts one tick: tick() applies the flag and clears it, so jump() must be called
 * again on every tick the companion should keep jumping or rising in water.
 */
@RequiredArgsConstructor
public class JumpControl implements Control {

    @NonNull
    protected final ServerCompanionEntity companion;

    protected boolean jumping = false;

    /**
     * Tells the companion to jump.
     */
    public void jump() {
        this.jumping = true;
    }

    public void tick() {
        // Passed every tick, so the companion stops jumping on any tick jump() was not called.
        this.companion.m_6862_(jumping);
        jumping = false;
    }

}
