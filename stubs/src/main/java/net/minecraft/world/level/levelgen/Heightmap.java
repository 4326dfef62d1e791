package net.minecraft.world.level.levelgen;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class Heightmap {
    public enum Types {
        ;
    }
}
