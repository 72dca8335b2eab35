/*
 * Carries a client's request to accept a contract, named by a source string and an id, and passes
 * it to ContractAcceptanceHandler on the main game thread. TYPE and STREAM_CODEC let the network
 * layer encode, decode and route the packet to handle.
 */
package org.jalmeza.the_contract.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jalmeza.the_contract.network.handler.ContractAcceptanceHandler;

public record AcceptContractPayload(String source, String id) implements CustomPacketPayload {

    public static final Type<AcceptContractPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("the_contract", "accept_contract"));

    /**
     * Fields are written and read in declaration order, source first and id second, so both sides
     * must use this same codec.
     */
    public static final StreamCodec<ByteBuf, AcceptContractPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, AcceptContractPayload::source,
            ByteBufCodecs.STRING_UTF8, AcceptContractPayload::id,
            AcceptContractPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(AcceptContractPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Only a server-side player passes this check, so the queued work does nothing when no
            // such player is attached to the context.
            if (context.player() instanceof ServerPlayer player) {
                ContractAcceptanceHandler.accept(player, payload.source(), payload.id());
            }
        });
    }
}
