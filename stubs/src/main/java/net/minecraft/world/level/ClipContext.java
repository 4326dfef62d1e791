package net.minecraft.world.level;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class ClipContext {
    public enum Block {
        ;
    }
    public enum Fluid {
        ;
    }
}
