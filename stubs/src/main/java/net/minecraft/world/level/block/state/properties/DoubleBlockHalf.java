package net.minecraft.world.level.block.state.properties;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public enum DoubleBlockHalf {
    ;
}
