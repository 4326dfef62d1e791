/*
 * Registers a summon command that takes a companion resource location and an optional position,
 * and spawns that companion. Both branches of the node tree lead to createEntity. It rejects
 * positions that fail Level.m_46741_, builds the entity through CompanionFactory.Builder in the
 * source's level, and reports the new entity's m_7755_ back to the source. The same tree is
 * registered twice, once at the root and once under an "mtz" node.
 */
package com.lorrevel.mtz_companions.commands;

import com.lorrevel.mtz_companions.entity.CompanionFactory;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Summons a companion.
 *
 * <p>/mtz summon &lt;name&gt; (&lt;pos&gt;)</p>
 */
public class MtzSummonCommand {
    // Error when an entity with the same UUID is already loaded
    private static final SimpleCommandExceptionType ERROR_DUPLICATE_UUID =
            new SimpleCommandExceptionType(Component.m_237115_("commands.summon.failed.uuid"));
    // Error when the position is invalid
    private static final SimpleCommandExceptionType INVALID_POSITION =
            new SimpleCommandExceptionType(Component.m_237115_("commands.summon.invalidPosition"));

    private static final String name = "summon";
    public static final String description = "summons a companion";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, final CommandBuildContext commandBuildContext) {
        // The "companion" node can run on its own, and then the position comes from the source's
        // m_81371_(). Adding the nested "pos" argument replaces that with the parsed Vec3.
        // Companion suggestions come from SuggestionProviders.COMPANION_RESOURCES, which is also
        // used by the reload command.
        var args = Commands.m_82127_(name)
                .then(Commands.m_82129_("companion", ResourceLocationArgument.m_106984_())
                        .suggests(SuggestionProviders.COMPANION_RESOURCES)
                        .executes(context -> createEntity(
                                context.getSource(),
                                ResourceLocationArgument.m_107011_(context, "companion"),
                                context.getSource().m_81371_()))
                        .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                                .executes(context -> createEntity(
                                        context.getSource(),
                                        ResourceLocationArgument.m_107011_(context, "companion"),
                                        Vec3Argument.m_120844_(context, "pos")))));

        // Registering args directly and as a child of "mtz" makes the command reachable as both
        // "summon ..." and "mtz summon ...", with one node tree object shared by the two paths.
        dispatcher.register(args);
        dispatcher.register(Commands.m_82127_("mtz").then(args));
    }

    /**
     * Returns 1 once the entity is built. An invalid position throws INVALID_POSITION before the
     * builder is touched, so nothing is created in that case.
     */
    private static int createEntity(CommandSourceStack sourceStack, ResourceLocation npcLocation, Vec3 position) throws CommandSyntaxException {
        BlockPos blockPos = BlockPos.m_274446_(position);
        // The check runs on the block position derived from the Vec3, but withPosition still
        // receives the exact Vec3, so the entity is placed at the fractional coordinates.
        if (!Level.m_46741_(blockPos)) {
            throw INVALID_POSITION.create();
        }

        ServerLevel serverLevel = sourceStack.m_81372_();
        ServerCompanionEntity entity = new CompanionFactory.Builder(npcLocation, serverLevel, null)
                .withPosition(position)
                .add();

        // The message is passed as a lambda, so the component, including the entity's m_7755_, is
        // only built when that supplier is evaluated.
        sourceStack.m_288197_(() -> Component.m_237110_("commands.mtz_companions.summon.success", entity.m_7755_()), true);
        return 1;
    }
}
