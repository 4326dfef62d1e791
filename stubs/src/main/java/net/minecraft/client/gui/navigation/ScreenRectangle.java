package net.minecraft.client.gui.navigation;

// Stand-in for Minecraft's ScreenRectangle: an area of the screen in GUI pixels.
public record ScreenRectangle(int left, int top, int width, int height) {
}
