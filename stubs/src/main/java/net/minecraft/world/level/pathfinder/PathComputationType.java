package net.minecraft.world.level.pathfinder;

// Stand-in for Minecraft's PathComputationType: the kind of movement a pathfinding question is
// about (walking, swimming, flying).
public enum PathComputationType {
    LAND,
    WATER,
    AIR
}
