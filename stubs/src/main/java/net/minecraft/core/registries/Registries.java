package net.minecraft.core.registries;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class Registries {
}
