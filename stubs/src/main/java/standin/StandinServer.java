// Stand-in host: the server on a game folder (dir/config, dir/world): loads the mod, levels, data packs, players; ticks; saves on stop.
package standin;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandinServer extends MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");
    private static StandinServer current;

    static {
        // The event bus logs through log4j-api; without this it complains that log4j-core is missing.
        if (System.getProperty("log4j2.loggerContextFactory") == null)
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }
    private final Path gameDir;
    private final Path worldDir;
    private final boolean dedicated;
    private final WorldInfo worldData = new WorldInfo();

    /** dedicated = a dedicated server; false = the server of a single-player game (the mod's client part loaded too). */
    public StandinServer(Path gameDir, boolean dedicated) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
        this.worldDir = this.gameDir.resolve("world");
        this.dedicated = dedicated;
    }

    @Nullable public static StandinServer current() { return current; }
    @Override public WorldInfo getWorldData() { return worldData; }

    /**
     * Startup runs on the calling thread and returns once ServerStartedEvent is posted, whereas
     * the game's server runs its own thread and tick loop; here ticks happen only when tick() is
     * called.
     */
    public void start() throws IOException {
        LOGGER.info("Starting {} server on {}", dedicated ? "dedicated" : "integrated", gameDir);
        ModLoader.load(gameDir, !dedicated);
        Files.createDirectories(worldDir.resolve("datapacks"));
        Path levelDat = worldDir.resolve("level.dat");
        // level.dat here uses NbtFiles' own format and holds only Time and TickCount, not the
        // game's gzip-compressed NBT level data.
        CompoundTag info = Files.exists(levelDat) ? NbtFiles.read(levelDat) : new CompoundTag();
        tickCount = info.getInt("TickCount");
        addLevel(Level.OVERWORLD, worldDir, info.getLong("Time"));
        addLevel(Level.NETHER, worldDir.resolve("DIM-1"), info.getLong("Time"));
        addLevel(Level.END, worldDir.resolve("DIM1"), info.getLong("Time"));
        ModLoader.loadServerConfig(worldDir);
        current = this;
        reloadData(null);
        CommandBuildContext buildContext = this::registryAccess;
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(getCommands().getDispatcher(),
                dedicated ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED, buildContext));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
        LOGGER.info("Done! World at {}", worldDir);
    }

    private void addLevel(ResourceKey<Level> key, Path folder, long time) throws IOException {
        ServerLevel level = new ServerLevel(this, key, folder);
        level.setGameTime(time);
        levels.put(key, level);
        level.loadEntities();
    }

    /** Players leave (saved), levels and their data are saved, then the server is gone. */
    public void stop() throws IOException {
        LOGGER.info("Stopping server");
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer p : List.copyOf(getPlayerList().getPlayers())) leave(p);
        for (ServerLevel level : getAllLevels()) level.save();
        CompoundTag info = new CompoundTag();
        info.putLong("Time", overworld().getGameTime());
        info.putInt("TickCount", tickCount);
        NbtFiles.write(info, worldDir.resolve("level.dat"));
        if (current == this) current = null;
    }

    /** One server tick: ServerTickEvent.Pre, the levels, each player (PlayerTickEvent.Pre/Post around its tick), ServerTickEvent.Post. */
    public void tick() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(() -> true, this));
        for (ServerLevel level : getAllLevels()) level.tick();
        for (ServerPlayer p : List.copyOf(getPlayerList().getPlayers())) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(p));
            p.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(() -> true, this));
    }

    // ---- data packs

    @Override
    public CompletableFuture<Void> reloadResources(Collection<String> selectedPacks) {
        // The reload has already finished when the future is returned, complete or failed, whereas
        // the game reloads asynchronously.
        try {
            reloadData(selectedPacks);
            return CompletableFuture.completedFuture(null);
        } catch (RuntimeException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    /** The mod's resources, then every folder of <world>/datapacks with a pack.mcmeta (sorted by name; later ones override); on a reload only the selected ones, as the game does. */
    private void reloadData(@Nullable Collection<String> selected) {
        List<String> ids = new ArrayList<>(List.of("vanilla", "mod_resources"));
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(StandinServer.class.getClassLoader().getResources("data"))) roots.add(toPath(url.toURI()));
            // Packs are ordered by folder name on every start; the game instead keeps the enabled
            // pack order saved in level.dat, which is not written here.
            try (Stream<Path> packs = Files.list(worldDir.resolve("datapacks")).sorted()) {
                for (Path pack : (Iterable<Path>) packs::iterator) {
                    if (!Files.isDirectory(pack) || selected != null && !selected.contains("file/" + pack.getFileName())) continue;
                    if (!Files.exists(pack.resolve("pack.mcmeta"))) {
                        LOGGER.warn("Data pack {} has no pack.mcmeta, skipped", pack.getFileName());
                        continue;
                    }
                    ids.add("file/" + pack.getFileName());
                    if (Files.isDirectory(pack.resolve("data"))) roots.add(pack.resolve("data"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not list the data packs", e);
        }
        worldData.setEnabled(ids);
        LOGGER.info("Loading data packs: {}", ids);
        ResourceManager manager = (folder, filter) -> listResources(roots, folder, filter);
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        NeoForge.EVENT_BUS.post(event);
        for (PreparableReloadListener listener : event.getListeners()) listener.reload(manager);
    }

    private static Path toPath(URI uri) throws IOException {
        if (!"jar".equals(uri.getScheme())) return Path.of(uri);
        try {
            return FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri);
        } catch (FileSystemAlreadyExistsException e) {
            return FileSystems.getFileSystem(uri).provider().getPath(uri);
        }
    }

    private static Map<ResourceLocation, Path> listResources(List<Path> roots, String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Path> out = new LinkedHashMap<>();
        for (Path root : roots) {
            try (Stream<Path> namespaces = Files.list(root)) {
                for (Path ns : (Iterable<Path>) namespaces::iterator) {
                    Path dir = ns.resolve(folder);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                            String rel = dir.relativize(f).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.tryParse(ns.getFileName().toString().replace("/", "") + ":" + folder + "/" + rel);
                            if (id == null) LOGGER.warn("Invalid resource path {} in {}, skipped", rel, root);
                            else if (filter.test(id)) out.put(id, f);
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }

    // ---- players

    /** Offline-mode UUID, so a name keeps its player file across restarts. */
    private static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** A player joins: operator level set, saved state (position, inventory, attachments: Entity.saveStandin) read back, PlayerLoggedInEvent posted. */
    public ServerPlayer join(String name, int opLevel) throws IOException {
        GameProfile profile = new GameProfile(uuidOf(name), name);
        // Every join grants this operator level, whereas the game reads operators from its saved
        // ops list.
        getPlayerList().op(profile, opLevel);
        Path file = playerFile(profile.getId());
        CompoundTag saved = Files.exists(file) ? NbtFiles.read(file) : null;
        ServerLevel level = overworld();
        if (saved != null) {
            ServerLevel l = getLevel(ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION,
                    ResourceLocation.parse(saved.getString("Dimension"))));
            if (l != null) level = l;
        }
        ServerPlayer player = new ServerPlayer(this, level, profile);
        if (saved != null) {
            player.readStandin(saved.getCompound("Player"));
        } else {
            // A new player starts at a fixed point, not at the world spawn the game uses.
            player.teleportTo(0.5, 64, 0.5);
        }
        getPlayerList().getPlayers().add(player);
        level.addFreshEntity(player);
        LOGGER.info("{} joined the game", name);
        if (!dedicated && StandinClient.current() == null) StandinClient.connect(player); // single player: the first one is the local client
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** PlayerLoggedOutEvent, then the player is saved and removed. */
    public void leave(ServerPlayer player) throws IOException {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        if (player.containerMenu != player.inventoryMenu) player.doCloseContainer();
        savePlayer(player);
        getPlayerList().getPlayers().remove(player);
        player.level().removeEntity(player);
        if (ClientBridge.isClientOf(player)) StandinClient.disconnect();
        LOGGER.info("{} left the game", player.getGameProfile().getName());
    }

    /** After a death: a new player object at the spawn with the copyOnDeath attachments of the old one. */
    public ServerPlayer respawn(ServerPlayer dead) {
        // A respawn always goes to the overworld at the fixed point and posts neither
        // PlayerEvent.Clone nor PlayerRespawnEvent, both of which NeoForge fires when a player
        // respawns.
        ServerPlayer fresh = new ServerPlayer(this, overworld(), dead.getGameProfile());
        fresh.teleportTo(0.5, 64, 0.5);
        fresh.copyAttachmentsFrom(dead, true);
        List<ServerPlayer> list = getPlayerList().getPlayers();
        list.set(list.indexOf(dead), fresh);
        dead.level().removeEntity(dead);
        overworld().addFreshEntity(fresh);
        return fresh;
    }

    /** Moves a player to another level (the caller posts PlayerChangedDimensionEvent). */
    public void changeLevel(ServerPlayer player, ServerLevel to) {
        player.level().removeEntity(player);
        player.setLevel(to);
        to.addFreshEntity(player);
    }

    private Path playerFile(UUID id) { return worldDir.resolve("playerdata").resolve(id + ".dat"); }

    private void savePlayer(ServerPlayer player) throws IOException {
        CompoundTag tag = new CompoundTag();
        tag.putString("Dimension", player.level().dimension().location().toString());
        tag.put("Player", player.saveStandin());
        NbtFiles.write(tag, playerFile(player.getUUID()));
    }
}
