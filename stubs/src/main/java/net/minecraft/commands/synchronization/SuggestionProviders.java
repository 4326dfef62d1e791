package net.minecraft.commands.synchronization;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's SuggestionProviders: named suggestion providers that work for any
// suggestion-providing source. The name only identifies the provider to clients, which this
// stand-in has no need to sync, so registering just adapts the provider to the source type.
public class SuggestionProviders {
    @SuppressWarnings("unchecked")
    public static <S extends SharedSuggestionProvider> SuggestionProvider<S> m_121658_(
            ResourceLocation name, SuggestionProvider<SharedSuggestionProvider> provider) {
        return (context, builder) -> provider.getSuggestions((CommandContext<SharedSuggestionProvider>) (CommandContext<?>) context, builder);
    }
}
