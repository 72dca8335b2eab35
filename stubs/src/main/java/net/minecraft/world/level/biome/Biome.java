// Stand-in for net.minecraft.world.level.biome.Biome (Minecraft 1.21.1): a biome; only its registry key and tags matter here.
package net.minecraft.world.level.biome;

public final class Biome {
}
