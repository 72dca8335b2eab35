/*
 * Registers every payload of the mod, in both directions, when the mod bus fires
 * RegisterPayloadHandlersEvent, and offers small helpers that build and send the clientbound sync
 * payloads. Each registration pairs a payload's TYPE and STREAM_CODEC with its static handle
 * method, so a payload not registered here can be neither sent nor received. Other code calls the
 * helpers instead of building the payloads itself.
 */
package org.jalmeza.the_contract.network;

import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jalmeza.the_contract.capability.PlayerContractData;
import org.jalmeza.the_contract.data.ContractDefinition;
import org.jalmeza.the_contract.data.ContractStatus;
import org.jalmeza.the_contract.data.GeneratedContract;
import org.jalmeza.the_contract.network.editor.EditorPayloads;

@EventBusSubscriber(modid = "the_contract", bus = EventBusSubscriber.Bus.MOD)
public class NetworkHandler {

    @SubscribeEvent
    static void register(final RegisterPayloadHandlersEvent event) {
        // All payloads below are registered under the network version string "1".
        final PayloadRegistrar registrar = event.registrar("1");

        // Client-to-server payloads
        registrar.playToServer(
                AcceptContractPayload.TYPE,
                AcceptContractPayload.STREAM_CODEC,
                (payload, context) -> AcceptContractPayload.handle(payload, context)
        );

        registrar.playToServer(
                AbandonContractPayload.TYPE,
                AbandonContractPayload.STREAM_CODEC,
                (payload, context) -> AbandonContractPayload.handle(payload, context)
        );

        registrar.playToServer(
                ClaimRewardPayload.TYPE,
                ClaimRewardPayload.STREAM_CODEC,
                (payload, context) -> ClaimRewardPayload.handle(payload, context)
        );

        registrar.playToServer(
                DeliverItemPayload.TYPE,
                DeliverItemPayload.STREAM_CODEC,
                (payload, context) -> DeliverItemPayload.handle(payload, context)
        );

        // Clientbound payloads
        registrar.playToClient(
                SyncContractProgressPayload.TYPE,
                SyncContractProgressPayload.STREAM_CODEC,
                (payload, context) -> SyncContractProgressPayload.handle(payload, context)
        );

        registrar.playToClient(
                SyncBoardPoolPayload.TYPE,
                SyncBoardPoolPayload.STREAM_CODEC,
                (payload, context) -> SyncBoardPoolPayload.handle(payload, context)
        );

        // Contract editor — client-to-server
        registrar.playToServer(
                EditorPayloads.ListRequest.TYPE,
                EditorPayloads.ListRequest.STREAM_CODEC,
                (payload, context) -> EditorPayloads.ListRequest.handle(payload, context)
        );
        registrar.playToServer(
                EditorPayloads.Load.TYPE,
                EditorPayloads.Load.STREAM_CODEC,
                (payload, context) -> EditorPayloads.Load.handle(payload, context)
        );
        registrar.playToServer(
                EditorPayloads.Save.TYPE,
                EditorPayloads.Save.STREAM_CODEC,
                (payload, context) -> EditorPayloads.Save.handle(payload, context)
        );
        registrar.playToServer(
                EditorPayloads.Delete.TYPE,
                EditorPayloads.Delete.STREAM_CODEC,
                (payload, context) -> EditorPayloads.Delete.handle(payload, context)
        );

        // Contract editor — server-to-client
        registrar.playToClient(
                EditorPayloads.ListData.TYPE,
                EditorPayloads.ListData.STREAM_CODEC,
                (payload, context) -> EditorPayloads.ListData.handle(payload, context)
        );
        registrar.playToClient(
                EditorPayloads.ContractData.TYPE,
                EditorPayloads.ContractData.STREAM_CODEC,
                (payload, context) -> EditorPayloads.ContractData.handle(payload, context)
        );
        registrar.playToClient(
                EditorPayloads.Result.TYPE,
                EditorPayloads.Result.STREAM_CODEC,
                (payload, context) -> EditorPayloads.Result.handle(payload, context)
        );
        // The manual contract sync is clientbound as well, and is sent through
        // sendManualContracts.
        registrar.playToClient(
                SyncManualContractsPayload.TYPE,
                SyncManualContractsPayload.STREAM_CODEC,
                (payload, context) -> SyncManualContractsPayload.handle(payload, context)
        );
    }

    /**
     * Sends the player's contract data as it stands at call time; callers resend after each
     * change, as the abandon handler does.
     */
    public static void syncProgressToClient(ServerPlayer player, PlayerContractData data) {
        PacketDistributor.sendToPlayer(player, new SyncContractProgressPayload(data));
    }

    /**
     * Targets one player, for example when they open the board; broadcastAvailableContracts sends
     * the same payload type to everyone.
     */
    public static void sendAvailableContracts(ServerPlayer player, List<GeneratedContract> contracts) {
        PacketDistributor.sendToPlayer(player, new SyncBoardPoolPayload(contracts));
    }

    /**
     * Both maps travel in one payload, so the client gets the contracts and their statuses
     * together.
     */
    public static void sendManualContracts(ServerPlayer player,
                                           Map<String, ContractDefinition> contracts,
                                           Map<String, ContractStatus> statuses) {
        PacketDistributor.sendToPlayer(player, new SyncManualContractsPayload(contracts, statuses));
    }

    /**
     * Sends to every player on the server, whether or not they have the board open.
     */
    public static void broadcastAvailableContracts(List<GeneratedContract> contracts) {
        PacketDistributor.sendToAllPlayers(new SyncBoardPoolPayload(contracts));
    }
}
