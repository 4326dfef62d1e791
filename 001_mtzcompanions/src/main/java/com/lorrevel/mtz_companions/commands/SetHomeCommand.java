/*
 * Sets a companion's home to the command source's current position, via "mtz set_home
 * <companion>". execute passes the source level's m_46472_() and a BlockPos made from the source
 * position to setHomePosition. That method's boolean result decides between the success message
 * and ERROR_FAILED.
 */
package com.lorrevel.mtz_companions.commands;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Sets a companion's home position.
 *
 * <p> /mtz set_home &lt;companion&gt; </p>
 */
public class SetHomeCommand extends CompanionCommand {
    private static final Logger log = LogUtils.getLogger();

    private static final SimpleCommandExceptionType ERROR_FAILED =
            new SimpleCommandExceptionType(Component.m_237115_("commands.mtz_companions.set_home.failed"));

    public static final String NAME = "set_home";
    public static final String DESCRIPTION = "sets the companion's home location to the player's current location";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, final CommandBuildContext commandBuildContext) {
        var command = Commands.m_82127_("mtz")
                .then(Commands.m_82127_(NAME)
                        .then(Commands.m_82129_("companion", new CompanionArgument(false))
                                .executes(SetHomeCommand::execute)));
        dispatcher.register(command);
        log.info("Registered command: {}", NAME);
    }

    public static int execute(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        var companion = (ServerCompanionEntity) CompanionArgument.getEntity(context, "companion");
        // The home is taken from the source's m_81371_() position, not from where the companion
        // currently stands.
        Vec3 pos = context.getSource().m_81371_();

        // The level key and the block position are passed together, so the home is tied to the
        // level in which the command was run. A false result is the only failure path.
        if (companion.setHomePosition(
                context.getSource().m_81372_().m_46472_(),
                BlockPos.m_274446_(pos))
        ) {
            // The message shows the raw Vec3 via toString(), not the BlockPos handed to
            // setHomePosition, so the printed coordinates can carry fractions that the stored home
            // does not.
            context.getSource().m_288197_(() -> Component.m_237110_(
                    "commands.mtz_companions.set_home.success",
                    companion.m_5446_(), pos.toString()
            ), true);
            return 1;
        } else {
            throw ERROR_FAILED.create();
        }
    }
}
