/*
 * Sends a list of generated contracts to the client, where handle passes it to
 * ClientContractCache.setAvailableContracts on the main game thread.
 */
package org.jalmeza.the_contract.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jalmeza.the_contract.client.ClientContractCache;
import org.jalmeza.the_contract.data.GeneratedContract;

public record SyncBoardPoolPayload(List<GeneratedContract> contracts) implements CustomPacketPayload {

    public static final Type<SyncBoardPoolPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("the_contract", "sync_board_pool"));

    /**
     * The list codec writes the element count and then each contract through GeneratedContract's
     * own codec, and map wraps the decoded list in the record.
     */
    public static final StreamCodec<ByteBuf, SyncBoardPoolPayload> STREAM_CODEC =
            GeneratedContract.STREAM_CODEC.apply(ByteBufCodecs.list())
                    .map(SyncBoardPoolPayload::new, SyncBoardPoolPayload::contracts);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncBoardPoolPayload payload, IPayloadContext context) {
        context.enqueueWork(() ->
                ClientContractCache.setAvailableContracts(payload.contracts())
        );
    }
}
