// Stand-in host: the hooks between the server side and the stand-in client (registered keys, menus opened and closed, client ticks, who the client plays as).
package standin;

import io.netty.buffer.Unpooled;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class ClientBridge {
    private static final Set<KeyMapping> KEYS = new LinkedHashSet<>();

    private ClientBridge() {}

    /** RegisterKeyMappingsEvent: only registered keys can be pressed. */
    public static void registerKey(KeyMapping key) { KEYS.add(key); }

    public static boolean isRegistered(KeyMapping key) { return KEYS.contains(key); }

    /** True when the stand-in client plays as this server player (clientbound traffic goes to it). */
    public static boolean isClientOf(ServerPlayer player) {
        StandinClient c = StandinClient.current();
        return c != null && player != null && c.serverPlayer() == player;
    }

    /** The server player the client plays as (the sender of serverbound payloads), or null. */
    public static ServerPlayer serverPlayer() {
        StandinClient c = StandinClient.current();
        return c == null ? null : c.serverPlayer();
    }

    /** One client tick, when a client is connected (the driver calls it after each server tick). */
    public static void clientTick() {
        StandinClient c = StandinClient.current();
        if (c != null) c.tick();
    }

    /** Server opened a menu: build the client menu from its type with the extra data and open the screen registered for the type. */
    public static void openMenuOnClient(int windowId, MenuType<?> type, Component title, byte[] extraData) {
        StandinClient c = StandinClient.current();
        if (c == null) return;
        c.sync();
        Minecraft mc = Minecraft.getInstance();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(extraData == null ? new byte[0] : extraData), mc.level.registryAccess());
        AbstractContainerMenu menu = type.create(windowId, mc.player.getInventory(), buf);
        Screen screen = MenuScreens.create(type, menu, mc.player.getInventory(), title);
        if (screen == null) return;
        mc.player.containerMenu = menu;
        mc.setScreen(screen);
    }

    /** Server closed the player's menu: the client drops its menu and container screen. */
    public static void closeMenuOnClient() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        mc.player.containerMenu = mc.player.inventoryMenu;
        if (mc.screen instanceof AbstractContainerScreen) mc.setScreen(null);
    }

    /** Client closed its container screen: the server player closes its menu. */
    public static void closeServerMenu() {
        ServerPlayer p = serverPlayer();
        if (p != null && p.containerMenu != p.inventoryMenu) p.doCloseContainer();
    }
}
