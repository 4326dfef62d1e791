package net.minecraft.server.level;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class ServerLevel extends net.minecraft.world.level.Level {
}
