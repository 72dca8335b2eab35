/*
 * Applies progress increments to the objectives of a player's active contracts and tells the
 * player about them. onAction turns a task type and target into a filter and hands it to
 * onObjectives, which can also take any custom predicate. onObjectives walks every objective of
 * every active contract, clamps progress to the task amount, records optional objectives the
 * moment they finish, and sends action-bar and chat feedback for each change. The updated
 * PlayerContractData is stored on the player and synced to the client once, after the whole scan,
 * and only if something changed.
 */
package org.jalmeza.the_contract.event;

import java.util.function.BiPredicate;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.jalmeza.the_contract.capability.ActiveContract;
import org.jalmeza.the_contract.capability.PlayerContractData;
import org.jalmeza.the_contract.data.ContractDefinition;
import org.jalmeza.the_contract.data.ObjectiveDefinition;
import org.jalmeza.the_contract.data.TaskType;
import org.jalmeza.the_contract.network.NetworkHandler;
import org.jalmeza.the_contract.registry.ModAttachments;

public class ContractProgressTracker {

    /**
     * Primary method to update contract progress.
     * @param player      The player whose progress is being updated.
     * @param type        The type of task that was performed (e.g., TRAVEL_DISTANCE, FIND_BIOME).
     * @param target      The target of the action (e.g., the biome found). Can be null.
     * @param amountToAdd The amount to increment the progress by.
     */
    public static void onAction(ServerPlayer player, TaskType type, ResourceLocation target, int amountToAdd) {
        // The filter looks for any objective that matches the type and target.
        onObjectives(player, (active, objective) -> {
            if (objective.task().type() != type) {
                return false;
            }
            // If the task has a target, it must match.
            // If the task has no target, it applies to any target of the right type.
            ResourceLocation reqTarget = objective.task().target();
            return reqTarget == null || reqTarget.equals(target);
        }, amountToAdd);
    }

    /**
     * Updates progress for a subset of objectives using deterministic rules.
     * Persists updated `ActiveContract`s and notifies the client.
     */
    public static void onObjectives(ServerPlayer player, BiPredicate<ActiveContract, ObjectiveDefinition> filter, int amountToAdd) {
        // Changes are gathered into a new PlayerContractData through the with* methods, and the
        // attachment is written only at the end.
        var data = player.getData(ModAttachments.PLAYER_CONTRACT_DATA);
        if (data.activeContracts().isEmpty()) {
            return;
        }

        PlayerContractData updated = data;
        boolean changed = false;

        for (ActiveContract active : data.activeContracts().values()) {
            ContractDefinition definition = active.definition();
            // A contract whose definition is null is skipped instead of stopping the scan.
            if (definition == null) continue;

            for (ObjectiveDefinition objective : definition.objectives()) {
                if (!filter.test(active, objective)) continue;

                int current = active.objectiveProgress().getOrDefault(objective.id(), 0);
                int targetAmount = objective.task().amount();
                // Objectives that are already finished are left alone, so further matching actions
                // send no more feedback for them.
                if (current >= targetAmount) continue;

                // Adding in long and clamping to the target keeps a large amountToAdd from
                // overflowing. For example, current 7 plus 5 with target 10 gives 10, and
                // justCompleted is true.
                int newValue = (int) Math.min(current + (long) amountToAdd, targetAmount);
                boolean justCompleted = (current < targetAmount) && (newValue >= targetAmount);

                ActiveContract newActive = active.withProgress(objective.id(), newValue);

                // The contains check keeps an optional objective id from being recorded twice.
                if (objective.optional() && justCompleted && !newActive.completedOptionalIds().contains(objective.id())) {
                    newActive = newActive.withOptionalCompleted(objective.id());
                }

                updated = updated.withContractUpdated(newActive);
                changed = true;

                // Player-facing feedback
                sendProgressActionBar(player, definition, objective, newValue);
                // The contract from before this change is passed in, so the ready-to-claim message
                // fires only on the transition.
                notifyIfCompletable(player, active, newActive, definition, objective, justCompleted);
                // The next matching objective of this contract builds on this update.
                active = newActive;
            }
        }

        // Writing and syncing once per call, not once per objective, sends one packet per scan.
        if (changed) {
            player.setData(ModAttachments.PLAYER_CONTRACT_DATA, updated);
            NetworkHandler.syncProgressToClient(player, updated);
        }
    }

    /**
     * Puts "title — current/amount" on the action bar (for example 3 of 10) instead of the chat
     * log.
     */
    private static void sendProgressActionBar(ServerPlayer player,
                                              ContractDefinition definition,
                                              ObjectiveDefinition objective,
                                              int current) {
        Component line = Component.translatable(definition.title())
                .copy()
                .append(" — ")
                .append(Component.translatable(
                        "actionbar.the_contract.objective_progress",
                        current, objective.task().amount()));
        player.displayClientMessage(line, true); // true = action bar
    }

    private static void notifyIfCompletable(ServerPlayer player,
                                            ActiveContract oldActive,
                                            ActiveContract newActive,
                                            ContractDefinition definition,
                                            ObjectiveDefinition objective,
                                            boolean justCompleted) {
        // An optional objective announces its completion in chat by its id, once, on the update
        // that reaches its amount.
        if (objective.optional() && justCompleted) {
            player.sendSystemMessage(Component.translatable(
                    "message.the_contract.optional_objective_complete",
                    objective.id()));
        }

        // Comparing readiness before and after this update sends the ready message once, when the
        // last needed objective is met, and not on later progress.
        boolean wasReady = oldActive.isReadyToClaim(definition);
        boolean isReady = newActive.isReadyToClaim(definition);

        if (!wasReady && isReady) {
            player.sendSystemMessage(Component.translatable(
                    "message.the_contract.contract_ready",
                    Component.translatable(definition.title())));
        }
    }
}
