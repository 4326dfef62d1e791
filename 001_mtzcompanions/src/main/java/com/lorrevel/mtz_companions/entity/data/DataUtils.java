package com.lorrevel.mtz_companions.entity.data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

public final class DataUtils {
    private static final Logger log = LogUtils.getLogger();
    private DataUtils() {
    }

    /**
     * Parses a list in the form of [item1, item2, ...]
     * @param list the list to parse
     * @return the list of items
     */
    public static List<String> parseList(String list) {
        // The whole string must be bracketed, e.g. ["a", "b"]; a null argument throws before the
        // check.
        if (!(list.strip().matches("\\[.*\\]"))) { // quick regex to ensure list is in the form [...]
            throw new IllegalArgumentException("List must be in the form [item1, item2, ...]");
        }
        list = list.replaceFirst("^\\[", "");
        list = list.replaceFirst("]$", "");
        // The lookahead splits only where an even number of quotes follows, so "x,y" stays one
        // item.
        ArrayList<String> items = new ArrayList<>(List.of(list.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)"))); // split on commas that are not inside quotes
        items.replaceAll(String::strip);
        // Every item, including the single empty item from [], must be quoted, so [] is rejected.
        if (items.stream().anyMatch(s -> !(s.strip().matches("\".*\"")))) {
            throw new IllegalArgumentException("Malformed list provided; expected items to be enclosed in double quotes, but got " + items);
        }
        // Only one leading and one trailing quote are removed: "\"a\"" becomes a.
        items.replaceAll(s -> s.replaceFirst("^\"", "").replaceFirst("\"$", ""));
        return items;
    }

    public static Map<String, String> parseDictionary(String dictionary) {
        Map<String, String> result = new HashMap<>();

        // Null or empty input yields an empty map, unlike parseList which throws.
        if (dictionary == null || dictionary.isEmpty()) {
            return result;
        }
        if (!(dictionary.strip().matches("\\{.*}"))) {
            throw new IllegalArgumentException("Dictionary must be in the form { key1: value1, key2: value2, ... }");
        }

        dictionary = dictionary.strip().replaceFirst("^\\{", "");
        dictionary = dictionary.replaceFirst("}$", "");
        if (dictionary.isBlank()) {
            return result;
        }

        // Split on commas not inside single quotes
        String[] pairs = dictionary.split(",(?=(?:[^']*'[^']*')*[^']*$)");

        for (String pair : pairs) {
            // Split on the first colon
            String[] kv = pair.split(":", 2);
            if (kv.length != 2) {
                throw new IllegalArgumentException("Invalid dictionary entry: " + pair);
            }

            // All leading and trailing single quotes are stripped, not just one; later duplicate
            // keys overwrite earlier ones.
            String key = kv[0].trim().replaceAll("^'+|'+$", "");
            String value = kv[1].trim().replaceAll("^'+|'+$", "");

            result.put(key, value);
        }

        return result;
    }

    public static Set<String> parseSet(String set) {
        // Set.copyOf rejects nothing here but drops duplicate items.
        return Set.copyOf(parseList(set));
    }

    public static class DefaultDataDeserializer<P> implements JsonDeserializer<P> {
        private final Type typeOfP;

        /**
         * Tells Gson that this is the type of P.
         * @param typeOfP Provided as `new TypeToken&lt;P&gt;(){}.getType()`.
         */
        public DefaultDataDeserializer(Type typeOfP) {
            this.typeOfP = typeOfP;
        }

        @Override
        public P deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Delegate to Gson using the fixed type. Runtime type is not forwarded.
            final JsonObject jsonObject = json.getAsJsonObject();
            return context.deserialize(jsonObject, this.typeOfP);
        }
    }
}
