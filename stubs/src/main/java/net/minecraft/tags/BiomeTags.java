// Stand-in for net.minecraft.tags.BiomeTags (Minecraft 1.21.1): the biome tags the mod tests (members bound by Bootstrap).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    public static final TagKey<Biome> IS_OCEAN = bind("is_ocean");
    public static final TagKey<Biome> IS_RIVER = bind("is_river");

    private BiomeTags() {
    }

    private static TagKey<Biome> bind(String name) {
        return TagKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
    }
}
