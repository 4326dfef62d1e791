package net.minecraft.network.protocol.game;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public interface ClientGamePacketListener extends net.minecraft.network.PacketListener {
}
