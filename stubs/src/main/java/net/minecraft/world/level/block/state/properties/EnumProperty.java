package net.minecraft.world.level.block.state.properties;

import java.util.List;

// Stand-in for Minecraft's EnumProperty: a block-state property over some constants of an enum
// (used for facings and door halves).
public class EnumProperty<T extends Enum<T>> extends Property<T> {
    @SafeVarargs
    public EnumProperty(String name, Class<T> valueClass, T... values) {
        super(name, valueClass, List.of(values));
    }
}
