/*
 * Client screen that lists the editor summaries sent by the server, seven per page, each with a
 * load button and a two-click delete button, plus a row for naming a new contract and opening
 * SpecialEditorScreen on a blank definition. Loading and deleting only send payloads to the
 * server; the entries list is never changed here. Paging, pending delete and typed name live in
 * fields because rebuildWidgets re-runs init, so each state change is followed by a rebuild that
 * redraws the buttons from those fields.
 */
package org.jalmeza.the_contract.client.gui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jalmeza.the_contract.data.SpecialContractStore;
import org.jalmeza.the_contract.network.editor.EditorPayloads;

public class SpecialListScreen extends Screen {
    /**
     * PW and PH are the panel size in pixels; ROWS is how many entries one page shows.
     */
    private static final int PW = 320, PH = 230, ROWS = 7;

    private final List<EditorPayloads.Summary> entries;
    private int page = 0;
    private String confirmDelete = null; // name pending delete confirmation
    /**
     * Mirrors the name box so text typed before a rebuild is put back when init recreates the box.
     */
    private String newNameText = "";
    /**
     * Empty means no message; render draws it only when non-empty.
     */
    private String error = "";

    /**
     * Top-left corner of the centred panel, recomputed in init so a resize recentres it.
     */
    private int px, py;

    public SpecialListScreen(List<EditorPayloads.Summary> entries) {
        super(Component.literal("Contratos especiales"));
        this.entries = entries;
    }

    @Override
    protected void init() {
        px = (width - PW) / 2;
        py = (height - PH) / 2;

        // Ceiling division with a floor of one page: 15 entries give (15+6)/7 = 3 pages, and an
        // empty list still gives 1; page is then clamped so it cannot point past the last page.
        int pages = Math.max(1, (entries.size() + ROWS - 1) / ROWS);
        page = Math.max(0, Math.min(page, pages - 1));

        for (int i = 0; i < ROWS; i++) {
            int idx = page * ROWS + i;
            if (idx >= entries.size()) break;
            EditorPayloads.Summary entry = entries.get(idx);
            // Rows start 30 pixels below the panel top and are 22 apart, leaving a 2-pixel gap
            // between the 20-pixel buttons.
            int y = py + 30 + i * 22;
            String label = (entry.published() ? "[publicado] " : "[borrador] ") + entry.name() + "  \"" + entry.title() + "\"";
            // The label is cut to 220 pixels so it fits the 250-wide button; clicking only asks
            // the server to load that contract by name.
            addRenderableWidget(Button.builder(Component.literal(font.plainSubstrByWidth(label, 220)),
                    b -> PacketDistributor.sendToServer(new EditorPayloads.Load(entry.name())))
                    .bounds(px + 10, y, 250, 20).build());

            // Only the row whose name equals confirmDelete shows the confirm label, and the lambda
            // below captures this value when the button is built.
            boolean confirming = entry.name().equals(confirmDelete);
            addRenderableWidget(Button.builder(
                    Component.literal(confirming ? "¿Seguro?" : "Borrar"), b -> {
                        // The first click records the name and rebuilds so the button relabels;
                        // the second click clears it, sends Delete and rebuilds back to "Borrar".
                        // Clicking another row's button moves the pending confirmation to that row.
                        if (confirming) {
                            confirmDelete = null;
                            PacketDistributor.sendToServer(new EditorPayloads.Delete(entry.name()));
                            rebuildWidgets();
                        } else {
                            confirmDelete = entry.name();
                            rebuildWidgets();
                        }
                    }).bounds(px + PW - 56, y, 46, 20).build());
        }

        if (pages > 1) {
            addRenderableWidget(Button.builder(Component.literal("<"), b -> {
                page--;
                rebuildWidgets();
            }).bounds(px + PW - 60, py + 8, 20, 16).build()).active = page > 0;
            addRenderableWidget(Button.builder(Component.literal(">"), b -> {
                page++;
                rebuildWidgets();
            }).bounds(px + PW - 34, py + 8, 20, 16).build()).active = page < pages - 1;
        }

        // New contract row.
        EditBox nameBox = new EditBox(font, px + 10, py + PH - 52, 190, 18, Component.literal("nombre"));
        nameBox.setHint(Component.literal("nombre_nuevo (minúsculas, números, _)"));
        nameBox.setMaxLength(40);
        // Restores the text kept across rebuilds; the responder below keeps newNameText current on
        // every edit.
        nameBox.setValue(newNameText);
        nameBox.setResponder(v -> newNameText = v);
        addRenderableWidget(nameBox);
        addRenderableWidget(Button.builder(Component.literal("Nuevo contrato"), b -> createNew())
                .bounds(px + 206, py + PH - 53, 104, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Cerrar"), b -> onClose())
                .bounds(px + 10, py + PH - 28, 80, 20).build());
    }

    /**
     * Validates the trimmed name with SpecialContractStore.checkName and then against names
     * already listed; any problem is shown on the error line and the screen stays, otherwise the
     * editor opens on a blank definition for that name.
     */
    private void createNew() {
        String name = newNameText.trim();
        String problem = SpecialContractStore.checkName(name);
        // The duplicate check runs only when checkName found nothing, so its message wins, and it
        // compares against the received list only.
        if (problem == null && entries.stream().anyMatch(e -> e.name().equals(name)))
            problem = "Ya existe un contrato llamado '" + name + "'.";
        if (problem != null) {
            error = problem;
            return;
        }
        minecraft.setScreen(new SpecialEditorScreen(name, false, SpecialContractStore.blank(name), true));
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0x99000000);
        g.fill(px, py, px + PW, py + PH, 0xEE101010);
        g.renderOutline(px, py, PW, PH, 0xFF4A3B2C);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        super.render(g, mouseX, mouseY, partialTick);
        g.drawString(font, "Contratos especiales", px + 10, py + 10, 0xFFAA00, true);
        if (entries.isEmpty())
            g.drawString(font, "No hay contratos todavía. Crea uno abajo.", px + 10, py + 40, 0x888888, false);
        if (!error.isEmpty())
            g.drawString(font, error, px + 10, py + PH - 66, 0xFF5555, false);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }
}
