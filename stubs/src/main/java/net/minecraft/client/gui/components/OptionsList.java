package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

// Stand-in for Minecraft's OptionsList: a scrolling list of option rows between y0 and y1 across
// the screen. No caller adds rows, so it holds none; it only knows its area and focus.
public class OptionsList implements GuiEventListener, Renderable, NarratableEntry {
    private final int width;
    private final int y0;
    private final int y1;
    private boolean focused;

    public OptionsList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.width = width;
        this.y0 = y0;
        this.y1 = y1;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseX >= 0 && mouseX < this.width && mouseY >= this.y0 && mouseY < this.y1;
    }

    /**
     * Draws nothing, not even the background or scroll bar Minecraft draws.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return this.focused;
    }
}
