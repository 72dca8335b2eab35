// Stand-in host: the game client in the same JVM (single-player style): a LocalPlayer mirroring a joined ServerPlayer, client ticks with ClientTickEvent and key presses, and the driver surface for screens.
package standin;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class StandinClient {
    private static StandinClient current;
    private final ServerPlayer server;
    private final Minecraft mc = Minecraft.getInstance();

    private StandinClient(ServerPlayer server) {
        this.server = server;
        sync();
    }

    /** Connect the client as this joined player (replaces any earlier client). */
    public static StandinClient connect(ServerPlayer player) {
        disconnect();
        current = new StandinClient(player);
        return current;
    }

    public static void disconnect() {
        if (current == null) return;
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(null);
        mc.player = null;
        mc.level = null;
        current = null;
    }

    public static StandinClient current() { return current; }

    public ServerPlayer serverPlayer() { return server; }

    /** Mirror the server player's level (dimension, game time), position, inventory and open menu's slots onto the client. */
    public void sync() {
        Level sl = server.level();
        if (mc.level == null || mc.level.dimension() != sl.dimension()) {
            mc.level = new ClientLevel(sl.dimension(), sl.registryAccess());
            mc.player = new LocalPlayer(mc.level, server.getGameProfile());
        }
        mc.level.setGameTime(sl.getGameTime());
        mc.player.setPos(server.getX(), server.getY(), server.getZ());
        Inventory from = server.getInventory(), to = mc.player.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) to.setItem(i, from.getItem(i).copy());
        to.selected = from.selected;
        var menu = mc.player.containerMenu;
        if (menu != mc.player.inventoryMenu && menu.containerId == server.containerMenu.containerId)
            for (int i = 0; i < Math.min(menu.slots.size(), server.containerMenu.slots.size()); i++)
                menu.getSlot(i).set(server.containerMenu.getSlot(i).getItem().copy());
    }

    /** One client tick: ClientTickEvent.Pre, the screen's tick, ClientTickEvent.Post. */
    public void tick() {
        sync();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (mc.screen != null) mc.screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    // ---- screens

    public Screen screen() { return mc.screen; }

    private Screen requireScreen() {
        if (mc.screen == null) throw new IllegalStateException("No screen is open");
        return mc.screen;
    }

    /** Draw the open screen into a fresh recording GuiGraphics (mouse at mouseX, mouseY for hover and tooltips). */
    public GuiGraphics render(int mouseX, int mouseY) {
        sync();
        GuiGraphics g = new GuiGraphics();
        requireScreen().render(g, mouseX, mouseY, 0f);
        return g;
    }

    public GuiGraphics render() { return render(-1, -1); }

    /** The visible strings the open screen draws, in order. */
    public List<String> texts() { return render().texts(); }

    public String screenText() { return String.join("\n", texts()); }

    /** Left click (press and release) at a point, after a frame drawn with the mouse there. */
    public boolean click(double x, double y) {
        render((int) x, (int) y);
        boolean handled = mc.screen.mouseClicked(x, y, 0);
        if (mc.screen != null) mc.screen.mouseReleased(x, y, 0);
        return handled;
    }

    /** Click the centre of the first visible drawn string containing text. */
    public boolean clickText(String text) {
        GuiGraphics.Op op = render().ops().stream().filter(o -> o.visible() && "text".equals(o.kind()) && o.text().contains(text))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("No text '" + text + "' on screen: " + texts()));
        return click(op.x() + op.w() / 2.0, op.y() + op.h() / 2.0);
    }

    public List<Button> buttons() { return widgets(Button.class); }

    public List<EditBox> editBoxes() { return widgets(EditBox.class); }

    private <T extends AbstractWidget> List<T> widgets(Class<T> type) {
        return requireScreen().children().stream().filter(type::isInstance).map(type::cast).filter(w -> w.visible).collect(Collectors.toList());
    }

    /** The visible button whose label equals text, else the first whose label contains it. */
    public Button button(String label) {
        List<Button> all = buttons();
        return all.stream().filter(b -> b.getMessage().getString().equals(label)).findFirst()
                .or(() -> all.stream().filter(b -> b.getMessage().getString().contains(label)).findFirst())
                .orElseThrow(() -> new IllegalArgumentException("No visible button '" + label + "'; buttons: " + all));
    }

    /** Click a button's centre; false when it was inactive (then nothing happens, as in game). */
    public boolean pressButton(String label) {
        Button b = button(label);
        boolean active = b.active;
        click(b.getX() + b.getWidth() / 2.0, b.getY() + b.getHeight() / 2.0);
        return active;
    }

    /** Replace the text of the index-th visible edit box by typing (click to focus, backspace, characters). */
    public void type(int index, String text) {
        List<EditBox> boxes = editBoxes();
        if (index < 0 || index >= boxes.size()) throw new IllegalArgumentException("No edit box #" + index + "; boxes: " + boxes);
        typeInto(boxes.get(index), text);
    }

    /** Same, for the box whose hint or current value equals (else contains) the given text. */
    public void type(String hintOrValue, String text) {
        List<EditBox> boxes = editBoxes();
        typeInto(boxes.stream().filter(b -> hintOrValue.equals(hintOf(b)) || hintOrValue.equals(b.getValue())).findFirst()
                .or(() -> boxes.stream().filter(b -> hintOf(b).contains(hintOrValue) || b.getValue().contains(hintOrValue)).findFirst())
                .orElseThrow(() -> new IllegalArgumentException("No edit box '" + hintOrValue + "'; boxes: " + boxes)), text);
    }

    private static String hintOf(EditBox b) { return b.getHint() == null ? "" : b.getHint().getString(); }

    private void typeInto(EditBox box, String text) {
        click(box.getX() + box.getWidth() / 2.0, box.getY() + box.getHeight() / 2.0);
        if (!box.isFocused()) throw new IllegalStateException("Edit box did not take focus: " + box);
        Screen s = mc.screen;
        for (int i = box.getValue().length(); i > 0 && !box.getValue().isEmpty(); i--) s.keyPressed(259, 0, 0);
        for (char c : text.toCharArray()) s.charTyped(c, 0);
    }

    /** Press a key mapping: an open screen gets the key; in game it counts a click. Then one client tick. */
    public void pressKey(KeyMapping key) {
        if (!ClientBridge.isRegistered(key)) throw new IllegalStateException(key + " was never registered (RegisterKeyMappingsEvent)");
        if (mc.screen != null) mc.screen.keyPressed(key.getKey().getValue(), 0, 0);
        else key.setDown(true);
        tick();
        key.setDown(false);
    }

    /** Press a raw key (GLFW code) on the open screen, e.g. 256 Escape. */
    public boolean pressKey(int keyCode) { return requireScreen().keyPressed(keyCode, 0, 0); }

    /** Close the open screen as Escape does. */
    public void closeScreen() { pressKey(256); }

    /** Put a stack in a slot of the player's open menu (server side; the client menu mirrors it). */
    public void putInMenuSlot(int slot, ItemStack stack) {
        server.containerMenu.getSlot(slot).set(stack.copy());
        sync();
    }
}
