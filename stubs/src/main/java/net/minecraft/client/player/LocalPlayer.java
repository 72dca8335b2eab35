// Stand-in for net.minecraft.client.player.LocalPlayer (Minecraft 1.21.1): the client's player; closing a container tells the server and closes the screen.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

import standin.ClientBridge;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public void closeContainer() {
        ClientBridge.closeServerMenu();
        containerMenu = inventoryMenu;
        Minecraft.getInstance().setScreen(null);
    }
}
