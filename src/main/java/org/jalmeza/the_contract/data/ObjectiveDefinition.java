/*
 * Holds one contract step together with its two serialized forms: a Codec for data formats and a
 * StreamCodec for network buffers. Both forms build the record through the full constructor.
 */
package org.jalmeza.the_contract.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Un paso del contrato: su tarea, sus recompensas, si es opcional y una
 * etiqueta de texto (vacía si no se indica).
 */
public record ObjectiveDefinition(String id, TaskDefinition task, boolean optional, List<RewardEntry> rewards, String label) {

    /** Constructor cómodo sin etiqueta. */
    public ObjectiveDefinition(String id, TaskDefinition task, boolean optional, List<RewardEntry> rewards) {
        // Fills label with an empty string, the same default the codec uses when the field is
        // absent.
        this(id, task, optional, rewards, "");
    }

    /**
     * Only id and task are required; optional defaults to false, rewards to an empty list and
     * label to an empty string, so a minimal entry still decodes.
     */
    public static final Codec<ObjectiveDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("id").forGetter(ObjectiveDefinition::id),
            TaskDefinition.CODEC.fieldOf("task").forGetter(ObjectiveDefinition::task),
            Codec.BOOL.optionalFieldOf("optional", false).forGetter(ObjectiveDefinition::optional),
            RewardEntry.CODEC.listOf().optionalFieldOf("rewards", List.of()).forGetter(ObjectiveDefinition::rewards),
            Codec.STRING.optionalFieldOf("label", "").forGetter(ObjectiveDefinition::label)
    ).apply(instance, ObjectiveDefinition::new));

    /**
     * Unlike the codec, the stream form always writes every field in this fixed order with no
     * defaults, so writer and reader must agree on that order.
     */
    public static final StreamCodec<ByteBuf, ObjectiveDefinition> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, ObjectiveDefinition::id,
            TaskDefinition.STREAM_CODEC, ObjectiveDefinition::task,
            ByteBufCodecs.BOOL, ObjectiveDefinition::optional,
            RewardEntry.STREAM_CODEC.apply(ByteBufCodecs.list()), ObjectiveDefinition::rewards,
            ByteBufCodecs.STRING_UTF8, ObjectiveDefinition::label,
            ObjectiveDefinition::new
    );
}
