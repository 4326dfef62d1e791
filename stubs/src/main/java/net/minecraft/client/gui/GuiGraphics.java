package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's GuiGraphics: the drawing surface of a screen. Nothing is drawn here:
// every draw call does nothing; only the pose stack is real.
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() {
        return this.pose;
    }

    // ---- text ----

    public void m_280430_(Font font, Component text, int x, int y, int color) {
    }

    /**
     * These text calls return nothing; Minecraft's return the x past the drawn text.
     */
    public void m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
    }

    public void m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
    }

    public void m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
    }

    /** Text centred on x. */
    public void m_280137_(Font font, String text, int x, int y, int color) {
    }

    /** Text centred on x. */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
    }

    // ---- tooltips ----

    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
    }

    /** The tooltip of an item stack. */
    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {
    }

    // ---- textures, fills and items ----

    /** A texture region at (u, v) of a texture of the given size. */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    /** A texture region at (u, v) of a 256 by 256 texture. */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    /** A texture region stretched over the area with its borders kept (nine-slice). */
    public void m_280260_(ResourceLocation texture, int x, int y, int width, int height, int border,
                          int sourceWidth, int sourceHeight, int u, int v) {
    }

    /** Nine-slice with separate corner sizes. */
    public void m_280027_(ResourceLocation texture, int x, int y, int width, int height, int borderWidth, int borderHeight,
                          int sourceWidth, int sourceHeight, int u, int v) {
    }

    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void m_280203_(ItemStack stack, int x, int y) {
    }

    /** An item without the held-entity effects. */
    public void m_280480_(ItemStack stack, int x, int y) {
    }

    // ---- clipping ----

    public void m_280588_(int minX, int minY, int maxX, int maxY) {
    }

    /**
     * Unbalanced calls pass here; Minecraft throws IllegalStateException on a scissor stack
     * underflow.
     */
    public void m_280618_() {
    }
}
