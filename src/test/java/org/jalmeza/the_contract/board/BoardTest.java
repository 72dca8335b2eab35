/*
 * Plays the contract board end to end with a client. A player places a board and opens it. The
 * tests read rendered draw operations for slots and tooltips, click them, send accept packets
 * directly and read chat. The four tests cover accepting, abandoning and the journal across a
 * restart, payment of each reward kind, refusals for schedule, audience and quota, and the repeat
 * cooldown with the active-contract cap.
 */
package org.jalmeza.the_contract.board;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.jalmeza.the_contract.client.KeyMappings;
import org.jalmeza.the_contract.client.gui.ContractBoardScreen;
import org.jalmeza.the_contract.client.gui.ContractJournalScreen;
import org.jalmeza.the_contract.network.AcceptContractPayload;
import org.jalmeza.the_contract.registry.ModAttachments;
import org.jalmeza.the_contract.registry.ModBlocks;
import org.jalmeza.the_contract.stats.ContractStats;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Driver;

class BoardTest {
    static final BlockPos BOARD = new BlockPos(2, 64, 2);
    @TempDir Path dir;
    Driver d;
    ServerPlayer alex;

    /**
     * Every test gets a fresh server with a client, the player, and a board at a fixed spot.
     */
    @BeforeEach
    void start() {
        d = Driver.start(dir);
        alex = d.join("Alex", false);
        d.placeBlock(alex, BOARD, ModBlocks.CONTRACT_BOARD.get());
    }

    @AfterEach
    void stop() { d.stop(); }

    /**
     * Any open screen is closed first, and one tick lets the opened menu reach the client before
     * the board screen is asserted.
     */
    void openBoard() {
        if (d.client().screen() != null) d.client().closeScreen();
        d.useBlock(alex, BOARD);
        d.tick(1);
        assertInstanceOf(ContractBoardScreen.class, d.client().screen());
    }

    /**
     * Builds the smallest publishable special contract, with a title, one manual objective and one
     * currency reward. The extra edits run before publish, so schedule, audience and quota rules
     * are in place when the contract goes live.
     */
    void special(String name, String... extra) {
        List<String> lines = new ArrayList<>(List.of("create " + name, name + " title T_" + name,
                name + " objective manual Hacer", name + " reward add currency 1"));
        for (String e : extra) lines.add(name + " " + e);
        lines.add(name + " publish");
        for (String l : lines) d.runCommand("contract special " + l);
    }

    /** Tooltip of each contract slot on the board, hovering it. */
    List<String> tooltips() {
        List<String> out = new ArrayList<>();
        // Each slot is hovered at a point 5 pixels inside its corner, and that frame's tooltip
        // text is collected in slot order.
        for (GuiGraphics.Op o : slots())
            d.client().render(o.x() + 5, o.y() + 5).ops().stream().filter(t -> "tooltip".equals(t.kind())).forEach(t -> out.add(t.text()));
        return out;
    }

    List<GuiGraphics.Op> slots() {
        return d.client().render().ops().stream().filter(o -> "blit".equals(o.kind()) && o.texture().getPath().endsWith("contract.png")).toList();
    }

    /**
     * Matching the title plus a newline keeps "T_pre" from matching a tooltip that starts with
     * "T_pre2".
     */
    Optional<String> tooltip(String title) { return tooltips().stream().filter(t -> t.startsWith(title + "\n")).findFirst(); }

    void select(String title) { select(tooltips().indexOf(tooltip(title).orElseThrow())); }

    void select(int slot) {
        GuiGraphics.Op o = slots().get(slot);
        d.client().click(o.x() + 5, o.y() + 5);
    }

    /**
     * Returns only the chat lines that arrive during the action and the tick after it.
     */
    List<String> chatAfter(Runnable action) {
        int n = alex.chat.size();
        action.run();
        d.tick(1);
        return d.chat(alex).subList(n, alex.chat.size());
    }

    List<String> requestAccept(String name) {
        // Sends the accept packet straight to the server, bypassing greyed buttons, so the
        // server's own checks and messages are tested.
        return chatAfter(() -> PacketDistributor.sendToServer(new AcceptContractPayload("manual", "the_contract:special/" + name)));
    }

    /** Press the Abandon button under the contract's entry in the left panel. */
    void abandon(String title) {
        // Finds the contract's bullet line in the left panel and clicks a fixed offset below it,
        // where its Abandon button is drawn.
        GuiGraphics.Op t = d.client().render().ops().stream().filter(o -> o.text() != null && o.text().startsWith("• " + title)).findFirst().orElseThrow();
        d.client().click(t.x() + 10, t.y() + 23);
        d.tick(1);
    }

