package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's EntitySelectorParser: reads an entity selector from a command line:
// a player name (quoted when it holds characters such as ':'), a UUID, or @p (nearest player),
// @a (all players), @r (a random player), @s (the source itself), @e (all entities), optionally
// followed by [option=value,...] with the options name (=, or != to exclude), limit, sort
// (nearest, furthest, random, arbitrary) and distance (a number or a range like 2..5, ..5, 2..).
// Suggestions offer the selectors (when allowed) and the names the caller adds.
public class EntitySelectorParser {
    private static final SimpleCommandExceptionType ERROR_INVALID_NAME_OR_UUID = simple("Expected a player name or a UUID");
    private static final SimpleCommandExceptionType ERROR_SELECTORS_NOT_ALLOWED = simple("Selectors (@...) are not allowed here");
    private static final SimpleCommandExceptionType ERROR_MISSING_SELECTOR_TYPE = simple("Missing the selector type after @");
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR_TYPE = dynamic("Unknown selector type '%s'");
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_OPTION = dynamic("Unknown selector option '%s'");
    private static final DynamicCommandExceptionType ERROR_INVALID_VALUE = dynamic("Invalid value for selector option '%s'");
    private static final SimpleCommandExceptionType ERROR_EXPECTED_END_OF_OPTIONS = simple("Expected ',' or ']' after a selector option");
    private static final List<String> SELECTORS = List.of("@p", "@a", "@r", "@s", "@e");

    private final StringReader reader;
    private final boolean allowSelectors;
    private int maxResults;
    private boolean includesEntities;
    private boolean currentEntity;
    private boolean usesSelector;
    private BiPredicate<Entity, Vec3> filter = (entity, origin) -> true;
    private EntitySelector.Order order = EntitySelector.Order.ARBITRARY;
    private String playerName;
    private UUID entityUUID;

    public EntitySelectorParser(StringReader reader) {
        this(reader, true);
    }

