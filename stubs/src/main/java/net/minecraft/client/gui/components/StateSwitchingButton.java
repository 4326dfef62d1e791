package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's StateSwitchingButton: a sprite button with an on/off state that its
// screen sets (a click does not change it). The sprite is chosen from the texture by the state
// and by hovering.
public class StateSwitchingButton extends AbstractWidget {
    protected ResourceLocation f_94608_;
    protected boolean f_94609_;
    protected int f_94610_;
    protected int f_94611_;
    protected int f_94612_;
    protected int f_94613_;

    public StateSwitchingButton(int x, int y, int width, int height, boolean initialState) {
        super(x, y, width, height, Component.m_237119_());
        this.f_94609_ = initialState;
    }

    /** Where the sprite is: its corner (u, v), how far right the "on" sprite is and how far down
     * the hovered one is. */
    public void m_94624_(int u, int v, int uDiffOn, int vDiffHovered, ResourceLocation texture) {
        this.f_94610_ = u;
        this.f_94611_ = v;
        this.f_94612_ = uDiffOn;
        this.f_94613_ = vDiffHovered;
        this.f_94608_ = texture;
    }

    public void m_94635_(boolean on) {
        this.f_94609_ = on;
    }

    public boolean isStateTriggered() {
        return this.f_94609_;
    }

    @Override
    public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int u = this.f_94610_ + (this.f_94609_ ? this.f_94612_ : 0);
        int v = this.f_94611_ + (this.m_198029_() ? this.f_94613_ : 0);
        guiGraphics.m_280218_(this.f_94608_, this.m_252754_(), this.m_252907_(), u, v, this.f_93618_, this.f_93619_);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        this.m_168802_(output);
    }
}
