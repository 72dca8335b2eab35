// Stand-in for net.minecraft.world.phys.shapes.VoxelShape (Minecraft 1.21.1): a block's shape, here only full or empty.
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
    private final boolean empty;

    VoxelShape(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }
}
