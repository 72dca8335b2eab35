// Stand-in for net.minecraft.network.chat.TextColor (Minecraft 1.21.1): an RGB text colour, named when it is a chat colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public record TextColor(int value, @Nullable String name) {
    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb & 0xFFFFFF, null);
    }

    @Nullable
    public static TextColor fromLegacyFormat(ChatFormatting f) {
        return f.isColor() ? new TextColor(f.getColor(), f.getName()) : null;
    }

    /** "red" or "#RRGGBB"; null when neither. */
    @Nullable
    public static TextColor parseColor(String s) {
        if (s.startsWith("#")) {
            try {
                return fromRgb(Integer.parseInt(s.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        ChatFormatting f = ChatFormatting.getByName(s);
        return f == null ? null : fromLegacyFormat(f);
    }

    public String serialize() {
        return name != null ? name : String.format("#%06X", value);
    }
}
