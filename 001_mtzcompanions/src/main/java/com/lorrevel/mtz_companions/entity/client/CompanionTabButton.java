/*
 * Draws a tab button for the companion screen from the recipe book texture, moving the texture
 * source and draw position by its state and hover, and centres an optional item icon on top.
 * Callers read the tab it opens through getTargetTab and must call renderTooltip themselves to
 * show its tooltip.
 */
package com.lorrevel.mtz_companions.entity.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.StateSwitchingButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompanionTabButton extends StateSwitchingButton {
    private static final ResourceLocation RECIPE_BOOK_LOCATION = new ResourceLocation("textures/gui/recipe_book.png");

    private final AbstractCompanionTab targetTab;
    private final ItemStack icon;
    private final Component tooltip;

    public CompanionTabButton(int x, int y, AbstractCompanionTab targetTab, @Nullable ItemStack icon, Component tooltip) {
        // Fixed 35 by 27 size, starting with state false.
        super(x, y, 35, 27, false);
        this.targetTab = targetTab;
        this.icon = icon;
        this.tooltip = tooltip;

        m_94624_(153, 2, 35, 0, RECIPE_BOOK_LOCATION);
    }

    @Override
    public void m_87963_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Depth testing is switched off before drawing and is not switched back on here.
        RenderSystem.disableDepthTest();

        int u = this.f_94610_;
        int v = this.f_94611_;

        // When f_94609_ is set, the texture column moves by f_94612_, the button is drawn 2
        // further left and the icon 3 further left.
        if (this.f_94609_) {
            u += this.f_94612_;
        }

        // When m_198029_ is true, the texture row moves down by f_94613_.
        if (this.m_198029_()) {
            v += this.f_94613_;
        }

        int drawX = this.m_252754_();

        if (this.f_94609_) {
            drawX -= 2;
        }

        guiGraphics.m_280218_(this.f_94608_, drawX, this.m_252907_(), u, v, this.f_93618_, this.f_93619_);

        if (this.icon != null) {
            // Centres a 16-wide item. With width 35 and height 27, the icon sits (35 - 16) / 2 = 9
            // in from the left and (27 - 16) / 2 = 5 down, with integer division.
            int itemX = this.m_252754_() + (this.f_93618_ - 16) / 2 - (this.f_94609_ ? 3 : 0);
            guiGraphics.m_280203_(this.icon, itemX, this.m_252907_() + (this.f_93619_ - 16) / 2);
        }
    }

    /**
     * The render method above does not call this. It shows the tooltip at the mouse only when
     * f_93622_ is set.
     */
    public void renderTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (this.f_93622_) {
            guiGraphics.m_280557_(Minecraft.m_91087_().f_91062_, tooltip, mouseX, mouseY);
        }
    }

    @Override
    public void m_168797_(@NotNull NarrationElementOutput narrationElementOutput) {
        this.m_168802_(narrationElementOutput);
    }

    public AbstractCompanionTab getTargetTab() {
        return targetTab;
    }
}
