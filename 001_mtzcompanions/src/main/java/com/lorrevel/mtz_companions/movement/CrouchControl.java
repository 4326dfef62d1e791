/*
 * Holds a one-tick crouch request: crouch() sets a flag that the next tick() hands to the
 * companion, then clears.
 */
package com.lorrevel.mtz_companions.movement;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import net.minecraft.world.entity.ai.control.Control;

@RequiredArgsConstructor
public class CrouchControl<E extends ServerCompanionEntity> implements Control {

    @NonNull
    protected final E companion;

    protected boolean crouching = false;

    /**
     * Tells the companion to crouch.
     */
    public void crouch() {
        this.crouching = true;
    }

    public void tick() {
        this.companion.m_20260_(crouching);
        // Cleared so crouching stops unless crouch() runs again before the next tick.
        crouching = false;
    }

}
