package net.minecraft.client.gui.narration;

// Stand-in for Minecraft's NarratableEntry: marks what a screen can narrate. Screens here do not
// narrate, so it declares nothing.
public interface NarratableEntry {
}
