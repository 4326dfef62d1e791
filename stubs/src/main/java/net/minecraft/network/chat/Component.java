package net.minecraft.network.chat;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public interface Component {
    public static class Serializer {
    }
}
