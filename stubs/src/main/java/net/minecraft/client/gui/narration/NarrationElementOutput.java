package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

// Stand-in for Minecraft's NarrationElementOutput: collects the narration lines of a widget.
public interface NarrationElementOutput {
    void add(NarratedElementType type, Component text);
}
