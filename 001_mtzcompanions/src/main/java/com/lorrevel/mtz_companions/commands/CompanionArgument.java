/*
 * Parses entity selector text for command arguments and narrows the results to companions. parse
 * accepts any selector, and rejects multi-target ones only when single is set. getEntity and
 * getEntities resolve the selector at execution time and throw ERROR_ONLY_COMPANIONS_ALLOWED on
 * any non-companion. listSuggestions adds companion names to the selector suggestions, while Info
 * and Template carry the single flag over the network and into JSON so the argument can be
 * rebuilt.
 */
package com.lorrevel.mtz_companions.commands;

import com.google.gson.JsonObject;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.mixin_interfaces.MixinSharedSuggestionProvider;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.commands.arguments.selector.EntitySelectorParser;
import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.ForgeHooks;

import org.jetbrains.annotations.NotNull;

public class CompanionArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_COMPANION = new SimpleCommandExceptionType(Component.m_237115_("argument.companion.toomany"));
    public static final SimpleCommandExceptionType ERROR_ONLY_COMPANIONS_ALLOWED = new SimpleCommandExceptionType(Component.m_237115_("argument.companion.entities"));
    private static final Collection<String> EXAMPLES = Arrays.asList("Talos", "@e[name=foo]", "dd12be42-52a9-4a91-a8a1-11c01849e498");
    /**
     * Fixed at construction; when true, parse refuses a selector whose m_121138_() is above 1.
     */
    private final boolean single;

    public CompanionArgument(boolean single) {
        this.single = single;
    }

    public static Entity getEntity(CommandContext<CommandSourceStack> ctx, String argument) throws CommandSyntaxException{
        Entity entity = ctx.getArgument(argument, EntitySelector.class).m_121139_(ctx.getSource());
        // The check runs after resolution, so a selector that names a non-companion fails here,
        // not in parse.
        if (!(entity instanceof ServerCompanionEntity)) {
            throw ERROR_ONLY_COMPANIONS_ALLOWED.create();
        }
        return entity;
    }

    /**
     * Unchecked cast: every element is checked to be a companion before the list is returned.
     */
    @SuppressWarnings("unchecked")
    public static List<ServerCompanionEntity> getEntities(CommandContext<CommandSourceStack> ctx, String argument) throws CommandSyntaxException {
        List<? extends Entity> entities = ctx.getArgument(argument, EntitySelector.class).m_121160_(ctx.getSource());
        // One non-companion anywhere in the list fails the whole command; an empty list passes the
        // loop and is returned empty.
        for (Entity entity : entities) {
            if (!(entity instanceof ServerCompanionEntity)) {
                throw ERROR_ONLY_COMPANIONS_ALLOWED.create();
            }
        }
        return (List<ServerCompanionEntity>) entities;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        EntitySelectorParser selectorParser = new EntitySelectorParser(reader);
        EntitySelector entitySelector = selectorParser.m_121377_();

        // single is tested second, so when it is false any selector is accepted, for example
        // @e[name=foo] matching several companions.
        if (entitySelector.m_121138_() > 1 && single) {
            // Rewinds the reader so the error context is built from position 0, not from where the
            // selector ended.
            reader.setCursor(0);
            throw ERROR_NOT_SINGLE_COMPANION.createWithContext(reader);
        }
        return entitySelector;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> ctx, SuggestionsBuilder suggestionsBuilder) {
        Object source = ctx.getSource();
        if (source instanceof SharedSuggestionProvider) {
            SharedSuggestionProvider provider = (SharedSuggestionProvider) source;
            StringReader stringreader = new StringReader(suggestionsBuilder.getInput());
            stringreader.setCursor(suggestionsBuilder.getStart());
            // The reader starts at the builder's start offset, so only this argument's text is
            // parsed; whether selector syntax is allowed comes from
            // ForgeHooks.canUseEntitySelectors for this source.
            EntitySelectorParser entitySelectorParser = new EntitySelectorParser(stringreader, ForgeHooks.canUseEntitySelectors(provider));

            try {
                entitySelectorParser.m_121377_();
            } catch (CommandSyntaxException e) {
                // Incomplete input is expected while suggesting.
            }

            // m_121249_ gets the builder and a callback, and the callback supplies the companion
            // names from the source.
            return entitySelectorParser.m_121249_(suggestionsBuilder, (builder) -> {
                // The cast is unchecked, so a SharedSuggestionProvider that reaches this point has
                // to implement MixinSharedSuggestionProvider, or a ClassCastException follows.
                MixinSharedSuggestionProvider companionProvider = (MixinSharedSuggestionProvider) provider;

                Iterable<String> iterable = companionProvider.mtz_companions$getCompanionNames();
                SharedSuggestionProvider.m_82970_(iterable, builder);
            });
        } else {
            return Suggestions.empty();
        }
    }

    @Override
    public Collection<String> getExamples() {
        return EXAMPLES;
    }

    public static class Info implements ArgumentTypeInfo<CompanionArgument, Info.Template> {

        @Override
        public void m_214155_(Template template, FriendlyByteBuf pBuffer) {
            // Only the single flag is written, and m_213618_ reads back exactly one boolean, so
            // the two must stay in step.
            pBuffer.writeBoolean(template.single);
        }

        @Override
        public @NotNull Template m_213618_(FriendlyByteBuf pBuffer) {
            return new Template(pBuffer.readBoolean());
        }

        @Override
        public void m_213719_(Template pTemplate, JsonObject pJson) {
            // The JSON form holds the word single or multiple rather than a boolean.
            pJson.addProperty("amount", pTemplate.single ? "single" : "multiple");
        }

        @Override
        public Template m_214163_(CompanionArgument pArgument) {
            return new Template(pArgument.single);
        }

        /**
         * It is inner rather than static so that m_213709_ can return the enclosing Info; it keeps
         * the flag so that m_213879_ can build an equal CompanionArgument.
         */
        public final class Template implements ArgumentTypeInfo.Template<CompanionArgument> {
            final boolean single;

            Template(boolean single) {
                this.single = single;
            }

            public CompanionArgument m_213879_(CommandBuildContext pArgumentBuildContext) {
                return new CompanionArgument(this.single);
            }

            public ArgumentTypeInfo<CompanionArgument, ?> m_213709_() {
                return Info.this;
            }
        }
    }
}
