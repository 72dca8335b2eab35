// Stand-in for net.minecraft.server.packs.resources.ResourceManager (Minecraft 1.21.1): the files of the enabled data packs.
package net.minecraft.server.packs.resources;

import java.nio.file.Path;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** Files under data/<ns>/<folder>/ (sub folders kept), keyed "ns:folder/sub/name.ext"; a later pack overrides an earlier one. */
    Map<ResourceLocation, Path> listResources(String folder, Predicate<ResourceLocation> filter);
}
