package net.minecraft.world.level.chunk;

// Stand-in for Minecraft's StructureAccess: a chunk that can hold structure references. There are
// no structures here, so this only marks the kind.
public interface StructureAccess {
}
