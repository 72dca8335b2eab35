// Stand-in for net.minecraft.server.level.ServerLevel (Minecraft 1.21.1): a server level: its server, saved data, entity-ticking area, ticking and saving.
package net.minecraft.server.level;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import standin.NbtFiles;

public class ServerLevel extends Level {
    /** Chunks (square radius) around a player whose entities tick; the stand-in keeps it small. */
    public static final int SIMULATION_DISTANCE = 3;
    private final MinecraftServer server;
    private final Path folder;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder) {
        super(dimension, false, server.registryAccess());
        this.server = server;
        this.folder = folder;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"), server.registryAccess());
    }

    @Override public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    /** Entities tick within SIMULATION_DISTANCE chunks of a player of this level. */
    public boolean isPositionEntityTicking(BlockPos pos) {
        for (Player p : players()) {
            BlockPos at = p.blockPosition();
            if (Math.abs((at.getX() >> 4) - (pos.getX() >> 4)) <= SIMULATION_DISTANCE
                    && Math.abs((at.getZ() >> 4) - (pos.getZ() >> 4)) <= SIMULATION_DISTANCE) return true;
        }
        return false;
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    /** Host: one game tick of the level: time, then every entity but the players (the server ticks those). */
    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(getAllEntities())) if (!(e instanceof Player) && !e.isRemoved()) e.tick();
    }

    /** Host: saved data and the entities (players apart) into the level folder. */
    public void save() throws IOException {
        dataStorage.save();
        ListTag list = new ListTag();
        for (Entity e : getAllEntities()) if (!(e instanceof Player) && !e.isRemoved()) list.add(e.saveStandin());
        CompoundTag root = new CompoundTag();
        root.put("Entities", list);
        NbtFiles.write(root, folder.resolve("entities.dat"));
    }

    /** Host: re-creates the entities saved by save(). */
    public void loadEntities() throws IOException {
        Path file = folder.resolve("entities.dat");
        if (!Files.exists(file)) return;
        ListTag list = NbtFiles.read(file).getList("Entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            Entity e = Entity.loadStandin(list.getCompound(i), this);
            if (e != null) addFreshEntity(e);
        }
    }
}
