/*
 * Reads or sets how often companions explore, as a value from 0 to 1. register adds three paths
 * under mtz exploration_frequency. A companion alone runs query, a companion plus a frequency runs
 * setCompanion, and global plus a frequency runs setGlobal on every companion that
 * ServerCompanionManager.getAllCompanions returns. Each handler goes through getExplorationData
 * and reports the value to the command source.
 */
package com.lorrevel.mtz_companions.commands;

import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;

public class ExplorationFrequencyCommand extends CompanionCommand{
    private static final Logger log = LogUtils.getLogger();

    public static final String NAME = "exploration_frequency";

    /**
     * Both setter paths declare this argument with inclusive bounds 0 and 1, which Brigadier
     * checks before a handler runs, so 1.5 is rejected as a syntax error and never reaches
     * setExplorationFrequency.
     */
    private static final String FREQUENCY_ARG = "frequency";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext commandBuildContext) {
        dispatcher.register((LiteralArgumentBuilder) Commands.m_82127_("mtz")
                .then(Commands.m_82127_(NAME)
                        .then(Commands.m_82129_(COMPANION_ARG, new CompanionArgument(true))
                                .executes(ExplorationFrequencyCommand::query)
                                .then(Commands.m_82129_(FREQUENCY_ARG, DoubleArgumentType.doubleArg(0, 1))
                                        .executes(ExplorationFrequencyCommand::setCompanion)
                                )
                        )
                        .then(Commands.m_82127_("global")
                                .then(Commands.m_82129_(FREQUENCY_ARG, DoubleArgumentType.doubleArg(0, 1))
                                        .executes(ExplorationFrequencyCommand::setGlobal)
                                )
                        )
                )
        );
        log.info("Registered command: {}", NAME);
    }

    public static int query(CommandContext<CommandSourceStack> stackContext) throws CommandSyntaxException {
        ServerCompanionEntity companion = (ServerCompanionEntity) CompanionArgument.getEntity(stackContext, COMPANION_ARG);

        // Read from the companion's exploration data, not from any argument, so it shows the last
        // value set by either setter.
        double frequency = companion.getExplorationData().getExplorationFrequency();
        stackContext.getSource().m_288197_(() -> Component.m_237110_("commands.mtz_companions.exploration_frequency.set", frequency), true);

        return 1;
    }

    public static int setCompanion(CommandContext<CommandSourceStack> stackContext) throws CommandSyntaxException {
        // The companion node was registered with single set, so this list comes from a selector
        // that passed that check; each element is still checked to be a companion.
        List<ServerCompanionEntity> companions = CompanionArgument.getEntities(stackContext, COMPANION_ARG);
        double frequency = DoubleArgumentType.getDouble(stackContext, FREQUENCY_ARG);

        for (ServerCompanionEntity companion : companions) {
            companion.getExplorationData().setExplorationFrequency(frequency);
        }

        stackContext.getSource().m_288197_(() -> Component.m_237110_("commands.mtz_companions.exploration_frequency.set", frequency), true);

        return 1;
    }

    public static int setGlobal(CommandContext<CommandSourceStack> stackContext) throws CommandSyntaxException {
        double frequency = DoubleArgumentType.getDouble(stackContext, FREQUENCY_ARG);

        // Applied to each companion the manager holds at this moment; with none, nothing changes
        // and the command still returns 1.
        ServerCompanionManager.getAllCompanions().forEach(companion -> companion.getExplorationData().setExplorationFrequency(frequency));

        stackContext.getSource().m_288197_(() -> Component.m_237110_("commands.mtz_companions.exploration_frequency.set", frequency), true);

        return 1;
    }
}
