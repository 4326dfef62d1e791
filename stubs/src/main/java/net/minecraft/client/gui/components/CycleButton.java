package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

// Stand-in for Minecraft's CycleButton: a button that steps through a list of values on each
// click (wrapping around) and reports the new value. Its message is "caption: value".
public class CycleButton<T> extends AbstractWidget {
    private final Component caption;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final OnValueChange<T> onValueChange;
    private int index;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component caption, List<T> values, T value,
                        Function<T, Component> valueStringifier, OnValueChange<T> onValueChange) {
        super(x, y, width, height, Component.m_237119_());
        this.caption = caption;
        this.values = values;
        this.valueStringifier = valueStringifier;
        this.onValueChange = onValueChange;
        this.m_168892_(value);
    }

    /** A builder whose values are shown with the given function. */
    public static <T> Builder<T> m_168894_(Function<T, Component> valueStringifier) {
        return new Builder<>(valueStringifier);
    }

    /** A builder for an on/off button starting at the given state. */
    public static Builder<Boolean> m_168916_(boolean initialValue) {
        return new Builder<Boolean>(on -> Component.m_237115_(on ? "options.on" : "options.off"))
                .m_168961_(Boolean.TRUE, Boolean.FALSE)
                .m_168948_(initialValue);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // Always steps forward; in Minecraft holding Shift steps back.
        this.index = Math.floorMod(this.index + 1, this.values.size());
        this.value = this.values.get(this.index);
        this.updateMessage();
        this.onValueChange.onValueChange(this, this.value);
    }

    /** Shows the given value without reporting it. */
    public void m_168892_(T value) {
        int found = this.values.indexOf(value);
        if (found >= 0) {
            this.index = found;
        }
        this.value = value;
        this.updateMessage();
    }

    public T m_168883_() {
        return this.value;
    }

    private void updateMessage() {
        // Joined with a fixed ": "; Minecraft uses the options.generic_value translation.
        this.m_93666_(this.caption.m_6881_().m_130946_(": ").m_7220_(this.valueStringifier.apply(this.value)));
    }

    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280372_(guiGraphics, Minecraft.m_91087_().f_91062_, 2, this.getFGColor());
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        this.m_168802_(output);
    }

    // Stand-in for CycleButton.OnValueChange: told each new value a click chose.
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    // Stand-in for CycleButton.Builder.
    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private final List<T> values = new ArrayList<>();
        @Nullable
        private T initialValue;

        public Builder(Function<T, Component> valueStringifier) {
            this.valueStringifier = valueStringifier;
        }

        @SafeVarargs
        public final Builder<T> m_168961_(T... values) {
            this.values.clear();
            this.values.addAll(List.of(values));
            return this;
        }

        public Builder<T> m_168948_(T value) {
            this.initialValue = value;
            return this;
        }

        /** The button; without an initial value it starts at the first value. */
        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component caption, OnValueChange<T> onValueChange) {
            if (this.values.isEmpty()) {
                throw new IllegalStateException("No values for cycle button");
            }
            T start = this.initialValue != null ? this.initialValue : this.values.get(0);
            return new CycleButton<>(x, y, width, height, caption, List.copyOf(this.values), start, this.valueStringifier, onValueChange);
        }
    }
}
