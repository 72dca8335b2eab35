/*
 * Pairs a contract definition with its own UUID and the game time at which it stops being valid,
 * with codecs for data files and for the network.
 */
package org.jalmeza.the_contract.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Un contrato generado dinámicamente, con el game-time en que expira.
 */
public record GeneratedContract(UUID id, ContractDefinition definition, long expiresAtGameTime) {

    /**
     * The expiry is stored under the key "expires_at", not under the component name.
     */
    public static final Codec<GeneratedContract> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    UUIDUtil.CODEC.fieldOf("id").forGetter(GeneratedContract::id),
                    ContractDefinition.CODEC.fieldOf("definition").forGetter(GeneratedContract::definition),
                    Codec.LONG.fieldOf("expires_at").forGetter(GeneratedContract::expiresAtGameTime)
            ).apply(instance, GeneratedContract::new)
    );

    /**
     * Writes id, then definition, then expiry, the last as a variable-length long.
     */
    public static final StreamCodec<ByteBuf, GeneratedContract> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, GeneratedContract::id,
            ContractDefinition.STREAM_CODEC, GeneratedContract::definition,
            ByteBufCodecs.VAR_LONG, GeneratedContract::expiresAtGameTime,
            GeneratedContract::new
    );

    /** Expirado si el game-time actual ya alcanzó el de expiración. */
    public boolean isExpired(long currentGameTime) {
        // Uses >=, so the contract is expired on the exact tick: with expiresAtGameTime 24000,
        // time 23999 gives false and 24000 gives true.
        return currentGameTime >= expiresAtGameTime;
    }
}
