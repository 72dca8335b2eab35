// Stand-in for net.minecraft.world.entity.Mob (Minecraft 1.21.1): a living entity with goals and a navigation that records where it heads.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** Mobs never despawn here (no players-far-away check), so there is nothing to keep. */
    public void setPersistenceRequired() {}

    public PathNavigation getNavigation() {
        return navigation;
    }

    /** Runs the target and move goals on the server; mobs do not walk by themselves. */
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && isAlive()) {
            targetSelector.tick();
            goalSelector.tick();
        }
    }
}
