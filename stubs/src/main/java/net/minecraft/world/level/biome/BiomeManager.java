package net.minecraft.world.level.biome;

// Stand-in for Minecraft's BiomeManager: looks up biomes by position. Here only its nested
// NoiseBiomeSource marker (implemented by chunks) is used; the level hands out biomes itself.
public class BiomeManager {
    public interface NoiseBiomeSource {
    }
}
