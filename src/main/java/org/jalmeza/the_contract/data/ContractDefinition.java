/*
 * Immutable definition of a contract: title, description, objectives, rewards, prerequisite ids,
 * repeat flag, difficulty, an optional currency multiplier and availability. CODEC reads and
 * writes the JSON form with defaults for the optional keys, STREAM_CODEC writes the binary form
 * field by field, and the with methods return modified copies. requiredObjectives and
 * optionalObjectives split the objective list on each entry's optional flag.
 */
package org.jalmeza.the_contract.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record ContractDefinition(
        String title,
        String description,
        List<ObjectiveDefinition> objectives,
        List<RewardEntry> rewards,
        List<ResourceLocation> prerequisites,
        boolean repeatable,
        Difficulty difficulty,
        Optional<Double> optionalCurrencyMultiplier,
        Availability availability
) {
    /**
     * title, description, objectives and rewards are required keys, so JSON missing any of them
     * fails to decode. The rest default to no prerequisites, not repeatable, BASIC, no multiplier
     * and Availability.NONE.
     */
    public static final Codec<ContractDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("title").forGetter(ContractDefinition::title),
            Codec.STRING.fieldOf("description").forGetter(ContractDefinition::description),
            ObjectiveDefinition.CODEC.listOf().fieldOf("objectives").forGetter(ContractDefinition::objectives),
            RewardEntry.CODEC.listOf().fieldOf("rewards").forGetter(ContractDefinition::rewards),
            ResourceLocation.CODEC.listOf().optionalFieldOf("prerequisites", List.of()).forGetter(ContractDefinition::prerequisites),
            Codec.BOOL.optionalFieldOf("repeatable", false).forGetter(ContractDefinition::repeatable),
            Difficulty.CODEC.optionalFieldOf("difficulty", Difficulty.BASIC).forGetter(ContractDefinition::difficulty),
            Codec.DOUBLE.optionalFieldOf("optional_currency_multiplier").forGetter(ContractDefinition::optionalCurrencyMultiplier),
            Availability.CODEC.optionalFieldOf("availability", Availability.NONE).forGetter(ContractDefinition::availability)
    ).apply(instance, ContractDefinition::new));

    /** Constructor sin disponibilidad (usa Availability.NONE). */
    public ContractDefinition(String title, String description, List<ObjectiveDefinition> objectives,
                              List<RewardEntry> rewards, List<ResourceLocation> prerequisites, boolean repeatable,
                              Difficulty difficulty, Optional<Double> optionalCurrencyMultiplier) {
        // Builds a definition equal to one decoded from JSON that has no "availability" key.
        this(title, description, objectives, rewards, prerequisites, repeatable, difficulty,
                optionalCurrencyMultiplier, Availability.NONE);
    }

    /**
     * The encoder and decoder are written by hand and must match step for step; adding, removing
     * or reordering a field on one side alone misreads every field after it.
     */
    public static final StreamCodec<ByteBuf, ContractDefinition> STREAM_CODEC = StreamCodec.of(
        (buf, value) -> {
            ByteBufCodecs.STRING_UTF8.encode(buf, value.title);
            ByteBufCodecs.STRING_UTF8.encode(buf, value.description);
            ObjectiveDefinition.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, value.objectives);
            RewardEntry.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, value.rewards);
            ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, value.prerequisites);
            ByteBufCodecs.BOOL.encode(buf, value.repeatable);
            Difficulty.STREAM_CODEC.encode(buf, value.difficulty);
            // Optional<Double>: siempre se envía el valor efectivo (2.0 por defecto)
            ByteBufCodecs.DOUBLE.encode(buf, value.getOptionalCurrencyMultiplier());
            // Availability loses its player list and tag in transit.
            Availability.STREAM_CODEC.encode(buf, value.availability);
        },
        buf -> {
            String title = ByteBufCodecs.STRING_UTF8.decode(buf);
            String description = ByteBufCodecs.STRING_UTF8.decode(buf);
            List<ObjectiveDefinition> objectives = ObjectiveDefinition.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf);
            List<RewardEntry> rewards = RewardEntry.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf);
            List<ResourceLocation> prerequisites = ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf);
            boolean repeatable = ByteBufCodecs.BOOL.decode(buf);
            Difficulty difficulty = Difficulty.STREAM_CODEC.decode(buf);
            double mult = ByteBufCodecs.DOUBLE.decode(buf);
            Availability availability = Availability.STREAM_CODEC.decode(buf);
            // The multiplier is always wrapped in Optional.of, so a decoded copy is not equal to a
            // server copy whose multiplier was empty.
            return new ContractDefinition(title, description, objectives, rewards, prerequisites, repeatable, difficulty, Optional.of(mult), availability);
        }
    );

    /** Copia con otro título. */
    public ContractDefinition withTitle(String v) {
        // withTitle and withDescription store the value as given; the list versions below store
        // copies.
        return new ContractDefinition(v, description, objectives, rewards, prerequisites, repeatable, difficulty, optionalCurrencyMultiplier, availability);
    }

    public ContractDefinition withDescription(String v) {
        return new ContractDefinition(title, v, objectives, rewards, prerequisites, repeatable, difficulty, optionalCurrencyMultiplier, availability);
    }

    public ContractDefinition withObjectives(List<ObjectiveDefinition> v) {
        // List.copyOf keeps an unmodifiable snapshot, so later changes to the caller's list do not
        // reach this definition, and a null list or element throws.
        return new ContractDefinition(title, description, List.copyOf(v), rewards, prerequisites, repeatable, difficulty, optionalCurrencyMultiplier, availability);
    }

    public ContractDefinition withRewards(List<RewardEntry> v) {
        return new ContractDefinition(title, description, objectives, List.copyOf(v), prerequisites, repeatable, difficulty, optionalCurrencyMultiplier, availability);
    }

    public ContractDefinition withPrerequisites(List<ResourceLocation> v) {
        return new ContractDefinition(title, description, objectives, rewards, List.copyOf(v), repeatable, difficulty, optionalCurrencyMultiplier, availability);
    }

    public ContractDefinition withRepeatable(boolean v) {
        return new ContractDefinition(title, description, objectives, rewards, prerequisites, v, difficulty, optionalCurrencyMultiplier, availability);
    }

    public ContractDefinition withDifficulty(Difficulty v) {
        return new ContractDefinition(title, description, objectives, rewards, prerequisites, repeatable, v, optionalCurrencyMultiplier, availability);
    }

    public ContractDefinition withAvailability(Availability v) {
        return new ContractDefinition(title, description, objectives, rewards, prerequisites, repeatable, difficulty, optionalCurrencyMultiplier, v);
    }

    /** Devuelve todos los objetivos requeridos (no opcionales) */
    public List<ObjectiveDefinition> requiredObjectives() {
        // Keeps the original order. Together with optionalObjectives it partitions the list, so
        // each objective is in exactly one of the two, and Stream.toList returns an unmodifiable
        // list.
        return objectives.stream().filter(o -> !o.optional()).toList();
    }

    /** Devuelve todos los objetivos opcionales */
    public List<ObjectiveDefinition> optionalObjectives() {
        return objectives.stream().filter(ObjectiveDefinition::optional).toList();
    }

    /** Devuelve el multiplicador de moneda para objetivos opcionales completados (default 2.0). */
    public double getOptionalCurrencyMultiplier() {
        // Example: with no "optional_currency_multiplier" key the result is 2.0, and a JSON value
        // of 1.5 gives 1.5. On a receiver the stream codec has already filled the value in.
        return optionalCurrencyMultiplier.orElse(2.0d);
    }
}
