package net.minecraft.world.level.biome;

// Stand-in for Minecraft's Biome: the climate kind of a place. The flat world here is all one
// biome (plains); there is no biome-dependent behaviour.
public class Biome {
    private final String name;

    /**
     * Only a name here, unlike Minecraft's climate-carrying Biome.
     */
    public Biome(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
