package net.minecraft.world.level.block.state.properties;

// Stand-in for Minecraft's DoubleBlockHalf: which half of a two-block-tall block (doors) a state is.
public enum DoubleBlockHalf {
    UPPER,
    LOWER
}
