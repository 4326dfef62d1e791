/*
 * Holds constants that the companion command classes inherit.
 */
package com.lorrevel.mtz_companions.commands;

import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import net.minecraft.network.chat.Component;

public abstract class CompanionCommand {
    private static final DynamicCommandExceptionType ERROR_FAILED = new DynamicCommandExceptionType(
            (companionArg) ->
                    Component.m_237110_("commands.mtz_companions.not_found", String.valueOf(companionArg))
    );

    /**
     * Subclasses register and read the companion argument under this one name, so the two stay
     * matched.
     */
    protected static final String COMPANION_ARG = "companion";
}
