/*
 * Drives the /contract admin commands on a running server. A datapack in the world folder supplies
 * contracts, an operator and a plain player join, and each reply is compared line by line. One
 * test covers permissions, board generation, datapack reload, giving and manual completion. The
 * other covers how reload reports broken special contracts and how force skips prerequisites.
 */
package org.jalmeza.the_contract.admin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.jalmeza.the_contract.data.ContractBoardState;
import org.jalmeza.the_contract.data.ContractManager;
import org.jalmeza.the_contract.registry.ModAttachments;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Driver;

class AdminCommandTest {
    /**
     * The %s slot lets a test splice extra top-level fields, starting with a comma, into an
     * otherwise valid contract with one manual objective and a currency reward. An empty string
     * gives the plain version.
     */
    static final String MANUAL = "{\"title\":\"Demo\",\"description\":\"d\",\"objectives\":[{\"id\":\"m\",\"task\":{\"type\":\"manual\",\"amount\":1},\"label\":\"Habla\"}],"
            + "\"rewards\":[{\"type\":\"currency\",\"count\":2}]%s}";

    /**
     * True when the player holds an active contract whose definition id prints as the given
     * string.
     */
    static boolean holds(ServerPlayer p, String id) {
        return p.getData(ModAttachments.PLAYER_CONTRACT_DATA).activeContracts().values().stream()
                .anyMatch(a -> a.definitionId().toString().equals(id));
    }

    @Test
    void adminCommandsServeOpsAndRefuseOthers(@TempDir Path dir) throws Exception {
        // The pack is written before the server starts, so demo:ok is loaded at boot.
        Path pack = dir.resolve("world/datapacks/x");
        Files.createDirectories(pack.resolve("data/demo/contract"));
        Files.writeString(pack.resolve("pack.mcmeta"), "{\"pack\":{\"pack_format\":48,\"description\":\"x\"}}");
        Files.writeString(pack.resolve("data/demo/contract/ok.json"), MANUAL.formatted(""));
        Driver d = Driver.startDedicated(dir);
        try {
            ServerPlayer op = d.join("Admin", true), bob = d.join("Bob", false);
            // Every admin subcommand answers a non-op with the parser's unknown-command error, so
            // the tree stays hidden from them. None of these calls generates contracts as a side
            // effect.
            for (String c : List.of("contract reload", "contract reload datapacks", "contract generate",
                    "contract give Bob demo:ok", "contract complete Bob demo:ok"))
                assertTrue(d.runCommand(bob, c).get(0).startsWith("Unknown or incomplete command"), c);
            assertTrue(ContractBoardState.get(d.overworld()).getAvailableContracts().isEmpty());

            assertEquals(List.of("Contratos nuevos generados."), d.runCommand(op, "contract generate"));
            assertFalse(ContractBoardState.get(d.overworld()).getAvailableContracts().isEmpty());

            Files.writeString(pack.resolve("data/demo/contract/later.json"), MANUAL.formatted(""));
            // An empty objectives list keeps bad.json from loading, while later.json, added at the
            // same time, appears after the reload.
            Files.writeString(pack.resolve("data/demo/contract/bad.json"), "{\"title\":\"B\",\"description\":\"\",\"objectives\":[],\"rewards\":[]}");
            assertEquals(List.of("Recargando datapacks...", "Datapacks recargados."), d.runCommand(op, "contract reload datapacks"));
            assertNotNull(ContractManager.get(ResourceLocation.parse("demo:later")));
            assertNull(ContractManager.get(ResourceLocation.parse("demo:bad")));

            assertEquals(List.of("Contrato «Demo» dado a Bob."), d.runCommand(op, "contract give Bob demo:ok"));
            assertTrue(holds(bob, "demo:ok"));
            // Even with force, a contract the player already holds is refused; force does not
            // allow duplicates.
            assertEquals(List.of("Ya tienes activo el contrato «Demo»."), d.runCommand(op, "contract give Bob demo:ok force"));
            assertEquals(List.of("Ese contrato no tiene objetivos manuales con id 'nope'."), d.runCommand(op, "contract complete Bob demo:ok nope"));
            assertEquals(List.of("Admin no tiene activo el contrato demo:ok"), d.runCommand(op, "contract complete Admin demo:ok"));
            String ready = "¡Contrato «Demo» completado! Vuelve al tablón para reclamar la recompensa.";
            // Chat is checked before and after, proving the ready-to-claim message comes from the
            // manual completion and not from the give.
            assertFalse(d.chat(bob).contains(ready));
            assertEquals(List.of("Objetivo(s) manual(es) de demo:ok completado(s) para Bob"), d.runCommand(op, "contract complete Bob demo:ok m"));
            assertTrue(d.chat(bob).contains(ready), d.chat(bob).toString());
        } finally {
            d.stop();
        }
    }

    @Test
    void reloadCapsProblemLinesAndForceSkipsTheRules(@TempDir Path dir) throws Exception {
        Driver d = Driver.startDedicated(dir);
        try {
            ServerPlayer op = d.join("Admin", true), bob = d.join("Bob", false);
            Path sp = dir.resolve("config/the_contract/special");
            // Twelve broken files plus one valid one. The reply is the loaded count, the first ten
            // problems, and a summary for the other two: 1 + 10 + 1 = 12 lines.
            for (int i = 0; i < 12; i++)
                Files.writeString(sp.resolve("roto_" + i + ".json"), "{\"published\":true,\"title\":\"x\",\"description\":\"\",\"objectives\":[],\"rewards\":[]}");
            Files.writeString(sp.resolve("sigue.json"), MANUAL.formatted(",\"published\":true,\"prerequisites\":[\"demo:nunca\"]"));
            List<String> out = d.runCommand("contract reload");
            assertEquals(12, out.size(), out.toString());
            assertEquals("Contratos especiales recargados: 1.", out.get(0));
            assertTrue(out.get(1).startsWith("roto_0.json: No tiene objetivos"), out.get(1));
            assertEquals("... y 2 problemas más.", out.get(11));

            // Without force, the unmet prerequisite demo:nunca, which never exists, blocks the
            // give; with force, the same command succeeds.
            assertEquals(List.of("Antes debes completar: demo:nunca"), d.runCommand(op, "contract give Bob the_contract:special/sigue"));
            assertFalse(holds(bob, "the_contract:special/sigue"));
            assertEquals(List.of("Contrato «Demo» dado a Bob."), d.runCommand(op, "contract give Bob the_contract:special/sigue force"));
            assertTrue(holds(bob, "the_contract:special/sigue"));
        } finally {
            d.stop();
        }
    }
}
