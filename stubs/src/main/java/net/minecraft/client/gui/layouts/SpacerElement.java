/*
 * Empty space with a fixed size; the two factories make a spacer with zero height or zero width.
 */
package net.minecraft.client.gui.layouts;

// Stand-in for Minecraft's SpacerElement: empty space of a fixed size in a layout.
public class SpacerElement implements LayoutElement {
    private int x;
    private int y;
    private final int width;
    private final int height;

    public SpacerElement(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static SpacerElement m_264527_(int width) {
        return new SpacerElement(width, 0);
    }

    public static SpacerElement m_264252_(int height) {
        return new SpacerElement(0, height);
    }

    @Override
    public void m_252865_(int x) {
        this.x = x;
    }

    @Override
    public void m_253211_(int y) {
        this.y = y;
    }

    @Override
    public int m_252754_() {
        return this.x;
    }

    @Override
    public int m_252907_() {
        return this.y;
    }

    @Override
    public int m_5711_() {
        return this.width;
    }

    @Override
    public int m_93694_() {
        return this.height;
    }
}
