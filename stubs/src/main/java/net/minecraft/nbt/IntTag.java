package net.minecraft.nbt;

// Stand-in for Minecraft's IntTag: an NBT int.
public class IntTag implements Tag {
    private final int value;

    private IntTag(int value) {
        this.value = value;
    }

    public static IntTag m_128679_(int value) {
        // Always allocates; Minecraft's valueOf returns cached tags for small values.
        return new IntTag(value);
    }

    public int m_7047_() {
        return this.value;
    }

    @Override
    public String m_7916_() {
        return this.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntTag t && t.value == this.value;
    }

    @Override
    public int hashCode() {
        return this.value;
    }

    @Override
    public String toString() {
        return Integer.toString(this.value);
    }
}
