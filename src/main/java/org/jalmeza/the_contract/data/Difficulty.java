/*
 * Ranks contract difficulty in three tiers, each with a lowercase name for data files and an
 * ordinal for the network.
 */
package org.jalmeza.the_contract.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

/**
 * Dificultad jerárquica de un {@link ContractDefinition}. Define el orden del tier
 * para el generador ({@code basic -> intermediate -> hard}).
 */
public enum Difficulty implements StringRepresentable {
    BASIC("basic"),
    INTERMEDIATE("intermediate"),
    HARD("hard");

    /**
     * Matches names ignoring case, so "Hard" gives HARD, and always writes the lowercase id; any
     * other name fails with the allowed values listed.
     */
    public static final Codec<Difficulty> CODEC = Codec.STRING.comapFlatMap(
            Difficulty::byNameIgnoreCase,
            Difficulty::getSerializedName
    );

    /**
     * Sends the ordinal, BASIC 0, INTERMEDIATE 1, HARD 2, so both sides need the same constant
     * order.
     */
    public static final StreamCodec<ByteBuf, Difficulty> STREAM_CODEC = ByteBufCodecs.idMapper(
            id -> values()[id],
            Enum::ordinal
    );

    private final String id;

    Difficulty(String id) {
        this.id = id;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    private static DataResult<Difficulty> byNameIgnoreCase(String name) {
        for (Difficulty d : values()) {
            if (d.id.equalsIgnoreCase(name)) {
                return DataResult.success(d);
            }
        }
        return DataResult.error(() -> "Dificultad invalida: '" + name + "'. Valores permitidos: basic, intermediate, hard");
    }
}
