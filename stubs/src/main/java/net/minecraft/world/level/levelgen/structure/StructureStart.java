// Stand-in for net.minecraft.world.level.levelgen.structure.StructureStart (Minecraft 1.21.1): a placed structure, or INVALID_START.
package net.minecraft.world.level.levelgen.structure;

import org.jetbrains.annotations.Nullable;

/**
 * Valid means non-null structure; Minecraft checks for pieces.
 */
public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null);
    @Nullable private final Structure structure;

    public StructureStart(@Nullable Structure structure) {
        this.structure = structure;
    }

    public boolean isValid() {
        return structure != null;
    }
}
