/*
 * Carries a client's request to claim the reward of one contract instance, named by its instance
 * id string, and passes it to ContractClaimHandler on the main game thread.
 */
package org.jalmeza.the_contract.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jalmeza.the_contract.network.handler.ContractClaimHandler;

public record ClaimRewardPayload(String instanceId) implements CustomPacketPayload {

    public static final Type<ClaimRewardPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("the_contract", "claim_reward"));

    /**
     * A single string needs no composite codec: mapping the UTF-8 codec wraps the decoded string
     * in the record and unwraps it again on encode.
     */
    public static final StreamCodec<ByteBuf, ClaimRewardPayload> STREAM_CODEC =
            ByteBufCodecs.STRING_UTF8.map(ClaimRewardPayload::new, ClaimRewardPayload::instanceId);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ClaimRewardPayload payload, IPayloadContext context) {
        // enqueueWork runs the claim on the main game thread instead of the network thread where
        // the packet arrives.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                ContractClaimHandler.claim(player, payload.instanceId());
            }
        });
    }
}
