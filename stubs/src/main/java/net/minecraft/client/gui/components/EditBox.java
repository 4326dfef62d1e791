package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

// Stand-in for Minecraft's EditBox: a one-line text input. It holds the text, a cursor, a maximum
// length, a filter every new text must pass and a responder told of each change, plus a grey hint
// (suggestion). While focused it takes typed characters and the editing keys (backspace, delete,
// left, right, home, end); a click inside moves the cursor.
public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_DELETE = 261;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;
    private static final int KEY_HOME = 268;
    private static final int KEY_END = 269;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int frame;
    private boolean bordered = true;
    private Predicate<String> filter = text -> true;
    @Nullable
    private Consumer<String> responder;
    @Nullable
    private String suggestion;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    // ---- settings ----

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    /** Cuts the text down when it is longer than the new maximum. */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (this.value.length() > maxLength) {
            this.value = this.value.substring(0, maxLength);
            this.onValueChange(this.value);
        }
    }

    public void m_94167_(@Nullable String suggestion) {
        this.suggestion = suggestion;
    }

    @Nullable
    public String getSuggestion() {
        return this.suggestion;
    }

    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    public void m_94194_(boolean visible) {
        this.f_93624_ = visible;
    }

    // ---- text ----

    public String m_94155_() {
        return this.value;
    }

    /** Replaces the text if the filter accepts it (cut to the maximum length) and puts the cursor
     * at its end. */
    public void m_94144_(String text) {
        if (!this.filter.test(text)) {
            return;
        }
        this.value = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
        this.cursorPos = this.value.length();
        this.onValueChange(this.value);
    }

    public int getCursorPosition() {
        return this.cursorPos;
    }

    /** Inserts at the cursor whatever fits in the maximum length, if the filter accepts the
     * result. */
    private void insertText(String text) {
        String inserted = text.substring(0, Math.min(text.length(), this.maxLength - this.value.length()));
        String result = this.value.substring(0, this.cursorPos) + inserted + this.value.substring(this.cursorPos);
        if (inserted.isEmpty() || !this.filter.test(result)) {
            return;
        }
        this.value = result;
        this.cursorPos += inserted.length();
        this.onValueChange(this.value);
    }

    /** Deletes characters after the cursor (count > 0) or before it (count < 0). */
    private void deleteChars(int count) {
        int from = Math.max(0, Math.min(this.cursorPos, this.cursorPos + count));
        int to = Math.min(this.value.length(), Math.max(this.cursorPos, this.cursorPos + count));
        if (from == to) {
            return;
        }
        String result = this.value.substring(0, from) + this.value.substring(to);
        if (!this.filter.test(result)) {
            return;
        }
        this.value = result;
        this.cursorPos = from;
        this.onValueChange(this.value);
    }

    private void onValueChange(String newValue) {
        if (this.responder != null) {
            this.responder.accept(newValue);
        }
    }

    /** Counts frames for the blinking cursor. */
    public void m_94120_() {
        this.frame++;
    }

    private boolean canConsumeInput() {
        return this.f_93624_ && this.m_93696_();
    }

    // ---- input ----

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!this.canConsumeInput()) {
            return false;
        }
        // There is no selection, no clipboard and no Ctrl word jump here; Minecraft's box also
        // handles Ctrl+A, C, V, X and Shift selection.
        switch (keyCode) {
            case KEY_BACKSPACE -> this.deleteChars(-1);
            case KEY_DELETE -> this.deleteChars(1);
            case KEY_LEFT -> this.cursorPos = Math.max(0, this.cursorPos - 1);
            case KEY_RIGHT -> this.cursorPos = Math.min(this.value.length(), this.cursorPos + 1);
            case KEY_HOME -> this.cursorPos = 0;
            case KEY_END -> this.cursorPos = this.value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Printable characters (not control characters, DEL or the section sign) are inserted. */
    @Override
    public boolean charTyped(char character, int modifiers) {
        if (!this.canConsumeInput()) {
            return false;
        }
        if (character >= ' ' && character != 127 && character != '\u00a7') {
            this.insertText(Character.toString(character));
            return true;
        }
        return false;
    }

    /** Puts the cursor at the character under the mouse. */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        int textX = this.bordered ? this.m_252754_() + 4 : this.m_252754_();
        // Assumes every character is Font.CHAR_WIDTH wide and the text unscrolled; Minecraft
        // measures the shown text with the font.
        int position = (int) Math.round((mouseX - textX) / Font.CHAR_WIDTH);
        this.cursorPos = Math.max(0, Math.min(this.value.length(), position));
    }

    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int textX = this.bordered ? this.m_252754_() + 4 : this.m_252754_();
        int textY = this.bordered ? this.m_252907_() + (this.f_93619_ - 8) / 2 : this.m_252907_();
        guiGraphics.m_280056_(this.font, this.value, textX, textY, 0xE0E0E0, true);
        // Shown only while the text is empty; Minecraft draws it after the text whenever the
        // cursor is at the end.
        if (this.suggestion != null && this.value.isEmpty()) {
            guiGraphics.m_280056_(this.font, this.suggestion, textX, textY, 0x808080, true);
        }
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        this.m_168802_(output);
    }
}
