// Stand-in for net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal (Minecraft 1.21.1): finds the nearest living T in follow range (the mob keeps no target).
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike the game, mustSee is ignored, the search runs on every canUse call with no random
 * interval, and start never hands the target to the mob.
 */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    protected final Mob mob;
    protected final Class<T> targetType;
    @Nullable protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    private double range() {
        return mob.getAttributeValue(Attributes.FOLLOW_RANGE);
    }

    private boolean valid(LivingEntity e) {
        return e != mob && e.isAlive() && !(e instanceof Player p && (p.isSpectator() || p.isCreative()))
                && mob.distanceToSqr(e) <= range() * range();
    }

    @Override
    public boolean canUse() {
        target = mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range()), this::valid).stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return target != null;
    }

    @Override
    public boolean canContinueToUse() {
        return target != null && valid(target);
    }
}
