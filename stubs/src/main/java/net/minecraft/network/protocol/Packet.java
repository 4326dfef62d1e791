package net.minecraft.network.protocol;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public interface Packet<T extends net.minecraft.network.PacketListener> {
}
