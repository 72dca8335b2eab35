/*
 * Keeps the client's copy of contract data from the server in static fields, which the setters
 * replace wholesale and screens read. Player data, generated offers, and manual contracts with
 * their statuses arrive separately. getAllAvailable merges them into one list of views, with
 * manual contracts first and generated ones after. Every field starts as an empty value, so
 * reading before any data arrives gives empty results.
 */
package org.jalmeza.the_contract.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jalmeza.the_contract.capability.PlayerContractData;
import org.jalmeza.the_contract.data.AvailableContractView;
import org.jalmeza.the_contract.data.ContractDefinition;
import org.jalmeza.the_contract.data.ContractStatus;
import org.jalmeza.the_contract.data.GeneratedContract;

public class ClientContractCache {
    private static PlayerContractData playerData = PlayerContractData.empty();
    private static List<GeneratedContract> generatedContracts = List.of();

    // Manual contracts and their statuses, keyed by contract id.
    private static Map<String, ContractDefinition> manualContracts = Map.of();
    private static Map<String, ContractStatus> manualStatuses = Map.of();

    public static void setPlayerData(PlayerContractData data) {
        playerData = data;
    }

    public static PlayerContractData getPlayerData() {
        return playerData;
    }

    public static void setAvailableContracts(List<GeneratedContract> contracts) {
        generatedContracts = contracts;
    }

    /**
     * Both maps are replaced in the same call, so statuses are always looked up against the batch
     * of definitions they came with.
     */
    public static void setManualContracts(Map<String, ContractDefinition> defs,
                                          Map<String, ContractStatus> statuses) {
        manualContracts = defs;
        manualStatuses = statuses;
    }

    public static List<AvailableContractView> getAllAvailable() {
        List<AvailableContractView> result = new ArrayList<>();

        // A manual contract id with no entry in manualStatuses is shown as OPEN. Within the manual
        // group, order follows the map's iteration order.
        manualContracts.forEach((id, def) ->
                result.add(AvailableContractView.manual(id, def,
                        manualStatuses.getOrDefault(id, ContractStatus.OPEN))));

        generatedContracts.forEach(gc -> result.add(AvailableContractView.generated(gc)));

        return result;
    }

    /**
     * Only the first generated contract's expiry is read, and the rest are never compared. The
     * result is that contract's expiresAtGameTime, or -1 when no generated contracts are cached,
     * for example before the first update.
     */
    public static long getNextRefreshGameTime() {
        return generatedContracts.stream()
                .findFirst()
                .map(GeneratedContract::expiresAtGameTime)
                .orElse(-1L);
    }
}
