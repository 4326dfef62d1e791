package net.minecraft.network.chat;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

// Stand-in for Minecraft's Style: the immutable look of a text (colour, italic, underline, hover
// text, shift-click insertion). Unset fields are null.
public final class Style {
    public static final Style f_131099_ = new Style(null, null, null, null, null);

    @Nullable
    final ChatFormatting color;
    @Nullable
    final Boolean italic;
    @Nullable
    final Boolean underlined;
    @Nullable
    final HoverEvent hoverEvent;
    @Nullable
    final String insertion;

    Style(@Nullable ChatFormatting color, @Nullable Boolean italic, @Nullable Boolean underlined, @Nullable HoverEvent hoverEvent, @Nullable String insertion) {
        this.color = color;
        this.italic = italic;
        this.underlined = underlined;
        this.hoverEvent = hoverEvent;
        this.insertion = insertion;
    }

    public Style m_131155_(@Nullable Boolean italic) {
        return new Style(this.color, italic, this.underlined, this.hoverEvent, this.insertion);
    }

    // applies a colour, or a format code such as UNDERLINE
    public Style m_131140_(ChatFormatting formatting) {
        if (formatting == ChatFormatting.UNDERLINE) {
            return new Style(this.color, this.italic, true, this.hoverEvent, this.insertion);
        }
        // Format codes other than UNDERLINE that carry no colour, such as BOLD, ITALIC or RESET,
        // leave the style unchanged in this stub, whereas Minecraft sets the matching flag, or
        // returns the empty style for RESET.
        return new Style(formatting.m_126665_() != null ? formatting : this.color, this.italic, this.underlined, this.hoverEvent, this.insertion);
    }

    public Style m_131144_(@Nullable HoverEvent hoverEvent) {
        return new Style(this.color, this.italic, this.underlined, hoverEvent, this.insertion);
    }

    public Style m_131138_(@Nullable String insertion) {
        return new Style(this.color, this.italic, this.underlined, this.hoverEvent, insertion);
    }

    // this style with the unset fields taken from parent
    Style applyTo(Style parent) {
        return new Style(this.color != null ? this.color : parent.color, this.italic != null ? this.italic : parent.italic,
            this.underlined != null ? this.underlined : parent.underlined, this.hoverEvent != null ? this.hoverEvent : parent.hoverEvent,
            this.insertion != null ? this.insertion : parent.insertion);
    }

    @Override
    public String toString() {
        return "Style{color=" + (this.color == null ? null : this.color.name()) + ", italic=" + this.italic
            + ", underlined=" + this.underlined + ", insertion=" + this.insertion + "}";
    }
}
