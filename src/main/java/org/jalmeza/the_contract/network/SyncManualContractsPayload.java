/*
 * Server-to-client payload that carries string-keyed contract definitions and their statuses. On
 * the client thread, its handler passes both maps to ClientContractCache.
 */
package org.jalmeza.the_contract.network;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jalmeza.the_contract.client.ClientContractCache;
import org.jalmeza.the_contract.data.ContractDefinition;
import org.jalmeza.the_contract.data.ContractStatus;

public record SyncManualContractsPayload(Map<String, ContractDefinition> contracts,
                                         Map<String, ContractStatus> statuses) implements CustomPacketPayload {

    public static final Type<SyncManualContractsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("the_contract", "sync_manual_contracts")
    );

    /**
     * Builds a codec for any String-keyed map. Entries are written as UTF-8 keys with the given
     * value codec and read back into a HashMap. On encode the map is first copied into a new
     * HashMap, so any Map implementation can be sent.
     */
    private static <V> StreamCodec<ByteBuf, Map<String, V>> mapOf(StreamCodec<ByteBuf, V> valueCodec) {
        return ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, valueCodec)
                .map(m -> m, m -> new HashMap<>(m));
    }

    /**
     * Field order is contracts then statuses, both in the encoding and in the constructor call.
     */
    public static final StreamCodec<ByteBuf, SyncManualContractsPayload> STREAM_CODEC = StreamCodec.composite(
            mapOf(ContractDefinition.STREAM_CODEC),
            SyncManualContractsPayload::contracts,
            mapOf(ContractStatus.STREAM_CODEC),
            SyncManualContractsPayload::statuses,
            SyncManualContractsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncManualContractsPayload payload, IPayloadContext context) {
        context.enqueueWork(() ->
                ClientContractCache.setManualContracts(payload.contracts(), payload.statuses())
        );
    }
}
