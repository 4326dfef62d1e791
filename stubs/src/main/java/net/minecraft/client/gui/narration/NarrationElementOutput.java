package net.minecraft.client.gui.narration;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public interface NarrationElementOutput {
}
