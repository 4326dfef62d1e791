/*
 * Lets a command user force a companion into a named activity or release it back to its normal
 * behaviour. register adds a chain under mtz that ends in a string argument, with suggestions from
 * SuggestionProviders.COMPANION_ACTIVITIES. execute resolves the companion, then either clears the
 * override or looks up and sets an activity. A failed lookup becomes ERROR_FAILED, and asking a
 * tethered companion to return home becomes ERROR_TETHERED.
 */
package com.lorrevel.mtz_companions.commands;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzActivities;
import com.lorrevel.mtzcharacterengine.MtzActivity;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;

/**
 * Used for commanding a companion to switch to a given activity.
 */
public class CommandCommand extends CompanionCommand {
    private static final Logger log = LogUtils.getLogger();

    private static final SimpleCommandExceptionType ERROR_FAILED = new SimpleCommandExceptionType(
            Component.m_237115_("commands.mtz_companions.failed"));
    /**
     * The formatter casts its first argument to ServerCompanionEntity, so create must receive the
     * companion object itself; the second argument is the command text exactly as typed.
     */
    private static final Dynamic2CommandExceptionType ERROR_TETHERED = new Dynamic2CommandExceptionType(
            (companion, command) -> Component.m_237110_(
                    "commands.mtz_companions.failed.tethered",
                    ((ServerCompanionEntity) companion).getNameWithId(false),
                    command
            ));

    public static final String NAME = "command_companion";
    public static final String DESCRIPTION = "command a companion to do something";

    /**
     * Compared case-sensitively before any lowercasing, so only the exact text DEFAULT clears the
     * override; default in lower case goes to the activity lookup instead.
     */
    public static final String STOP_COMMAND = "DEFAULT";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext commandBuildContext) {
        // Brigadier merges nodes of the same name, so this chain joins the other commands
        // registered under mtz rather than replacing them.
        dispatcher.register((LiteralArgumentBuilder) Commands.m_82127_("mtz")
                .then(Commands.m_82127_(NAME)
                        .then(Commands.m_82129_(COMPANION_ARG, new CompanionArgument(false))
                                .then(Commands.m_82129_("companion_command", StringArgumentType.string())
                                        .suggests(SuggestionProviders.COMPANION_ACTIVITIES)
                                        .executes(CommandCommand::execute)
                                )
                        )
                )
        );
        log.info("Registered command: {}", NAME);
    }

    public static int execute(CommandContext<CommandSourceStack> stackContext) throws CommandSyntaxException {
        ServerCompanionEntity companion = (ServerCompanionEntity) CompanionArgument.getEntity(stackContext, COMPANION_ARG);
        String command = StringArgumentType.getString(stackContext, "companion_command");

        if (command.equals(STOP_COMMAND)) {
            companion.setOverrideActivity(null);
            return 1;
        }

        try {
            // Lowercased first, so for example Mine and MINE are both looked up as mine; an
            // IllegalArgumentException from this lookup is turned into ERROR_FAILED below.
            MtzActivity activity = MtzActivities.getActivity(command.toLowerCase());

            // We don't want the companion to go home if it is tethered.
            if (activity == MtzActivities.RETURN_HOME.get() && BrainUtils.hasMemory(companion, MemoryModuleTypes.PATHFINDING_TETHER.get())) {
                // This is a CommandSyntaxException, so the IllegalArgumentException handler below
                // does not catch it; it reaches the caller and the override stays as it was.
                throw ERROR_TETHERED.create(companion, command);
            }

            companion.setOverrideActivity(activity);
            return 1;
        }
        catch (IllegalArgumentException e) {
            throw ERROR_FAILED.create();
        }
    }
}
