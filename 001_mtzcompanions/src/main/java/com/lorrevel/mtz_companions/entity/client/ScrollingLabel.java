package com.lorrevel.mtz_companions.entity.client;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Text-only button whose label scrolls faster than the default when too long to fit.
 */
public class ScrollingLabel extends Button {
    private static final double SCROLL_SPEED_MULTIPLIER = 0.15;

    // Create empty button with on click listener that does nothing
    private ScrollingLabel(int x, int y, int width, int height) {
        super(x, y, width, height, Component.m_237119_(), button -> {}, Button.f_252438_);
    }

    public static ScrollingLabel create(int width, int height) {
        return new ScrollingLabel(0, 0, width, height);
    }

    // Override the scrollable string to use a faster scroll speed when the string is long
    @Override
    protected void m_280372_(GuiGraphics guiGraphics, Font font, int padding, int color) {
        int left = this.m_252754_() + padding;
        int right = this.m_252754_() + this.m_5711_() - padding;
        renderFastScrollingString(guiGraphics, font, this.m_6035_(), left, this.m_252907_(), right, this.m_252907_() + this.m_93694_(), color);
    }

    // Draws the text centred, or scrolls it back and forth when it is wider than the available space
    private static void renderFastScrollingString(GuiGraphics pGuiGraphics, Font pFont, Component pText, int pMinX, int pMinY, int pMaxX, int pMaxY, int pColor) {
        int textWidth = pFont.m_92852_(pText);
        int textY = (pMinY + pMaxY - pFont.f_92710_) / 2 + 1;
        int availableWidth = pMaxX - pMinX;
        if (textWidth > availableWidth) {
            int overflow = textWidth - availableWidth;
            double time = (double) Util.m_137550_() / 1000.0D;
            // The scroll period grows with the overflow at 0.15 seconds per pixel, but never drops
            // below 1.5 seconds; e.g. 40 pixels of overflow takes 6 seconds per cycle.
            double period = Math.max((double) overflow * SCROLL_SPEED_MULTIPLIER, 1.5D);
            // Maps time to 0..1 with a smooth ease that pauses at each end before reversing.
            double progress = Math.sin(Math.PI / 2D * Math.cos(Math.PI * 2D * time / period)) / 2.0D + 0.5D;
            double offset = Mth.m_14139_(progress, 0.0D, (double) overflow);
            // Clipped so the shifted text stays inside the label bounds.
            pGuiGraphics.m_280588_(pMinX, pMinY, pMaxX, pMaxY);
            pGuiGraphics.m_280430_(pFont, pText, pMinX - (int) offset, textY, pColor);
            pGuiGraphics.m_280618_();
        } else {
            pGuiGraphics.m_280653_(pFont, pText, (pMinX + pMaxX) / 2, textY, pColor);
        }
    }
}
