/*
 * Builds the randomly generated contracts offered on the board and hands them to the saved board
 * state and to every connected player. For each slot, refresh picks a difficulty by configured
 * weight and then a task type allowed at that difficulty. It builds the contract from a matching
 * generator pool if one exists, otherwise from the config candidate lists with VanillaTaskRegistry
 * as a last resort. Both paths produce a main objective, an optional config-driven bonus
 * objective, rewards scaled by where the rolled amount falls in its range, a title translation key
 * and a JSON description. Every random pick draws from one shared static RandomSource.
 */
package org.jalmeza.the_contract.generator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.ToIntFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

import org.jalmeza.the_contract.The_contract;
import org.jalmeza.the_contract.config.ContractConfig;
import org.jalmeza.the_contract.data.ContractBoardState;
import org.jalmeza.the_contract.data.ContractDefinition;
import org.jalmeza.the_contract.data.Difficulty;
import org.jalmeza.the_contract.data.GeneratedContract;
import org.jalmeza.the_contract.data.GeneratorPool;
import org.jalmeza.the_contract.data.GeneratorPoolManager;
import org.jalmeza.the_contract.data.ObjectiveDefinition;
import org.jalmeza.the_contract.data.RewardEntry;
import org.jalmeza.the_contract.data.TaskDefinition;
import org.jalmeza.the_contract.data.TaskType;
import org.jalmeza.the_contract.network.NetworkHandler;
import org.jalmeza.the_contract.util.ContractText;

public class ContractGenerator {

    /**
     * One random source shared by every pick in this class, created without a fixed seed, so
     * generation cannot be replayed from the world seed.
     */
    private static final RandomSource RANDOM = RandomSource.create();

    /**
     * Entry point for a board refresh. Any slot can produce no contract, so the board may end up
     * with fewer than CONTRACTS_PER_REFRESH entries, or none at all if every difficulty weight is
     * zero.
     */
    public static void refresh(MinecraftServer server) {
        ContractBoardState state = ContractBoardState.get(server.overworld());

        Map<Difficulty, Integer> difficultyWeights = Map.of(
                Difficulty.BASIC, ContractConfig.DIFFICULTY_BASIC_WEIGHT.get(),
                Difficulty.INTERMEDIATE, ContractConfig.DIFFICULTY_INTERMEDIATE_WEIGHT.get(),
                Difficulty.HARD, ContractConfig.DIFFICULTY_HARD_WEIGHT.get()
        );

        int amountToGenerate = ContractConfig.CONTRACTS_PER_REFRESH.get();
        // Computed once so that every contract in this batch expires at the same game tick.
        long expiresAt = server.overworld().getGameTime() + intervalInTicks();

        List<GeneratedContract> newContracts = new ArrayList<>();

        for (int i = 0; i < amountToGenerate; i++) {
            Difficulty chosenDiff = pickWeightedDifficulty(difficultyWeights);
            // A null result means the difficulty weights sum to zero or less; the slot is skipped
            // instead of forcing a difficulty.
            if (chosenDiff == null) continue;

            // The task type is fixed before pools are looked up, so pools of other task types at
            // this difficulty are never considered for this slot.
            TaskType chosenTaskType = pickWeightedTaskTypeForDifficulty(chosenDiff);

            // Primero buscar en GeneratorPoolManager
            List<GeneratorPool> matchingPools = GeneratorPoolManager.getPoolsByDifficulty(chosenDiff).stream()
                    .filter(pool -> pool.taskType() == chosenTaskType)
                    .toList();

            GeneratedContract contract = null;

            if (!matchingPools.isEmpty()) {
                // El weight del pool da su probabilidad dentro de la dificultad (mayor = más probable).
                GeneratorPool pool = pickWeighted(matchingPools, GeneratorPool::weight);
                contract = generateFromPool(pool, expiresAt);
            } else {
                // Fallback al generador tradicional
                contract = generateFromConfigForTaskType(
                        chosenTaskType,
                        chosenDiff,
                        expiresAt
                );
            }

            // Both generators return null when no allowed target survives filtering; such slots
            // are simply dropped.
            if (contract != null) {
                newContracts.add(contract);
            }
        }

        // The list is stored in the board state before it is broadcast, so the saved state and
        // what clients receive come from the same list.
        state.setAvailableContracts(newContracts);
        state.setLastRefreshGameTime(server.overworld().getGameTime());
        // Todos los jugadores conectados reciben la lista nueva, tengan o no un tablón abierto.
        NetworkHandler.broadcastAvailableContracts(newContracts);

        if (ContractConfig.NOTIFY_ON_REFRESH.get()) {
            Component msg = Component.translatable("message.the_contract.new_contracts_available");
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                player.sendSystemMessage(msg);
            }
        }

