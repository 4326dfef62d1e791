/*
 * Replaces entity-argument tab completion so that companion names are offered alongside the
 * source's usual name lists. The input from the builder's start is parsed by an entity-selector
 * parser, and any parse errors are ignored. The parser then builds the suggestions and calls back
 * for plain names. The shadowed f_91444_ flag decides which name lists that callback offers.
 */
package com.lorrevel.mtz_companions.mixins.commands;

import com.google.common.collect.Iterables;
import com.lorrevel.mtz_companions.mixin_interfaces.MixinSharedSuggestionProvider;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.selector.EntitySelectorParser;
import net.minecraftforge.common.ForgeHooks;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(EntityArgument.class)
public abstract class MixinEntityArgument {
    /**
     * When true, the name callback offers only the m_5982_ collection. When false, it also adds
     * m_6264_ and the companion names.
     */
    @Shadow @Final boolean f_91444_;

    /**
     * @reason Add support for companions
     */
    @Overwrite
    public <S> CompletableFuture<Suggestions> listSuggestions(final CommandContext<S> context, final SuggestionsBuilder suggestionsBuilder) {
        S s = context.getSource();
        if (s instanceof SharedSuggestionProvider suggestionProvider) {
            StringReader stringreader = new StringReader(suggestionsBuilder.getInput());
            // Parsing begins at this argument's own start, not at the start of the whole command
            // line.
            stringreader.setCursor(suggestionsBuilder.getStart());
            boolean canSelectEntities = ForgeHooks.canUseEntitySelectors(suggestionProvider);
            EntitySelectorParser entityselectorparser = new EntitySelectorParser(stringreader, canSelectEntities);

            try {
                // Partial or invalid input throws here. Swallowing the exception lets suggestions
                // still be built from whatever part was parsed.
                entityselectorparser.m_121377_();
            } catch (CommandSyntaxException ignored) {
            }

            return entityselectorparser.m_121249_(suggestionsBuilder, (builder) -> {
                Collection<String> collection = suggestionProvider.m_5982_();
                Iterable<String> iterable = null;
                try {
                    // This cast depends on the source implementing MixinSharedSuggestionProvider,
                    // as MixinClientCommandSourceStack does for the client source.
                    Collection<String> companionNames = ((MixinSharedSuggestionProvider)suggestionProvider).mtz_companions$getCompanionNames();
                    iterable = this.f_91444_ ? collection : Iterables.concat(collection, suggestionProvider.m_6264_(), companionNames);
                } catch (Exception ignored) {
                }
                SharedSuggestionProvider.m_82970_(iterable, builder);
            });
        } else {
            // Sources that are not a SharedSuggestionProvider get no suggestions.
            return Suggestions.empty();
        }
    }
}
