/*
 * Base for one tab of CompanionManagementScreen. Subclasses build widgets in init and register
 * each through addRenderableWidget, which records it here and hands it to the parent screen.
 * Selecting or deselecting the tab sets f_93623_ across those recorded widgets.
 */
package com.lorrevel.mtz_companions.entity.client;

import java.util.ArrayList;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractCompanionTab implements GuiEventListener, Renderable {
    protected final CompanionManagementScreen parent;
    /**
     * Holds only widgets added through addRenderableWidget, so the select and deselect hooks reach
     * nothing else.
     */
    protected final ArrayList<AbstractWidget> widgets = new ArrayList<>();

    public AbstractCompanionTab(CompanionManagementScreen parent) {
        this.parent = parent;
    }

    public abstract void init();

    public void onTabSelected() {
        this.widgets.forEach(widget -> widget.f_93623_ = true);
    }

    public void onTabDeselected() {
        this.widgets.forEach(widget -> widget.f_93623_ = false);
    }

    public abstract void onFocusChanged(@Nullable GuiEventListener last, @Nullable GuiEventListener current);

    public abstract void tick();

    public abstract void renderBg(GuiGraphics pGuiGraphics, float pPartialTick, int pMouseX, int pMouseY);

    @Override
    public boolean m_93696_() {
        return false;
    }

    @Override
    public void m_93692_(boolean pFocused) {

    }

    protected void addRenderableWidget(AbstractWidget newWidget) {
        this.widgets.add(newWidget);
        this.parent.addTabWidget(newWidget);
    }

    /**
     * Undoes both halves of addRenderableWidget so the tab list and parent screen stay matched.
     */
    protected void removeRenderableWidget(AbstractWidget oldWidget) {
        this.widgets.remove(oldWidget);
        this.parent.removeTabWidget(oldWidget);
    }
}
