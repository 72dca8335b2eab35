/*
 * Tracks a player's contract state: active contracts keyed by instance id, definitions finished
 * that may not be taken again, and every definition finished at least once. The record is treated
 * as immutable, so each with- method copies the collections it touches and returns a new record. A
 * save codec and a network codec cover the same three fields.
 */
package org.jalmeza.the_contract.capability;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

import org.jalmeza.the_contract.util.CodecUtils;

public record PlayerContractData(
        Map<String, ActiveContract> activeContracts,
        Set<ResourceLocation> completedNonRepeatable,
        Set<ResourceLocation> completedEver
) {

    /**
     * completed_ever may be absent from saved data and then decodes as an empty set, while the
     * other two fields are required.
     */
    public static final Codec<PlayerContractData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.unboundedMap(Codec.STRING, ActiveContract.CODEC)
                    .fieldOf("active_contracts").forGetter(PlayerContractData::activeContracts),
            CodecUtils.setOf(ResourceLocation.CODEC)
                    .fieldOf("completed_non_repeatable").forGetter(PlayerContractData::completedNonRepeatable),
            CodecUtils.setOf(ResourceLocation.CODEC)
                    .optionalFieldOf("completed_ever", new HashSet<>()).forGetter(PlayerContractData::completedEver)
    ).apply(i, PlayerContractData::new));

    /**
     * Sets travel as lists and are rebuilt into HashSets, so element order is not kept; both id
     * sets below use this codec.
     */
    private static final StreamCodec<ByteBuf, Set<ResourceLocation>> ID_SET_STREAM_CODEC =
            ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs.list()).map(HashSet::new, List::copyOf);

    public static final StreamCodec<ByteBuf, PlayerContractData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ActiveContract.STREAM_CODEC),
            PlayerContractData::activeContracts,
            ID_SET_STREAM_CODEC, PlayerContractData::completedNonRepeatable,
            ID_SET_STREAM_CODEC, PlayerContractData::completedEver,
            PlayerContractData::new
    );

    /**
     * Returns mutable empty collections, though the with- methods shown copy them rather than
     * changing them in place.
     */
    public static PlayerContractData empty() {
        return new PlayerContractData(new HashMap<>(), new HashSet<>(), new HashSet<>());
    }

    public PlayerContractData withContractAdded(ActiveContract contract) {
        // A contract whose instance id is already present replaces the old entry, so this behaves
        // the same as withContractUpdated.
        Map<String, ActiveContract> copy = new HashMap<>(activeContracts);
        copy.put(contract.instanceId(), contract);
        return new PlayerContractData(copy, completedNonRepeatable, completedEver);
    }

    public PlayerContractData withContractUpdated(ActiveContract updated) {
        Map<String, ActiveContract> copy = new HashMap<>(activeContracts);
        copy.put(updated.instanceId(), updated);
        return new PlayerContractData(copy, completedNonRepeatable, completedEver);
    }

    public PlayerContractData withContractRemoved(String instanceId, ResourceLocation definitionId, boolean markCompleted) {
        // Leaves completedEver untouched; definitionId goes into the non-repeatable set only when
        // markCompleted is true.
        Map<String, ActiveContract> copy = new HashMap<>(activeContracts);
        copy.remove(instanceId);
        Set<ResourceLocation> completedCopy = new HashSet<>(completedNonRepeatable);
        if (markCompleted) completedCopy.add(definitionId);
        return new PlayerContractData(copy, completedCopy, completedEver);
    }

    public PlayerContractData withContractCompleted(String instanceId, ResourceLocation definitionId, boolean repeatable) {
        Map<String, ActiveContract> copy = new HashMap<>(activeContracts);
        copy.remove(instanceId);
        Set<ResourceLocation> nonRepeatableCopy = new HashSet<>(completedNonRepeatable);
        Set<ResourceLocation> everCopy = new HashSet<>(completedEver);
        // With a null definitionId only the removal happens. Otherwise the id always goes into
        // completedEver, and also into completedNonRepeatable when repeatable is false, so
        // finishing a non-repeatable X twice leaves one X in each set.
        if (definitionId != null) {
            everCopy.add(definitionId);
            if (!repeatable) nonRepeatableCopy.add(definitionId);
        }
        return new PlayerContractData(copy, nonRepeatableCopy, everCopy);
    }

    /**
     * True if the player has ever completed this contract (repeatable or not).
     */
    public boolean hasCompleted(ResourceLocation definitionId) {
        // Both sets are checked because withContractRemoved can record a definition as
        // non-repeatable without adding it to completedEver.
        return completedNonRepeatable.contains(definitionId) || completedEver.contains(definitionId);
    }

    /** True si el jugador ya completó un contrato no repetible. */
    public boolean hasCompletedNonRepeatable(ResourceLocation definitionId) {
        return completedNonRepeatable.contains(definitionId);
    }

    public int activeCount() {
        // Counts map entries, one per instance id, not distinct definitions.
        return activeContracts.size();
    }
}
