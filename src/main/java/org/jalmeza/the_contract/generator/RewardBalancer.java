/*
 * Turns ContractConfig values into contract rewards. Per-difficulty multipliers and item chances,
 * plus per-task currency multipliers, come from config lookups. currency picks a value in a
 * min/max range, and configRewards combines that currency with an optional item drawn by weight
 * from the difficulty's configured pool. Pool entries are strings of the form id,count,weight, and
 * items rejected by SurvivalSafetyFilter are skipped. All rolls share one RandomSource.
 */
package org.jalmeza.the_contract.generator;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;

import org.jalmeza.the_contract.config.ContractConfig;
import org.jalmeza.the_contract.data.Difficulty;
import org.jalmeza.the_contract.data.RewardEntry;
import org.jalmeza.the_contract.data.TaskType;

public final class RewardBalancer {

    private static final RandomSource RANDOM = RandomSource.create();

    private RewardBalancer() {}

    public static double optionalMultiplier(Difficulty difficulty) {
        return switch (difficulty) {
            case BASIC -> ContractConfig.OPTIONAL_MULT_BASIC.get();
            case INTERMEDIATE -> ContractConfig.OPTIONAL_MULT_INTERMEDIATE.get();
            case HARD -> ContractConfig.OPTIONAL_MULT_HARD.get();
        };
    }

    /**
     * Probability that configRewards adds an item reward; HARD reads the ADVANCED config key.
     */
    public static double itemChance(Difficulty difficulty) {
        return switch (difficulty) {
            case BASIC -> ContractConfig.BASIC_ITEM_CHANCE.get();
            case INTERMEDIATE -> ContractConfig.INTERMEDIATE_ITEM_CHANCE.get();
            case HARD -> ContractConfig.ADVANCED_ITEM_CHANCE.get();
        };
    }

    /**
     * Only three task types have configured multipliers; every other type scales currency by 1.0.
     */
    public static double taskMultiplier(TaskType type) {
        return switch (type) {
            case FIND_STRUCTURE -> ContractConfig.TASK_MULT_FIND_STRUCTURE.get();
            case DEFEND_OBJECTIVE -> ContractConfig.TASK_MULT_DEFEND.get();
            case COMPLETE_RAID -> ContractConfig.TASK_MULT_RAID.get();
            default -> 1.0;
        };
    }

    /**
     * Interpolates between min and max by a fraction t. With effort scaling, t is the progression
     * score jittered by up to 0.1 either way and clamped to [0,1]; otherwise t is uniform random.
     * Example: min 10, max 50 and score 0.5 with no jitter give 30, and a task multiplier of 1.5
     * rounds that to 45.
     */
    public static int currency(int min, int max, double progressionScore, TaskType type) {
        // An inverted range collapses to min, so every roll returns min before scaling.
        if (max < min) max = min;
        double t;
        if (ContractConfig.REWARD_SCALE_BY_EFFORT.get()) {
            t = clamp01(progressionScore + (RANDOM.nextDouble() - 0.5) * 0.2);
        } else {
            t = RANDOM.nextDouble();
        }
        double base = min + (max - min) * t;
        int scaled = (int) Math.round(base * taskMultiplier(type));
        // A positive max guarantees at least 1 even when rounding or a small multiplier gives 0; a
        // max of 0 or less returns 0, and configRewards then adds no currency entry.
        return max > 0 ? Math.max(1, scaled) : 0;
    }

    public static List<RewardEntry> configRewards(Difficulty difficulty, TaskType type, double progressionScore) {
        List<RewardEntry> rewards = new ArrayList<>();
        List<? extends String> itemPool;
        int minCurr, maxCurr;
        // HARD maps to the ADVANCED config keys, and BASIC falls through to the default branch.
        switch (difficulty) {
            case INTERMEDIATE -> {
                itemPool = ContractConfig.INTERMEDIATE_REWARDS.get();
                minCurr = ContractConfig.INTERMEDIATE_CURRENCY_MIN.get();
                maxCurr = ContractConfig.INTERMEDIATE_CURRENCY_MAX.get();
            }
            case HARD -> {
                itemPool = ContractConfig.ADVANCED_REWARDS.get();
                minCurr = ContractConfig.ADVANCED_CURRENCY_MIN.get();
                maxCurr = ContractConfig.ADVANCED_CURRENCY_MAX.get();
            }
            default -> {
                itemPool = ContractConfig.BASIC_REWARDS.get();
                minCurr = ContractConfig.BASIC_CURRENCY_MIN.get();
                maxCurr = ContractConfig.BASIC_CURRENCY_MAX.get();
            }
        }

        int currencyAmount = currency(minCurr, maxCurr, progressionScore, type);
        if (currencyAmount > 0) {
            rewards.add(new RewardEntry(
                    RewardEntry.RewardType.CURRENCY,
                    Optional.of(ContractConfig.getCurrencyLocation()),
                    currencyAmount,
                    Optional.empty()
            ));
        }

        // Independent roll against the item chance; even on success, nothing is added if the pool
        // has no valid candidate.
        if (RANDOM.nextDouble() < itemChance(difficulty)) {
            weightedItem(itemPool).ifPresent(rewards::add);
        }
        return rewards;
    }

    /**
     * Parses each entry and picks one candidate by cumulative weight. Example: weights 3 and 1
     * give a total of 4; rolls 0 to 2 pick the first, and roll 3 picks the second.
     */
    public static Optional<RewardEntry> weightedItem(List<? extends String> entries) {
        if (entries == null || entries.isEmpty()) return Optional.empty();
        List<RewardEntry> candidates = new ArrayList<>();
        List<Integer> weights = new ArrayList<>();
        int total = 0;
        for (String raw : entries) {
            String[] parts = raw.split(",");
            ResourceLocation id = ResourceLocation.tryParse(parts[0].trim());
            // Entries whose id cannot be parsed are dropped silently rather than failing the whole
            // pool.
            if (id == null) continue;
            if (!SurvivalSafetyFilter.isValidDeliverItem(BuiltInRegistries.ITEM.get(id))) continue;
            // A missing or non-numeric count or weight defaults to 1, and values below 1 are
            // raised to 1, so every kept candidate can be drawn.
            int count = parts.length >= 2 ? parseInt(parts[1], 1) : 1;
            int weight = Math.max(1, parts.length >= 3 ? parseInt(parts[2], 1) : 1);
            candidates.add(new RewardEntry(RewardEntry.RewardType.ITEM, Optional.of(id), Math.max(1, count), Optional.empty()));
            weights.add(weight);
            total += weight;
        }
        if (candidates.isEmpty()) return Optional.empty();
        // total is positive here because each kept candidate adds a weight of at least 1.
        int roll = RANDOM.nextInt(total);
        for (int i = 0; i < candidates.size(); i++) {
            roll -= weights.get(i);
            if (roll < 0) return Optional.of(candidates.get(i));
        }
        return Optional.of(candidates.get(candidates.size() - 1));
    }

    private static int parseInt(String s, int fallback) {
        try { return Integer.parseInt(s.trim()); }
        catch (NumberFormatException e) { return fallback; }
    }

    private static double clamp01(double v) {
        return Math.max(0.0, Math.min(1.0, v));
    }
}
