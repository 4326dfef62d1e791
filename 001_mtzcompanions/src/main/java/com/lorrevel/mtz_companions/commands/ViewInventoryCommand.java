/*
 * Registers a command that opens a screen for the command source showing a chosen companion's
 * inventory. Execution resolves the companion argument, wraps it in RemoteInventoryMenuProvider,
 * and passes it to NetworkHooks.openScreen with extra buffer data; the provider later builds the
 * menu.
 */
package com.lorrevel.mtz_companions.commands;

import com.lorrevel.mtz_companions.entity.RemoteCompanionInventoryMenu;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.mojang.brigadier.CommandDispatcher;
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
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class ViewInventoryCommand extends CompanionCommand {
    private static final Logger log = LogUtils.getLogger();
    public static final String NAME = "view_inventory";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext commandBuildContext) {
        // The chain nests as mtz, then NAME, then the companion argument, so only the full
        // three-part form reaches execute.
        dispatcher.register(Commands.m_82127_("mtz")
                .then(Commands.m_82127_(NAME)
                        .then(Commands.m_82129_("companion", new CompanionArgument(true))
                                .executes(ViewInventoryCommand::execute))));
        log.info("Registered command: {}", NAME);
    }

    public static int execute(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The cast assumes the entity resolved by CompanionArgument is a ServerCompanionEntity.
        ServerCompanionEntity companion = (ServerCompanionEntity) CompanionArgument.getEntity(context, "companion");
        NetworkHooks.openScreen(context.getSource().m_230896_(), new RemoteInventoryMenuProvider(companion), friendlyByteBuf -> {
            // The extra data holds two fields in order, the companion's m_20148_ value and then
            // its m_7755_ text bounded by 16; whatever reads this buffer must take them in that
            // same order.
            friendlyByteBuf.m_130077_(companion.m_20148_());
            friendlyByteBuf.m_130072_(companion.m_7755_().getString(), 16);
        });
        // Brigadier takes the returned int as the command result, and every run that gets here
        // reports 1.
        return 1;
    }

    public static final class RemoteInventoryMenuProvider implements MenuProvider {
        private final ServerCompanionEntity companion;
        public RemoteInventoryMenuProvider(ServerCompanionEntity companion) {
            this.companion = companion;
        }

        @NotNull
        @Override
        public Component m_5446_() {
            return companion.m_5446_();
        }

        @Nullable
        @Override
        public AbstractContainerMenu m_7208_(int id, @NotNull Inventory _playerInventory, @NotNull Player player) {
            // Each call creates a fresh menu bound to the given window id and the companion's
            // m_150109_ container.
            return new RemoteCompanionInventoryMenu(id, player, companion.m_150109_(), companion);
        }
    }
}
