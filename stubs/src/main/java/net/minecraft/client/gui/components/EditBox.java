// Stand-in for net.minecraft.client.gui.components.EditBox (Minecraft 1.21.1): a one-line text field (cursor at the end) with hint, max length, filter and responder; typing reaches it while focused.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Predicate<String> filter = Objects::nonNull;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) { this.hint = hint; }
    public Component getHint() { return hint; }
    public void setMaxLength(int maxLength) { this.maxLength = maxLength; if (value.length() > maxLength) set(value.substring(0, maxLength)); }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public String getValue() { return value; }

    public void setValue(String text) {
        if (filter.test(text)) set(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    private void set(String text) {
        value = text;
        if (responder != null) responder.accept(text);
    }

    /**
     * Text always goes on the end and is cut to maxLength. The real box inserts at the cursor,
     * replaces a selection and first drops characters not allowed in chat.
     */
    public void insertText(String text) {
        String next = value + text;
        if (next.length() > maxLength) next = next.substring(0, maxLength);
        if (filter.test(next)) set(next);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!isFocused() || !active || c < 32 || c == 127) return false;
        insertText(Character.toString(c));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || !active) return false;
        // Backspace is the only editing key here; the real box also handles Delete, arrow, Home,
        // End and clipboard shortcuts.
        if (keyCode == 259) { // backspace
            if (!value.isEmpty() && filter.test(value.substring(0, value.length() - 1))) set(value.substring(0, value.length() - 1));
            return true;
        }
        return keyCode != 256 && keyCode != 258; // Escape and Tab go on to the screen
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return visible && button == 0 && isMouseOver(mouseX, mouseY);
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        int ty = getY() + (height - 8) / 2;
        if (!value.isEmpty()) g.drawString(font, font.plainSubstrByWidth(value, width - 8), getX() + 4, ty, 0xE0E0E0);
        else if (hint != null && !isFocused()) g.drawString(font, hint, getX() + 4, ty, 0x707070);
    }

    @Override
    public String toString() { return "EditBox[" + (hint != null ? hint.getString() : getMessage().getString()) + " = \"" + value + "\"]"; }
}
