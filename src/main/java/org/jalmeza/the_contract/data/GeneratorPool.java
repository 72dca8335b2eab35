package org.jalmeza.the_contract.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Una "receta" de generación de misiones dinámicas, definida en JSON bajo
 * {@code data/<ns>/generator_pool/*.json}. NO es un {@code ContractDefinition}:
 * es la plantilla a partir de la cual se construyen misiones al azar.
 *
 * @param weight prioridad dentro de su {@code difficulty}; mayor = más probable. Opcional (default 1).
 */
public record GeneratorPool(
        Difficulty difficulty,
        TaskType taskType,
        List<ResourceLocation> targets,
        IntRange amountRange,
        List<WeightedReward> rewardPool,
        int weight
) {

    public static final Codec<GeneratorPool> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Difficulty.CODEC.fieldOf("difficulty").forGetter(GeneratorPool::difficulty),
                    TaskType.CODEC.fieldOf("task_type").forGetter(GeneratorPool::taskType),
                    ResourceLocation.CODEC.listOf().fieldOf("targets").forGetter(GeneratorPool::targets),
                    IntRange.CODEC.fieldOf("amount_range").forGetter(GeneratorPool::amountRange),
                    WeightedReward.CODEC.listOf().fieldOf("reward_pool").forGetter(GeneratorPool::rewardPool),
                    Codec.INT.optionalFieldOf("weight", 1).forGetter(GeneratorPool::weight)
            ).apply(instance, GeneratorPool::new)
    );

    /** Rango entero: se serializa como [min, max]. */
    public record IntRange(int min, int max) {
        public static final Codec<IntRange> CODEC = Codec.INT.listOf().comapFlatMap(
                list -> list.size() == 2
                        ? DataResult.success(new IntRange(list.get(0), list.get(1)))
                        : DataResult.error(() -> "amount_range debe tener exactamente 2 valores [min, max]"),
                range -> java.util.List.of(range.min(), range.max())
        );
    }

    /**
     * Una recompensa posible dentro del {@code reward_pool}, con peso propio para el
     * sorteo ponderado.
     *
     * @param itemOrCurrencyId id del ítem o de la moneda; opcional.
     */
    public record WeightedReward(
            RewardEntry.RewardType type,
            Optional<ResourceLocation> itemOrCurrencyId,
            IntRange countRange,
            int weight
    ) {
        public static final Codec<WeightedReward> CODEC = RecordCodecBuilder.create(instance ->
                instance.group(
                        RewardEntry.RewardType.CODEC.fieldOf("type").forGetter(WeightedReward::type),
                        ResourceLocation.CODEC.optionalFieldOf("id").forGetter(WeightedReward::itemOrCurrencyId),
                        IntRange.CODEC.fieldOf("count_range").forGetter(WeightedReward::countRange),
                        Codec.INT.optionalFieldOf("weight", 1).forGetter(WeightedReward::weight)
                ).apply(instance, WeightedReward::new)
        );
    }
}
