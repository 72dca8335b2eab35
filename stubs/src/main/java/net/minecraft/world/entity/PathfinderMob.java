// Stand-in for net.minecraft.world.entity.PathfinderMob (Minecraft 1.21.1): mobs that path (here also the vanilla animals).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class PathfinderMob extends Mob {
    public PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
