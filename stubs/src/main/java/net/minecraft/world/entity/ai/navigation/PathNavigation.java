// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation (Minecraft 1.21.1): records where the mob was told to go (no walking).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class PathNavigation {
    protected final Mob mob;
    @Nullable private Vec3 target;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
    }

    /** Done when no target is set or the mob stands within a block of it. */
    public boolean isDone() {
        return target == null || mob.distanceToSqr(target) < 1.0;
    }

    public void stop() {
        target = null;
    }

    @Nullable
    public BlockPos getTargetPos() {
        return target == null ? null : BlockPos.containing(target.x, target.y, target.z);
    }

    /** Host: the exact point last asked for, or null. */
    @Nullable
    public Vec3 getTarget() {
        return target;
    }

    public double getSpeedModifier() {
        return speedModifier;
    }
}
