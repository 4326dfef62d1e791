/*
 * Edits a companion's gather list, a map from ItemOrTag to a wanted count, obtained from
 * getGatherItems. register builds mtz gather with a companion argument followed by list, addItem
 * with an item and an optional amount, removeItem all, or removeItem with an item. Both the item
 * node and the amount node run addItem. listItems prints the map as text, addItem refuses targets
 * the companion already holds enough of, and removeItem reports when nothing matched. The handlers
 * return 1 on success and 0 on the refusal paths.
 */
package com.lorrevel.mtz_companions.commands;

import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import java.util.Map;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

/**
 * Used for controlling the items to gather for a particular companion
 */

public class GatherCommand extends CompanionCommand {
    private static final Logger log = LogUtils.getLogger();

    public static final String NAME = "gather";
    public static final String DESCRIPTION = "commands the companion to gather items";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext commandBuildContext) {
        dispatcher.register((LiteralArgumentBuilder) Commands.m_82127_("mtz")
                .then(Commands.m_82127_(NAME)
                        .then(((RequiredArgumentBuilder) Commands.m_82129_(COMPANION_ARG, new CompanionArgument(false))
                                .then(Commands.m_82127_("list").executes(GatherCommand::listItems)))
                                .then(Commands.m_82127_("addItem")
                                        .then(((RequiredArgumentBuilder)
                                                Commands.m_82129_("item", ItemArgument.m_235279_(commandBuildContext))
                                                .executes(GatherCommand::addItem))
                                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                                        .executes(GatherCommand::addItem)
                                                )
                                        )
                                )
                                .then(Commands.m_82127_("removeItem")
                                        .then(Commands.m_82127_("all").executes(GatherCommand::removeAll))
                                        .then(Commands.m_82129_("item", ItemArgument.m_235279_(commandBuildContext))
                                                .executes(GatherCommand::removeItem)
                                        )
                                )

                        )
                )
        );
        log.info("Registered command: {}", NAME);
    }

    public static int listItems(CommandContext<CommandSourceStack> stackContext) throws CommandSyntaxException {
        // Resolved through getEntity, which throws for non-companions before the cast runs.
        ServerCompanionEntity companion = (ServerCompanionEntity) CompanionArgument.getEntity(stackContext, COMPANION_ARG);

        Map<ItemOrTag, Integer> itemsToGather = companion.getGatherItems();

        StringBuilder output = new StringBuilder();
        for (Map.Entry<ItemOrTag, Integer> entry : itemsToGather.entrySet()) {
            output.append(String.format("%s: %s, ", entry.getKey().toString(), entry.getValue()));
        }

        if (!output.isEmpty()) {
            // Drops the trailing separator: with entries A to 64 and B to 10, the builder holds
            // 'A: 64, B: 10, ' and losing the last two characters gives 'A: 64, B: 10'.
            output.delete(output.length() - 2, output.length());
        }
        else {
            // An empty map leaves the builder empty, so the translated empty message is turned
            // into plain text here and sent instead.
            output.append(Component.m_237115_("commands.mtz_companions.gather.empty").getString());
        }

        stackContext.getSource().m_288197_(() -> Component.m_237113_(output.toString()), true);
        return 1;
    }

    public static int removeAll(CommandContext<CommandSourceStack> stackContext) throws CommandSyntaxException {
        ServerCompanionEntity companion = (ServerCompanionEntity) CompanionArgument.getEntity(stackContext, COMPANION_ARG);

        // Clears whatever map getGatherItems returns; there is no failure path, so this returns 1
        // even when the list was already empty.
        companion.getGatherItems().clear();

        stackContext.getSource().m_288197_(() -> Component.m_237115_("commands.mtz_companions.gather.removed_all"), true);

        return 1;
    }

    public static int addItem(CommandContext<CommandSourceStack> stackContext) throws CommandSyntaxException {
        ServerCompanionEntity companion = (ServerCompanionEntity) CompanionArgument.getEntity(stackContext, COMPANION_ARG);

        ItemInput item = ItemArgument.m_120963_(stackContext, "item");
        Item itemType = item.m_120979_();

        int amount;
        try {
            // The amount node is optional; when the command stopped at the item node, getInteger
            // throws IllegalArgumentException and the item's maximum stack size is used instead.
            amount = IntegerArgumentType.getInteger(stackContext, "amount");
        } catch (IllegalArgumentException e) {
            amount = itemType.getMaxStackSize(ItemStack.f_41583_);
        }

        // A copy for the message lambda, which needs an effectively final value while amount is
        // assigned in two branches.
        int finalAmount = amount;

        int heldAmount = companion.m_150109_().getItemCounts().getOrDefault(itemType, 0);

        // Counts already in the companion's inventory are compared with the target: holding 64
        // against a target of 32 refuses with 0, while holding 10 against 32 records the target.
        if (heldAmount >= amount) {
            stackContext.getSource().m_81352_(Component.m_237110_("commands.mtz_companions.gather.already_has", heldAmount, itemType.m_7626_(ItemStack.f_41583_).getString()));
            return 0;
        }

        // put replaces any earlier target for an equal ItemOrTag, so adding the same item twice
        // keeps the latest amount.
        companion.getGatherItems().put(new ItemOrTag(itemType), amount);

        stackContext.getSource().m_288197_(() -> Component.m_237110_("commands.mtz_companions.gather.added", finalAmount, itemType.m_7626_(ItemStack.f_41583_).getString()), true);

        return 1;
    }

    public static int removeItem(CommandContext<CommandSourceStack> stackContext) throws CommandSyntaxException {
        ServerCompanionEntity companion = (ServerCompanionEntity) CompanionArgument.getEntity(stackContext, COMPANION_ARG);

        ItemInput item = ItemArgument.m_120963_(stackContext, "item");
        Item itemType = item.m_120979_();

        ItemOrTag toRemove = new ItemOrTag(itemType);

        Map<ItemOrTag, Integer> itemsToGather = companion.getGatherItems();

        // remove returns null when no equal key exists, which is reported as not found; the key is
        // built the same way addItem builds it, so entries added there can be matched here.
        if (itemsToGather.remove(toRemove) == null) {
            stackContext.getSource().m_81352_(Component.m_237110_("commands.mtz_companions.gather.not_found", itemType.m_7626_(ItemStack.f_41583_).getString()));
            return 0;
        }

        stackContext.getSource().m_288197_(() -> Component.m_237110_("commands.mtz_companions.gather.removed", itemType.m_7626_(ItemStack.f_41583_).getString()), true);
        return 1;
    }
}
