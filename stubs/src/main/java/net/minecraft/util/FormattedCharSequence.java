package net.minecraft.util;

// Stand-in for Minecraft's FormattedCharSequence: a line of styled text prepared for drawing.
// Nothing is drawn here.
public interface FormattedCharSequence {
}
