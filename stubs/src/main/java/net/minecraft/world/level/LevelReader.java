package net.minecraft.world.level;

// Stand-in for Minecraft's LevelReader: a readable world (blocks, fluids, block entities).
// Level is the one implementation here and carries the queries themselves.
public interface LevelReader extends BlockGetter {
}
