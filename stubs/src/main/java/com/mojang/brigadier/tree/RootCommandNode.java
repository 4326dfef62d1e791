package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

// Stand-in for Brigadier's RootCommandNode: the nameless top of a command tree; only its children
// are parsed.
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null);
    }

    @Override
    public String getName() {
        return "";
    }

    /**
     * This throws, whereas Brigadier's root node parse does nothing.
     */
    @Override
    public Object parse(StringReader reader) {
        throw new UnsupportedOperationException("the root node has no input of its own");
    }

    @Override
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return Suggestions.empty();
    }
}
