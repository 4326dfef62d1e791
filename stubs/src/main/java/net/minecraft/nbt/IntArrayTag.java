package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.stream.Collectors;

// Stand-in for Minecraft's IntArrayTag: an NBT int array, readable as a list of IntTags.
public class IntArrayTag extends AbstractList<IntTag> implements Tag {
    /**
     * Read-only list: set, add and remove throw UnsupportedOperationException, unlike Minecraft's
     * IntArrayTag, which supports them.
     */
    private final int[] values;

    public IntArrayTag(int[] values) {
        this.values = values.clone();
    }

    @Override
    public IntTag get(int index) {
        return IntTag.m_128679_(this.values[index]);
    }

    @Override
    public int size() {
        return this.values.length;
    }

    @Override
    public String m_7916_() {
        return this.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag t && Arrays.equals(t.values, this.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.values);
    }

    @Override
    public String toString() {
        return Arrays.stream(this.values).mapToObj(Integer::toString).collect(Collectors.joining(",", "[I;", "]"));
    }
}
