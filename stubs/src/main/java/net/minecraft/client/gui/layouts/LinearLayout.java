package net.minecraft.client.gui.layouts;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class LinearLayout {
    public enum Orientation {
        ;
    }
}
