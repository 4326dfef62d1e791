package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

// Stand-in for Brigadier's CommandDispatcher: holds the command tree (registering a literal whose
// name is already present merges the two trees), parses a command line against it, runs the
// command of the last node, and lists completions for a partial line.
//
// Parsing: at each node the children are tried in turn (only the matching literal when the next
// word is one, else every argument child); every child that reads its input is followed further,
// and the attempt that reads the most input wins, preferring one that ends on a command.
public class CommandDispatcher<S> {
    private static final char ARGUMENT_SEPARATOR = ' ';
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
    private static final SimpleCommandExceptionType INCOMPLETE_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
    private static final SimpleCommandExceptionType INCORRECT_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR =
            new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /**
     * Brigadier's register returns the newly built node even when it is merged into an existing
     * one; this stub returns the node actually in the tree.
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public ParseResults<S> parse(String command, S source) {
        ParseResults<S> start = new ParseResults<>(source, command, List.of(), Map.of(), 0, Map.of());
        return parseNodes(root, new StringReader(command), start);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader reader, ParseResults<S> soFar) {
        int start = reader.getCursor();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        // Brigadier skips children whose requirement the source does not meet (canUse); this stub
        // tries every relevant child whatever the source.
        for (CommandNode<S> child : relevantChildren(node, reader)) {
            reader.setCursor(start);
            Object value;
            try {
                value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR) {
                    throw EXPECTED_SEPARATOR.createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            ParseResults<S> result = soFar.with(child, start, reader.getCursor(), value);
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, result.at(reader.getCursor(), Map.of()));
            }
            if (best == null || isBetter(result, best)) {
                best = result;
            }
        }
        reader.setCursor(start);
        return best != null ? best : soFar.at(start, errors);
    }

    private List<CommandNode<S>> relevantChildren(CommandNode<S> node, StringReader reader) {
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.matches(reader)) {
                    return List.of(child);
                }
            } else {
                arguments.add(child);
            }
        }
        return arguments;
    }

    private boolean isBetter(ParseResults<S> candidate, ParseResults<S> best) {
        boolean candidateComplete = isComplete(candidate);
        if (candidateComplete != isComplete(best)) {
            return candidateComplete;
        }
        return candidate.getCursor() > best.getCursor();
    }

    private boolean isComplete(ParseResults<S> result) {
        return !result.getReader().canRead() && result.getContext().getCommand() != null;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader rest = parse.getReader();
        if (rest.canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            if (parse.getNodes().isEmpty()) {
                throw UNKNOWN_COMMAND.createWithContext(rest);
            }
            throw INCORRECT_ARGUMENT.createWithContext(rest);
        }
        CommandContext<S> context = parse.getContext();
        if (context.getCommand() == null) {
            throw INCOMPLETE_COMMAND.createWithContext(rest);
        }
        // Brigadier's execute also follows redirects and forks and reports to a result consumer;
        // this stub only runs the last node's command once.
        return context.getCommand().run(context);
    }

    // Completions for the word being typed: when the line ends right after a matched node, the
    // alternatives to that node; otherwise the children of the last matched node.
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getInput();
        List<ParseResults.ParsedNode<S>> nodes = parse.getNodes();
        int parentCount = nodes.size();
        int start = parse.getCursor();
        if (!nodes.isEmpty()) {
            ParseResults.ParsedNode<S> last = nodes.get(nodes.size() - 1);
            if (last.end() == input.length()) {
                parentCount--;
                start = last.start();
            } else if (start == last.end()) {
                start++;
            }
        }
        CommandNode<S> parent = parentCount == 0 ? root : nodes.get(parentCount - 1).node();
        Map<String, Object> arguments = new LinkedHashMap<>();
        for (int i = 0; i < parentCount; i++) {
            CommandNode<S> node = nodes.get(i).node();
            if (parse.getArguments().containsKey(node.getName())) {
                arguments.put(node.getName(), parse.getArguments().get(node.getName()));
            }
        }
        CommandContext<S> context = new CommandContext<>(parse.getSource(), arguments, parent.getCommand());
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            try {
                // Brigadier combines the children's futures without waiting; this stub joins each
                // one here, so the returned future is already complete.
                all.add(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join());
            } catch (CommandSyntaxException e) {
                // This child has nothing to offer for the partial input.
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(all));
    }
}
