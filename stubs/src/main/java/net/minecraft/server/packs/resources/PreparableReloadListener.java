// Stand-in for net.minecraft.server.packs.resources.PreparableReloadListener (Minecraft 1.21.1): something reloaded from the data packs.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Stand-in shape: the whole reload (prepare and apply) runs at once on the server thread. */
    void reload(ResourceManager manager);
}
