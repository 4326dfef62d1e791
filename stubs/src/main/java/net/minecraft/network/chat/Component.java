package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.Message;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

// Stand-in for Minecraft's Component: a chat text made of a literal text or a translation key
// with arguments, followed by appended siblings. getString() renders it plainly (see
// MutableComponent for translation lookup). It is also a Brigadier message (command errors).
public interface Component extends Message {
    // the plain text of this component and its siblings
    @Override
    String getString();

    // a deep copy that can be changed without touching this one
    MutableComponent m_6881_();

    static MutableComponent m_237113_(String text) {
        return MutableComponent.literal(text);
    }

    static MutableComponent m_237119_() {
        return MutableComponent.literal("");
    }

    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatable(key, new Object[0]);
    }

    // a translation key with arguments (components or plain values) for its %s slots
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatable(key, args);
    }

    // JSON form: {"text": ...} or {"translate": ..., "with": [...]}, plus "extra" siblings and
    // style fields "color", "italic", "underlined", "insertion" (hover text is not kept).
    class Serializer {
        // A missing (null) component is written as JSON null and read back as null.
        public static String m_130703_(@Nullable Component component) {
            return component == null ? "null" : toJson(component.m_6881_()).toString();
        }

        @Nullable
        public static MutableComponent m_130701_(String json) {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonNull() ? null : fromJson(element);
        }

        // same as m_130701_; the JSON parser used is lenient either way
        public static MutableComponent m_130714_(String json) {
            return m_130701_(json);
        }

        private static JsonObject toJson(MutableComponent component) {
            JsonObject json = new JsonObject();
            if (component.key == null) {
                json.addProperty("text", component.text);
            } else {
                json.addProperty("translate", component.key);
                if (component.args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : component.args) {
                        if (arg instanceof MutableComponent c) with.add(toJson(c));
                        else if (arg instanceof Component c) with.add(toJson(c.m_6881_()));
                        else with.add(String.valueOf(arg));
                    }
                    json.add("with", with);
                }
            }
            Style style = component.style;
            if (style.color != null) json.addProperty("color", style.color.name().toLowerCase());
            if (style.italic != null) json.addProperty("italic", style.italic);
            if (style.underlined != null) json.addProperty("underlined", style.underlined);
            if (style.insertion != null) json.addProperty("insertion", style.insertion);
            if (!component.siblings.isEmpty()) {
                JsonArray extra = new JsonArray();
                component.siblings.forEach(sibling -> extra.add(toJson(sibling.m_6881_())));
                json.add("extra", extra);
            }
            return json;
        }

        private static MutableComponent fromJson(JsonElement element) {
            if (element.isJsonPrimitive()) return MutableComponent.literal(element.getAsString());
            if (element.isJsonArray()) {
                // Here an array becomes an empty text with all its elements as siblings; Minecraft
                // makes the first element the base and throws on an empty array.
                MutableComponent result = MutableComponent.literal("");
                element.getAsJsonArray().forEach(e -> result.m_7220_(fromJson(e)));
                return result;
            }
            JsonObject json = element.getAsJsonObject();
            MutableComponent component;
            if (json.has("translate")) {
                JsonArray with = json.has("with") ? json.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    JsonElement arg = with.get(i);
                    args[i] = arg.isJsonPrimitive() ? arg.getAsString() : fromJson(arg);
                }
                component = MutableComponent.translatable(json.get("translate").getAsString(), args);
            } else {
                // An object with neither key gives an empty text here; Minecraft throws a
                // JsonParseException.
                component = MutableComponent.literal(json.has("text") ? json.get("text").getAsString() : "");
            }
            Style style = Style.f_131099_;
            ChatFormatting color = json.has("color") ? color(json.get("color").getAsString()) : null;
            if (color != null) style = style.m_131140_(color);
            if (json.has("italic")) style = style.m_131155_(json.get("italic").getAsBoolean());
            // Here "underlined": false is dropped; Minecraft keeps it as false.
            if (json.has("underlined") && json.get("underlined").getAsBoolean()) style = style.m_131140_(ChatFormatting.UNDERLINE);
            if (json.has("insertion")) style = style.m_131138_(json.get("insertion").getAsString());
            component.m_130948_(style);
            if (json.has("extra")) json.getAsJsonArray("extra").forEach(e -> component.m_7220_(fromJson(e)));
            return component;
        }

        @Nullable
        private static ChatFormatting color(String name) {
            for (ChatFormatting formatting : ChatFormatting.values()) {
                if (formatting.name().equalsIgnoreCase(name)) return formatting;
            }
            return null;
        }
    }
}
