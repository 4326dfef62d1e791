package net.minecraftforge.fml.util;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class ObfuscationReflectionHelper {
    public static class UnableToFindMethodException {
    }
}
