/*
 * Lets the executing player read or change their own "remember placed" setting, which
 * ServerCompanionManager stores as an inverted ignored-player flag. "mtz remember_placed" with no
 * argument runs query, and with a boolean it runs set. Both handlers require a player source and
 * echo the resulting value with the same translation key.
 */
package com.lorrevel.mtz_companions.commands;

import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

public class RememberPlacedCommand {
    private static final Logger log = LogUtils.getLogger();

    private static final SimpleCommandExceptionType ERROR_NO_PLAYER =
            new SimpleCommandExceptionType(Component.m_237115_("argument.entity.notfound.player"));

    public static final String NAME = "remember_placed";

    private static final String ENABLED_ARG = "enabled";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, final CommandBuildContext commandBuildContext) {
        // The literal node itself is executable, so the optional boolean child only decides which
        // handler runs: query without it, set with it.
        var command = Commands.m_82127_("mtz")
                .then(Commands.m_82127_(NAME).executes(RememberPlacedCommand::query)
                        .then(Commands.m_82129_(ENABLED_ARG, BoolArgumentType.bool())
                                .executes(RememberPlacedCommand::set)));
        dispatcher.register(command);
        log.info("Registered command: {}", NAME);
    }

    /**
     * Reports the negation of isPlayerIgnored, so a player who is not in the ignored set reads as
     * true.
     */
    public static int query(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_230896_();

        // When the source has no player, m_230896_() returns null, and the command fails with
        // ERROR_NO_PLAYER before the manager is consulted.
        if (player == null) {
            throw ERROR_NO_PLAYER.create();
        }

        boolean blocksAreRemembered = !ServerCompanionManager.isPlayerIgnored(player);

        context.getSource().m_288197_(() -> Component.m_237110_(
                "commands.mtz_companions.remember_placed", blocksAreRemembered
        ), true);
        return 1;
    }

    public static int set(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_230896_();

        if (player == null) {
            throw ERROR_NO_PLAYER.create();
        }

        // The argument is negated before it is stored. "mtz remember_placed false" calls
        // setIgnoredPlayer(player, true), and "true" clears the ignored flag.
        boolean doRemember = BoolArgumentType.getBool(context, ENABLED_ARG);
        ServerCompanionManager.setIgnoredPlayer(player, !doRemember);

        // Echoes doRemember, the value that was requested, rather than reading the manager again
        // after the update.
        context.getSource().m_288197_(() -> Component.m_237110_(
                "commands.mtz_companions.remember_placed", doRemember
        ), true);
        return 1;
    }
}
