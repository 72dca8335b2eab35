// Stand-in for net.minecraft.world.level.border.WorldBorder (Minecraft 1.21.1): a square border around a centre.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/**
 * Only centre and size; Minecraft's also lerps size, damages and notifies listeners.
 */
public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7;

    public boolean isWithinBounds(BlockPos pos) {
        return isWithinBounds(pos.getX(), pos.getZ());
    }

    public boolean isWithinBounds(double x, double z) {
        double half = size / 2;
        return x >= centerX - half && x < centerX + half && z >= centerZ - half && z < centerZ + half;
    }

    public void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public void setSize(double size) {
        this.size = size;
    }
}
