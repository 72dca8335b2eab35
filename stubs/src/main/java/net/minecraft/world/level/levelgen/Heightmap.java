// Stand-in for net.minecraft.world.level.levelgen.Heightmap (Minecraft 1.21.1): only the heightmap kinds; Level.getHeight ignores the kind (one above the highest non-air block for all of them).
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types { WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES }
}
