/*
 * Starts dialogue between the executing player and a companion through the root-level "mtz_talk_to
 * <companion>" command. execute resolves the companion argument and calls talk(player) with no
 * choice, whereas ReplyToCommand calls talk with a chosen index.
 */
package com.lorrevel.mtz_companions.commands;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;

/**
 * Starts a conversation between the player and a companion.
 */
public class TalkToCommand extends CompanionCommand {
    private static final Logger log = LogUtils.getLogger();

    public static final String NAME = "mtz_talk_to";
    public static final String DESCRIPTION = "talk to a companion";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, final CommandBuildContext commandBuildContext) {
        var command = Commands.m_82127_(NAME)
                .then(Commands.m_82129_("companion", new CompanionArgument(true))
                        .executes(TalkToCommand::execute));
        dispatcher.register(command);
        log.info("Registered command: {}", NAME);
    }

    public static int execute(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Player player = context.getSource().m_230896_();
        assert player != null;

        var companion = (ServerCompanionEntity) CompanionArgument.getEntity(context, "companion");
        // There is no failure branch in this method: the command returns 1 whenever the argument
        // resolves and talk returns normally.
        companion.talk(player);

        return 1;
    }
}
