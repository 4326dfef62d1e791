package com.lorrevel.mtz_companions.entity;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * What a companion's tether is tied to.
 */
public enum TetherType {
    NONE,
    POSITION,
    ENTITY;

    public Component getDisplayName() {
        // Locale.ROOT keeps the key the same under any default locale, e.g.
        // ui.mtz_companions.tether_type.position.
        return Component.m_237115_("ui.mtz_companions.tether_type." + this.name().toLowerCase(Locale.ROOT));
    }
}