        The_contract.LOGGER.info("[TheContract] Generados {} contratos nuevos.", newContracts.size());
    }

    /**
     * Minutes times 60 seconds times 20 ticks per second; 15 minutes gives 18000 ticks. The long
     * literals keep the product in long arithmetic.
     */
    private static long intervalInTicks() {
        return ContractConfig.REFRESH_INTERVAL_MINUTES.get() * 60L * 20L;
    }

    /**
     * Cumulative-weight roll. With weights 60/30/10, total is 100; a roll of 75 passes BASIC at 60
     * and lands on INTERMEDIATE at 90.
     */
    private static Difficulty pickWeightedDifficulty(Map<Difficulty, Integer> weights) {
        int total = weights.values().stream().mapToInt(Integer::intValue).sum();
        if (total <= 0) return null;

        int roll = RANDOM.nextInt(total);
        int accumulated = 0;
        // Iterates the enum in declaration order instead of the Map.of order, which is
        // unspecified, so the same roll always maps to the same difficulty.
        for (Difficulty diff : Difficulty.values()) {
            accumulated += weights.getOrDefault(diff, 0);
            if (roll < accumulated) {
                return diff;
            }
        }
        // Reached only if the running sum never exceeds the roll.
        return Difficulty.BASIC;
    }

    /**
     * Collects the weight of every task type, keeps only those allowed at this difficulty, and
     * rolls over the rest.
     */
    private static TaskType pickWeightedTaskTypeForDifficulty(Difficulty difficulty) {
        Map<TaskType, Integer> allWeights = Map.of(
                TaskType.KILL_ENTITY, ContractConfig.WEIGHT_KILL_ENTITY.get(),
                TaskType.DELIVER_ITEM, ContractConfig.WEIGHT_DELIVER_ITEM.get(),
                TaskType.BREAK_BLOCK, ContractConfig.WEIGHT_BREAK_BLOCK.get(),
                TaskType.PLACE_BLOCK, ContractConfig.WEIGHT_PLACE_BLOCK.get(),
                TaskType.CRAFT_ITEM, ContractConfig.WEIGHT_CRAFT_ITEM.get(),
                TaskType.DEFEND_OBJECTIVE, ContractConfig.WEIGHT_DEFEND_OBJECTIVE.get(),
                TaskType.FIND_STRUCTURE, ContractConfig.WEIGHT_FIND_STRUCTURE.get(),
                TaskType.FIND_BIOME, ContractConfig.WEIGHT_FIND_BIOME.get(),
                TaskType.TRAVEL_DISTANCE, ContractConfig.WEIGHT_TRAVEL_DISTANCE.get(),
                TaskType.COMPLETE_RAID, ContractConfig.WEIGHT_COMPLETE_RAID.get()
        );

        Map<TaskType, Integer> filteredWeights = new HashMap<>();

        for (var entry : allWeights.entrySet()) {
            if (isTaskAllowedInDifficulty(entry.getKey(), difficulty)) {
                filteredWeights.put(entry.getKey(), entry.getValue());
            }
        }

        int total = filteredWeights.values().stream().mapToInt(Integer::intValue).sum();
        // When every allowed weight is zero, KILL_ENTITY is returned because it is allowed at
        // every difficulty.
        if (total <= 0) return TaskType.KILL_ENTITY;

        int roll = RANDOM.nextInt(total);
        int accumulated = 0;

        // HashMap iteration order is unspecified, but each type is still chosen in proportion to
        // its weight.
        for (var entry : filteredWeights.entrySet()) {
            accumulated += entry.getValue();
            if (roll < accumulated) {
                return entry.getKey();
            }
        }

        return TaskType.KILL_ENTITY;
    }
    /**
     * Allowed-task table. At HARD, for example, only DEFEND_OBJECTIVE, FIND_STRUCTURE,
     * COMPLETE_RAID, KILL_ENTITY and FIND_BIOME pass. Any task type not listed is allowed
     * everywhere.
     */
    private static boolean isTaskAllowedInDifficulty(TaskType taskType, Difficulty difficulty) {
        return switch (taskType) {
            case TRAVEL_DISTANCE, PLACE_BLOCK ->
                    difficulty == Difficulty.BASIC;

            case BREAK_BLOCK, CRAFT_ITEM, DELIVER_ITEM ->
                    difficulty == Difficulty.BASIC || difficulty == Difficulty.INTERMEDIATE;

            case DEFEND_OBJECTIVE, FIND_STRUCTURE ->
                    difficulty == Difficulty.INTERMEDIATE || difficulty == Difficulty.HARD;

            case COMPLETE_RAID ->
                    difficulty == Difficulty.HARD;

            case KILL_ENTITY, FIND_BIOME ->
                    true;

            default ->
                    true;
        };
    }

    /**
     * Pool-driven generation: targets are filtered through the same safety check as config
     * targets, one is chosen uniformly, and the amount is drawn from the pool range. Returns null
     * when no target survives.
     */
    private static GeneratedContract generateFromPool(GeneratorPool pool, long expiresAt) {
        List<ResourceLocation> validTargets = pool.targets().stream()
                .filter(target -> isTargetAllowed(target, pool.taskType()))
                .toList();

        if (validTargets.isEmpty()) return null;

        ResourceLocation target = validTargets.get(RANDOM.nextInt(validTargets.size()));
        // Inclusive on both ends; a range of 10-20 can give any value from 10 to 20.
        int amount = randomInRange(pool.amountRange());

        TaskDefinition task = new TaskDefinition(
                pool.taskType(),
                target,
                amount
        );

        ObjectiveDefinition mainObjective = new ObjectiveDefinition(
                "main",
                task,
                false,
                List.of()
        );

        List<ObjectiveDefinition> objectives = new ArrayList<>();
        objectives.add(mainObjective);

        // The bonus uses the pool's own difficulty, which matches the difficulty it was selected
        // under.
        ObjectiveDefinition bonus = tryGenerateBonusObjective(
                pool.taskType(),
                pool.difficulty()
        );

        if (bonus != null) {
            objectives.add(bonus);
        }

        // Larger amounts within the range pay more: with a range of 10-20 and an amount of 15, the
        // fraction passed on is 0.5.
        List<RewardEntry> rewards = buildPoolRewards(pool,
                fractionOf(amount, pool.amountRange()));

        ContractDefinition contractDef = new ContractDefinition(
                generateTitle(pool.taskType()),
                generateDescription(pool.taskType(), target, amount),
                objectives,
                rewards,
                List.of(),
                false,
                pool.difficulty(),
                Optional.of(RewardBalancer.optionalMultiplier(pool.difficulty()))
        );

        // Each contract gets a fresh random UUID, even when two contracts in a batch share a
        // target and amount.
        return new GeneratedContract(
                UUID.randomUUID(),
                contractDef,
                expiresAt
        );
    }

    /**
     * Build dynamic rewards for a pool-based contract.
     * Currency amount is scaled by the given fraction within the pool's range;
     * item reward (if any) appears with a difficulty-scaled chance, or always
     * when the pool has no currency, and picks a random count in its own range.
     * If no reward results, fall back to config balancing.
     */
    private static List<RewardEntry> buildPoolRewards(GeneratorPool pool, double fraction) {
        // Pool reward entries of any type other than CURRENCY or ITEM are ignored by both lists.
        List<GeneratorPool.WeightedReward> currencies = pool.rewardPool().stream()
                .filter(w -> w.type() == RewardEntry.RewardType.CURRENCY)
                .toList();

        List<GeneratorPool.WeightedReward> items = pool.rewardPool().stream()
                .filter(w -> w.type() == RewardEntry.RewardType.ITEM)
                .toList();

        List<RewardEntry> rewards = new ArrayList<>();

        // Currency — weights pick WHICH currency, amount is scaled by fraction within the range
        if (!currencies.isEmpty()) {
            GeneratorPool.WeightedReward curr = pickWeighted(currencies, GeneratorPool.WeightedReward::weight);
            int amount = RewardBalancer.currency(
                    curr.countRange().min(), curr.countRange().max(),
                    fraction, pool.taskType());
            // A balanced amount of zero or less adds no currency entry, so the item branch or the
            // config fallback can still supply a reward.
            if (amount > 0) {
                rewards.add(new RewardEntry(
                        RewardEntry.RewardType.CURRENCY, curr.itemOrCurrencyId(), amount,
                        java.util.Optional.empty()));
            }
        }

        // Item reward — difficulty-scaled chance, random count in the item's range
        if (!items.isEmpty()
                && (currencies.isEmpty() || RANDOM.nextDouble() < RewardBalancer.itemChance(pool.difficulty()))) {
            // Reached when the pool has no currency entries, or when the chance roll succeeds.
            // With no currency, short-circuiting skips the chance roll entirely. The count is
            // floored at 1 so a range whose minimum is 0 still gives at least one item.
            GeneratorPool.WeightedReward item = pickWeighted(items, GeneratorPool.WeightedReward::weight);
            rewards.add(new RewardEntry(
                    RewardEntry.RewardType.ITEM, item.itemOrCurrencyId(),
                    Math.max(1, randomInRange(item.countRange())),
                    java.util.Optional.empty()));
        }

        // Safety fallback — pool had no usable rewards
        if (rewards.isEmpty()) {
            // Uses the same fraction, so config rewards scale with the rolled amount as well.
            rewards = RewardBalancer.configRewards(pool.difficulty(), pool.taskType(), fraction);
        }

        return rewards;
    }

    /**
     * Weighted pick with each weight floored at 1. Weights 3, 0 and 1 count as 3, 1 and 1 (total
     * 5); a roll of 3 leaves 0 after the first entry and -1 after the second, so the second is
     * returned. The list must not be empty, since nextInt(0) throws; every caller checks this
     * first.
     */
    private static <T> T pickWeighted(List<T> list, ToIntFunction<T> weight) {
        int total = list.stream().mapToInt(w -> Math.max(1, weight.applyAsInt(w))).sum();
        int roll = RANDOM.nextInt(total);
        for (T w : list) {
            roll -= Math.max(1, weight.applyAsInt(w));
            if (roll < 0) return w;
        }
        // Reached only if the subtraction never drops below zero.
        return list.get(list.size() - 1);
    }

    /**
     * Position of the amount within its range, from 0 to 1; a range of 10-20 with an amount of 13
     * gives 0.3. A single-value or inverted range has no position, so a random fraction is used
     * instead.
     */
    private static double fractionOf(int amount, GeneratorPool.IntRange range) {
        if (range.max() <= range.min()) return RANDOM.nextDouble();
        return (amount - range.min()) / (double) (range.max() - range.min());
    }

    /**
     * Config-driven generation. It tries the config candidate list for this type and difficulty,
     * then VanillaTaskRegistry, and returns null if both give nothing. The fraction carried by the
     * chosen target drives config reward scaling.
     */
    public static GeneratedContract generateFromConfigForTaskType(
            TaskType taskType,
            Difficulty difficulty,
            long expiresAt
    ) {
        List<? extends String> candidates = getCandidatesFromConfig(taskType, difficulty);

        ParsedTarget targetData = null;

        if (candidates != null && !candidates.isEmpty()) {
            targetData = getValidRandomTarget(candidates, taskType);
        }

        // Also covers the case where every config entry was malformed or rejected by the safety
        // filter.
        if (targetData == null) {
            targetData = VanillaTaskRegistry.getRandomTargetFor(taskType, difficulty);
        }

        if (targetData == null) return null;

        TaskDefinition mainTask = new TaskDefinition(
                taskType,
                targetData.location(),
                targetData.amount()
        );

        ObjectiveDefinition mainObjective = new ObjectiveDefinition(
                "main",
                mainTask,
                false,
                List.of()
        );

        List<ObjectiveDefinition> objectives =
                new ArrayList<>();

        objectives.add(mainObjective);

        ObjectiveDefinition bonus =
                tryGenerateBonusObjective(
                        taskType,
                        difficulty
                );

        if (bonus != null) {

            objectives.add(bonus);
        }

        List<RewardEntry> rewards = RewardBalancer.configRewards(difficulty,
                taskType, targetData.fraction());

        ContractDefinition contractDef = new ContractDefinition(
                generateTitle(taskType),
                generateDescription(
                        taskType,
                        targetData.location(),
                        targetData.amount()
                ),
                objectives,
                rewards,
                List.of(),
                false,
                difficulty,
                Optional.of(RewardBalancer.optionalMultiplier(difficulty))
        );

        return new GeneratedContract(
                UUID.randomUUID(),
                contractDef,
                expiresAt
        );
    }

    /**
     * Maps task type and difficulty to its config candidate list. DELIVER_ITEM and CRAFT_ITEM
     * share the craft lists, and DEFEND_OBJECTIVE or COMPLETE_RAID get an empty list, which sends
     * them to VanillaTaskRegistry.
     */
    private static List<? extends String> getCandidatesFromConfig(TaskType taskType, Difficulty difficulty) {
        return switch (taskType) {
            case KILL_ENTITY -> switch (difficulty) {
                case BASIC -> ContractConfig.HUNT_BASIC.get();
                case INTERMEDIATE -> ContractConfig.HUNT_INTERMEDIATE.get();
                case HARD -> ContractConfig.HUNT_HARD.get();
            };
            case DELIVER_ITEM, CRAFT_ITEM -> switch (difficulty) {
                case BASIC -> ContractConfig.CRAFT_BASIC.get();
                case INTERMEDIATE -> ContractConfig.CRAFT_INTERMEDIATE.get();
                case HARD -> ContractConfig.CRAFT_HARD.get();
            };
            case BREAK_BLOCK -> switch (difficulty) {
                case BASIC -> ContractConfig.BREAK_BASIC.get();
                case INTERMEDIATE -> ContractConfig.BREAK_INTERMEDIATE.get();
                case HARD -> ContractConfig.BREAK_HARD.get();
            };
            case PLACE_BLOCK -> switch (difficulty) {
                case BASIC -> ContractConfig.PLACE_BASIC.get();
                case INTERMEDIATE -> ContractConfig.PLACE_INTERMEDIATE.get();
                case HARD -> ContractConfig.PLACE_HARD.get();
            };
            case FIND_BIOME -> switch (difficulty) {
                case BASIC -> ContractConfig.BIOME_BASIC.get();
                case INTERMEDIATE -> ContractConfig.BIOME_INTERMEDIATE.get();
                case HARD -> ContractConfig.BIOME_HARD.get();
            };
            case FIND_STRUCTURE -> switch (difficulty) {
                case BASIC -> ContractConfig.FIND_BASIC.get();
                case INTERMEDIATE -> ContractConfig.FIND_INTERMEDIATE.get();
                case HARD -> ContractConfig.FIND_HARD.get();
            };
            // Travel has no target list; it builds one synthetic candidate whose part after the
            // bar is the configured travel value, so parseTargetData reads that value as the
            // amount or amount range.
            case TRAVEL_DISTANCE -> List.of("the_contract:walk_distance|" + switch (difficulty) {
                case BASIC -> ContractConfig.TRAVEL_BASIC.get();
                case INTERMEDIATE -> ContractConfig.TRAVEL_INTERMEDIATE.get();
                case HARD -> ContractConfig.TRAVEL_HARD.get();
            });
            default -> List.of();
        };
    }

    /**
     * Returns an optional second objective. It passes the chance check when a draw in [0, 1) falls
     * below the configured chance, so a chance of 0 never adds a bonus and 1 always passes that
     * check. Even then, it can return null for an empty list or an unparsable entry.
     */
    private static ObjectiveDefinition tryGenerateBonusObjective(
            TaskType mainTaskType,
            Difficulty difficulty
    ) {
        // 1. No hay bonos para DEFEND_OBJECTIVE
        if (mainTaskType == TaskType.DEFEND_OBJECTIVE) return null;

        // 2. Probabilidad de generar el bonus (según la config)
        if (RANDOM.nextDouble() >= ContractConfig.BONUS_OBJECTIVE_CHANCE.get())
            return null;

        // 3. Obtener la lista de strings según la dificultad
        List<? extends String> bonuses = switch (difficulty) {
            case BASIC -> ContractConfig.BASIC_BONUSES.get();
            case INTERMEDIATE -> ContractConfig.INTERMEDIATE_BONUSES.get();
            case HARD -> ContractConfig.HARD_BONUSES.get();
        };

        if (bonuses == null || bonuses.isEmpty()) return null;

        // 4. Elegir uno al azar y parsear su formato (TIPO:id_namespace:id_path:cantidad)
        String rawBonus = bonuses.get(RANDOM.nextInt(bonuses.size()));

        return parseBonusObjective(rawBonus);
    }
    /**
     * Parses one bonus entry and marks it optional. The type must match a TaskType constant name
     * exactly, since valueOf is case-sensitive. The amount defaults to 1 when missing, and parts
     * after the fourth are ignored.
     */
    private static ObjectiveDefinition parseBonusObjective(String raw) {
        try {
            String[] parts = raw.split(":");
            // Formato esperado: TIPO:namespace:path:cantidad
            if (parts.length < 3) return null;

            TaskType type = TaskType.valueOf(parts[0]);
            ResourceLocation targetId = ResourceLocation.fromNamespaceAndPath(parts[1], parts[2]);

            // Checked against the bonus's own task type, not the main task type, so a bonus can
            // use a different registry than the main objective.
            if (!isTargetAllowed(targetId, type)) return null;

            int amount = parts.length > 3 ? Integer.parseInt(parts[3]) : 1;

            TaskDefinition bonusTask = new TaskDefinition(type, targetId, amount);

            return new ObjectiveDefinition(
                    "bonus_objective",
                    bonusTask,
                    true,
                    List.of()
            );
        } catch (Exception e) {
            return null; // Si el config está mal escrito, ignoramos el bonus para no crashear
        }
    }
    // Selecciona al azar un objetivo válido entre los candidatos
    private static ParsedTarget getValidRandomTarget(
            List<? extends String> rawCandidates,
            TaskType taskType
    ) {
        // Every entry is parsed and filtered before one is picked uniformly, so a duplicated
        // config entry is proportionally more likely. Parsing draws random amounts for every
        // candidate, including those not picked.
        List<ParsedTarget> validList = new ArrayList<>();

        for (String raw : rawCandidates) {
            ParsedTarget data;
            try {
                data = parseTargetData(raw);
            } catch (RuntimeException e) {
                continue; // Una entrada mal escrita (id, cantidad o rango al revés) se ignora, como en los bonus
            }

            if (isTargetAllowed(data.location(), taskType)) {
                validList.add(data);
            }
        }

        if (validList.isEmpty()) return null;

        return validList.get(RANDOM.nextInt(validList.size()));
    }
    // Método auxiliar para centralizar la validación de seguridad
    private static boolean isTargetAllowed(ResourceLocation targetId, TaskType taskType) {
        // All item-like and block-like tasks are checked through the item registry, including
        // BREAK_BLOCK and PLACE_BLOCK; kill targets go through the entity type registry.
        return switch (taskType) {
            case DELIVER_ITEM, CRAFT_ITEM, BREAK_BLOCK, PLACE_BLOCK ->
                    SurvivalSafetyFilter.isValidDeliverItem(BuiltInRegistries.ITEM.get(targetId));
            case KILL_ENTITY ->
                    SurvivalSafetyFilter.isValidKillMob(BuiltInRegistries.ENTITY_TYPE.get(targetId));
            case FIND_BIOME ->
                    SurvivalSafetyFilter.isValidBiome(targetId);
            case FIND_STRUCTURE ->
                    SurvivalSafetyFilter.isValidStructure(targetId);
            default -> true; // Tareas como TRAVEL o DEFEND no se filtran
        };
    }

    /**
     * Accepts an id alone, an id with a bar and a single count, or an id with a bar and a min-max
     * range. For an entry with range 3-7 that rolls 5, the fraction is (5 - 3) / 4 = 0.5. With a
     * single count or no count, the fraction stays a random draw and the amount is that count or
     * 1.
     */
    private static ParsedTarget parseTargetData(String raw) {
        String[] parts = raw.split("\\|");
        // ResourceLocation.parse throws on an invalid id; getValidRandomTarget catches this.
        ResourceLocation loc = ResourceLocation.parse(parts[0]);

        int amount = 1;
        double fraction = RANDOM.nextDouble();
        if (parts.length > 1) {
            String[] range = parts[1].split("-");
            int min = Integer.parseInt(range[0]);
            int max = range.length > 1 ? Integer.parseInt(range[1]) : min;
            // The bound is max - min + 1, so both ends are reachable; a reversed range gives a
            // bound of zero or less and nextInt throws.
            amount = min + RANDOM.nextInt((max - min) + 1);
            if (max > min) {
                fraction = (amount - min) / (double) (max - min);
            }
        }

        return new ParsedTarget(loc, amount, fraction);
    }
    /**
     * Carries a parsed target, its rolled amount, and the amount's position in its range; the
     * two-argument form uses 0.5, the midpoint.
     */
    public record ParsedTarget(ResourceLocation location, int amount, double fraction) {

        public ParsedTarget(ResourceLocation location, int amount) {
            this(location, amount, 0.5);
        }
    }

    private static int parseOrDefault(String s, int def) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return def; }
    }

    /**
     * Inclusive on both ends: a range of 4-6 returns 4, 5 or 6. A single-value or inverted range
     * returns min without drawing.
     */
    private static int randomInRange(GeneratorPool.IntRange range) {
        if (range.min() >= range.max()) return range.min();
        return range.min() + RANDOM.nextInt((range.max() - range.min()) + 1);
    }

    /**
     * Returns a translation key, not text, so the title is resolved in each client's language.
     */
    private static String generateTitle(TaskType taskType) {
        return switch (taskType) {
            case TRAVEL_DISTANCE -> "contract.the_contract.generated.travel_distance.title";
            case PLACE_BLOCK -> "contract.the_contract.generated.place_block.title";
            case BREAK_BLOCK -> "contract.the_contract.generated.break_block.title";
            case CRAFT_ITEM -> "contract.the_contract.generated.craft_item.title";
            case DELIVER_ITEM -> "contract.the_contract.generated.deliver_item.title";
            case KILL_ENTITY -> "contract.the_contract.generated.kill_entity.title";
            case FIND_BIOME -> "contract.the_contract.generated.find_biome.title";
            case DEFEND_OBJECTIVE -> "contract.the_contract.generated.defend_objective.title";
            case FIND_STRUCTURE -> "contract.the_contract.generated.find_structure.title";
            case COMPLETE_RAID -> "contract.the_contract.generated.complete_raid.title";
            default -> "contract.the_contract.generated.unknown.title";
        };
    }

    /**
     * The arguments passed to each translation depend on the type: travel gets only the amount,
     * defend and raid get none, biome and structure get only the name, and all others get the name
     * and the amount. The display name is built even for types that do not use it.
     */
    private static String generateDescription(TaskType taskType, ResourceLocation target, int amount) {
        Component displayName = targetDisplayName(taskType, target);

        String translationKey = switch (taskType) {
            case TRAVEL_DISTANCE -> "contract.the_contract.generated.travel_distance.description";
            case PLACE_BLOCK -> "contract.the_contract.generated.place_block.description";
            case BREAK_BLOCK -> "contract.the_contract.generated.break_block.description";
            case CRAFT_ITEM -> "contract.the_contract.generated.craft_item.description";
            case DELIVER_ITEM -> "contract.the_contract.generated.deliver_item.description";
            case KILL_ENTITY -> "contract.the_contract.generated.kill_entity.description";
            case FIND_BIOME -> "contract.the_contract.generated.find_biome.description";
            case DEFEND_OBJECTIVE -> "contract.the_contract.generated.defend_objective.description";
            case FIND_STRUCTURE -> "contract.the_contract.generated.find_structure.description";
            case COMPLETE_RAID -> "contract.the_contract.generated.complete_raid.description";
            default -> "contract.the_contract.generated.unknown.description";
        };

        return switch (taskType) {
            case TRAVEL_DISTANCE -> ContractText.translatableJson(translationKey, amount);
            case DEFEND_OBJECTIVE, COMPLETE_RAID -> ContractText.translatableJson(translationKey);
            case FIND_BIOME, FIND_STRUCTURE -> ContractText.translatableJson(translationKey, displayName);
            default -> ContractText.translatableJson(translationKey, displayName, amount);
        };
    }

    /**
     * Builds a translation key in the form type.namespace.path, such as entity.minecraft.zombie.
     * Structures and travel targets have no such key, so the id path is shown with underscores
     * turned into spaces; walk_distance becomes "walk distance".
     */
    private static Component targetDisplayName(TaskType taskType, ResourceLocation target) {
        String type = switch (taskType) {
            case PLACE_BLOCK, BREAK_BLOCK -> "block";
            case CRAFT_ITEM, DELIVER_ITEM -> "item";
            case KILL_ENTITY -> "entity";
            case FIND_BIOME -> "biome";
            default -> null;
        };

        if (type == null) {
            return Component.literal(target.getPath().replace('_', ' '));
        }

        return Component.translatable(type + "." + target.getNamespace() + "." + target.getPath());
    }
}
