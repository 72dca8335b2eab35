/*
 * Holds one accepted contract as an immutable value: an instance id, an optional source definition
 * id, a full copy of the definition, per-objective progress counts, ids of optional objectives
 * already marked done, and an optional target position. Two codecs save it and send it over the
 * network. The create method builds a fresh instance with zeroed progress, and the with- methods
 * return modified copies instead of mutating the map or set. The two checks compare stored
 * progress against each objective's task amount.
 */
package org.jalmeza.the_contract.capability;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

import org.jalmeza.the_contract.data.ContractDefinition;
import org.jalmeza.the_contract.data.ObjectiveDefinition;
import org.jalmeza.the_contract.util.CodecUtils;
import org.jetbrains.annotations.Nullable;

public record ActiveContract(
        String instanceId,
        @Nullable ResourceLocation definitionId,
        ContractDefinition definition,
        Map<String, Integer> objectiveProgress,
        Set<String> completedOptionalIds,
        @Nullable BlockPos targetPos
) {

    /**
     * The optional fields are mapped so an absent key decodes to null and a null value is written
     * as an absent key, letting definitionId and targetPos stay plain nullable components.
     */
    public static final Codec<ActiveContract> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("instance_id").forGetter(ActiveContract::instanceId),
            ResourceLocation.CODEC.optionalFieldOf("definition_id")
                    .xmap(opt -> opt.orElse(null), Optional::ofNullable)
                    .forGetter(ActiveContract::definitionId),
            ContractDefinition.CODEC.fieldOf("definition").forGetter(ActiveContract::definition),
            Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("objective_progress").forGetter(ActiveContract::objectiveProgress),
            CodecUtils.setOf(Codec.STRING).fieldOf("completed_optional_ids").forGetter(ActiveContract::completedOptionalIds),
            BlockPos.CODEC.optionalFieldOf("target_pos")
                    .xmap(opt -> opt.orElse(null), Optional::ofNullable)
                    .forGetter(ActiveContract::targetPos)
    ).apply(i, ActiveContract::new));

    /**
     * Progress counts are written as variable-length ints, and the completed set is sent as a list
     * and rebuilt into a HashSet. Nullable fields are wrapped in Optional for the wire and
     * unwrapped in the constructor lambda.
     */
    public static final StreamCodec<ByteBuf, ActiveContract> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, ActiveContract::instanceId,
            ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC), a -> Optional.ofNullable(a.definitionId()),
            ContractDefinition.STREAM_CODEC, ActiveContract::definition,
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT), ActiveContract::objectiveProgress,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).<Set<String>>map(HashSet::new, List::copyOf),
            ActiveContract::completedOptionalIds,
            ByteBufCodecs.optional(BlockPos.STREAM_CODEC), a -> Optional.ofNullable(a.targetPos()),
            (instanceId, defId, definition, progress, completed, pos) -> new ActiveContract(
                    instanceId, defId.orElse(null), definition, progress, completed, pos.orElse(null))
    );

    public static ActiveContract create(String instanceId, @Nullable ResourceLocation definitionId, ContractDefinition definition, @Nullable BlockPos targetPos) {
        Map<String, Integer> progress = new HashMap<>();
        // Every objective, required or optional, gets an entry at 0, so objectives kill and mine
        // yield {kill=0, mine=0}.
        for (ObjectiveDefinition obj : definition.objectives()) {
            progress.put(obj.id(), 0);
        }
        return new ActiveContract(instanceId, definitionId, definition, progress, new HashSet<>(), targetPos);
    }

    public ActiveContract withProgress(String objectiveId, int newValue) {
        // The new value replaces the old count rather than adding to it, and an id absent from the
        // definition is still stored.
        Map<String, Integer> copy = new HashMap<>(objectiveProgress);
        copy.put(objectiveId, newValue);
        return new ActiveContract(instanceId, definitionId, definition, copy, completedOptionalIds, targetPos);
    }

    public ActiveContract withOptionalCompleted(String objectiveId) {
        // Adding an id already present leaves the set unchanged.
        Set<String> copy = new HashSet<>(completedOptionalIds);
        copy.add(objectiveId);
        return new ActiveContract(instanceId, definitionId, definition, objectiveProgress, copy, targetPos);
    }

    /**
     * Todas las objetivos requeridas cumplidas con el progreso requerido.
     */
    public boolean isReadyToClaim(ContractDefinition def) {
        // Reads the definition passed in, not this record's own copy. A missing entry counts as 0,
        // so amount 10 with progress 7 returns false, and a definition with no required objectives
        // returns true.
        for (ObjectiveDefinition obj : def.requiredObjectives()) {
            int current = objectiveProgress.getOrDefault(obj.id(), 0);
            if (current < obj.task().amount()) return false;
        }
        return true;
    }

    /**
     * El objetivo opcional dado alcanzo la cantidad requerida.
     */
    public boolean isOptionalComplete(ObjectiveDefinition obj) {
        int current = objectiveProgress.getOrDefault(obj.id(), 0);
        // Reaching the amount exactly counts: amount 5 with progress 5 is complete.
        return current >= obj.task().amount();
    }
}
