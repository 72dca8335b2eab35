/*
 * Processes a claim for one of the player's active contracts, found by instance id. Readiness is
 * checked first, and only then are rewards granted. Base rewards are granted with a money
 * multiplier, and each completed optional objective grants its own rewards unscaled. After that
 * ContractRules records the claim, the contract is marked completed in the player data, the stats
 * counter is bumped, the state is synced and a confirmation is sent. Rewards are granted before
 * the completed state is written.
 */
package org.jalmeza.the_contract.network.handler;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.jalmeza.the_contract.capability.ActiveContract;
import org.jalmeza.the_contract.capability.PlayerContractData;
import org.jalmeza.the_contract.data.ContractDefinition;
import org.jalmeza.the_contract.data.ContractRules;
import org.jalmeza.the_contract.data.ObjectiveDefinition;
import org.jalmeza.the_contract.data.RewardEntry;
import org.jalmeza.the_contract.network.NetworkHandler;
import org.jalmeza.the_contract.registry.ModAttachments;
import org.jalmeza.the_contract.stats.ContractStats;

public class ContractClaimHandler {

    /**
     * Server-side processing of a claim request. Awards all rewards, marks the contract
     * completed, updates the stats, and syncs the new state.
     */
    public static void claim(ServerPlayer player, String instanceId) {
        PlayerContractData data = player.getData(ModAttachments.PLAYER_CONTRACT_DATA);

        ActiveContract ac = data.activeContracts().get(instanceId);
        // An unknown instance id is ignored silently.
        if (ac == null) return;

        ContractDefinition def = ac.definition();
        if (!ac.isReadyToClaim(def)) {
            player.sendSystemMessage(Component.translatable("message.the_contract.not_ready"));
            return;
        }

        // Multiply money by currencyMultiplier only if at least one optional objective was completed
        boolean anyOptionalCompleted = def.optionalObjectives().stream().anyMatch(ac::isOptionalComplete);
        // The multiplier applies once, however many optionals are done. For example, with a
        // multiplier of 1.5 and one or three optionals complete, base money is ×1.5; with none
        // complete it is ×1.0.
        double moneyMultiplier = anyOptionalCompleted ? def.getOptionalCurrencyMultiplier() : 1.0;

        // Grant base rewards
        for (RewardEntry reward : def.rewards()) {
            RewardGiver.give(player, reward, moneyMultiplier);
        }

        // Grant per-objective bonus rewards for each completed optional (no currency multiplier)
        for (ObjectiveDefinition optObj : def.optionalObjectives()) {
            if (ac.isOptionalComplete(optObj)) {
                for (RewardEntry reward : optObj.rewards()) {
                    // Optional bonus rewards always use 1.0, so they are never scaled by the
                    // optional multiplier.
                    RewardGiver.give(player, reward, 1.0);
                }
            }
        }

        // Let the rule layer record the claim.
        ContractRules.onClaimed(player, ac.definitionId());

        // Mark the contract completed
        PlayerContractData updated = data.withContractCompleted(instanceId, ac.definitionId(), def.repeatable());
        // The repeatable flag is handed to withContractCompleted along with the definition id. The
        // returned data must be stored with setData to take effect.
        player.setData(ModAttachments.PLAYER_CONTRACT_DATA, updated);

        // Update global stats
        ContractStats.get(player.server).increment(player.getUUID());

        // Sync to client
        NetworkHandler.syncProgressToClient(player, updated);

        // The definition title is used as a translation key inside the confirmation message.
        player.sendSystemMessage(Component.translatable(
                "message.the_contract.reward_claimed", Component.translatable(def.title())));
    }
}
