/*
 * Exercises the special-contract subcommands from the console and as an operator. It reads the
 * JSON files they write under config/the_contract/special and checks the live contract list. One
 * test walks a contract from draft through publish, list, info, unpublish and delete. Another runs
 * every edit subcommand and checks the exact JSON written. The last checks that each refused edit
 * returns its message and leaves the file unchanged.
 */
package org.jalmeza.the_contract.admin;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.jalmeza.the_contract.data.ContractManager;
import org.jalmeza.the_contract.data.SpecialContractStore;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Driver;

class SpecialCommandTest {
    /**
     * Parses the named contract's JSON file; a missing file makes the read throw and fails the
     * test.
     */
    static JsonObject file(Path dir, String name) throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/the_contract/special/" + name + ".json"))).getAsJsonObject();
    }

    @Test
    void consoleCreatesPublishesListsAndRemovesASpecialContract(@TempDir Path dir) throws Exception {
        Driver d = Driver.startDedicated(dir);
        // Names map to ids under special/ in the the_contract namespace, as the publish reply
        // below shows for evento_uno.
        var id = SpecialContractStore.idOf("evento_uno");
        java.util.function.Function<String, List<String>> run = c -> d.runCommand("contract special " + c);
        try {
            assertTrue(run.apply("create evento_uno").get(0).startsWith("Borrador 'evento_uno' creado."));
            assertEquals(List.of("[evento_uno] Título: Cazador"), run.apply("evento_uno title Cazador"));
            run.apply("evento_uno objective add kill minecraft:zombie 5");
            assertEquals(List.of("[evento_uno] Recompensa agregada: 3 de moneda"), run.apply("evento_uno reward add currency 3"));
            // A draft is written to disk but stays out of the contract manager until it is
            // published.
            assertNull(ContractManager.get(id));
            assertEquals(List.of("Contrato 'evento_uno' publicado: ya aparece en los tablones. id: the_contract:special/evento_uno"),
                    run.apply("evento_uno publish"));
            assertEquals("Cazador", ContractManager.get(id).title());
            assertTrue(file(dir, "evento_uno").get("published").getAsBoolean());
            // The third line of the list output is this contract's entry, showing name, state and
            // title.
            assertEquals(" - evento_uno [publicado]  \"Cazador\"", run.apply("list").get(2));
            // The contract name is offered as a completion right after "contract special ", where
            // a subcommand could also go.
            assertTrue(d.server().getCommands().getDispatcher().suggest("contract special ", d.server().createCommandSourceStack()).contains("evento_uno"));
            List<String> info = run.apply("evento_uno info");
            assertEquals("== evento_uno ==  PUBLICADO", info.get(0));
            assertTrue(info.containsAll(List.of("  1. kill_entity minecraft:zombie x5  (id obj_1)", "  1. 3 de moneda (minecraft:emerald)")), info.toString());
            // The uppercase letter breaks the name rule, and no file is created for the refused
            // name.
            assertEquals(List.of("El nombre solo puede tener minúsculas, números y guion bajo (máx. 40)."), run.apply("create Malo"));
            assertFalse(Files.exists(dir.resolve("config/the_contract/special/Malo.json")));

            // Unpublishing flips the flag in the file and drops the contract from the manager at
            // once, with no reload.
            run.apply("evento_uno unpublish");
            assertFalse(file(dir, "evento_uno").get("published").getAsBoolean());
            assertNull(ContractManager.get(id));
            run.apply("evento_uno publish");
            // Delete also works on a published contract and removes it from the manager; only the
            // example written at first start remains.
            assertEquals(List.of("Contrato 'evento_uno' eliminado."), run.apply("delete evento_uno"));
            assertNull(ContractManager.get(id));
            assertEquals(List.of("ejemplo_cazador"), SpecialContractStore.names());
        } finally {
            d.stop();
        }
    }

    @Test
    void editSubcommandsWriteEveryField(@TempDir Path dir) throws Exception {
        Driver d = Driver.startDedicated(dir);
        try {
            ServerPlayer op = d.join("Admin", true);
            // A diamond sword with a custom name component, used to show that an item reward keeps
            // the full stack data.
            ItemStack sword = ItemStack.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(
                    "{\"id\":\"minecraft:diamond_sword\",\"count\":1,\"components\":{\"minecraft:custom_name\":\"Hoja\"}}")).getOrThrow();
            // reward add item takes its stack from the executing player's main hand.
            d.setMainHand(op, sword);
            // The published base contract is needed because prerequisite add accepts only
            // published ids.
            d.runCommand("contract special create base");
            d.runCommand("contract special base objective add kill minecraft:zombie 1");
            d.runCommand("contract special base publish");
            // Order matters: objective remove 2 deletes the travel objective just added, and
            // reward remove 3 deletes the currency reward, which was added third.
            for (String c : List.of("create ev", "ev description \"Mata zombis\"", "ev difficulty HARD", "ev repeatable true",
                    "ev prerequisite add the_contract:special/base", "ev objective add kill minecraft:zombie 5 optional",
                    "ev objective add travel 100", "ev objective reach ~ ~ ~ 5", "ev objective manual Habla con el alcalde",
                    "ev objective label 1 Zombis", "ev objective remove 2", "ev reward add item 1", "ev reward add command /say hi {player}",
                    "ev reward add currency 9", "ev reward remove 3", "ev schedule start 2020-01-02 03:04", "ev schedule end 2099-01-01",
                    "ev quota set 3", "ev cooldown 10", "ev players add Steve", "ev tag set vip")) {
                List<String> out = d.runCommand(op, "contract special " + c);
                // Each edit answers with exactly one line tagged with the contract name; only
                // create is exempt from the prefix check.
                assertTrue(out.size() == 1 && (out.get(0).startsWith("[ev]") || c.startsWith("create")), c + " -> " + out);
            }
            JsonObject f = file(dir, "ev");
            assertEquals("Mata zombis", f.get("description").getAsString());
            // The HARD argument is stored lowercased.
            assertEquals("hard", f.get("difficulty").getAsString());
            assertTrue(f.get("repeatable").getAsBoolean());
            assertEquals("[\"the_contract:special/base\"]", f.get("prerequisites").toString());
            // Ids are not renumbered after a removal, so obj_2 is gone while obj_3 and obj_4 keep
            // theirs. The ~ ~ ~ target resolved to 0,64,0 in the overworld with radius 5. label 1
            // named the first objective, and the manual text became its label.
            assertEquals("[{\"id\":\"obj_1\",\"task\":{\"type\":\"kill_entity\",\"target\":\"minecraft:zombie\",\"amount\":5},\"optional\":true,\"label\":\"Zombis\"},"
                    + "{\"id\":\"obj_3\",\"task\":{\"type\":\"reach_location\",\"target\":\"minecraft:overworld\",\"amount\":1,\"pos\":[0,64,0],\"radius\":5}},"
                    + "{\"id\":\"obj_4\",\"task\":{\"type\":\"manual\",\"amount\":1},\"label\":\"Habla con el alcalde\"}]", f.get("objectives").toString());
            // The item reward stores the item id and the whole stack with its custom name. The
            // command is stored without its leading slash, and the removed currency reward is
            // absent.
            assertEquals("[{\"type\":\"item\",\"item\":\"minecraft:diamond_sword\",\"stack\":{\"id\":\"minecraft:diamond_sword\",\"count\":1,"
                    + "\"components\":{\"minecraft:custom_name\":\"Hoja\"}}},{\"type\":\"command\",\"command\":\"say hi {player}\"}]", f.get("rewards").toString());
            // An end date given without a time is stored as 00:00.
            assertEquals("{\"starts_at\":\"2020-01-02 03:04\",\"ends_at\":\"2099-01-01 00:00\",\"max_slots\":3,\"cooldown_minutes\":10,\"players\":[\"Steve\"],\"tag\":\"vip\"}",
                    f.get("availability").toString());
            assertEquals(List.of("[ev] Cupos y cooldowns reiniciados."), d.runCommand(op, "contract special ev quota reset"));
            assertTrue(d.runCommand(op, "contract special ev publish").get(0).startsWith("Contrato 'ev' publicado"));
            // Three objectives survive into the published contract: the optional kill, the reach
            // and the manual one.
            assertEquals(3, ContractManager.get(SpecialContractStore.idOf("ev")).objectives().size());
        } finally {
            d.stop();
        }
    }

    @Test
    void refusedEditsLeaveTheFileAsItWas(@TempDir Path dir) throws Exception {
        Driver d = Driver.startDedicated(dir);
        try {
            ServerPlayer op = d.join("Admin", true);
            d.runCommand("contract special create ev");
            // A new draft cannot be published without objectives, and the reason line shows how to
            // add one.
            assertEquals(List.of("No se puede publicar 'ev':", " - No tiene objetivos. Agrega uno con: objective add <tipo> <objetivo> <cantidad>"),
                    d.runCommand("contract special ev publish"));
            d.runCommand("contract special ev objective add kill minecraft:zombie 1");
            d.runCommand("contract special ev reward add currency 1");
            d.runCommand("contract special ev publish");
            Path path = dir.resolve("config/the_contract/special/ev.json");
            String before = Files.readString(path);
            // Each pair is a command and the single refusal line it must produce. The cases cover
            // name clash, reserved word, unknown contract, empty title, bad difficulty, bad
            // objective type or mob, an out-of-range index and an empty hand. They also cover a
            // bad date, a cooldown on a non-repeatable contract, and an unpublished prerequisite.
            String[][] cases = {
                    {"create ev", "Ya existe un contrato llamado 'ev'."},
                    {"create list", "'list' es una palabra reservada, usa otro nombre."},
                    {"nada title X", "No existe el contrato especial 'nada'. Usa /contract special list"},
                    {"ev title \"\"", "El título no puede estar vacío."},
                    {"ev difficulty xx", "Dificultad inválida. Usa: basic, intermediate o hard."},
                    {"ev objective add foo 2", "Tipo de objetivo inválido: 'foo'. Usa: kill, break, place, craft, deliver, structure, raid, defend, biome, travel (o el nombre completo, ej. kill_entity)."},
                    {"ev objective add kill minecraft:nope 2", "Objetivo: el mob 'minecraft:nope' no existe."},
                    {"ev objective remove 9", "No existe el objetivo #9 (hay 1)."},
                    {"ev reward add item", "Sostén en la mano principal el ítem que quieres dar como recompensa."},
                    {"ev schedule end mañana", "Fecha inválida 'mañana'. Usa el formato 2026-10-15 18:00 (o solo 2026-10-15)."},
                    {"ev cooldown 5", "El cooldown solo aplica a contratos repetibles: usa primero 'repeatable true'."},
                    {"ev prerequisite add demo:nada", "No existe un contrato publicado con id 'demo:nada'."},
            };
            for (String[] c : cases) assertEquals(List.of(c[1]), d.runCommand(op, "contract special " + c[0]), c[0]);
            // From the console there is no hand to take an item from, so the command is refused
            // with its own message.
            assertEquals(List.of("Este subcomando toma el ítem de tu mano, ejecútalo como jugador."), d.runCommand("contract special ev reward add item"));
            // Clearing every objective would leave the published contract invalid, so the edit is
            // refused with the validation reason and a hint to unpublish first.
            assertEquals(List.of("No tiene objetivos. Agrega uno con: objective add <tipo> <objetivo> <cantidad>",
                    "(El contrato está publicado: usa 'unpublish' para editarlo a medias.)"), d.runCommand(op, "contract special ev objective clear"));
            // The file must match, byte for byte, its content before all the refused edits.
            assertEquals(before, Files.readString(path));
            d.runCommand(op, "contract special ev players add Steve");
            // The duplicate check ignores case: steve is refused after Steve.
            assertEquals(List.of("steve ya está en la lista."), d.runCommand(op, "contract special ev players add steve"));
        } finally {
            d.stop();
        }
    }
}
