package net.minecraftforge.client.gui.widget;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class ForgeSlider extends net.minecraft.client.gui.components.AbstractWidget {
}
