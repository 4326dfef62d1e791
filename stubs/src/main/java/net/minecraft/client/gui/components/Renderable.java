package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

// Stand-in for Minecraft's Renderable: something a screen renders each frame.
public interface Renderable {
    void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);
}
