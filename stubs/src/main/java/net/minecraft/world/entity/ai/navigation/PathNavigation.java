// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation (Minecraft 1.21.1): records where the mob was told to go (no walking).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class PathNavigation {
    protected final Mob mob;
    @Nullable private Vec3 target;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        return true;
    }

    /** Done when no target is set or the mob stands within a block of it. */
    public boolean isDone() {
        return target == null || mob.distanceToSqr(target) < 1.0;
    }

    @Nullable
    public BlockPos getTargetPos() {
        return target == null ? null : BlockPos.containing(target.x, target.y, target.z);
    }
}
