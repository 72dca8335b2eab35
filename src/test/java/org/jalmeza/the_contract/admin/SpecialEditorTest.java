/*
 * Drives the operator GUI editor through a rendered client. One test creates a contract in the
 * list and editor screens, publishes it and finds it on a placed board. The other loads the
 * shipped example from the second page, saves an invalid draft and deletes a draft with
 * confirmation. It also checks that a de-opped player's delete is refused.
 */
package org.jalmeza.the_contract.admin;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.jalmeza.the_contract.client.gui.SpecialEditorScreen;
import org.jalmeza.the_contract.client.gui.SpecialListScreen;
import org.jalmeza.the_contract.registry.ModBlocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Driver;
import standin.StandinClient;

class SpecialEditorTest {
    @Test
    void editorCreatesAndPublishesAContractThatTheBoardOffers(@TempDir Path dir) throws Exception {
        // Unlike startDedicated, start provides a client whose screens, texts and widgets the test
        // can read and press.
        Driver d = Driver.start(dir);
        try {
            ServerPlayer op = d.join("Admin", true);
            d.runCommand(op, "contract special gui");
            StandinClient c = d.client();
            assertInstanceOf(SpecialListScreen.class, c.screen());
            assertTrue(c.texts().stream().anyMatch(t -> t.startsWith("[borrador] ejemplo_cazador")), c.texts().toString());
            // Box 0 is the list screen's name field; "Mala" has an uppercase letter, so the name
            // is refused on screen.
            c.type(0, "Mala");
            c.pressButton("Nuevo contrato");
            assertTrue(c.texts().contains("El nombre solo puede tener minúsculas, números y guion bajo (máx. 40)."), c.texts().toString());
            c.type(0, "mision_gui");
            c.pressButton("Nuevo contrato");
            assertInstanceOf(SpecialEditorScreen.class, c.screen());
            // From here on, boxes are addressed by their hint text.
            c.type("Título", "Caza de zombis");
            c.pressButton("Objetivos");
            c.type("minecraft:zombie", "minecraft:zombie");
            c.type("cant.", "3");
            c.pressButton("Añadir");
            assertTrue(c.texts().contains("1. kill_entity minecraft:zombie x3"), c.texts().toString());
            c.pressButton("Recompensas");
            // A currency reward of 4, then the held stack of five diamonds, added with the
            // optional count field set to 2.
            c.type("cant.", "4");
            c.pressButton("+ Moneda");
            d.setMainHand(op, new ItemStack(Items.DIAMOND, 5));
            c.type("cant. (opc.)", "2");
            c.pressButton("+ Ítem de mi mano");
            c.pressButton("Guardar y publicar");
            assertTrue(c.texts().contains("Guardado y PUBLICADO. Ya aparece en los tablones."), c.texts().toString());
            JsonObject f = JsonParser.parseString(Files.readString(dir.resolve("config/the_contract/special/mision_gui.json"))).getAsJsonObject();
            assertTrue(f.get("published").getAsBoolean());
            assertEquals("Caza de zombis", f.get("title").getAsString());
            // The stored item reward has count 2 from the field, not the 5 held in the hand.
            assertEquals("[{\"type\":\"currency\",\"count\":4},{\"type\":\"item\",\"item\":\"minecraft:diamond\",\"count\":2}]", f.get("rewards").toString());

            c.closeScreen();
            BlockPos pos = new BlockPos(2, 64, 2);
            d.placeBlock(op, pos, ModBlocks.CONTRACT_BOARD.get());
            d.useBlock(op, pos);
            d.tick(1);
            // Clicks the contract slot drawn lowest on the board, which the test expects to be the
            // newly published special contract; its details then show the title.
            GuiGraphics.Op slot = c.render().ops().stream().filter(o -> o.texture() != null && o.texture().getPath().endsWith("gui/contract.png"))
                    .max(Comparator.comparingInt(GuiGraphics.Op::y)).orElseThrow();
            c.click(slot.x() + slot.w() / 2.0, slot.y() + slot.h() / 2.0);
            assertTrue(c.texts().contains("Caza de zombis"), c.texts().toString());
        } finally {
            d.stop();
        }
    }

    @Test
    void editorLoadsKeepsInvalidDraftsDeletesAndRefusesNonOps(@TempDir Path dir) throws Exception {
        Driver d = Driver.start(dir);
        try {
            ServerPlayer op = d.join("Admin", true);
            // Seven new drafts push the example off the first page of the list, so the next-page
            // button is needed to reach it.
            for (int i = 0; i < 7; i++) d.runCommand(op, "contract special create c" + i);
            d.runCommand(op, "contract special gui");
            StandinClient c = d.client();
            assertFalse(c.texts().stream().anyMatch(t -> t.contains("ejemplo_cazador")));
            c.pressButton(">");
            c.pressButton("ejemplo_cazador");
            assertEquals("Cazador de Zombis", c.editBoxes().get(0).getValue());
            assertEquals("Elimina a los zombis que rondan la zona.", c.editBoxes().get(1).getValue());
            c.pressButton("Recompensas");
            // A reward stack that carries extra component data is marked "(con datos)" in the
            // rewards list.
            assertTrue(c.texts().contains("3. 1x minecraft:diamond_sword (con datos)"), c.texts().toString());

            c.pressButton("Volver a la lista");
            c.pressButton("c0");
            // Publishing an invalid draft still saves it, with published false in the file, and
            // the screen shows why.
            c.pressButton("Guardar y publicar");
            assertTrue(c.texts().containsAll(List.of("Guardado como BORRADOR; no se puede publicar todavía:",
                    " - No tiene objetivos. Agrega uno con: objective add ")), c.texts().toString());
            assertTrue(Files.readString(dir.resolve("config/the_contract/special/c0.json")).contains("\"published\": false"));

            c.pressButton("Volver a la lista");
            // The first press only asks for confirmation; the file is removed on the second.
            c.pressButton("Borrar");
            assertTrue(Files.exists(dir.resolve("config/the_contract/special/c0.json")));
            c.pressButton("¿Seguro?");
            assertFalse(Files.exists(dir.resolve("config/the_contract/special/c0.json")));
            assertFalse(c.texts().stream().anyMatch(t -> t.contains("c0")), c.texts().toString());
            assertTrue(c.texts().stream().anyMatch(t -> t.contains("ejemplo_cazador")), c.texts().toString());

            // After op rights are removed, the same delete leaves c1.json in place and the refusal
            // arrives in chat, so permission is checked on each request, not only when the screen
            // opened.
            d.server().getPlayerList().deop(op.getGameProfile());
            c.pressButton("Borrar");
            c.pressButton("¿Seguro?");
            assertTrue(Files.exists(dir.resolve("config/the_contract/special/c1.json")));
            assertEquals("Necesitas permisos de operador para editar contratos.", d.chat(op).get(d.chat(op).size() - 1));
        } finally {
            d.stop();
        }
    }
}
