package net.minecraft.client.gui.components.tabs;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.network.chat.Component;

// Stand-in for Minecraft's GridLayoutTab: one tab of a tabbed screen, a titled grid of widgets.
public class GridLayoutTab {
    private final Component title;
    protected final GridLayout layout = new GridLayout(0, 0);

    public GridLayoutTab(Component title) {
        this.title = title;
    }

    public Component getTabTitle() {
        return this.title;
    }

    /** Hands every widget of the tab to the visitor. */
    public void visitChildren(Consumer<AbstractWidget> visitor) {
        this.layout.m_264134_(visitor);
    }

    /** Lays the grid out and centres it horizontally in the given width, from the given top. */
    public void doLayout(int width, int top) {
        this.layout.m_264036_();
        this.layout.m_252865_((width - this.layout.m_5711_()) / 2);
        // Minecraft puts it a sixth down the area instead.
        this.layout.m_253211_(top);
    }
}
