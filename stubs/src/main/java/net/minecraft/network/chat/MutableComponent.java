// Stand-in for net.minecraft.network.chat.MutableComponent (Minecraft 1.21.1): the one Component implementation: literal or translatable content.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {
    @Nullable final String text;
    @Nullable final String key;
    @Nullable final String fallback;
    final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(@Nullable String text, @Nullable String key, @Nullable String fallback, Object[] args) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? new Object[0] : args;
    }

    /** The content alone: the literal text, or the translation with its arguments filled in. */
    public String getContentString() {
        if (key == null) return text;
        Language lang = Language.getInstance();
        String format = fallback != null ? lang.getOrDefault(key, fallback) : lang.getOrDefault(key);
        return format(format, args);
    }

    /** %s, %n$s and %%; a malformed pattern or a missing argument gives the pattern unchanged, as the game does. */
    static String format(String format, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%') {
                out.append(c);
                continue;
            }
            int j = i + 1;
            while (j < format.length() && Character.isDigit(format.charAt(j))) j++;
            if (j < format.length() && format.charAt(j) == '%' && j == i + 1) {
                out.append('%');
                i = j;
                continue;
            }
            int index;
            if (j > i + 1 && j + 1 < format.length() && format.charAt(j) == '$' && format.charAt(j + 1) == 's') {
                index = Integer.parseInt(format.substring(i + 1, j)) - 1;
                i = j + 1;
            } else if (j == i + 1 && j < format.length() && format.charAt(j) == 's') {
                index = next++;
                i = j;
            } else {
                return format;
            }
            if (index < 0 || index >= args.length) return format;
            Object a = args[index];
            out.append(a instanceof Component comp ? comp.getString() : String.valueOf(a));
        }
        return out.toString();
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(getContentString());
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override
    public Style getStyle() {
        return style;
    }

    public List<Component> getSiblings() {
        return siblings;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) {
        return setStyle(op.apply(style));
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return setStyle(style.applyFormat(format));
    }

    public MutableComponent plainCopy() {
        return new MutableComponent(text, key, fallback, args);
    }

    public MutableComponent copy() {
        MutableComponent c = plainCopy().setStyle(style);
        c.siblings.addAll(siblings);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(text, m.text) && Objects.equals(key, m.key)
                && Objects.equals(fallback, m.fallback) && Arrays.equals(args, m.args) && style.equals(m.style) && siblings.equals(m.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        // The game's translation text also shows fallback='...' when one is set; this one leaves
        // it out.
        String content = key == null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
        // The game adds only the non-empty parts, so a styled literal with no siblings reads
        // literal{a}[style=...] there but also gets siblings=[] here.
        return siblings.isEmpty() && style.isEmpty() ? content
                : content + "[style=" + style + ", siblings=" + siblings + "]";
    }
}
