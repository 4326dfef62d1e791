package net.minecraft.world.entity;

// Stand-in for Minecraft's EquipmentSlot: the two hands and the four armor slots. The index of an
// armor slot is its place in the inventory's armor list (feet 0 .. head 3).
public enum EquipmentSlot {
    MAINHAND(Type.HAND, 0),
    OFFHAND(Type.HAND, 1),
    FEET(Type.ARMOR, 0),
    LEGS(Type.ARMOR, 1),
    CHEST(Type.ARMOR, 2),
    HEAD(Type.ARMOR, 3);

    private final Type type;
    private final int index;

    EquipmentSlot(Type type, int index) {
        this.type = type;
        this.index = index;
    }

    public Type m_20743_() {
        return this.type;
    }

    public int m_20749_() {
        return this.index;
    }

    /** Whether this is an armor slot. */
    public boolean m_254934_() {
        return this.type == Type.ARMOR;
    }

    public enum Type {
        HAND,
        ARMOR
    }
}
