package net.minecraft;

import javax.annotation.Nullable;

// Stand-in for Minecraft's ChatFormatting: the chat colours and format codes the mod uses.
// toString gives the legacy "§" code; getString of components ignores formatting.
public enum ChatFormatting {
    DARK_BLUE('1', 0x0000AA),
    DARK_RED('4', 0xAA0000),
    GRAY('7', 0xAAAAAA),
    YELLOW('e', 0xFFFF55),
    UNDERLINE('n', null);

    private final char code;
    @Nullable
    private final Integer color;

    ChatFormatting(char code, @Nullable Integer color) {
        this.code = code;
        this.color = color;
    }

    // RGB colour, null for format codes that are not colours
    @Nullable
    public Integer m_126665_() {
        return this.color;
    }

    @Override
    public String toString() {
        return "\u00a7" + this.code;
    }
}
