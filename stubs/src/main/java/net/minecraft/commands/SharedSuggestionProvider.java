package net.minecraft.commands;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's SharedSuggestionProvider: a command source seen as a source of
// suggestions (the names it knows), with helpers that suggest the candidates starting with what
// has been typed, case-insensitively.
public interface SharedSuggestionProvider {
    // the names of the players online
    Collection<String> m_5982_();

    // the UUIDs of the entities the source has picked out (the one under a client's crosshair); a
    // source without such a pick has none
    default Collection<String> m_6264_() {
        return List.of();
    }

    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        String remaining = builder.getRemainingLowerCase();
        for (String candidate : candidates) {
            if (candidate.toLowerCase().startsWith(remaining)) {
                builder.suggest(candidate);
            }
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> m_82967_(String[] candidates, SuggestionsBuilder builder) {
        return m_82970_(Arrays.asList(candidates), builder);
    }

    // Suggests resource ids with a tooltip each; an id matches on its full form or, when no
    // namespace has been typed, on its path alone.
    static <T> CompletableFuture<Suggestions> m_82933_(Iterable<T> candidates, SuggestionsBuilder builder,
                                                     Function<T, ResourceLocation> toId, Function<T, Message> toTooltip) {
        String remaining = builder.getRemainingLowerCase();
        for (T candidate : candidates) {
            ResourceLocation id = toId.apply(candidate);
            if (id.toString().startsWith(remaining) || remaining.indexOf(':') < 0 && id.m_135815_().startsWith(remaining)) {
                builder.suggest(id.toString(), toTooltip.apply(candidate));
            }
        }
        return builder.buildFuture();
    }
}