    int active() { return alex.getData(ModAttachments.PLAYER_CONTRACT_DATA).activeCount(); }

    @Test
    void boardAcceptAbandonAndJournal() {
        d.runCommand("contract generate");
        special("pre");
        special("mision", "prerequisite add the_contract:special/pre");
        openBoard();
        List<GuiGraphics.Op> frame = d.client().render().ops();
        GuiGraphics.Op background = frame.stream().filter(o -> o.texture() != null && o.texture().getPath().endsWith("contract_gui.png")).findFirst().orElseThrow();
        // The special-contracts label must come after the last background blit in draw order, or
        // the background would cover it.
        assertTrue(frame.indexOf(frame.stream().filter(o -> "Contratos especiales".equals(o.text())).findFirst().orElseThrow())
                > frame.lastIndexOf(background), "the bottom panel is drawn over the board background");
        List<String> tips = tooltips();
        assertTrue(tips.size() > 2, "generated contracts shown: " + tips);
        // T_mision's prerequisite T_pre is still open, so the tooltip shows it locked by that
        // contract's title.
        assertTrue(tooltip("T_mision").orElseThrow().contains("Bloqueado: antes completa T_pre"));
        // Regenerating while the board is open must push the new list to the screen, so the
        // tooltips before and after differ.
        d.runCommand("contract generate");
        d.tick(1);
        assertNotEquals(tips, tips = tooltips(), "an open board gets the new list");

        select("T_mision");
        // pressButton returns false for the greyed Accept; the direct packet below is refused with
        // the same reason.
        assertFalse(d.client().pressButton("Aceptar"), "a locked contract's Accept is greyed");
        assertEquals(List.of("Antes debes completar: T_pre"), requestAccept("mision"));
        assertEquals(0, active());

        // The first ten characters of the first tooltip serve as the generated contract's title
        // prefix, which is matched later in the active list and the journal.
        String generated = tips.get(0).substring(0, 10);
        select(0);
        assertTrue(d.client().pressButton("Aceptar"));
        d.tick(1);
        assertTrue(d.client().screenText().contains("• " + generated), d.client().screenText());

        d.client().closeScreen();
        // The journal key opens the journal only because no screen is open at this point.
        d.client().pressKey(KeyMappings.OPEN_JOURNAL_KEY);
        assertInstanceOf(ContractJournalScreen.class, d.client().screen());
        String journal = d.client().screenText();
        // A fresh contract shows zero progress, "(0/", on its objectives.
        assertTrue(journal.contains("> " + generated) && journal.contains("Objetivos") && journal.contains("(0/")
                && journal.contains("Recompensas"), journal);

        // The active contract survives the restart; the player rejoins and the board is placed
        // again before abandoning.
        d.restart();
        alex = d.join("Alex", false);
        d.placeBlock(alex, BOARD, ModBlocks.CONTRACT_BOARD.get());
        openBoard();
        abandon(generated);
        assertTrue(d.client().texts().contains("Sin contratos activos"));
        assertEquals(0, active());
    }

    @Test
    void claimPaysEveryRewardKind() throws Exception {
        Path example = dir.resolve("config/the_contract/special/ejemplo_cazador.json");
        // Turns the published flag on and cuts the amounts 20 and 5 to 1, so that after the reload
        // one zombie and one creeper killed by the player are enough.
        Files.writeString(example, Files.readString(example).replace("\"published\": false", "\"published\": true")
                .replace("\"amount\": 20", "\"amount\": 1").replace("\"amount\": 5", "\"amount\": 1"));
        d.runCommand("contract reload");
        openBoard();
        select("Cazador de Zombis");
        d.client().pressButton("Aceptar");
        d.tick(1);
        d.kill(d.spawn(d.overworld(), EntityType.ZOMBIE, BOARD), alex);
        d.kill(d.spawn(d.overworld(), EntityType.CREEPER, BOARD), alex);
        d.tick(1);
        // Selecting the active entry by its bullet text brings up the Claim button.
        d.client().clickText("• Cazador");
        List<String> chat = chatAfter(() -> d.client().pressButton("Reclamar"));
        assertTrue(chat.contains("Recompensas de «Cazador de Zombis» reclamadas."), chat.toString());

        List<String> inv = alex.getInventory().items.stream().filter(s -> !s.isEmpty())
                .map(s -> s.getCount() + " " + s.getHoverName().getString() + " " + s.componentsJson()).toList();
        // The inventory must hold exactly these four stacks in this order: emeralds for the
        // currency, golden apples, the named enchanted sword with its components, and gunpowder.
        assertEquals(List.of("10 item.minecraft.emerald null", "2 item.minecraft.golden_apple null",
                "1 Espada del Cazador {\"minecraft:custom_name\":\"Espada del Cazador\",\"minecraft:enchantments\":{\"levels\":{\"minecraft:sharpness\":3}}}",
                "16 item.minecraft.gunpowder null"), inv);
        // The command reward ran, and its output is broadcast in chat.
        assertTrue(chat.contains("[Alex] Alex completó el contrato del cazador"), chat.toString());
        assertEquals(0, active());
        assertEquals(1, ContractStats.get(d.server()).getCompleted(alex.getUUID()));
        openBoard();
        // Once claimed, a non-repeatable contract disappears from the board.
        assertTrue(tooltip("Cazador de Zombis").isEmpty(), "a claimed non-repeatable contract is no longer offered");
    }

