/*
 * Standard 20 by 20 button that draws its normal background and then a 12 by 12 icon, centred,
 * from the shared dropdown texture.
 */
package com.lorrevel.mtz_companions.entity.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class TetherSelfButton extends Button {
    private static final ResourceLocation ICON_LOCATION = new ResourceLocation("mtz_companions", "textures/dropdown.png");
    private static final int TEXTURE_Y_OFFSET = 201;
    private static final int ICON_SIZE = 12;
    private static final int TEXTURE_WIDTH = 256;
    private static final int TEXTURE_HEIGHT = 256;

    public TetherSelfButton(int pX, int pY, OnPress pOnPress) {
        super(pX, pY, 20, 20,
                Component.m_237119_(), pOnPress, Button.f_252438_);
    }

    @Override
    protected void m_87963_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.m_87963_(guiGraphics, mouseX, mouseY, partialTicks);

        // u stays 0, so the icon always comes from the texture's left edge at row
        // TEXTURE_Y_OFFSET.
        float xOffset = 0.0f;

        // An inset of 4 on each side centres the 12-pixel icon in 20 pixels; the sheet is
        // addressed as 256 by 256 here, while DropdownWidget passes 138 as its width.
        guiGraphics.m_280163_(ICON_LOCATION, this.m_252754_() + 4, this.m_252907_() + 4, xOffset,
                TEXTURE_Y_OFFSET, ICON_SIZE, ICON_SIZE, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }
}
