// Stand-in for net.minecraft.client.multiplayer.ClientLevel (Minecraft 1.21.1): the client's copy of the level the player is in (dimension, registries, game time mirrored from the server).
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, true, registryAccess);
    }
}
