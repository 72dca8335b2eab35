/*
 * On login, sets up a player's contract state: it seeds persistent stats from the number of
 * non-repeatable contracts already completed, then sends the shared board pool and the contracts
 * offered to this player, and the player's own contracts. The board state is always read from the
 * overworld, so every dimension sees the same pool.
 */
package org.jalmeza.the_contract.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jalmeza.the_contract.data.ContractBoardState;
import org.jalmeza.the_contract.data.ContractRules;
import org.jalmeza.the_contract.network.SyncBoardPoolPayload;
import org.jalmeza.the_contract.network.NetworkHandler;
import org.jalmeza.the_contract.registry.ModAttachments;
import org.jalmeza.the_contract.stats.ContractStats;

@EventBusSubscriber(modid = "the_contract")
public class PlayerSyncListener {

    /**
     * When a player logs in, send them the current pool of available contracts.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players are handled, since the stats, attachment and packets all live on the
        // server side.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Seed the player's persistent stats if they have none yet.
        ContractStats.get(player.server)
                .seedIfAbsent(player.getUUID(),
                        player.getData(ModAttachments.PLAYER_CONTRACT_DATA).completedNonRepeatable().size());

        // The player's current level serves only to reach the server; the board state itself is
        // taken from the overworld.
        ServerLevel level = player.serverLevel();
        ServerLevel overworld = level.getServer().overworld();
        ContractBoardState state = ContractBoardState.get(overworld);

        // 1. Send the current list of available contracts.
        PacketDistributor.sendToPlayer(player, new SyncBoardPoolPayload(state.getAvailableContracts()));
        
        // 2. Send the contracts offered to this player.
        ContractRules.sendOffered(player);

        // 3. Send the player's own contracts, which the journal reads.
        NetworkHandler.syncProgressToClient(player, player.getData(ModAttachments.PLAYER_CONTRACT_DATA));
    }
}
