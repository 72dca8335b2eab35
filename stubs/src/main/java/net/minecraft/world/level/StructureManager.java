// Stand-in for net.minecraft.world.level.StructureManager (Minecraft 1.21.1): answers which structure stands at a position of a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final Level level;

    public StructureManager(Level level) {
        this.level = level;
    }

    /** Valid when the level has the structure marked at the position's column (Level.setStructureAt). */
    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        return level.getStructuresAt(pos).contains(structure) ? new StructureStart(structure) : StructureStart.INVALID_START;
    }
}
