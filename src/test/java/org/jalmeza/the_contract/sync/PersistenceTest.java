/*
 * Checks that a restart and a death keep the board, a special contract's quota and cooldown, the
 * stats and each player's active contracts. It also checks that abandoning a contract frees its
 * quota slot on the server, on the open board and after another restart.
 */
package org.jalmeza.the_contract.sync;

import static org.jalmeza.the_contract.sync.SyncSteps.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import org.jalmeza.the_contract.capability.ActiveContract;
import org.jalmeza.the_contract.data.ContractBoardState;
import org.jalmeza.the_contract.data.GeneratedContract;
import org.jalmeza.the_contract.registry.ModAttachments;
import org.jalmeza.the_contract.stats.ContractStats;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Driver;
import standin.StandinClient;

class PersistenceTest {
    @TempDir Path dir;
    Driver d;

    @AfterEach
    void stop() { if (d != null) d.stop(); }

    /**
     * Reads a player's active contracts straight from the server-side attachment, not from the
     * client.
     */
    private static Map<String, ActiveContract> active(ServerPlayer p) {
        return p.getData(ModAttachments.PLAYER_CONTRACT_DATA).activeContracts();
    }

    private static List<UUID> ids(List<GeneratedContract> board) { return board.stream().map(GeneratedContract::id).toList(); }

    @Test
    void restartAndDeathKeepBoardQuotaCooldownStatsAndContracts() {
        d = Driver.start(dir);
        run(d, "contract generate");
        List<UUID> board = ids(ContractBoardState.get(d.overworld()).getAvailableContracts());
        // Espera is claimed below, so it should come back on cooldown. Cupo has two objectives and
        // one slot, and Ana takes that slot with only obj_1 done.
        publish(d, "espera", "Espera", "objective manual Hablar", "repeatable true", "cooldown 60");
        publish(d, "cupo", "Cupo", "objective manual Uno", "objective manual Dos", "quota set 1");
        ServerPlayer ana = d.join("Ana", false);
        claim(d, ana, "espera", "Espera");
        run(d, "contract give Ana the_contract:special/cupo", "contract complete Ana the_contract:special/cupo obj_1");

        ana = d.restart().join("Ana", false);
        ServerPlayer cris = d.join("Cris", false);
        // The 40 ticks run before the checks, yet espera must still report COOLDOWN.
        d.tick(40);
        assertEquals(board, ids(ContractBoardState.get(d.overworld()).getAvailableContracts()));
        // Only espera was claimed; cupo is active but unfinished, so the count is 1.
        assertEquals(1, ContractStats.get(d.server()).getCompleted(ana.getUUID()));
        assertEquals("COOLDOWN", offered("manual").stream().filter(v -> v.idString().endsWith("espera")).findFirst()
                .orElseThrow().status().lock().name());
        // Cris is refused because Ana still holds the single cupo slot after the restart.
        assertTrue(d.runCommand("contract give Cris the_contract:special/cupo").contains("No quedan cupos libres para este contrato."));

        ana = d.kill(ana, null);
        // Espera was already claimed, so cupo is Ana's only active contract and the first value is
        // it.
        ActiveContract cupo = active(ana).values().iterator().next();
        assertEquals(List.of(true, 0), List.of(cupo.objectiveProgress().get("obj_1") >= 1, cupo.objectiveProgress().get("obj_2")));

        StandinClient c = openBoard(d, ana);
        c.pressButton("Abandonar");
        assertEquals(Map.of(), active(ana));
        d.tick(1);
        assertTrue(c.buttons().stream().noneMatch(b -> b.getMessage().getString().equals("Abandonar")), "the board's list follows");
        // Abandoning freed the slot: the same give that failed before now succeeds.
        assertTrue(d.runCommand("contract give Cris the_contract:special/cupo").get(0).contains("dado a Cris"), "slot freed");
        ana = d.restart().join("Ana", false);
        assertEquals(Map.of(), active(ana));
        // After the restart Ana still has nothing and Cris keeps the cupo just given.
        assertEquals(1, active(d.join("Cris", false)).size());
    }
}
