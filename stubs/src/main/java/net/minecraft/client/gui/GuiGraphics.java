// Stand-in for net.minecraft.client.gui.GuiGraphics (Minecraft 1.21.1): records what a screen draws (text, fills, textures, items, tooltips) in screen coordinates; blit of a texture missing from the class path throws.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** One recorded draw. kind: text, fill, outline, blit, item, tooltip. visible is false when clipped away by the scissor. */
    public record Op(String kind, String text, int x, int y, int w, int h, int color, ResourceLocation texture, boolean visible) {
        @Override public String toString() {
            return kind + "(" + x + "," + y + " " + w + "x" + h + ")" + (text != null ? " \"" + text + "\"" : "")
                    + (texture != null ? " " + texture : "") + (visible ? "" : " [clipped]");
        }
    }

    private static final Set<ResourceLocation> FOUND = ConcurrentHashMap.newKeySet();
    private final List<Op> ops = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissor = new ArrayDeque<>();

    public PoseStack pose() { return pose; }

    public List<Op> ops() { return ops; }

    /** Host: the visible strings (text and tooltip lines), in drawing order. */
    public List<String> texts() {
        return ops.stream().filter(o -> o.visible && o.text != null).map(Op::text).collect(Collectors.toList());
    }

    private void record(String kind, String text, float x, float y, float w, float h, int color, ResourceLocation tex) {
        int x1 = pose.x(x), y1 = pose.y(y), x2 = pose.x(x + w), y2 = pose.y(y + h);
        boolean visible = true;
        int[] s = scissor.peek();
        if (s != null) visible = x2 > s[0] && x1 < s[2] && y2 > s[1] && y1 < s[3];
        ops.add(new Op(kind, text, x1, y1, x2 - x1, y2 - y1, color, tex, visible));
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        record("text", text, x, y, font.width(text), font.lineHeight, color, null);
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getString(), x, y, color, true); }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return drawString(font, text.getString(), x, y, color, shadow); }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return drawString(font, Font.plain(text), x, y, color, shadow); }

    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color); }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text.getString(), x, y, color); }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record("fill", null, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color, null);
    }

    public void renderOutline(int x, int y, int width, int height, int color) { record("outline", null, x, y, width, height, color, null); }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        // Unlike the real GuiGraphics, which draws a missing texture with a placeholder, this stub
        // throws when the file is not on the class path. A texture found once is remembered for
        // every later instance.
        if (!FOUND.contains(texture)) {
            String path = "assets/" + texture.getNamespace() + "/" + texture.getPath();
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if ((cl == null || cl.getResource(path) == null) && GuiGraphics.class.getClassLoader().getResource(path) == null)
                throw new IllegalStateException("Missing texture " + texture + " (no " + path + " on the class path)");
            FOUND.add(texture);
        }
        record("blit", null, x, y, width, height, 0xFFFFFFFF, texture);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) record("item", stack.getCount() + "x " + stack.getHoverName().getString(), x, y, 16, 16, 0, null);
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        renderComponentTooltip(font, List.of(stack.getHoverName()), x, y);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        String text = lines.stream().map(Component::getString).collect(Collectors.joining("\n"));
        int w = lines.stream().mapToInt(font::width).max().orElse(0);
        // The tooltip goes 12 px right of and 12 px above the point. It is not shifted to stay on
        // screen, as the real default positioner would shift it.
        ops.add(new Op("tooltip", text, pose.x(x + 12), pose.y(y - 12), w, lines.size() * font.lineHeight, 0, null, true));
    }

    /** Clip to a screen rectangle (nested areas intersect). */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] r = {x1, y1, x2, y2}, p = scissor.peek();
        if (p != null) r = new int[] {Math.max(x1, p[0]), Math.max(y1, p[1]), Math.min(x2, p[2]), Math.min(y2, p[3])};
        scissor.push(r);
    }

    /**
     * Popping an empty stack does nothing here, whereas the real scissor stack throws.
     */
    public void disableScissor() { if (!scissor.isEmpty()) scissor.pop(); }
}
