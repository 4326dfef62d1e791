/*
 * Holds a static helper that sends a plain-text error message back to whoever ran a Brigadier
 * command.
 */
package com.lorrevel.mtz_companions.commands;

import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

public final class CommandUtils {

    private CommandUtils() {}

    static void sendError(CommandContext<CommandSourceStack> context, String message) {
        context.getSource().m_81352_(Component.m_237113_(message));
    }
}
