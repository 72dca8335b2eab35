// Stand-in for net.minecraft.server.level.ServerPlayer (Minecraft 1.21.1): a player on the server: permissions, menus opened on its client.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import org.jetbrains.annotations.Nullable;
import standin.ClientBridge;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    @Override public MinecraftServer getServer() { return server; }

    public boolean hasPermissions(int level) { return server.getPlayerList().getOpLevel(getGameProfile()) >= level; }

    /** Makes the menu on the server and, when this player's client is connected, on the client (NeoForge menus get empty extra data). */
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        if (ClientBridge.isClientOf(this)) ClientBridge.openMenuOnClient(containerCounter, menu.getType(), provider.getDisplayName(), new byte[0]);
        return OptionalInt.of(containerCounter);
    }

    /** Server closes the menu: tells the client, then drops the menu. */
    @Override
    public void closeContainer() {
        if (ClientBridge.isClientOf(this)) ClientBridge.closeMenuOnClient();
        doCloseContainer();
    }

    /** The menu is closed without telling the client (the client closed its screen). */
    public void doCloseContainer() { super.closeContainer(); }
}