    @Test
    void datesAudienceAndQuotaRefuseWithReasons() {
        special("futuro", "schedule start 2099-01-01 10:00");
        special("pasado", "schedule end 2000-01-01");
        special("steve", "players add Steve");
        special("vip", "tag set vip");
        special("cupo", "quota set 1");
        openBoard();
        // Only the quota contract and the future one are listed, the future one locked with its
        // opening time. The ended contract and those limited to a named player or a tag stay
        // hidden.
        assertEquals(List.of("T_cupo\nDificultad: básica\nUna sola vez\nCupos libres: 1\nClic para ver los detalles",
                "T_futuro\nDificultad: básica\nUna sola vez\nBloqueado: abre el 2099-01-01 10:00\nClic para ver los detalles"), tooltips().stream().filter(t -> t.startsWith("T_")).toList());
        assertEquals(List.of("Este contrato aún no ha empezado; abre el 2099-01-01 10:00."), requestAccept("futuro"));
        for (String hidden : List.of("pasado", "steve", "vip"))
            assertEquals(List.of("Este contrato no está disponible."), requestAccept(hidden));
        alex.addTag("vip");
        // With the tag added, the accept succeeds silently: empty chat and one active contract.
        assertEquals(List.of(), requestAccept("vip"));
        assertEquals(1, active());

        // Taking the single slot shows 0 free, and abandoning returns it to 1; the vip contract
        // keeps the active count at 1.
        select("T_cupo");
        d.client().pressButton("Aceptar");
        openBoard();
        assertTrue(tooltip("T_cupo").orElseThrow().contains("Cupos libres: 0"));
        abandon("T_cupo");
        assertEquals(1, active());
        openBoard();
        assertTrue(tooltip("T_cupo").orElseThrow().contains("Cupos libres: 1"), "abandoning frees the slot");

        ServerPlayer bob = d.join("Bob", false);
        d.runCommand("contract give Bob the_contract:special/cupo");
        // The board was opened before the other player took the last slot through give, so its
        // Accept is still live and only the server refuses.
        select("T_cupo");
        assertEquals(List.of("No quedan cupos libres para este contrato."), chatAfter(() -> d.client().pressButton("Aceptar")),
                "a board opened before the slot was taken still sends Accept; the server refuses with the reason");
    }

    @Test
    void cooldownAfterClaimAndActiveCap() {
        // A repeatable contract with a 60-minute cooldown, completed by command and claimed
        // through the board.
        special("repe", "repeatable true", "cooldown 60");
        openBoard();
        select("T_repe");
        d.client().pressButton("Aceptar");
        d.runCommand("contract complete Alex the_contract:special/repe");
        d.tick(1);
        d.client().clickText("• T_repe");
        d.client().pressButton("Reclamar");
        d.tick(1);
        // No optional objective was done, so the claim pays the single base currency unit into
        // slot 0.
        assertEquals(1, alex.getInventory().items.get(0).getCount(), "no optional objective done: currency x1");
        openBoard();
        // Just under 60 minutes remain, and whole minutes are rounded down, so the wait reads 59m
        // on the board and in the refusal.
        assertTrue(tooltip("T_repe").orElseThrow().contains("Bloqueado: disponible en 59m"));
        assertEquals(List.of("Podrás repetir este contrato dentro de 59m."), requestAccept("repe"));

        d.runCommand("contract generate");
        openBoard();
        // Three generated contracts are accepted with no chat reply. The fourth hits the cap of 3
        // and is refused, and the count stays at 3.
        for (int i = 0; i < 3; i++) {
            select(i);
            assertTrue(chatAfter(() -> d.client().pressButton("Aceptar")).isEmpty());
        }
        assertEquals(3, active());
        select(3);
        assertEquals(List.of("Ya tienes el máximo de contratos activos."), chatAfter(() -> d.client().pressButton("Aceptar")));
        assertEquals(3, active());
    }
}
