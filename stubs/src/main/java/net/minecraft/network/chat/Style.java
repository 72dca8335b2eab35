// Stand-in for net.minecraft.network.chat.Style (Minecraft 1.21.1): colour and bold/italic/underlined/strikethrough/obfuscated flags.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

/**
 * With-methods here always build a new Style, even when the value is unchanged, whereas
 * Minecraft's return the same instance in that case.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null);
    @Nullable final TextColor color;
    @Nullable final Boolean bold, italic, underlined, strikethrough, obfuscated;

    Style(@Nullable TextColor color, @Nullable Boolean bold, @Nullable Boolean italic, @Nullable Boolean underlined,
            @Nullable Boolean strikethrough, @Nullable Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    public boolean isEmpty() {
        return this.equals(EMPTY);
    }

    public Style withColor(@Nullable TextColor c) {
        return new Style(c, bold, italic, underlined, strikethrough, obfuscated);
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style withColor(@Nullable ChatFormatting f) {
        return withColor(f == null ? null : TextColor.fromLegacyFormat(f));
    }

    public Style withBold(@Nullable Boolean b) {
        return new Style(color, b, italic, underlined, strikethrough, obfuscated);
    }

    public Style withItalic(@Nullable Boolean b) {
        return new Style(color, bold, b, underlined, strikethrough, obfuscated);
    }

    public Style withUnderlined(@Nullable Boolean b) {
        return new Style(color, bold, italic, b, strikethrough, obfuscated);
    }

    public Style withStrikethrough(@Nullable Boolean b) {
        return new Style(color, bold, italic, underlined, b, obfuscated);
    }

    public Style withObfuscated(@Nullable Boolean b) {
        return new Style(color, bold, italic, underlined, strikethrough, b);
    }

    public Style applyFormat(ChatFormatting f) {
        switch (f) {
            case BOLD: return withBold(true);
            case ITALIC: return withItalic(true);
            case UNDERLINE: return withUnderlined(true);
            case STRIKETHROUGH: return withStrikethrough(true);
            case OBFUSCATED: return withObfuscated(true);
            case RESET: return EMPTY;
            default: return withColor(f);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold) && Objects.equals(italic, s.italic)
                && Objects.equals(underlined, s.underlined) && Objects.equals(strikethrough, s.strikethrough)
                && Objects.equals(obfuscated, s.obfuscated);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    @Override
    public String toString() {
        // Prints only colour, bold and italic, while Minecraft's Style also prints its other
        // fields.
        return "Style{color=" + (color == null ? null : color.serialize()) + ", bold=" + bold + ", italic=" + italic + "}";
    }
}
