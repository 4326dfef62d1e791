package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's GridLayout: children in rows and columns from the layout's corner.
// Each column is as wide as its widest child and each row as high as its highest (padding
// included); a child sits in its cell by its settings.
public class GridLayout extends AbstractLayout {
    private final LayoutSettings defaultCellSettings = LayoutSettings.defaults();
    private final List<int[]> cells = new ArrayList<>();

    public GridLayout(int x, int y) {
        super(x, y, 0, 0);
    }

    /** Settings given to the children added from now on (each gets its own copy). */
    public LayoutSettings m_264211_() {
        return this.defaultCellSettings;
    }

    /** A helper that fills the grid row by row, with the given number of columns. */
    public RowHelper m_264606_(int columns) {
        return new RowHelper(columns);
    }

    private <T extends LayoutElement> T addChild(T element, int row, int column, LayoutSettings settings) {
        this.cells.add(new int[]{row, column});
        return this.addChild(element, settings);
    }

    @Override
    public void m_264036_() {
        super.m_264036_();
        int rows = 0;
        int columns = 0;
        for (int[] cell : this.cells) {
            rows = Math.max(rows, cell[0] + 1);
            columns = Math.max(columns, cell[1] + 1);
        }
        int[] columnWidths = new int[columns];
        int[] rowHeights = new int[rows];
        for (int i = 0; i < this.children.size(); i++) {
            Child child = this.children.get(i);
            int[] cell = this.cells.get(i);
            rowHeights[cell[0]] = Math.max(rowHeights[cell[0]], child.outerHeight());
            columnWidths[cell[1]] = Math.max(columnWidths[cell[1]], child.outerWidth());
        }
        int[] columnStarts = new int[columns + 1];
        int[] rowStarts = new int[rows + 1];
        columnStarts[0] = this.m_252754_();
        rowStarts[0] = this.m_252907_();
        for (int c = 0; c < columns; c++) {
            columnStarts[c + 1] = columnStarts[c] + columnWidths[c];
        }
        for (int r = 0; r < rows; r++) {
            rowStarts[r + 1] = rowStarts[r] + rowHeights[r];
        }
        for (int i = 0; i < this.children.size(); i++) {
            Child child = this.children.get(i);
            int[] cell = this.cells.get(i);
            child.element().m_252865_(child.settings().placeX(columnStarts[cell[1]], columnWidths[cell[1]], child.element().m_5711_()));
            child.element().m_253211_(child.settings().placeY(rowStarts[cell[0]], rowHeights[cell[0]], child.element().m_93694_()));
        }
        this.width = columnStarts[columns] - this.m_252754_();
        this.height = rowStarts[rows] - this.m_252907_();
    }

    // Stand-in for GridLayout.RowHelper: adds children left to right, starting a new row after
    // the last column.
    public final class RowHelper {
        private final int columns;
        private final LayoutSettings defaultCellSettings;
        private int index;

        private RowHelper(int columns) {
            this.columns = columns;
            this.defaultCellSettings = GridLayout.this.defaultCellSettings.copy();
        }

        /** Settings given to the children this helper adds from now on. */
        public LayoutSettings m_264502_() {
            return this.defaultCellSettings;
        }

        /** A fresh copy of this helper's default settings. */
        public LayoutSettings m_264551_() {
            return this.defaultCellSettings.copy();
        }

        public <T extends LayoutElement> T m_264139_(T child) {
            return this.m_264206_(child, this.m_264551_());
        }

        public <T extends LayoutElement> T m_264206_(T child, LayoutSettings settings) {
            int row = this.index / this.columns;
            int column = this.index % this.columns;
            this.index++;
            return GridLayout.this.addChild(child, row, column, settings);
        }
    }
}
