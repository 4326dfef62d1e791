package net.minecraftforge.fml.config;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class ModConfig {
    public enum Type {
        ;
    }
}
