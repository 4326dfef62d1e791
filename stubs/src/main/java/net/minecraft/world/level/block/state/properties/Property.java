package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

// Stand-in for Minecraft's Property: a named block-state property with a fixed, ordered list of
// possible values; values are written to and read from their lowercase name.
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;
    private final List<T> values;

    protected Property(String name, Class<T> valueClass, List<T> values) {
        this.name = name;
        this.valueClass = valueClass;
        this.values = List.copyOf(values);
    }

    public String getName() {
        return this.name;
    }

    public Class<T> getValueClass() {
        return this.valueClass;
    }

    public Collection<T> getPossibleValues() {
        return this.values;
    }

    // The value as written in state strings and NBT.
    public String getName(T value) {
        // Minecraft's enum properties use the value's serialized name, not its lowercase constant
        // name.
        return value instanceof Enum<?> e ? e.name().toLowerCase(Locale.ROOT) : value.toString();
    }

    public Optional<T> getValue(String text) {
        return this.values.stream().filter(v -> getName(v).equals(text)).findFirst();
    }

    @Override
    public String toString() {
        return this.name;
    }
}
