// Stand-in for net.minecraft.world.level.storage.DimensionDataStorage (Minecraft 1.21.1): loads and saves a level's SavedData files.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;
import org.jetbrains.annotations.Nullable;
import standin.NbtFiles;

/**
 * A failed read or write throws UncheckedIOException here, while Minecraft logs it and goes on.
 * Only data that was found is cached, so a name with no file is checked on disk again at every
 * get.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            set(name, data);
        }
        return data;
    }

    /** The cached instance, else the one read from <name>.dat, else null. */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = dataFolder.resolve(name + ".dat");
            if (Files.exists(file)) {
                try {
                    CompoundTag root = NbtFiles.read(file);
                    data = factory.deserializer().apply(root.getCompound("data"), registries);
                    cache.put(name, data);
                } catch (IOException e) {
                    throw new UncheckedIOException("Could not read " + file, e);
                }
            }
        }
        return (T) data;
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Writes every dirty data as {data: ..., DataVersion} and marks it clean. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            root.put("data", data.save(new CompoundTag(), registries));
            root.putInt("DataVersion", 3955);
            try {
                NbtFiles.write(dataFolder.resolve(name + ".dat"), root);
            } catch (IOException e) {
                throw new UncheckedIOException("Could not save " + name, e);
            }
            data.setDirty(false);
        });
    }
}
