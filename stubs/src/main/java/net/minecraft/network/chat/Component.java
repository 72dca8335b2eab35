// Stand-in for net.minecraft.network.chat.Component (Minecraft 1.21.1): text (literal or translated through Language) with style and siblings.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.HolderLookup;
import org.jetbrains.annotations.Nullable;

public interface Component {
    Style getStyle();

    /** The plain text: own content (translated, arguments filled in) followed by the siblings'. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, null, args);
    }

    /** JSON form: {"text"|"translate","with","fallback", color and format flags, "extra"}. */
    final class Serializer {
        private Serializer() {
        }

        /**
         * The registries argument is ignored in this stub.
         */
        public static String toJson(Component c, HolderLookup.Provider registries) {
            return serialize(c).toString();
        }

        @Nullable
        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonNull() ? null : deserialize(e);
        }

        public static JsonElement serialize(Component c) {
            // Minecraft writes a plain literal with no style or siblings as a bare JSON string and
            // also carries font, insertion, click and hover events and other content types; this
            // stub always writes an object with only text or translate content, color and the five
            // format flags.
            MutableComponent m = (MutableComponent) c;
            JsonObject o = new JsonObject();
            if (m.key == null) {
                o.addProperty("text", m.text);
            } else {
                o.addProperty("translate", m.key);
                if (m.fallback != null) o.addProperty("fallback", m.fallback);
                if (m.args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : m.args) {
                        if (a instanceof Component ac) with.add(serialize(ac));
                        else if (a instanceof Number n) with.add(n);
                        else if (a instanceof Boolean b) with.add(b);
                        else with.add(String.valueOf(a));
                    }
                    o.add("with", with);
                }
            }
            Style s = m.getStyle();
            if (s.color != null) o.addProperty("color", s.color.serialize());
            if (s.bold != null) o.addProperty("bold", s.bold);
            if (s.italic != null) o.addProperty("italic", s.italic);
            if (s.underlined != null) o.addProperty("underlined", s.underlined);
            if (s.strikethrough != null) o.addProperty("strikethrough", s.strikethrough);
            if (s.obfuscated != null) o.addProperty("obfuscated", s.obfuscated);
            if (!m.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                m.getSiblings().forEach(sib -> extra.add(serialize(sib)));
                o.add("extra", extra);
            }
            return o;
        }

        public static MutableComponent deserialize(JsonElement e) {
            if (e.isJsonPrimitive()) return literal(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent first = null;
                for (JsonElement part : e.getAsJsonArray()) {
                    if (first == null) first = deserialize(part);
                    else first.append(deserialize(part));
                }
                if (first == null) throw new JsonParseException("Empty component array");
                return first;
            }
            if (!e.isJsonObject()) throw new JsonParseException("Not a component: " + e);
            JsonObject o = e.getAsJsonObject();
            MutableComponent m;
            if (o.has("translate")) {
                List<Object> args = new ArrayList<>();
                if (o.has("with")) {
                    for (JsonElement a : o.getAsJsonArray("with")) {
                        if (a.isJsonPrimitive()) {
                            JsonPrimitive p = a.getAsJsonPrimitive();
                            args.add(p.isNumber() ? p.getAsNumber() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString());
                        } else {
                            args.add(deserialize(a));
                        }
                    }
                }
                m = new MutableComponent(null, o.get("translate").getAsString(),
                        o.has("fallback") ? o.get("fallback").getAsString() : null, args.toArray());
            } else if (o.has("text")) {
                m = literal(o.get("text").getAsString());
            } else {
                // Minecraft also reads score, selector, keybind and nbt content; an object holding
                // only one of those throws here.
                throw new JsonParseException("Don't know how to turn " + e + " into a Component");
            }
            Style s = Style.EMPTY;
            if (o.has("color")) s = s.withColor(TextColor.parseColor(o.get("color").getAsString()));
            if (o.has("bold")) s = s.withBold(o.get("bold").getAsBoolean());
            if (o.has("italic")) s = s.withItalic(o.get("italic").getAsBoolean());
            if (o.has("underlined")) s = s.withUnderlined(o.get("underlined").getAsBoolean());
            if (o.has("strikethrough")) s = s.withStrikethrough(o.get("strikethrough").getAsBoolean());
            if (o.has("obfuscated")) s = s.withObfuscated(o.get("obfuscated").getAsBoolean());
            m.setStyle(s);
            if (o.has("extra")) o.getAsJsonArray("extra").forEach(x -> m.append(deserialize(x)));
            return m;
        }
    }
}
