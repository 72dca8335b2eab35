// Stand-in for net.minecraft.world.level.levelgen.structure.Structure (Minecraft 1.21.1): a structure kind; where it stands is set on the Level.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
