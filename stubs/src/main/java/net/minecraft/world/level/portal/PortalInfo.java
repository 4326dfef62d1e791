package net.minecraft.world.level.portal;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class PortalInfo {
}
