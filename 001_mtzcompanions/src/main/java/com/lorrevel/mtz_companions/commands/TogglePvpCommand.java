/*
 * Adds /mtz pvp. Without an argument it reports the PvP setting from ServerCompanionManager. With
 * a boolean it stores the new value first and then reports it. Both paths pass the source's
 * m_230896_() value to the manager, so the setting read or written depends on who runs the
 * command.
 */
package com.lorrevel.mtz_companions.commands;

import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;

public class TogglePvpCommand {
  private static final Logger log = LogUtils.getLogger();

  public static final String NAME = "pvp";

  private static final String ENABLED_ARG = "enabled";

  public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext commandBuildContext) {
    var command = Commands.m_82127_("mtz")
        .then(Commands.m_82127_(NAME)
            .executes(TogglePvpCommand::query)
            .then(Commands.m_82129_(ENABLED_ARG, BoolArgumentType.bool())
                .executes(TogglePvpCommand::set)
            )
        );

    dispatcher.register(command);

    log.info("Registered command: {}", NAME);
  }

  public static int query(CommandContext<CommandSourceStack> context) {
    var isEnabled = ServerCompanionManager.getPvp(context.getSource().m_230896_());

    context.getSource().m_288197_(() -> Component.m_237110_("commands.mtz_companions.pvp", isEnabled), true);
    return 1;
  }

  public static int set(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
    // Brigadier's bool() parser accepts only true or false, so an invalid value is rejected before
    // this handler runs.
    var isEnabled = BoolArgumentType.getBool(context, ENABLED_ARG);

    ServerCompanionManager.setPvp(context.getSource().m_230896_(), isEnabled);

    // Echoes the requested value with the same key that query uses.
    context.getSource().m_288197_(() -> Component.m_237110_("commands.mtz_companions.pvp", isEnabled), true);
    return 1;
  }
}
