/*
 * One legacy memory setting read from JSON: a memory name, a raw string value, its variable and
 * container type, and the triggers that gate it. conditionsMet ANDs the triggers against a
 * CompanionState. getValue turns the raw string into a typed object by picking a per-type parser
 * and, for list or set containers, applying it to each parsed entry. getMemory instead wraps the
 * unparsed string in a MemorySetting. Activities and dialogues do not exist in this format and
 * throw.
 */
package com.lorrevel.mtz_companions.entity.data.memories;

import com.google.gson.annotations.SerializedName;
import com.lorrevel.mtz_companions.entity.data.ContainerType;
import com.lorrevel.mtz_companions.entity.data.DataUtils;
import com.lorrevel.mtz_companions.entity.data.VariableType;
import com.lorrevel.mtz_companions.entity.data.triggers.TriggerData;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.world.item.Item;

public class LegacyMemoryData {

    @SerializedName("variable_type")
    private VariableType variableType;

    @SerializedName("container_type")
    private ContainerType containerType;

    @SerializedName("memory")
    private String memory;

    @SerializedName("value")
    private String value;

    @SerializedName("triggers")
    private TriggerData[] triggers;

    /**
     * All triggers must pass; the loop returns false at the first failure, and an empty array
     * returns true.
     */
    public boolean conditionsMet(CompanionState state) {
        for (TriggerData trigger : triggers) {
            if (!state.evaluate(trigger)) return false;
        }

        return true;
    }

    public Object getValue() {
        if (containerType == null) {
            Object result = getParser(variableType).apply(value);
            // With assertions enabled, this fails when a bare item value names an item group,
            // because that parser returns a List.
            assert !(result instanceof List);
            return result;
        }
        // Any container type other than LIST or SET reaches the default branch and throws.
        switch (containerType) {
            case LIST -> {
                List<String> list = DataUtils.parseList(value);
                Function<String, Object> entryParser = getParser(variableType);
                // An entry that names an item group parses to a List of items, which flattenList
                // spreads into the outer collection. For example, a group entry followed by one
                // item name yields the group's items followed by that item.
                return list.stream()
                        .map(entryParser)
                        .flatMap(LegacyMemoryData::flattenList)
                        .collect(Collectors.toCollection(ArrayList::new));
            }
            case SET -> {
                Set<String> set = DataUtils.parseSet(value);
                Function<String, Object> entryParser = getParser(variableType);
                return set.stream()
                        .map(entryParser)
                        .flatMap(LegacyMemoryData::flattenList)
                        .collect(Collectors.toCollection(HashSet::new));
            }
            default ->
                    throw new UnsupportedOperationException("Cannot parse value " + value + " as a container.");
        }
    }

    /**
     * Lists are expanded into their elements; any other value becomes a single-element stream, or
     * an empty one when it is null, so null parse results are dropped from the container.
     */
    private static <T> Stream<T> flattenList(T e) {
        if (e instanceof List) {
            return ((List<T>) e).stream();
        }
        return Stream.ofNullable(e);
    }

    /**
     * Get the parser. Conceptually, a function that parses a String and returns an Object.
     * Since the Object is not always of the same type (Item parsers can return null, item lists,
     * etc), this function has to use the most unspecific type - Object.
     * @param type The variable type.
     * @return A parser function for the given type.
     */
    private static Function<String, Object> getParser(VariableType type) {
        return switch (type) {
            case STRING -> s -> s;
            // Float.valueOf throws NumberFormatException on text that is not a number, for example
            // "abc"; "3.5" gives 3.5f.
            case NUMBER -> Float::valueOf;
            case ITEM -> s -> {
                // An item group will be returned as a list
                List<Item> itemList = DataUtils.getItemsFromItemGroup(s);
                // The group lookup is tried first, so a name that resolves as an item group
                // returns the group's list, not a single item.
                if (itemList != null) return itemList;
                return DataUtils.getItemFromName(s);
            };
        };
    }

    /**
     * Carries the raw string from JSON, not the parsed result of getValue.
     */
    public MemorySetting getMemory() {
        return new MemorySetting(memory, value);
    }

    /**
     * Present so callers can treat this like a decision; it always throws.
     */
    public String getActivity() {
        throw new UnsupportedOperationException("LegacyMemoryData does not support activities.");
    }

    public UUID getDialogue() {
        throw new UnsupportedOperationException("LegacyMemoryData does not support dialogues.");
    }

}
