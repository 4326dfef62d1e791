/*
 * Replaces a live companion's controller with one built from an mtz resource, via "mtz reload
 * <companion> <npcfile>". execute first resolves the companion argument and then asks
 * CompanionFactory for a new MtzController. Only after that succeeds does it install the
 * controller with setController, so a failed load leaves the current controller in place.
 * Registration logs the command name after the tree is added to the dispatcher.
 */
package com.lorrevel.mtz_companions.commands;

import com.lorrevel.mtz_companions.entity.CompanionFactory;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzController;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.logging.LogUtils;

import java.io.IOException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;

/**
 * Reloads a companion's mtz file.
 *
 * <p>/mtz reload &lt;companion&gt; &lt;npcfile&gt;</p>
 */
public class ReloadNpcCommand extends CompanionCommand {
    private static final Logger log = LogUtils.getLogger();

    private static final SimpleCommandExceptionType ERROR_FAILED =
            new SimpleCommandExceptionType(Component.m_237115_("commands.mtz_companions.reload.failed"));

    public static final String NAME = "reload";
    public static final String DESCRIPTION = "reloads a companion's brain";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, final CommandBuildContext commandBuildContext) {
        // npcfile is nested under companion, so both arguments must be present before execute
        // runs. Its suggestions are the same companion resource list that the summon command
        // offers.
        var command = Commands.m_82127_("mtz")
                .then(Commands.m_82127_(NAME)
                        .then(Commands.m_82129_("companion", new CompanionArgument(false))
                                .then(Commands.m_82129_("npcfile", ResourceLocationArgument.m_106984_())
                                        .suggests(SuggestionProviders.COMPANION_RESOURCES)
                                        .executes(ReloadNpcCommand::execute))));
        dispatcher.register(command);
        log.info("Registered command: {}", NAME);
    }

    public static int execute(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The resolved entity is cast to ServerCompanionEntity, so the companion argument has to
        // resolve to that type for the command to proceed.
        var companion = (ServerCompanionEntity) CompanionArgument.getEntity(context, "companion");
        var npcFile = ResourceLocationArgument.m_107011_(context, "npcfile");

        // An IOException while loading the resource becomes ERROR_FAILED. The original exception
        // and its message are not forwarded to the command source or logged here.
        try {
            MtzController controller = CompanionFactory.createCompanionController(npcFile);
            companion.setController(controller);
        } catch (IOException e) {
            throw ERROR_FAILED.create();
        }

        // On success the feedback names the companion through m_5446_(), built lazily inside the
        // supplier.
        context.getSource().m_288197_(() -> Component.m_237110_(
                "commands.mtz_companions.reload.success", companion.m_5446_()
        ), true);
        return 1;
    }
}
