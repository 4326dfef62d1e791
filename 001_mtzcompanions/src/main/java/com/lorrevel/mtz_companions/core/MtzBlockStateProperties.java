/*
 * Holds one shared boolean block-state property, keyed "cave", for the mod's blocks.
 */
package com.lorrevel.mtz_companions.core;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class MtzBlockStateProperties {
    public static final BooleanProperty CARVED_CAVE = BooleanProperty.m_61465_("cave");
}
