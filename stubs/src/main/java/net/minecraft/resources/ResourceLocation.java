package net.minecraft.resources;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class ResourceLocation implements Comparable<ResourceLocation> {
    public int compareTo(ResourceLocation other) {
        return 0;
    }
}
