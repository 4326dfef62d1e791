package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

// Stand-in for Minecraft's Checkbox: a box with a label that a click ticks or unticks.
public class Checkbox extends AbstractWidget {
    private boolean selected;

    public Checkbox(int x, int y, int width, int height, Component message, boolean selected) {
        super(x, y, width, height, message);
        this.selected = selected;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        this.selected = !this.selected;
    }

    public boolean m_93840_() {
        return this.selected;
    }

    /**
     * Draws nothing in this stub, unlike Minecraft's Checkbox, which draws its box and label.
     */
    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        this.m_168802_(output);
    }
}
