/*
 * Client-to-server request to give up one active contract, identified by its instance id string.
 * The handler defers to the server thread, stops any defense tied to that id, and removes the
 * contract from the sender's data. It then tells ContractRules which definition was dropped and
 * resyncs progress.
 */
package org.jalmeza.the_contract.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jalmeza.the_contract.capability.PlayerContractData;
import org.jalmeza.the_contract.registry.ModAttachments;

public record AbandonContractPayload(String instanceId) implements CustomPacketPayload {

    public static final Type<AbandonContractPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("the_contract", "abandon_contract")
    );

    /**
     * Encodes only the instance id, as a UTF-8 string.
     */
    public static final StreamCodec<ByteBuf, AbandonContractPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8,
            AbandonContractPayload::instanceId,
            AbandonContractPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(AbandonContractPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The work does nothing unless the sender is a server player.
            if (context.player() instanceof ServerPlayer player) {
                PlayerContractData data = player.getData(ModAttachments.PLAYER_CONTRACT_DATA);
                // Cancel any defense still running for this contract
                org.jalmeza.the_contract.defense.DefenseTotemManager.cancel(player.server, payload.instanceId());
                if (data.activeContracts().containsKey(payload.instanceId())) {
                    // The removed entry supplies the definition id for onAbandoned; the data is
                    // replaced, not changed in place (a loaded map is read-only); nothing is synced
                    // if the id was not active.
                    var abandoned = data.activeContracts().get(payload.instanceId());
                    data = data.withContractRemoved(payload.instanceId(), abandoned.definitionId(), false);
                    player.setData(ModAttachments.PLAYER_CONTRACT_DATA, data);
                    org.jalmeza.the_contract.data.ContractRules.onAbandoned(
                            player.server, abandoned.definitionId(), player.getUUID());
                    NetworkHandler.syncProgressToClient(player, data);
                }
            }
        });
    }
}
