package net.minecraftforge.common;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class Tags {
    public static class Blocks {
    }
    public static class Items {
    }
}
