/*
 * Turns an accept request into an active contract on the server. accept picks one of two lookups
 * by source. "manual" parses the id as a resource location and goes through activateManual, which
 * finds the datapack definition and runs the ContractRules checks. Any other source parses a UUID
 * and looks it up among the overworld board's available contracts. Both paths end in start, which
 * may request a defense totem, notifies ContractRules, writes the updated player data back and
 * syncs it to the client.
 */
package org.jalmeza.the_contract.network.handler;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jalmeza.the_contract.capability.ActiveContract;
import org.jalmeza.the_contract.capability.PlayerContractData;
import org.jalmeza.the_contract.config.ContractConfig;
import org.jalmeza.the_contract.data.ContractBoardState;
import org.jalmeza.the_contract.data.ContractDefinition;
import org.jalmeza.the_contract.data.ContractManager;
import org.jalmeza.the_contract.data.ContractRules;
import org.jalmeza.the_contract.data.GeneratedContract;
import org.jalmeza.the_contract.data.TaskType;
import org.jalmeza.the_contract.defense.DefenseTotemManager;
import org.jalmeza.the_contract.network.NetworkHandler;
import org.jalmeza.the_contract.registry.ModAttachments;
import org.jetbrains.annotations.Nullable;

/**
 * Activates contracts server-side:
 * <ul>
 *   <li>{@code source == "manual"} — the id is a datapack contract definition id, activated through
 *       {@link #activateManual}, which applies the {@link ContractRules} checks but not the
 *       concurrent-contract cap.</li>
 *   <li>anything else — the id is a live procedural contract-board entry. Enforce the
 *       concurrent-contract cap, resolve it, then activate.</li>
 * </ul>
 */
public class ContractAcceptanceHandler {

    /** Activate {@code idStr} for {@code player}. No-op (or a translated rejection) on any invalid input. */
    public static void accept(ServerPlayer player, String source, String idStr) {
        if ("manual".equals(source)) {
            ResourceLocation id = ResourceLocation.tryParse(idStr);
            // An id that doesn't parse is dropped silently, with no message to the player.
            if (id == null) return;
            Component reject = activateManual(player, id, false);
            if (reject != null) {
                player.sendSystemMessage(reject);
            }
            return;
        }

        // Any other source: a procedural contract-board entry. Enforce the concurrent-contract cap,
        // resolve it, then activate. The cap doesn't apply to manual datapack contracts.
        PlayerContractData data = player.getData(ModAttachments.PLAYER_CONTRACT_DATA);
        // The cap is checked before the id is parsed or looked up, so a player at the cap gets
        // this message even for a malformed or stale id. For example, with a cap of 3 and 3 active
        // contracts, the request is rejected here.
        if (data.activeCount() >= ContractConfig.MAX_ACTIVE_CONTRACTS_PER_PLAYER.get()) {
            player.sendSystemMessage(Component.translatable("message.the_contract.max_active_reached"));
            return;
        }

        UUID generatedId;
        try {
            generatedId = UUID.fromString(idStr);
        } catch (IllegalArgumentException ignored) {
            // A malformed UUID is ignored without feedback.
            return;
        }

        // The board is always read from the overworld, whatever dimension the player is in.
        ContractBoardState board = ContractBoardState.get(player.serverLevel().getServer().overworld());
        GeneratedContract generated = board.getAvailableContracts().stream()
                .filter(g -> g.id().equals(generatedId))
                .findFirst()
                .orElse(null);

        // An id that is no longer among the available entries is reported as expired.
        if (generated == null) {
            player.sendSystemMessage(Component.translatable("message.the_contract.contract_expired"));
            return;
        }

        // Prevent accepting the same procedural contract twice. The instance id is the board UUID.
        String instanceId = generatedId.toString();
        // A repeat accept of an entry already active returns quietly, without a message.
        if (data.activeContracts().containsKey(instanceId)) {
            return;
        }

        // Board contracts pass a null definition id because they have no datapack definition; the
        // board UUID string doubles as the instance id.
        start(player, data, null, generated.definition(), instanceId);
    }

    /**
     * Manually start the contract with {@code definitionId}. Checks the datapack definition exists and
     * that the {@link ContractRules} rejection conditions don't apply.
     *
     * @param force passed on to {@link ContractRules#check}.
     * @return {@code null} on success, or a translated rejection.
     */
    @Nullable
    public static Component activateManual(ServerPlayer player, ResourceLocation definitionId, boolean force) {
        ContractDefinition definition = ContractManager.get(definitionId);
        if (definition == null) {
            // The unknown id is passed as the message argument so the rejection can name it.
            return Component.translatable("command.the_contract.not_found", definitionId.toString());
        }
        PlayerContractData data = player.getData(ModAttachments.PLAYER_CONTRACT_DATA);
        Component reject = ContractRules.check(player, data, definitionId, definition, force);
        // A rejection returns before start, so no totem is requested and the player data is
        // unchanged.
        if (reject != null) {
            return reject;
        }
        start(player, data, definitionId, definition, ContractRules.instanceIdFor(definitionId, player));
        return null;
    }

    private static void start(
            ServerPlayer player, PlayerContractData data,
            @Nullable ResourceLocation definitionId, ContractDefinition definition,
            String instanceId) {
        // Request a defense totem at activation when the contract has a defense objective.
        BlockPos defensePos = null;
        // Only one defense location is chosen, however many DEFEND_OBJECTIVE objectives there are.
        // It is taken near the player's current position in the player's current level.
        boolean needsDefense = definition.objectives().stream()
                .anyMatch(o -> o.task().type() == TaskType.DEFEND_OBJECTIVE);
        if (needsDefense) {
            ServerLevel dim = player.serverLevel();
            defensePos = DefenseTotemManager.chooseLocation(dim, player.blockPosition());
            DefenseTotemManager.request(dim, player, instanceId, defensePos);
            // Only X and Z are shown; the Y coordinate is left out of the message.
            player.sendSystemMessage(Component.translatable(
                    "message.the_contract.defense_located", defensePos.getX(), defensePos.getZ())
                    .withStyle(ChatFormatting.YELLOW));
        }

        // Let the rule layer record the activation before we attach.
        ContractRules.onStarted(player, definitionId, definition);

        // defensePos stays null when the definition has no defense objective.
        ActiveContract ac = ActiveContract.create(instanceId, definitionId, definition, defensePos);
        PlayerContractData updated = data.withContractAdded(ac);
        // withContractAdded's result must be stored with setData for the change to persist; the
        // same value is then synced so the client matches the server.
        player.setData(ModAttachments.PLAYER_CONTRACT_DATA, updated);
        NetworkHandler.syncProgressToClient(player, updated);
    }
}
