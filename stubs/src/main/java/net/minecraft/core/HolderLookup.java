// Stand-in for net.minecraft.core.HolderLookup (Minecraft 1.21.1): the registries handed to codecs and saved data (nothing is looked up).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
