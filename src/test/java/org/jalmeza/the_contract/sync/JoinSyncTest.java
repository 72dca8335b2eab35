/*
 * Checks what a login sends and sets up: the board pool and the special contracts offered to the
 * joining player, that player's own contracts for the journal, and completed-contract stats seeded
 * on the server. Each test starts a server in its own temporary directory and drives it through
 * operator commands and the SyncSteps helpers. It then reads the client cache, the client screen
 * or ContractStats.
 */
package org.jalmeza.the_contract.sync;

import static org.jalmeza.the_contract.sync.SyncSteps.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.server.level.ServerPlayer;
import org.jalmeza.the_contract.capability.PlayerContractData;
import org.jalmeza.the_contract.client.ClientContractCache;
import org.jalmeza.the_contract.client.KeyMappings;
import org.jalmeza.the_contract.data.AvailableContractView;
import org.jalmeza.the_contract.data.ContractBoardState;
import org.jalmeza.the_contract.stats.ContractStats;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Driver;

class JoinSyncTest {
    @TempDir Path dir;
    Driver d;

    /**
     * Stops the server after each test, even when the test fails.
     */
    @AfterEach
    void stop() { if (d != null) d.stop(); }

    @Test
    void loginSendsBoardPoolAndTheContractsOfferedToThatPlayer() {
        d = Driver.start(dir);
        run(d, "contract generate");
        publish(d, "abierto", "Abierto", "objective manual Hablar");
        publish(d, "ajeno", "Ajeno", "objective manual Hablar", "players add Beto");
        publish(d, "tras", "Tras", "objective manual Hablar", "prerequisite add the_contract:special/abierto");
        // Empties the client cache first, so anything the asserts below find there was sent by
        // Ana's login.
        ClientContractCache.setAvailableContracts(List.of());
        ClientContractCache.setManualContracts(Map.of(), Map.of());

        d.join("Ana", false);

        // The generated offers must match the server board in content and in order.
        assertEquals(ContractBoardState.get(d.overworld()).getAvailableContracts().stream().map(g -> g.id().toString()).toList(),
                offered("generated").stream().map(AvailableContractView::idString).toList());
        Map<String, String> locks = new java.util.HashMap<>();
        offered("manual").forEach(v -> locks.put(v.idString(), v.status().lock().name()));
        // Ajeno is absent because its player list names only Beto. Tras is offered but locked
        // until abierto is completed.
        assertEquals(Map.of("the_contract:special/abierto", "NONE", "the_contract:special/tras", "PREREQUISITES"), locks);
    }

    @Test
    void loginSendsThePlayersOwnContractsForTheJournal() {
        d = Driver.start(dir);
        publish(d, "diario", "Diario", "objective manual Hablar");
        d.join("Ana", false);
        run(d, "contract give Ana the_contract:special/diario");
        // Restarting and then clearing the client's player data means the journal can show Diario
        // only if the rejoin sends it.
        d.restart();
        ClientContractCache.setPlayerData(PlayerContractData.empty());
        d.join("Ana", false);
        d.client().pressKey(KeyMappings.OPEN_JOURNAL_KEY);
        assertTrue(d.client().screenText().contains("Diario"), d.client().screenText());
        run(d, "contract complete Ana the_contract:special/diario obj_1");
        // One tick lets the progress change reach the client while the journal screen stays open.
        d.tick(1);
        assertTrue(d.client().screenText().contains("(1/1)"), "the open journal shows the new progress: " + d.client().screenText());
    }

    @Test
    void loginSeedsMissingStatsFromCompletedContractsAndNeverLowersThem() throws Exception {
        d = Driver.start(dir);
        publish(d, "unico", "Unico", "objective manual Hablar");
        publish(d, "otra", "Otra", "objective manual Hablar", "repeatable true");
        ServerPlayer ana = d.join("Ana", false);
        claim(d, ana, "unico", "Unico");
        claim(d, ana, "otra", "Otra");
        assertEquals(2, ContractStats.get(d.server()).getCompleted(ana.getUUID()));

        ana = d.restart().join("Ana", false);
        assertEquals(2, ContractStats.get(d.server()).getCompleted(ana.getUUID()), "kept, not reseeded to 1");

        d.stop();
        // Deleting the stats file means the next login finds no stats, which is the case where
        // seeding runs.
        Files.delete(dir.resolve("world/data/the_contract_stats.dat"));
        d = Driver.start(dir);
        ana = d.join("Ana", false);
        ServerPlayer beto = d.join("Beto", false);
        // Of Ana's two completions only unico, the non-repeatable one, is counted, so the seed is
        // 1. Beto completed nothing and gets no entry.
        assertEquals(Map.of(ana.getUUID(), 1), ContractStats.get(d.server()).all(), "seeded from the non-repeatable one; none for Beto");
    }
}
