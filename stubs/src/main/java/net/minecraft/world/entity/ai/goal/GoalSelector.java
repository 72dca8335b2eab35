// Stand-in for net.minecraft.world.entity.ai.goal.GoalSelector (Minecraft 1.21.1): starts, ticks and stops goals in priority order.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Unlike the game, goal flags are ignored, so every usable goal runs at once and no
 * higher-priority goal blocks or interrupts another.
 */
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void tick() {
        for (Entry e : List.copyOf(goals)) {
            if (e.running && !e.goal.canContinueToUse()) {
                e.goal.stop();
                e.running = false;
            } else if (!e.running && e.goal.canUse()) {
                e.goal.start();
                e.running = true;
            } else if (e.running) {
                e.goal.tick();
            }
        }
    }

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
