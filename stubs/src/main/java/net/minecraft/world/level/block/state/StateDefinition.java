/*
 * Builds every combination of property values with one state per combination, ordering properties
 * as they were added; Minecraft's StateDefinition orders properties by name, so its state order
 * and first state can differ.
 */
package net.minecraft.world.level.block.state;

import com.google.common.collect.ImmutableMap;
import net.minecraft.world.level.block.state.properties.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

// Stand-in for Minecraft's StateDefinition: the properties of one block and every state they
// allow (one canonical state object per combination of values).
public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new LinkedHashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, BiFunction<O, ImmutableMap<Property<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> property : this.properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> extended = new LinkedHashMap<>(combo);
                    extended.put(property, value);
                    next.add(extended);
                }
            }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> combo : combos) {
            S state = factory.apply(owner, ImmutableMap.copyOf(combo));
            if (state instanceof BlockBehaviour.BlockStateBase base) {
                base.definition = this;
            }
            this.states.put(combo, state);
        }
    }

    // The first state: every property at its first value.
    public S m_61090_() {
        return this.states.values().iterator().next();
    }

    public List<S> getPossibleStates() {
        return List.copyOf(this.states.values());
    }

    public List<Property<?>> getProperties() {
        return this.properties;
    }

    // The canonical state holding exactly these values, or null if the values do not fit.
    S stateFor(Map<Property<?>, Comparable<?>> values) {
        return this.states.get(new HashMap<>(values));
    }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> m_61104_(Property<?>... toAdd) {
            for (Property<?> property : toAdd) {
                // Only duplicate names are rejected here; Minecraft also rejects names outside
                // lowercase letters, digits and underscores, and properties with fewer than two
                // values.
                if (this.properties.containsKey(property.getName())) {
                    throw new IllegalArgumentException(this.owner + " has duplicate property: " + property.getName());
                }
                this.properties.put(property.getName(), property);
            }
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, ImmutableMap<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(this.owner, new ArrayList<>(this.properties.values()), factory);
        }
    }
}
