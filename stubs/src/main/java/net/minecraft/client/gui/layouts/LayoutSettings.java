package net.minecraft.client.gui.layouts;

// Stand-in for Minecraft's LayoutSettings: how a layout places one child in its cell, as padding
// on each side and an alignment per axis (0 = left/top, 0.5 = centre, 1 = right/bottom).
public interface LayoutSettings {
    /** The same padding on all four sides. */
    LayoutSettings m_264184_(int padding);

    /** Centred horizontally in the cell. */
    LayoutSettings m_264356_();

    /** Centred vertically in the cell. */
    LayoutSettings m_264623_();

    /** Horizontal alignment in the cell, from 0 (left) to 1 (right). */
    LayoutSettings m_264311_(float alignment);

    /** An independent copy of these settings. */
    LayoutSettings copy();

    static LayoutSettings defaults() {
        return new Impl();
    }

    // The one implementation: plain values read by the layouts.
    final class Impl implements LayoutSettings {
        int paddingLeft;
        int paddingTop;
        int paddingRight;
        int paddingBottom;
        float xAlignment;
        float yAlignment;

        @Override
        public LayoutSettings m_264184_(int padding) {
            this.paddingLeft = padding;
            this.paddingTop = padding;
            this.paddingRight = padding;
            this.paddingBottom = padding;
            return this;
        }

        @Override
        public LayoutSettings m_264356_() {
            this.xAlignment = 0.5f;
            return this;
        }

        @Override
        public LayoutSettings m_264623_() {
            this.yAlignment = 0.5f;
            return this;
        }

        @Override
        public LayoutSettings m_264311_(float alignment) {
            this.xAlignment = alignment;
            return this;
        }

        @Override
        public LayoutSettings copy() {
            Impl copy = new Impl();
            copy.paddingLeft = this.paddingLeft;
            copy.paddingTop = this.paddingTop;
            copy.paddingRight = this.paddingRight;
            copy.paddingBottom = this.paddingBottom;
            copy.xAlignment = this.xAlignment;
            copy.yAlignment = this.yAlignment;
            return copy;
        }

        int horizontalPadding() {
            return this.paddingLeft + this.paddingRight;
        }

        int verticalPadding() {
            return this.paddingTop + this.paddingBottom;
        }

        /** Position of a child of the given size in a cell starting at cellStart, cellSize wide. */
        int placeX(int cellStart, int cellSize, int childSize) {
            // Rounds to the nearest pixel. Minecraft truncates the lerped offset, so with an odd
            // positive gap a centred child sits one pixel further along here.
            return cellStart + this.paddingLeft + Math.round(this.xAlignment * (cellSize - this.horizontalPadding() - childSize));
        }

        int placeY(int cellStart, int cellSize, int childSize) {
            return cellStart + this.paddingTop + Math.round(this.yAlignment * (cellSize - this.verticalPadding() - childSize));
        }
    }
}
