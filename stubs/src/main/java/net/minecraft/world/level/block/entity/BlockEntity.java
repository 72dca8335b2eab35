// Stand-in for net.minecraft.world.level.block.entity.BlockEntity (Minecraft 1.21.1): per-position data of a block.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/**
 * Constructor discards type, position and state, which Minecraft keeps.
 */
public abstract class BlockEntity {
    @Nullable protected Level level;
    private boolean removed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
    }

    public void setLevel(Level level) { this.level = level; }

    public void setRemoved() { removed = true; }
}
