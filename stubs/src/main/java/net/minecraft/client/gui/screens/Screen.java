package net.minecraft.client.gui.screens;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public abstract class Screen {
}
