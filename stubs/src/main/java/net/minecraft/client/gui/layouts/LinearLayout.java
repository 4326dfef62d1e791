package net.minecraft.client.gui.layouts;

// Stand-in for Minecraft's LinearLayout: children one after another along one axis, from the
// layout's corner. The layout is at least the given size and grows to fit its children; across
// the axis each child sits by its settings.
public class LinearLayout extends AbstractLayout {
    private final Orientation orientation;
    private final int minWidth;
    private final int minHeight;
    private final LayoutSettings defaultChildSettings = LayoutSettings.defaults();

    public LinearLayout(int width, int height, Orientation orientation) {
        super(0, 0, width, height);
        this.minWidth = width;
        this.minHeight = height;
        this.orientation = orientation;
    }

    /** Settings given to the children added from now on (each gets its own copy). */
    public LayoutSettings m_264286_() {
        return this.defaultChildSettings;
    }

    public <T extends LayoutElement> T m_264406_(T child) {
        return this.addChild(child, this.defaultChildSettings.copy());
    }

    @Override
    public void m_264036_() {
        super.m_264036_();
        boolean horizontal = this.orientation == Orientation.HORIZONTAL;
        int along = 0;
        int across = horizontal ? this.minHeight : this.minWidth;
        for (Child child : this.children) {
            along += horizontal ? child.outerWidth() : child.outerHeight();
            across = Math.max(across, horizontal ? child.outerHeight() : child.outerWidth());
        }
        this.width = horizontal ? Math.max(this.minWidth, along) : across;
        this.height = horizontal ? across : Math.max(this.minHeight, along);

        // Children are packed from the start of the axis. Minecraft's LinearLayout spreads the
        // space left over on the axis between them.
        int position = horizontal ? this.m_252754_() : this.m_252907_();
        for (Child child : this.children) {
            LayoutElement element = child.element();
            if (horizontal) {
                element.m_252865_(child.settings().placeX(position, child.outerWidth(), element.m_5711_()));
                element.m_253211_(child.settings().placeY(this.m_252907_(), this.height, element.m_93694_()));
                position += child.outerWidth();
            } else {
                element.m_252865_(child.settings().placeX(this.m_252754_(), this.width, element.m_5711_()));
                element.m_253211_(child.settings().placeY(position, child.outerHeight(), element.m_93694_()));
                position += child.outerHeight();
            }
        }
    }

    // Stand-in for LinearLayout.Orientation: the axis children follow.
    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }
}
