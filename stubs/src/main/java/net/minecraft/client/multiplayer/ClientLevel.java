package net.minecraft.client.multiplayer;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class ClientLevel extends net.minecraft.world.level.Level {
}
