package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

// Stand-in for Minecraft's Font: measures and wraps text. Every character is CHAR_WIDTH pixels
// wide and a line is 9 pixels high; nothing is drawn.
public class Font {
    public static final int CHAR_WIDTH = 6;

    /** Line height. */
    public final int f_92710_ = 9;
    /** Line height (callers use this one and f_92710_ alike). */
    public final int f_92714_ = 9;

    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int m_92852_(Component text) {
        return this.m_92895_(text.getString());
    }

    /** Wraps the text into lines at most maxWidth wide, breaking at spaces and line breaks, and
     * inside words that alone are wider than a line. */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int maxChars = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String rest = word;
                while (!rest.isEmpty() || line.length() == 0) {
                    int needed = line.length() == 0 ? rest.length() : line.length() + 1 + rest.length();
                    if (needed <= maxChars) {
                        if (line.length() > 0) {
                            line.append(' ');
                        }
                        line.append(rest);
                        rest = "";
                        break;
                    }
                    if (line.length() > 0) {
                        lines.add(new Line(line.toString()));
                        line.setLength(0);
                    } else {
                        lines.add(new Line(rest.substring(0, maxChars)));
                        rest = rest.substring(maxChars);
                    }
                }
            }
            lines.add(new Line(line.toString()));
        }
        return lines;
    }

    // One wrapped line of plain text.
    private record Line(String text) implements FormattedCharSequence {
        @Override
        public String toString() {
            return this.text;
        }
    }
}