    public EntitySelectorParser(StringReader reader, boolean allowSelectors) {
        this.reader = reader;
        this.allowSelectors = allowSelectors;
    }

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(Component.m_237113_(text));
    }

    private static DynamicCommandExceptionType dynamic(String format) {
        return new DynamicCommandExceptionType(value -> Component.m_237113_(String.format(format, value)));
    }

    public EntitySelector m_121377_() throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '@') {
            if (!allowSelectors) {
                throw ERROR_SELECTORS_NOT_ALLOWED.createWithContext(reader);
            }
            reader.skip();
            parseSelector();
        } else {
            parseNameOrUUID();
        }
        return new EntitySelector(maxResults, includesEntities, currentEntity, usesSelector, filter, order, playerName, entityUUID);
    }

    private void parseNameOrUUID() throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readString();
        if (text.isEmpty()) {
            reader.setCursor(start);
            throw ERROR_INVALID_NAME_OR_UUID.createWithContext(reader);
        }
        // A name that is not a UUID is kept whatever its length. Minecraft rejects names longer
        // than 16 characters, so "ThisNameIsFarTooLong" parses here but fails there.
        maxResults = 1;
        try {
            entityUUID = UUID.fromString(text);
            includesEntities = true;
        } catch (IllegalArgumentException e) {
            playerName = text;
        }
    }

    private void parseSelector() throws CommandSyntaxException {
        usesSelector = true;
        if (!reader.canRead()) {
            throw ERROR_MISSING_SELECTOR_TYPE.createWithContext(reader);
        }
        int start = reader.getCursor();
        char type = reader.read();
        switch (type) {
            case 'p' -> {
                maxResults = 1;
                order = EntitySelector.Order.NEAREST;
            }
            case 'a' -> maxResults = Integer.MAX_VALUE;
            case 'r' -> {
                maxResults = 1;
                order = EntitySelector.Order.RANDOM;
            }
            case 's' -> {
                maxResults = 1;
                includesEntities = true;
                currentEntity = true;
            }
            case 'e' -> {
                maxResults = Integer.MAX_VALUE;
                includesEntities = true;
            }
            default -> {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR_TYPE.createWithContext(reader, "@" + type);
            }
        }
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            parseOptions();
        }
    }

    private void parseOptions() throws CommandSyntaxException {
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            int start = reader.getCursor();
            String option = reader.readUnquotedString();
            reader.skipWhitespace();
            reader.expect('=');
            reader.skipWhitespace();
            switch (option) {
                case "name" -> parseName();
                // Options may repeat and apply to any selector type here: two name filters must
                // both match, and a later limit or sort replaces an earlier one. Minecraft refuses
                // a second limit or sort, and refuses either on @s.
                case "limit" -> parseLimit();
                case "sort" -> parseSort();
                case "distance" -> parseDistance();
                // Only name, limit, sort and distance are read. Options Minecraft also takes, such
                // as type, tag, team, x, dx, scores or nbt, end here with the unknown option
                // error.
                default -> {
                    reader.setCursor(start);
                    throw ERROR_UNKNOWN_OPTION.createWithContext(reader, option);
                }
            }
            reader.skipWhitespace();
            if (reader.canRead() && reader.peek() == ',') {
                reader.skip();
                reader.skipWhitespace();
            } else if (!reader.canRead() || reader.peek() != ']') {
                throw ERROR_EXPECTED_END_OF_OPTIONS.createWithContext(reader);
            }
        }
        if (!reader.canRead()) {
            throw ERROR_EXPECTED_END_OF_OPTIONS.createWithContext(reader);
        }
        reader.skip();
    }

    private void parseName() throws CommandSyntaxException {
        boolean exclude = reader.canRead() && reader.peek() == '!';
        if (exclude) {
            reader.skip();
        }
        String name = reader.readString();
        addFilter((entity, origin) -> entity.m_7755_().getString().equals(name) != exclude);
    }

    private void parseLimit() throws CommandSyntaxException {
        int start = reader.getCursor();
        int limit = reader.readInt();
        if (limit < 1) {
            reader.setCursor(start);
            throw ERROR_INVALID_VALUE.createWithContext(reader, "limit");
        }
        maxResults = limit;
    }

    private void parseSort() throws CommandSyntaxException {
        int start = reader.getCursor();
        String sort = reader.readUnquotedString();
        order = switch (sort) {
            case "nearest" -> EntitySelector.Order.NEAREST;
            case "furthest" -> EntitySelector.Order.FURTHEST;
            case "random" -> EntitySelector.Order.RANDOM;
            case "arbitrary" -> EntitySelector.Order.ARBITRARY;
            default -> {
                reader.setCursor(start);
                throw ERROR_INVALID_VALUE.createWithContext(reader, "sort");
            }
        };
    }

    private void parseDistance() throws CommandSyntaxException {
        double min = 0;
        double max = Double.MAX_VALUE;
        if (!reader.getRemaining().startsWith("..")) {
            min = readBound();
            if (!reader.getRemaining().startsWith("..")) {
                max = min;
            }
        }
        if (reader.getRemaining().startsWith("..")) {
            reader.setCursor(reader.getCursor() + 2);
            if (reader.canRead() && (Character.isDigit(reader.peek()) || reader.peek() == '.' || reader.peek() == '-')) {
                max = readBound();
            }
        }
        // A negative minimum passes here, unlike in Minecraft, which rejects it. In
        // distance=-3..5, the minimum -3 squares to 9, so only entities 3 to 5 blocks away are
        // kept.
        double minSqr = min * min;
        double maxSqr = max == Double.MAX_VALUE ? max : max * max;
        addFilter((entity, origin) -> {
            double distanceSqr = entity.m_20182_().m_82557_(origin);
            return distanceSqr >= minSqr && distanceSqr <= maxSqr;
        });
    }

    // A number of a distance range; it stops before a ".." that follows it.
    private double readBound() throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && (Character.isDigit(reader.peek()) || reader.peek() == '-'
                || reader.peek() == '.' && !reader.getRemaining().startsWith(".."))) {
            reader.skip();
        }
        String number = reader.getString().substring(start, reader.getCursor());
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            reader.setCursor(start);
            throw ERROR_INVALID_VALUE.createWithContext(reader, "distance");
        }
    }

    private void addFilter(BiPredicate<Entity, Vec3> added) {
        filter = filter.and(added);
    }

    // Offers the selectors (when allowed) matching what has been typed, then whatever names the
    // caller adds to the builder.
    public CompletableFuture<Suggestions> m_121249_(SuggestionsBuilder builder, Consumer<SuggestionsBuilder> names) {
        // Minecraft also suggests '[' and the option names and values while a selector is typed.
        // Here only the selector or name as a whole is suggested.
        String remaining = builder.getRemainingLowerCase();
        if (allowSelectors) {
            for (String selector : SELECTORS) {
                if (selector.startsWith(remaining)) {
                    builder.suggest(selector);
                }
            }
        }
        if (!remaining.startsWith("@")) {
            names.accept(builder);
        }
        return builder.buildFuture();
    }
}
