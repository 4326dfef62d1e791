package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

// Stand-in for Minecraft's AbstractWidget: a rectangle on a screen with a message, that can be
// visible, active (takes input), hovered and focused. A left click inside an active visible
// widget runs m_5716_; dragging and releasing the left button run onDrag and onRelease. Rendering
// only updates the hover state and calls m_87963_, which draws nothing here.
public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry, LayoutElement {
    /** Forge's marker for "no text colour set". */
    public static final int UNSET_FG_COLOR = -1;

    public int f_93618_;
    public int f_93619_;
    private int x;
    private int y;
    private Component message;
    /** Hovered at the last render. */
    protected boolean f_93622_;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private boolean focused;
    private int tabOrderGroup;
    @Nullable
    private Tooltip tooltip;
    protected int packedFGColor = UNSET_FG_COLOR;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    // ---- position and size ----

    @Override
    public int m_252754_() {
        return this.x;
    }

    @Override
    public int m_252907_() {
        return this.y;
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
    public int m_5711_() {
        return this.f_93618_;
    }

    @Override
    public int m_93694_() {
        return this.f_93619_;
    }

    @Override
    public void m_264134_(Consumer<AbstractWidget> visitor) {
        visitor.accept(this);
    }

    // ---- message, tooltip, colour ----

    public Component m_6035_() {
        return this.message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public void m_257544_(@Nullable Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Nullable
    public Tooltip getTooltip() {
        return this.tooltip;
    }

    public void setFGColor(int color) {
        this.packedFGColor = color;
    }

    /** The text colour: the one set, else white when active and grey when not. */
    public int getFGColor() {
        if (this.packedFGColor != UNSET_FG_COLOR) {
            return this.packedFGColor;
        }
        return this.f_93623_ ? 0xFFFFFF : 0xA0A0A0;
    }

    /** A number that groups widgets for tab navigation; callers also use it to tell widgets apart. */
    public void m_267708_(int group) {
        this.tabOrderGroup = group;
    }

    public int m_267579_() {
        return this.tabOrderGroup;
    }

    // ---- rendering ----

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!this.f_93624_) {
            return;
        }
        // Minecraft also updates the tooltip after drawing; here a tooltip set with m_257544_ is
        // never shown.
        this.f_93622_ = mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.f_93618_ && mouseY < this.y + this.f_93619_;
        this.m_87963_(guiGraphics, mouseX, mouseY, partialTick);
    }

    protected abstract void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);

    /** Draws the message inside the widget, less the padding on each side, scrolling it when too
     * long; nothing is drawn here. */
    protected void m_280372_(GuiGraphics guiGraphics, Font font, int padding, int color) {
        // Always centred, never scrolled or clipped, with the padding ignored; Minecraft keeps the
        // text within the padding and scrolls it.
        guiGraphics.m_280653_(font, this.m_6035_(), this.x + this.f_93618_ / 2, this.y + (this.f_93619_ - font.f_92710_) / 2, color);
    }

    public boolean m_198029_() {
        return this.f_93622_ || this.focused;
    }

    // ---- input ----

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (this.f_93623_ && this.f_93624_ && this.m_7972_(button) && this.clicked(mouseX, mouseY)) {
            // Minecraft plays the click sound before m_5716_; this stub plays none.
            this.m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (this.m_7972_(button)) {
            this.onRelease(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.m_7972_(button)) {
            this.onDrag(mouseX, mouseY, dragX, dragY);
            return true;
        }
        return false;
    }

    /** Only the left button clicks widgets. */
    protected boolean m_7972_(int button) {
        return button == 0;
    }

    private boolean clicked(double mouseX, double mouseY) {
        return mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.f_93618_ && mouseY < this.y + this.f_93619_;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return this.f_93623_ && this.f_93624_ && this.clicked(mouseX, mouseY);
    }

    /** A left click landed on the widget. */
    public void m_5716_(double mouseX, double mouseY) {
    }

    /** The left button was released (wherever the mouse is). */
    protected void onRelease(double mouseX, double mouseY) {
    }

    /** The mouse moved with the left button held. */
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return this.focused;
    }

    // ---- narration ----

    protected abstract void m_168797_(NarrationElementOutput output);

    /** The message, as what screen readers say for the widget. */
    protected Component createNarrationMessage() {
        // Minecraft wraps the message in the gui.narrate.button text; here it is the bare message.
        return this.m_6035_();
    }

    protected void m_168802_(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, this.createNarrationMessage());
    }
}
