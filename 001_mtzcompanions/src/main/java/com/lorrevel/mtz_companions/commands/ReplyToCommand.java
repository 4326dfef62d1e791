/*
 * Handles a player's numbered answer to a companion's dialogue through the root-level
 * "mtz_reply_to <companion> <choice>" command. The choice is checked with validateDialogueChoice
 * and, if accepted, passed to companion.talk together with the player. Its suggestions come from
 * SuggestionProviders.DIALOGUE_CHOICE, which lists the companion's current choice indices.
 */
package com.lorrevel.mtz_companions.commands;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;

public class ReplyToCommand extends CompanionCommand {
    private static final Logger log = LogUtils.getLogger();

    public static final String NAME = "mtz_reply_to";
    public static final String DESCRIPTION = "reply to a companion";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, final CommandBuildContext commandBuildContext) {
        // Unlike the "mtz" subcommands, this literal is registered at the root. choice is nested
        // under companion, which DIALOGUE_CHOICE relies on to read the companion while building
        // suggestions.
        var command = Commands.m_82127_(NAME)
                .then(Commands.m_82129_("companion", new CompanionArgument(true))
                        .then(Commands.m_82129_("choice", IntegerArgumentType.integer())
                                .suggests(SuggestionProviders.DIALOGUE_CHOICE)
                                .executes(ReplyToCommand::execute)));
        dispatcher.register(command);
        log.info("Registered command: {}", NAME);
    }

    public static int execute(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Player player = context.getSource().m_230896_();
        assert player != null;

        int choice = IntegerArgumentType.getInteger(context, "choice");

        var companion = (ServerCompanionEntity) CompanionArgument.getEntity(context, "companion");

        // A NumberFormatException thrown during validation is treated the same as a rejected
        // choice.
        boolean validChoice;
        try {
            validChoice = companion.validateDialogueChoice(choice);
        } catch (NumberFormatException e) {
            validChoice = false;
        }

        if (validChoice) {
            companion.talk(player, choice);
            return 1;
        } else {
            // A rejected choice returns 0 with no feedback message and no exception, so the caller
            // sees only the zero result.
            return 0;
        }
    }
}
