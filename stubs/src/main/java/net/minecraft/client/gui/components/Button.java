package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

// Stand-in for Minecraft's Button: a widget with a text that runs its OnPress when clicked.
public class Button extends AbstractWidget {
    /** The narration of a button is its message. */
    public static final CreateNarration f_252438_ = Supplier::get;

    private final OnPress onPress;
    private final CreateNarration createNarration;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration createNarration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        this.createNarration = createNarration;
    }

    /** A builder for a button 150 by 20 at (0, 0) unless told otherwise. */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        this.onPress.m_93750_(this);
    }

    /** Draws the button background and its message; nothing is drawn here. */
    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280372_(guiGraphics, Minecraft.m_91087_().f_91062_, 2, this.getFGColor());
    }

    @Override
    protected Component createNarrationMessage() {
        // The default narration here is a copy of the message; Minecraft passes the message
        // wrapped in gui.narrate.button.
        return this.createNarration.createNarrationMessage(() -> this.m_6035_().m_6881_());
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        this.m_168802_(output);
    }

    // Stand-in for Button.OnPress: what a button does when pressed.
    public interface OnPress {
        void m_93750_(Button button);
    }

    // Stand-in for Button.CreateNarration: builds the narration from the default one.
    public interface CreateNarration {
        MutableComponent createNarrationMessage(Supplier<MutableComponent> defaultNarration);
    }

    // Stand-in for Button.Builder.
    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        @Nullable
        private Tooltip tooltip;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_253046_(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            return this.m_253046_(width, height);
        }

        public Builder m_257505_(@Nullable Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Button m_253136_() {
            Button button = new Button(this.x, this.y, this.width, this.height, this.message, this.onPress, f_252438_);
            button.m_257544_(this.tooltip);
            return button;
        }
    }
}
