// Stand-in for net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener (Minecraft 1.21.1): reads every JSON file of one data folder.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.util.profiling.ProfilerFiller;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) { this.gson = gson; this.directory = directory; }

    protected abstract void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager manager) {
        Map<ResourceLocation, JsonElement> out = new HashMap<>();
        manager.listResources(directory, id -> id.getPath().endsWith(".json")).forEach((file, path) -> {
            String p = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    p.substring(directory.length() + 1, p.length() - ".json".length()));
            try (Reader r = Files.newBufferedReader(path)) {
                JsonElement json = gson.fromJson(r, JsonElement.class);
                if (json == null) throw new IllegalStateException("empty file");
                out.put(id, json);
            } catch (Exception e) {
                LOGGER.error("Couldn't parse data file {} from {}: {}", id, file, e.getMessage());
            }
        });
        // Everything runs at once on the calling thread with a profiler that records nothing,
        // whereas the game prepares on a worker thread and passes the reload's own profiler.
        apply(out, manager, InactiveProfiler.INSTANCE);
    }
}
