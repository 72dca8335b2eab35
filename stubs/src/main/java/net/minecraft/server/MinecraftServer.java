// Stand-in for net.minecraft.server.MinecraftServer (Minecraft 1.21.1): the server's levels, players, commands, registries and tick count.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import standin.StandinRegistries;
import standin.WorldInfo;

/** The host's work (start, stop, ticking, data packs, saving) is in standin.StandinServer. */
public abstract class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");
    protected final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    protected int tickCount;

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    @Nullable public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public RegistryAccess.Frozen registryAccess() { return StandinRegistries.ACCESS; }

    /** The console: permission 4 at the world spawn; replies go to the log. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld(), new Vec3(0.5, 64, 0.5), null, 4, "Server", this::sendSystemMessage, false);
    }

    public void sendSystemMessage(Component message) { LOGGER.info(message.getString()); }

    public abstract WorldInfo getWorldData();
    /** Re-reads the data packs and runs the reload listeners; completes exceptionally when a listener fails. */
    public abstract CompletableFuture<Void> reloadResources(Collection<String> selectedPacks);
}
