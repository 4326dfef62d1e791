package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Stand-in for Brigadier's ParseResults: how far a command line was parsed: the nodes matched (with
// where each one's input starts and ends), the argument values, where the unparsed rest starts, and
// the errors of the nodes that failed there.
public class ParseResults<S> {
    record ParsedNode<S>(CommandNode<S> node, int start, int end) {
    }

    private final S source;
    private final String input;
    private final List<ParsedNode<S>> nodes;
    private final Map<String, Object> arguments;
    private final int cursor;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    ParseResults(S source, String input, List<ParsedNode<S>> nodes, Map<String, Object> arguments, int cursor,
                 Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.source = source;
        this.input = input;
        this.nodes = nodes;
        this.arguments = arguments;
        this.cursor = cursor;
        this.exceptions = exceptions;
    }

    // A copy with one more matched node (and its value, for an argument node).
    ParseResults<S> with(CommandNode<S> node, int start, int end, Object value) {
        List<ParsedNode<S>> newNodes = new ArrayList<>(nodes);
        newNodes.add(new ParsedNode<>(node, start, end));
        Map<String, Object> newArguments = new LinkedHashMap<>(arguments);
        if (value != null) {
            newArguments.put(node.getName(), value);
        }
        return new ParseResults<>(source, input, newNodes, newArguments, end, Map.of());
    }

    ParseResults<S> at(int cursor, Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        return new ParseResults<>(source, input, nodes, arguments, cursor, exceptions);
    }

    List<ParsedNode<S>> getNodes() {
        return nodes;
    }

    int getCursor() {
        return cursor;
    }

    String getInput() {
        return input;
    }

    S getSource() {
        return source;
    }

    Map<String, Object> getArguments() {
        return arguments;
    }

    // The context for running the command of the last matched node.
    public CommandContext<S> getContext() {
        Command<S> command = nodes.isEmpty() ? null : nodes.get(nodes.size() - 1).node().getCommand();
        return new CommandContext<>(source, arguments, command);
    }

    // A reader positioned where the unparsed rest of the input starts.
    public StringReader getReader() {
        StringReader reader = new StringReader(input);
        reader.setCursor(cursor);
        return reader;
    }

    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }
}
