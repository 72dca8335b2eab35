/*
 * Seeds the special-contracts folder when it is missing. generateDefaultsIfMissing creates the
 * directory given by SpecialContractStore.dir and writes two fixed texts into it: a draft contract
 * in JSON and a Spanish reference sheet. Both texts are constants, so nothing is read or merged,
 * and the only decision is whether the folder already exists. Failures are logged and swallowed,
 * so callers never see an exception from it.
 */
package org.jalmeza.the_contract.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jalmeza.the_contract.The_contract;
import org.jalmeza.the_contract.data.SpecialContractStore;

/**
 * Holds only static content and a static entry point, with no instance state.
 */
public class DefaultContractGenerator {

    /**
     * Draft contract written as ejemplo_cazador.json. "published" is false, so it starts as a
     * draft. It shows one required kill objective, one optional objective with its own rewards,
     * and every reward form: currency, a plain item, an item with a full "stack" carrying
     * components, and a command using the {player} placeholder. Inside the text block \\" becomes
     * \" in the file, which is the JSON escape for a quote within the "_info" string; a bare quote
     * there would make the JSON invalid.
     */
    private static final String EXAMPLE = """
            {
              "_info": "Contrato de EJEMPLO (borrador). Cambia \\"published\\" a true y usa /contract reload para que aparezca en el tablón. Los campos que empiezan con _ se ignoran.",
              "published": false,
              "title": "Cazador de Zombis",
              "description": "Elimina a los zombis que rondan la zona.",
              "difficulty": "basic",
              "repeatable": false,
              "prerequisites": [],
              "objectives": [
                {
                  "id": "zombis",
                  "optional": false,
                  "task": { "type": "kill_entity", "target": "minecraft:zombie", "amount": 20 }
                },
                {
                  "id": "bonus_creepers",
                  "optional": true,
                  "task": { "type": "kill_entity", "target": "minecraft:creeper", "amount": 5 },
                  "rewards": [ { "type": "item", "item": "minecraft:gunpowder", "count": 16 } ]
                }
              ],
              "rewards": [
                { "type": "currency", "count": 5 },
                { "type": "item", "item": "minecraft:golden_apple", "count": 2 },
                {
                  "type": "item",
                  "item": "minecraft:diamond_sword",
                  "count": 1,
                  "stack": {
                    "id": "minecraft:diamond_sword",
                    "count": 1,
                    "components": {
                      "minecraft:custom_name": "Espada del Cazador",
                      "minecraft:enchantments": { "levels": { "minecraft:sharpness": 3 } }
                    }
                  }
                },
                { "type": "command", "command": "say {player} completó el contrato del cazador" }
              ]
            }
            """;

    /**
     * Plain-text help written as LEEME.txt. It is never parsed, so editing it changes only what
     * admins read. It has to stay in step with the codecs it describes, such as the date format
     * that Availability.parseDate accepts.
     */
    private static final String README = """
            CONTRATOS ESPECIALES - The Contract
            ===================================
            Cada archivo .json de esta carpeta es un contrato. El id en el juego es the_contract:special/<nombre del archivo>.
            Recarga con:  /contract reload      (rápido, solo esta carpeta)
            Si el JSON tiene errores, el motivo exacto sale en el log del servidor y en el chat al recargar.

            Crear sin escribir JSON (op, permiso 2):
              /contract special create mi_evento
              /contract special mi_evento title Cazador de Zombis
              /contract special mi_evento objective add kill minecraft:zombie 20
              /contract special mi_evento reward add item          (usa el ítem de tu mano, con encantamientos y nombre)
              /contract special mi_evento publish

            Editor gráfico:  /contract special gui   (lista, crear, editar objetivos/recompensas/disponibilidad, publicar)
            Completar a mano un objetivo "manual":  /contract complete <jugador> <id> [objetivo]
            Dar un contrato:  /contract give <jugador> <id> [force]

            Disponibilidad por comandos:
              /contract special mi_evento schedule start 2026-10-15 18:00     (y schedule end ...)
              /contract special mi_evento quota set 10                         (cupo total; quota reset reinicia)
              /contract special mi_evento cooldown 60                          (minutos, solo repetibles)
              /contract special mi_evento players add Steve                    (solo esos jugadores)
              /contract special mi_evento tag set evento_otono                 (o quien tenga ese /tag)
            Objetivos extra:
              /contract special mi_evento objective reach ~ ~ ~ 5              (llegar a unas coordenadas, radio 5)
              /contract special mi_evento objective manual Habla con el alcalde

            Campos:
              published     true/false. false = borrador, no aparece en el tablón.
              title, description
              difficulty    basic | intermediate | hard
              repeatable    true/false
              availability  { starts_at, ends_at ("2026-10-15 18:00"), max_slots, cooldown_minutes, players: [], tag }
              prerequisites lista de ids de contratos que hay que completar antes, ej. ["the_contract:special/otro"]
              objectives    lista de { id, optional, task: { type, target, amount }, rewards? }
              rewards       lista de { type: item|currency|command, ... }

            Tipos de objetivo (task.type): place_block, break_block, kill_entity, craft_item, deliver_item,
              find_structure, complete_raid, defend_objective, find_biome, travel_distance,
              reach_location  ({ "type": "reach_location", "pos": [x, y, z], "radius": 5, "amount": 1, "target": "minecraft:overworld" })
              manual          (lo completa un admin; ponle "label" al objetivo con el texto a mostrar)

            Recompensas:
              { "type": "item", "item": "minecraft:apple", "count": 3 }
              { "type": "item", "item": "...", "count": 1, "stack": { ...ItemStack JSON con components... } }
              { "type": "currency", "count": 5 }          (usa el ítem de moneda de la config)
              { "type": "command", "command": "give {player} minecraft:diamond 1" }    ({player} = nombre del jugador)
            """;

    /**
     * Never overwrites anything, because any existing folder, even an empty one, stops it at the
     * first check.
     */
    public static void generateDefaultsIfMissing() {
        Path dir = SpecialContractStore.dir();
        // Deleting the two generated files does not bring them back; only removing the whole
        // folder does.
        if (Files.exists(dir)) return;
        try {
            // Also creates missing parent folders. If this succeeds but a later write fails, the
            // folder stays, so the next call returns early and the missing file is not retried.
            Files.createDirectories(dir);
            // UTF-8 is given explicitly because both texts contain accented Spanish characters.
            Files.writeString(dir.resolve("ejemplo_cazador.json"), EXAMPLE, StandardCharsets.UTF_8);
            Files.writeString(dir.resolve("LEEME.txt"), README, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The exception is logged with the folder path and not rethrown, so the caller carries
            // on with whatever was written.
            The_contract.LOGGER.error("[TheContract] No se pudo crear la carpeta de contratos especiales {}", dir, e);
        }
    }
}
