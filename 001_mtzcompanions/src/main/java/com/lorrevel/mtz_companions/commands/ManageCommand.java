/*
 * Opens the companion management menu for the player who runs the command. register attaches
 * executeDefault to the bare mtz node and execute to mtz manage with a companion argument. Both
 * lead to openManagementScreen, which opens the menu through Forge's NetworkHooks and sends the
 * companion's sync packet as extra data. CompanionManagementMenuProvider supplies the title and
 * builds a CompanionManagementMenu for that one companion.
 */
package com.lorrevel.mtz_companions.commands;

import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.lorrevel.mtz_companions.entity.CompanionManagementMenu;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.network.server.ClientboundCompanionSyncPacket;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

public class ManageCommand extends CompanionCommand {
    private static final Logger log = LogUtils.getLogger();
    public static final String NAME = "manage";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext commandBuildContext) {
        // The executes on mtz itself makes the plain mtz command valid, and Brigadier merges this
        // node with the other classes' mtz registrations.
        dispatcher.register((LiteralArgumentBuilder) Commands.m_82127_("mtz")
                .executes(ManageCommand::executeDefault)
                .then(Commands.m_82127_(NAME)
                        .then(Commands.m_82129_(COMPANION_ARG, new CompanionArgument(true))
                                .executes(ManageCommand::execute)
                        )
                )
        );
        log.info("Registered command: {}", NAME);
    }

    public static int executeDefault(CommandContext<CommandSourceStack> stackContext) throws CommandSyntaxException {
        // Takes whichever companion the manager's collection yields first; with no companions it
        // falls back to null and takes the failure path below.
        ServerCompanionEntity companion = ServerCompanionManager.getAllCompanions().stream().findFirst().orElse(null);

        if (companion == null) {

            stackContext.getSource().m_81352_(Component.m_237113_("No companions found. Use the /mtz summon command to spawn a companion."));
            // Returns 0 after the failure message, so no menu is opened.
            return 0;
        }

        return openManagementScreen(stackContext, companion);
    }

    public static int execute(CommandContext<CommandSourceStack> stackContext) throws CommandSyntaxException {
        ServerCompanionEntity companion = (ServerCompanionEntity) CompanionArgument.getEntity(stackContext, COMPANION_ARG);

        return openManagementScreen(stackContext, companion);
    }

    private static int openManagementScreen(CommandContext<CommandSourceStack> stackContext, ServerCompanionEntity companion) throws CommandSyntaxException {
        // The callback writes the companion's sync packet into the buffer that
        // NetworkHooks.openScreen sends with the open request, so the client receives the
        // companion's data along with the menu.
        NetworkHooks.openScreen(stackContext.getSource().m_230896_(), new CompanionManagementMenuProvider(companion), friendlyByteBuf -> {
            new ClientboundCompanionSyncPacket(companion).encode(friendlyByteBuf);
        });
        return 1;
    }

    /**
     * Holds the one companion whose menu is opened; each call to m_7208_ builds a new
     * CompanionManagementMenu from the given id and player inventory.
     */
    public static final class CompanionManagementMenuProvider implements MenuProvider {
        private final ServerCompanionEntity companion;

        public CompanionManagementMenuProvider(ServerCompanionEntity companion) {
            this.companion = companion;
        }

        @Override
        public @NotNull Component m_5446_() {
            return companion.m_5446_();
        }

        @Override
        public @NotNull AbstractContainerMenu m_7208_(int id, @NotNull Inventory _playerInventory, @NotNull Player player) {
            return new CompanionManagementMenu(id, _playerInventory, companion);
        }
    }
}
