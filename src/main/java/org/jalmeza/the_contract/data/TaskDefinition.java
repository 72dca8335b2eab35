/*
 * Describes one task of a contract: its type, an optional target id, an amount, and an optional
 * position with a radius. The same record has two codecs. CODEC reads and writes JSON, and
 * STREAM_CODEC writes network buffers. In both, a null target or pos travels as an empty Optional
 * and comes back as null.
 */
package org.jalmeza.the_contract.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Representa la configuración de una tarea en un contrato JSON.
 */
public record TaskDefinition(TaskType type, @Nullable ResourceLocation target, int amount, @Nullable BlockPos pos, int radius) {

    /**
     * "type" and "amount" are required; "target" and "pos" may be absent and become null, and a
     * missing "radius" reads as 0.
     */
    public static final Codec<TaskDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            TaskType.CODEC.fieldOf("type").forGetter(TaskDefinition::type),
            ResourceLocation.CODEC.optionalFieldOf("target").forGetter(d -> Optional.ofNullable(d.target())),
            Codec.INT.fieldOf("amount").forGetter(TaskDefinition::amount),
            BlockPos.CODEC.optionalFieldOf("pos").forGetter(d -> Optional.ofNullable(d.pos())),
            Codec.INT.optionalFieldOf("radius", 0).forGetter(TaskDefinition::radius)
    ).apply(instance, (type, target, amount, pos, radius) -> new TaskDefinition(type, target.orElse(null), amount, pos.orElse(null), radius)));

    /**
     * Fields are written in declaration order with VAR_INT for the numbers, so both sides must use
     * this same layout.
     */
    public static final StreamCodec<ByteBuf, TaskDefinition> STREAM_CODEC = StreamCodec.composite(
            TaskType.STREAM_CODEC, TaskDefinition::type,
            ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC), d -> Optional.ofNullable(d.target()),
            ByteBufCodecs.VAR_INT, TaskDefinition::amount,
            ByteBufCodecs.optional(BlockPos.STREAM_CODEC), d -> Optional.ofNullable(d.pos()),
            ByteBufCodecs.VAR_INT, TaskDefinition::radius,
            (type, target, amount, pos, radius) -> new TaskDefinition(type, target.orElse(null), amount, pos.orElse(null), radius)
    );

    /** Comodidad: pos/radius sin especificar (defaults). */
    public TaskDefinition(TaskType type, ResourceLocation target, int amount) {
        // Short form for tasks with no position, using radius 0.
        this(type, target, amount, null, 0);
    }

    @Nullable
    public ResourceLocation target() {
        return target;
    }

    /**
     * Null when no "pos" was given, in JSON or over the network.
     */
    @Nullable
    public BlockPos pos() {
        return pos;
    }
}
