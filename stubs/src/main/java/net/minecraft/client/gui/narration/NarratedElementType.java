package net.minecraft.client.gui.narration;

// Stand-in for Minecraft's NarratedElementType: the part of an element a narration line is about.
public enum NarratedElementType {
    TITLE,
    POSITION,
    HINT,
    USAGE
}
