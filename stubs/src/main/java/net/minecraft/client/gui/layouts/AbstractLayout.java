package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.navigation.ScreenRectangle;

// Stand-in for Minecraft's AbstractLayout: a layout element that positions children. Moving the
// layout moves its children with it; m_264036_ arranges nested layouts first, then the subclass
// places the children and sets the layout's size.
public abstract class AbstractLayout implements LayoutElement {
    private int x;
    private int y;
    protected int width;
    protected int height;
    protected final List<Child> children = new ArrayList<>();

    protected AbstractLayout(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    protected <T extends LayoutElement> T addChild(T element, LayoutSettings settings) {
        this.children.add(new Child(element, (LayoutSettings.Impl) settings));
        return element;
    }

    /** Places the children and sets this layout's size. */
    public void m_264036_() {
        for (Child child : this.children) {
            if (child.element instanceof AbstractLayout layout) {
                layout.m_264036_();
            }
        }
    }

    @Override
    public void m_264134_(Consumer<AbstractWidget> visitor) {
        for (Child child : this.children) {
            child.element.m_264134_(visitor);
        }
    }

    @Override
    public void m_252865_(int x) {
        int dx = x - this.x;
        this.x = x;
        for (Child child : this.children) {
            child.element.m_252865_(child.element.m_252754_() + dx);
        }
    }

    @Override
    public void m_253211_(int y) {
        int dy = y - this.y;
        this.y = y;
        for (Child child : this.children) {
            child.element.m_253211_(child.element.m_252907_() + dy);
        }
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

    @Override
    public ScreenRectangle m_264198_() {
        return new ScreenRectangle(this.x, this.y, this.width, this.height);
    }

    // A child with the settings it was added with.
    protected record Child(LayoutElement element, LayoutSettings.Impl settings) {
        int outerWidth() {
            return this.element.m_5711_() + this.settings.horizontalPadding();
        }

        int outerHeight() {
            return this.element.m_93694_() + this.settings.verticalPadding();
        }
    }
}
