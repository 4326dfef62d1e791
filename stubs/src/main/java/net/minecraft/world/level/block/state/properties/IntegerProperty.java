package net.minecraft.world.level.block.state.properties;

import java.util.stream.IntStream;

// Stand-in for Minecraft's IntegerProperty: a block-state property over an inclusive integer range.
public class IntegerProperty extends Property<Integer> {
    public IntegerProperty(String name, int min, int max) {
        // There is no range check here, unlike Minecraft, which throws when min is below 0 or max
        // is not above min.
        super(name, Integer.class, IntStream.rangeClosed(min, max).boxed().toList());
    }
}
