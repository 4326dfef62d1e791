package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.navigation.ScreenRectangle;

// Stand-in for Minecraft's LayoutElement: something a layout positions (a widget, a spacer or a
// nested layout), with its position and size.
public interface LayoutElement {
    void m_252865_(int x);

    void m_253211_(int y);

    int m_252754_();

    int m_252907_();

    int m_5711_();

    int m_93694_();

    /** Hands every widget in this element to the visitor; a spacer has none. */
    default void m_264134_(Consumer<AbstractWidget> visitor) {
    }

    default ScreenRectangle m_264198_() {
        return new ScreenRectangle(this.m_252754_(), this.m_252907_(), this.m_5711_(), this.m_93694_());
    }
}
