/*
 * Holds a one-tick sprint request: sprint() sets a flag that the next tick() passes to the
 * companion's m_6858_, then clears.
 */
package com.lorrevel.mtz_companions.movement;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import net.minecraft.world.entity.ai.control.Control;

@RequiredArgsConstructor
public class SprintControl<E extends ServerCompanionEntity> implements Control {

    @NonNull
    protected final E companion;

    protected boolean sprinting = false;

    /**
     * Tells the companion to start/continue sprinting.
     */
    public void sprint() {
        this.sprinting = true;
    }

    public void tick() {
        this.companion.m_6858_(sprinting);
        // Without this reset, m_6858_ would keep receiving true after callers stop calling
        // sprint().
        sprinting = false;
    }

}
