package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

// Stand-in for Minecraft's MutableComponent: the one Component implementation. It holds either a
// literal text or a translation key with arguments, a style and appended siblings.
// Translation keys are looked up through setLanguage (e.g. filled from the mod's lang file); a
// key without a translation renders as the key itself.
public class MutableComponent implements Component {
    /**
     * Conversions other than %s and %% stay as written here; Minecraft treats them as a format
     * error.
     */
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static volatile Function<String, String> language = key -> null;

    @Nullable
    final String text;
    @Nullable
    final String key;
    final Object[] args;
    final List<Component> siblings = new ArrayList<>();
    Style style = Style.f_131099_;

    private MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object[] args) {
        return new MutableComponent(null, key, args.clone());
    }

    // Installs the translation lookup (key -> text with %s / %1$s slots, or null if unknown).
    public static void setLanguage(Function<String, String> lookup) {
        language = lookup;
    }

    public MutableComponent m_7220_(Component sibling) {
        this.siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) {
        return this.m_7220_(literal(text));
    }

    public MutableComponent m_130940_(ChatFormatting formatting) {
        this.style = this.style.m_131140_(formatting);
        return this;
    }

    // the given style, with fields it leaves unset kept from the current one
    public MutableComponent m_130948_(Style style) {
        this.style = style.applyTo(this.style);
        return this;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        this.style = change.apply(this.style);
        return this;
    }

    @Override
    public MutableComponent m_6881_() {
        Object[] argsCopy = new Object[this.args.length];
        for (int i = 0; i < argsCopy.length; i++) {
            argsCopy[i] = this.args[i] instanceof Component c ? c.m_6881_() : this.args[i];
        }
        MutableComponent copy = new MutableComponent(this.text, this.key, argsCopy);
        copy.style = this.style;
        this.siblings.forEach(sibling -> copy.siblings.add(sibling.m_6881_()));
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(this.key == null ? this.text : this.translate());
        this.siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    private String translate() {
        String pattern = language.apply(this.key);
        if (pattern == null) return this.key;
        Matcher m = FORMAT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index past the arguments gives an empty slot here; Minecraft treats it as a
                // format error.
                replacement = index >= 0 && index < this.args.length ? argString(this.args[index]) : "";
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String argString(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    @Override
    public String toString() {
        return this.getString();
    }
}
