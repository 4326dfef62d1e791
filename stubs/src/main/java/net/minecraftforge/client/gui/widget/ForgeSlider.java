package net.minecraftforge.client.gui.widget;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

// Stand-in for Forge's ForgeSlider: a slider over [min, max] that snaps to whole steps. A click or
// a drag sets the value from the mouse's place along the track (4 pixels in from each end); the
// message is prefix + value (with the given number of decimals) + suffix.
public class ForgeSlider extends AbstractWidget {
    private final Component prefix;
    private final Component suffix;
    private final double minValue;
    private final double maxValue;
    private final double stepSize;
    private final int precision;
    private final boolean drawString;
    private double value;

    public ForgeSlider(int x, int y, int width, int height, Component prefix, Component suffix, double minValue, double maxValue,
                       double currentValue, double stepSize, int precision, boolean drawString) {
        super(x, y, width, height, Component.m_237119_());
        this.prefix = prefix;
        this.suffix = suffix;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.stepSize = Math.abs(stepSize);
        this.precision = precision;
        this.drawString = drawString;
        this.m_93611_(currentValue);
    }

    public double getValue() {
        return this.value;
    }

    public String getValueString() {
        return String.format(Locale.ROOT, "%." + this.precision + "f", this.value);
    }

    /** Sets the value, clamped to the range and snapped to the nearest step from the minimum. */
    public void m_93611_(double value) {
        double clamped = Math.max(this.minValue, Math.min(this.maxValue, value));
        if (this.stepSize > 0) {
            clamped = this.minValue + Math.round((clamped - this.minValue) / this.stepSize) * this.stepSize;
            clamped = Math.max(this.minValue, Math.min(this.maxValue, clamped));
        }
        this.value = clamped;
        this.m_93666_(this.drawString
                ? this.prefix.m_6881_().m_130946_(this.getValueString()).m_7220_(this.suffix)
                : Component.m_237119_());
    }

    private void setValueFromMouse(double mouseX) {
        double fraction = (mouseX - (this.m_252754_() + 4)) / (this.f_93618_ - 8);
        fraction = Math.max(0.0, Math.min(1.0, fraction));
        this.m_93611_(this.minValue + fraction * (this.maxValue - this.minValue));
    }

    /**
     * Only clicks and drags move this slider; Forge's also steps it with the left and right arrow
     * keys.
     */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        this.setValueFromMouse(mouseX);
    }

    @Override
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
        this.setValueFromMouse(mouseX);
    }

    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Only the message is drawn here, while Forge's slider also draws its track and handle.
        this.m_280372_(guiGraphics, Minecraft.m_91087_().f_91062_, 2, this.getFGColor());
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        this.m_168802_(output);
    }
}
