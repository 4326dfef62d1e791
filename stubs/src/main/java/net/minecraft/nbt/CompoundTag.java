package net.minecraft.nbt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

// Stand-in for Minecraft's CompoundTag: a map of named NBT values with typed getters that fall
// back to 0/""/false/empty when a key is missing or holds another type. Ints and strings are
// stored as IntTag/StringTag, UUIDs as 4-int arrays, other scalars as private value tags.
public class CompoundTag implements Tag {
    // NBT type ids, as callers pass them to m_128425_ and m_128437_
    private static final int BYTE = 1, INT = 3, LONG = 4, DOUBLE = 6, STRING = 8, LIST = 9, COMPOUND = 10, INT_ARRAY = 11, LONG_ARRAY = 12;

    /**
     * Keys keep insertion order here, while Minecraft's compound uses a HashMap, so its key order
     * is unspecified.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    static int typeOf(Tag tag) {
        if (tag instanceof Value value) return value.type;
        if (tag instanceof IntTag) return INT;
        if (tag instanceof StringTag) return STRING;
        if (tag instanceof ListTag) return LIST;
        if (tag instanceof CompoundTag) return COMPOUND;
        if (tag instanceof IntArrayTag) return INT_ARRAY;
        return 0;
    }

    // the keys present, in insertion order
    public java.util.Set<String> getAllKeys() {
        return java.util.Collections.unmodifiableSet(this.tags.keySet());
    }

    // put; returns the tag previously under the key
    @Nullable
    public Tag m_128365_(String key, Tag tag) {
        return this.tags.put(key, tag);
    }

    @Nullable
    public Tag m_128423_(String key) {
        return this.tags.get(key);
    }

    public boolean m_128441_(String key) {
        return this.tags.containsKey(key);
    }

    // whether the key holds a tag of the given type id
    public boolean m_128425_(String key, int type) {
        Tag tag = this.tags.get(key);
        // Type 99 finds no numeric tag here, while Minecraft treats 99 as any number type.
        return tag != null && typeOf(tag) == type;
    }

    public void m_128405_(String key, int value) {
        this.tags.put(key, IntTag.m_128679_(value));
    }

    public void m_128356_(String key, long value) {
        this.tags.put(key, new Value(LONG, value));
    }

    public void m_128347_(String key, double value) {
        this.tags.put(key, new Value(DOUBLE, value));
    }

    public void m_128379_(String key, boolean value) {
        this.tags.put(key, new Value(BYTE, (byte) (value ? 1 : 0)));
    }

    public void m_128359_(String key, String value) {
        this.tags.put(key, StringTag.m_129297_(value));
    }

    public void m_128388_(String key, long[] value) {
        // The array is copied on put and on get here, but Minecraft's long array tag keeps and
        // returns the caller's array.
        this.tags.put(key, new Value(LONG_ARRAY, value.clone()));
    }

    public void m_128362_(String key, UUID value) {
        this.tags.put(key, NbtUtils.m_129226_(value));
    }

    public int m_128451_(String key) {
        Number n = this.number(key);
        return n == null ? 0 : n.intValue();
    }

    public long m_128454_(String key) {
        Number n = this.number(key);
        return n == null ? 0L : n.longValue();
    }

    public double m_128459_(String key) {
        Number n = this.number(key);
        return n == null ? 0.0 : n.doubleValue();
    }

    public boolean m_128471_(String key) {
        Number n = this.number(key);
        return n != null && n.byteValue() != 0;
    }

    public String m_128461_(String key) {
        return this.tags.get(key) instanceof StringTag s ? s.m_7916_() : "";
    }

    public long[] m_128467_(String key) {
        return this.tags.get(key) instanceof Value v && v.type == LONG_ARRAY ? ((long[]) v.value).clone() : new long[0];
    }

    // The UUID stored under the key; fails if there is none.
    public UUID m_128342_(String key) {
        Tag tag = this.tags.get(key);
        if (tag == null) throw new IllegalArgumentException("No UUID under key " + key);
        return NbtUtils.m_129233_(tag);
    }

    // The compound under the key, or a new empty one (not stored) if there is none.
    public CompoundTag m_128469_(String key) {
        return this.tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    // The list under the key if its elements have the given type id (or it is empty), else a new
    // empty list (not stored).
    public ListTag m_128437_(String key, int elementType) {
        if (this.tags.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    @Nullable
    private Number number(String key) {
        Tag tag = this.tags.get(key);
        if (tag instanceof IntTag i) return i.m_7047_();
        if (tag instanceof Value v && v.value instanceof Number n) return n;
        return null;
    }

    @Override
    public String m_7916_() {
        return this.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(this.tags);
    }

    @Override
    public int hashCode() {
        return this.tags.hashCode();
    }

    @Override
    public String toString() {
        return this.tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}"));
    }

    // A scalar or long array kept under one of the type ids above.
    private record Value(int type, Object value) implements Tag {
        @Override
        public String m_7916_() {
            return this.toString();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Value v && v.type == this.type && (this.value instanceof long[] a
                ? v.value instanceof long[] b && Arrays.equals(a, b) : this.value.equals(v.value));
        }

        @Override
        public int hashCode() {
            return this.value instanceof long[] a ? Arrays.hashCode(a) : this.value.hashCode();
        }

        @Override
        public String toString() {
            return switch (this.type) {
                case BYTE -> this.value + "b";
                case LONG -> this.value + "L";
                case DOUBLE -> this.value + "d";
                default -> Arrays.stream((long[]) this.value).mapToObj(l -> l + "L").collect(Collectors.joining(",", "[L;", "]"));
            };
        }
    }
}
