package net.minecraft.world.level.chunk;

// Stand-in for Minecraft's LightChunk: a chunk that takes part in lighting. Light is computed by
// the level here, so this only marks the kind.
public interface LightChunk {
}
