package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Stand-in for Minecraft's Screen: a GUI screen holding its widgets (the children that take input
// and the renderables drawn each frame) and the focused child. Minecraft.m_91152_ opens it, which
// sets its size and runs m_7856_ to build the widgets. Clicks go to the first child that takes
// them, which becomes focused; drags go to the focused child while the left button is held;
// releases and scrolls go to the child under the mouse; keys and typed characters go to the
// focused child, and Escape closes the screen. Nothing is drawn.
public abstract class Screen implements Renderable {
    private static final Logger LOGGER = LoggerFactory.getLogger(Screen.class);
    private static final int KEY_ESCAPE = 256;
    private static final int KEY_LEFT_SHIFT = 340;
    private static final int KEY_RIGHT_SHIFT = 344;
    /**
     * Only key events that reach a screen set or clear this. Minecraft's Screen.hasShiftDown asks
     * the window whether a shift key is down.
     */
    private static boolean shiftDown;

    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    @Nullable
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Opens the screen at the given GUI size: drops the old widgets and builds them anew. As
     * nothing is drawn, the log says which screen opened. */
    public void init(Minecraft minecraft, int width, int height) {
        LOGGER.info("[screen] {} \"{}\"", this.getClass().getSimpleName(), this.f_96539_.getString());
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        this.m_7522_(null);
        this.children.clear();
        this.renderables.clear();
        this.m_7856_();
    }

    /** Builds the widgets. */
    protected void m_7856_() {
    }

    /** Called when another screen replaces this one (or it is closed). */
    public void removed() {
    }

    public void m_86600_() {
    }

    public void m_7379_() {
        this.f_96541_.m_91152_(null);
    }

    // ---- widgets ----

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        this.renderables.add(widget);
        return this.m_7787_(widget);
    }

    protected <T extends GuiEventListener & NarratableEntry> T m_7787_(T listener) {
        this.children.add(listener);
        return listener;
    }

    protected void m_169411_(GuiEventListener listener) {
        this.children.remove(listener);
        if (listener instanceof Renderable renderable) {
            this.renderables.remove(renderable);
        }
    }

    /** The widgets that take input, in the order they were added. */
    public List<GuiEventListener> children() {
        return Collections.unmodifiableList(this.children);
    }

    @Nullable
    public GuiEventListener m_7222_() {
        return this.focused;
    }

    public void m_7522_(@Nullable GuiEventListener listener) {
        if (this.focused != null) {
            this.focused.m_93692_(false);
        }
        if (listener != null) {
            listener.m_93692_(true);
        }
        this.focused = listener;
    }

    // ---- rendering ----

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(this.renderables)) {
            renderable.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    /** Darkens or paints the background; nothing is drawn here. */
    public void m_280273_(GuiGraphics guiGraphics) {
    }

    // ---- input ----

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(this.children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                this.m_7522_(child);
                if (button == 0) {
                    this.dragging = true;
                }
                return true;
            }
        }
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        this.dragging = false;
        GuiEventListener child = this.childAt(mouseX, mouseY);
        return child != null && child.m_6348_(mouseX, mouseY, button);
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return this.focused != null && this.dragging && button == 0 && this.focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        GuiEventListener child = this.childAt(mouseX, mouseY);
        return child != null && child.m_6050_(mouseX, mouseY, delta);
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_LEFT_SHIFT || keyCode == KEY_RIGHT_SHIFT) {
            shiftDown = true;
        }
        // Escape always closes here. Minecraft first checks shouldCloseOnEsc.
        if (keyCode == KEY_ESCAPE) {
            this.m_7379_();
            return true;
        }
        return this.focused != null && this.focused.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_LEFT_SHIFT || keyCode == KEY_RIGHT_SHIFT) {
            shiftDown = false;
        }
        // Never passed to the focused child, unlike Minecraft, which forwards key releases to it.
        return false;
    }

    public boolean charTyped(char character, int modifiers) {
        return this.focused != null && this.focused.charTyped(character, modifiers);
    }

    /** Whether a shift key is held (pressed and not yet released on a screen). */
    public static boolean hasShiftDown() {
        return shiftDown;
    }

    @Nullable
    private GuiEventListener childAt(double mouseX, double mouseY) {
        for (GuiEventListener child : this.children) {
            if (child.m_5953_(mouseX, mouseY)) {
                return child;
            }
        }
        return null;
    }
}
