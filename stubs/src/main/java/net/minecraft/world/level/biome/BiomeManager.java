package net.minecraft.world.level.biome;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class BiomeManager {
    public interface NoiseBiomeSource {
    }
}
