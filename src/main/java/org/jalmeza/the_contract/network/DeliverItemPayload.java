/*
 * Carries a client's request to deliver items toward one objective of a contract instance. On the
 * main game thread, handle forwards the request to the ContractBoardMenu the sender has open,
 * which does the delivery work. instanceId and objectiveId travel as two UTF-8 strings in that
 * order.
 */
package org.jalmeza.the_contract.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jalmeza.the_contract.menu.ContractBoardMenu;

public record DeliverItemPayload(String instanceId, String objectiveId) implements CustomPacketPayload {

    public static final Type<DeliverItemPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("the_contract", "deliver_item"));

    public static final StreamCodec<ByteBuf, DeliverItemPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, DeliverItemPayload::instanceId,
            ByteBufCodecs.STRING_UTF8, DeliverItemPayload::objectiveId,
            DeliverItemPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DeliverItemPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // The delivery only goes through while the player's open container is a contract
                // board menu; if they closed it or switched before the work ran, the packet is
                // dropped silently.
                if (player.containerMenu instanceof ContractBoardMenu menu) {
                    menu.handleDeliverItem(player, payload.instanceId(), payload.objectiveId());
                }
            }
        });
    }
}
