package net.minecraftforge.common.world;

// Stand-in for Forge's ForgeChunkManager (keeping chunks loaded). Only the old mob companion's
// chunk loader uses it, which is not built; it has no members yet.
public class ForgeChunkManager {
}
