/*
 * A generic drop-down selector: the closed widget shows the current choice, and when open it draws
 * the remaining options as a column beneath it. setSelected keeps selected and filteredOptions in
 * step, so the open list never repeats the shown choice. Rendering records the row under the mouse
 * in lastHovered, and the click path (m_6375_ to m_5716_) reads that field to pick the new choice
 * and pass it to onSelect. m_6050_ moves scrollOffset, which the render loop uses as the first
 * drawn index.
 */
package com.lorrevel.mtz_companions.entity.client;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class DropdownWidget<T> extends AbstractWidget {
    private static final ResourceLocation TEXTURE = new ResourceLocation("mtz_companions", "textures/dropdown.png");
    private static final int TEXTURE_WIDTH = 138;
    private static final int ROW_HEIGHT = 20;

    private final Font font;
    private final List<T> options;
    private final Consumer<T> onSelect;
    private final Function<T, Component> labelProvider;
    /**
     * Upper bound on rows shown at once; when filteredOptions is longer, a scrollbar is drawn and
     * wheel scrolling is enabled.
     */
    private final int maxElements;

    /**
     * All options except those equal to selected, rebuilt on every setSelected call.
     */
    private List<T> filteredOptions;
    private T selected;
    private T lastHovered;
    private boolean open = false;
    /**
     * Index into filteredOptions of the first drawn row, kept between 0 and size minus maxElements
     * by m_6050_.
     */
    private int scrollOffset;


    public DropdownWidget(int x, int y, int width, int height, List<T> options, int defaultIndex, int maxElements, Function<T, Component> labelProvider, Consumer<T> onSelect) {
        super(x, y, width, height, Component.m_237119_());

        this.font = Minecraft.m_91087_().f_91062_;
        this.options = options;
        // Needs options assigned first, since setSelected checks membership and builds
        // filteredOptions; an out-of-range defaultIndex throws from List.get.
        this.setSelected(options.get(defaultIndex));
        this.maxElements = maxElements;
        this.labelProvider = labelProvider;
        this.onSelect = onSelect;

        this.scrollOffset = 0;
    }


    public void setSelected(T toSelect) {
        if(options.contains(toSelect)) {
            this.selected = toSelect;
            // Filters by equals, so every option equal to the selection is dropped; toList yields
            // an unmodifiable list that is replaced on each call.
            this.filteredOptions = options.stream().filter(option -> !option.equals(this.selected)).toList();
        } else {
            // A value not in options is rejected instead of being shown; a null argument fails
            // here with a NullPointerException from toString.
            throw new RuntimeException("Invalid selection option provided: " + toSelect.toString());
        }
    }


    /**
     * Only clears the open flag; selection and scrollOffset keep their values.
     */
    public void close() {
        this.open = false;
    }


    @Override
    public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Uses the texture's second 20-pixel row when m_198029_() is true or the list is open,
        // otherwise the first.
        int vOffset = this.m_198029_() || this.open ? ROW_HEIGHT : 0;
        guiGraphics.m_280027_(TEXTURE, this.m_252754_(), this.m_252907_(),this.m_5711_(), this.m_93694_(), 18, 4, TEXTURE_WIDTH, ROW_HEIGHT, 0, vOffset);

        int textX = this.m_252754_() + 8;
        // Centres the label vertically using font.f_92710_, then shifts it one pixel down.
        int textY = this.m_252907_() + (this.f_93619_ - font.f_92710_) / 2 + 1;
        guiGraphics.m_280430_(font, labelProvider.apply(this.selected), textX, textY, this.getFGColor());

        if (this.open) {
            guiGraphics.m_280168_().m_85836_();
            //render on top of other widgets
            guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 10.0F);

            // At most maxElements rows; with three options left and maxElements 5, three rows are
            // drawn.
            int visibleCount = Math.min(this.filteredOptions.size(), maxElements);
            this.lastHovered = null;
            for (int i = 0; i < visibleCount; i++) {
                int itemIndex = this.scrollOffset + i;
                if (itemIndex >= this.filteredOptions.size()) {
                    break;
                }

                // Rows start below the header and step by f_93619_ - 1, so neighbours overlap by
                // one pixel; with f_93619_ 20, rows sit at +20, +39, +58.
                int itemY = this.m_252907_() + this.f_93619_ + (this.f_93619_ - 1) * i;
                // First row takes v 40, last v 78, middle ones v 59; a single row counts as first.
                int itemV = i == 0 ? 40 : (i == visibleCount - 1 ? 78 : 59);
                guiGraphics.m_280027_(TEXTURE, this.m_252754_(), itemY, this.f_93618_, this.f_93619_, 3, 4, TEXTURE_WIDTH, ROW_HEIGHT, 0, itemV);
                T item = this.filteredOptions.get(itemIndex);
                // The bottom pixel shared with the next row is excluded, so at most one row counts
                // as hovered.
                boolean itemHovered = mouseX >= this.m_252754_() && mouseX < this.m_252754_() + this.f_93618_
                    && mouseY >= itemY && mouseY < itemY + this.f_93619_ - 1;
                if (itemHovered) {
                    // lastHovered is cleared and set on each render, so a click selects the row
                    // the mouse was over in the last drawn frame, if any.
                    lastHovered = item;

                    guiGraphics.m_280168_().m_85836_();
                    //render hover on top of other dropdown buttons
                    guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 10.0F);
                    guiGraphics.m_280027_(TEXTURE, this.m_252754_(), itemY, this.f_93618_, this.f_93619_, 3, 4, TEXTURE_WIDTH, ROW_HEIGHT, 0, 98);
                    guiGraphics.m_280168_().m_85849_();
                }

                // Text offset is (f_93619_ - 8) / 2, which is 6 for a height of 20.
                guiGraphics.m_280430_(Minecraft.m_91087_().f_91062_, labelProvider.apply(item), textX, itemY + (this.f_93619_ - 8) / 2, this.getFGColor());
            }

            if (this.filteredOptions.size() > maxElements) {
                int scrollbarWidth = 6;
                int scrollbarX = this.m_252754_() + this.f_93618_ - scrollbarWidth - 2;
                int scrollbarY = this.m_252907_() + this.f_93619_ + 2;
                // With 8 options, maxElements 5 and f_93619_ 20: listHeight is 5 * 19 - 4 = 91,
                // the handle is max(10, 5/8 * 91) = 56, and at scrollOffset 3 of 3 it sits 35
                // pixels down.
                int listHeight = visibleCount * (this.f_93619_ - 1) - 4;
                guiGraphics.m_280509_(scrollbarX, scrollbarY, scrollbarX + scrollbarWidth, scrollbarY + listHeight, 0x80000000);

                // Always positive in this branch, because visibleCount equals maxElements whenever
                // the list is longer than maxElements.
                int totalScrollable = this.filteredOptions.size() - visibleCount;
                if (totalScrollable > 0) {
                    int handleHeight = Math.max(10, (int)((visibleCount / (float)this.filteredOptions.size()) * listHeight));
                    int handleY = scrollbarY + (int)((this.scrollOffset / (float)totalScrollable) * (listHeight - handleHeight));
                    guiGraphics.m_280509_(scrollbarX, handleY, scrollbarX + scrollbarWidth, handleY + handleHeight, 0xFFFFFFFF);
                }
            }

            guiGraphics.m_280168_().m_85849_();
        }
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // The first click only opens the list; no selection happens until a later click.
        if (!this.open) {
            this.open = true;
            return;
        }

        // A choice is made only when the click is below the header and a row was hovered in the
        // last frame; otherwise the click just closes the list.
        if (mouseY >= this.m_252907_() + this.f_93619_ && this.lastHovered != null) {
            this.setSelected(this.lastHovered);
            // onSelect runs after setSelected, so the callback sees the widget already updated.
            this.onSelect.accept(this.lastHovered);
        }

        this.open = false;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!this.f_93623_ || !this.f_93624_) {
            return false;
        }
        // An open list extends the hit area by visibleCount * ROW_HEIGHT below the header, so
        // clicks on rows reach m_5716_.
        if (this.m_7972_(button)) {
            int visibleCount = Math.min(this.filteredOptions.size(), this.maxElements);
            boolean clicked = mouseX >= this.m_252754_() && mouseX < this.m_252754_() + this.f_93618_
                    && mouseY >= this.m_252907_() && mouseY < this.m_252907_() + this.f_93619_ + (this.open ? visibleCount * ROW_HEIGHT : 0);

            if (clicked) {
                this.m_5716_(mouseX, mouseY);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double pDelta) {
        // Scrolling is consumed only while open and longer than maxElements; positive pDelta moves
        // toward the start.
        if(this.open && this.filteredOptions.size() > this.maxElements) {
            if (pDelta > 0) {
                this.scrollOffset = Math.max(0, this.scrollOffset - 1);
            } else if (pDelta < 0) {
                // The upper bound keeps the last page full: 8 options with maxElements 5 allow
                // offsets 0 to 3.
                this.scrollOffset = Math.min(this.filteredOptions.size() - this.maxElements, this.scrollOffset + 1);
            }
            return true;
        }

        return false;
    }

    @Override
    protected void m_168797_(@NotNull NarrationElementOutput narrationElementOutput) {
    }


    public List<T> getOptions() {
        return options;
    }
}
