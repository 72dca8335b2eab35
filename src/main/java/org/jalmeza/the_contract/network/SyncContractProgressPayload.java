/*
 * Sends a player's contract data to the client, where handle stores it through
 * ClientContractCache.setPlayerData on the main game thread. Encoding is delegated entirely to
 * PlayerContractData's own stream codec.
 */
package org.jalmeza.the_contract.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jalmeza.the_contract.capability.PlayerContractData;
import org.jalmeza.the_contract.client.ClientContractCache;

public record SyncContractProgressPayload(PlayerContractData data) implements CustomPacketPayload {

    public static final Type<SyncContractProgressPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("the_contract", "sync_progress"));

    /**
     * map only wraps and unwraps the record, so the wire format is exactly that of
     * PlayerContractData.STREAM_CODEC and changes whenever that codec does.
     */
    public static final StreamCodec<ByteBuf, SyncContractProgressPayload> STREAM_CODEC =
            PlayerContractData.STREAM_CODEC.map(
                    SyncContractProgressPayload::new,
                    SyncContractProgressPayload::data
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncContractProgressPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientContractCache.setPlayerData(payload.data());
        });
    }
}
