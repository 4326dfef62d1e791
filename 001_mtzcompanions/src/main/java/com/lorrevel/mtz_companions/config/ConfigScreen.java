/*
 * Builds a centred settings screen with a checkbox for showing companion IDs plus Cancel and Done
 * buttons. m_7856_ lays the widgets out from the current screen size. Rendering draws the
 * background, the title and the list before the widgets. saveAndClose copies the checkbox state
 * into Config and saves the spec.
 */
package com.lorrevel.mtz_companions.config;

import com.lorrevel.mtz_companions.Config;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/**
 * Client screen for Config. A change is only written when Done is pressed, while Cancel
 * drops it.
 */
public final class ConfigScreen extends Screen {

    private static final int TITLE_HEIGHT = 20;
    /**
     * Widgets start 12 pixels below the title line, at y 32.
     */
    private static final int START_HEIGHT = TITLE_HEIGHT + 12;

    private static final int CANVAS_WIDTH = 242;

    private static final int PADDING = 8;

    private static final int API_KEY_MAX_LENGTH = 48;

    private static final int BUTTON_WIDTH = 100;
    private static final int BUTTON_HEIGHT = 20;

    private OptionsList list;

    private Button cancelButton;
    private Button doneButton;

    private Checkbox showCompanionIds;

    public ConfigScreen() {
        super(Component.m_237115_("config.mtz_companions.title"));
    }

    /**
     * Lays out from the current f_96543_ and f_96544_ size each time it runs; START_X centres the
     * 242-pixel column, so a 400-wide screen gives 200 - 121 = 79.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Setup canvas start position
        final int START_X = this.f_96543_ / 2 - CANVAS_WIDTH / 2;

        // Create options list
        list = new OptionsList(this.f_96541_, this.f_96543_, this.f_96544_, START_HEIGHT, this.f_96544_ - START_HEIGHT, 25);

        int height = START_HEIGHT + PADDING;
        // The checkbox starts from the stored value, so pressing Done without changes saves the
        // same setting.
        showCompanionIds = new Checkbox(START_X, height, BUTTON_HEIGHT, BUTTON_HEIGHT, Component.m_237115_("config.mtz_companions.show_ids"), Config.SHOW_COMPANION_IDS.get());

        height += BUTTON_HEIGHT;

        // Cancel sits left of centre and Done right of it with an 8-pixel gap: on a 400-wide
        // screen Cancel spans 96 to 196 and Done 204 to 304, with top edges 27 pixels above the
        // bottom.
        cancelButton = Button.m_253074_(CommonComponents.f_130656_, button -> this.m_7379_())
                .m_252987_(
                        this.f_96543_ / 2 - (BUTTON_WIDTH + (PADDING / 2)),
                        this.f_96544_ - BUTTON_HEIGHT - 7,
                        BUTTON_WIDTH,
                        BUTTON_HEIGHT
                ).m_253136_();

        doneButton = Button.m_253074_(CommonComponents.f_130655_, button -> saveAndClose())
                .m_252987_(
                        this.f_96543_ / 2 + (PADDING / 2),
                        this.f_96544_ - BUTTON_HEIGHT - 7,
                        BUTTON_WIDTH,
                        BUTTON_HEIGHT
                ).m_253136_();

        this.m_142416_(showCompanionIds);

        this.m_142416_(cancelButton);
        this.m_142416_(doneButton);
        this.m_7787_(list);
    }

    public void m_86600_() {
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // Renders the background
        this.m_280273_(graphics);

        // Renders the title
        graphics.m_280137_(this.f_96547_, this.f_96539_.getString(), this.f_96543_ / 2, TITLE_HEIGHT, 0xffffff);

        list.m_88315_(graphics, mouseX, mouseY, delta);

        // Called last, so whatever it draws lands over the background, title and list.
        super.m_88315_(graphics, mouseX, mouseY, delta);
    }

    public void saveAndClose() {
        // The value is set before SPEC.save(), so the saved file holds the new checkbox state; the
        // screen closes only after that.
        Config.SHOW_COMPANION_IDS.set(showCompanionIds.m_93840_());
        Config.SPEC.save();
        this.m_7379_();
    }
}
