/*
 * Small cross-icon button whose hovered state picks the lower frame of a two-frame icon texture,
 * and which carries an index that its press handler can read.
 */
package com.lorrevel.mtz_companions.entity.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class RemoveButton extends Button {
    private static final ResourceLocation CROSS_ICON_LOCATION = new ResourceLocation("mtz_companions", "textures/cross_icon.png");
    private static final int CROSS_ICON_WIDTH = 8;
    private static final int CROSS_ICON_HEIGHT = 7;
    private static final int CROSS_ICON_TEXTURE_WIDTH = 8;
    private static final int CROSS_ICON_TEXTURE_HEIGHT = 14;

    /**
     * Not read by the button itself; getIndex and setIndex let callers record and change which
     * entry it belongs to.
     */
    private int index;

    public RemoveButton(int index, int pX, int pY, OnPress pOnPress) {
        super(pX, pY, 10, 9,
                Component.m_237119_(), pOnPress, Button.f_252438_);
        this.index = index;
    }

    @Override
    protected void m_87963_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // The texture is 8 by 14, two 7-pixel frames stacked; v 7 picks the second frame when
        // m_198029_() is true.
        float offset = this.m_198029_() ? 7.0f : 0.0f;
        // The 8 by 7 icon sits 1 pixel in from the 10 by 9 bounds.
        guiGraphics.m_280163_(CROSS_ICON_LOCATION, this.m_252754_() + 1, this.m_252907_() + 1, 0.0F, offset, CROSS_ICON_WIDTH, CROSS_ICON_HEIGHT, CROSS_ICON_TEXTURE_WIDTH, CROSS_ICON_TEXTURE_HEIGHT);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
