package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

// Stand-in for Minecraft's BiomeTags: keys of the biome tags the mod tests. Which biomes are in
// each tag is decided where the level hands out biome holders.
public class BiomeTags {
    private static final ResourceKey<Registry<Biome>> BIOMES = ResourceKey.createRegistryKey(new ResourceLocation("worldgen/biome"));

    // water biomes, skipped as exploration targets
    public static final TagKey<Biome> f_207603_ = TagKey.m_203882_(BIOMES, new ResourceLocation("is_ocean"));
}
