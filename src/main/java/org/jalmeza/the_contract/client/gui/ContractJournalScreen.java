/*
 * Client screen listing the player's active contracts in a left panel, with a right panel of the
 * same fixed size showing details of the selected one, both centred. The list is rebuilt from
 * ClientContractCache every tick. Clicking an entry selects it, and the detail panel draws its
 * title, description, objectives with progress, and rewards. Detail content taller than the panel
 * is clipped and can be scrolled with the wheel or by dragging a scrollbar. Content height is
 * measured while drawing, so the scroll limit at the start of a frame comes from the previous
 * frame.
 */
package org.jalmeza.the_contract.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.jalmeza.the_contract.capability.ActiveContract;
import org.jalmeza.the_contract.capability.PlayerContractData;
import org.jalmeza.the_contract.client.ClientContractCache;
import org.jalmeza.the_contract.data.ContractDefinition;
import org.jalmeza.the_contract.data.ObjectiveDefinition;
import org.jalmeza.the_contract.data.RewardEntry;
import org.jalmeza.the_contract.util.ItemNames;
import org.jalmeza.the_contract.util.ObjectiveText;

/**
 * Diario de contratos con Vista Maestro-Detalle.
 * Muestra los contratos en uno panel lateral izquierdo y sus detalles a la derecho.
 */
public class ContractJournalScreen extends Screen {

    private static final int PANEL_WIDTH = 150;
    private static final int PANEL_HEIGHT = 220;
    private static final int PANEL_GAP = 8;
    /**
     * Set in init from the screen size. Every draw position and hit test derives from them, and
     * the game calls init again on resize.
     */
    private int leftPanelX, rightPanelX, topPos;

    // Cache de los elementos clickeables del panel izquierdo
    private final List<ActiveClickEntry> activeClickEntries = new ArrayList<>();

    // Contrato seleccionado para mostrar detalles
    private ActiveContract selected;

    // Panel de detalles con altura fija (mismo tamaño que el panel izquierdo): el contenido
    // largo se desplaza por dentro (scissor + arrastre del scrollbar) en vez de crecer el panel.
    private int detailScroll = 0;
    /**
     * Height of the detail content measured in the last render, including 8 px of bottom padding.
     * It stays 0 until the first detail render, which keeps the maximum scroll at 0.
     */
    private int detailContentHeight = 0;
    /**
     * Compared by instance id with selected, so the scroll returns to the top when another
     * contract becomes selected, but not when the selected one only gets new progress.
     */
    private ActiveContract lastDetailSelected = null;
    /**
     * Set by a left click on the scrollbar and cleared by the next mouse release. While it is set,
     * drags move the scroll and the thumb is drawn in a lighter colour.
     */
    private boolean draggingScrollbar = false;

    public ContractJournalScreen() {
        super(Component.translatable("gui.the_contract.journal_title"));
    }

    @Override
    protected void init() {
        super.init();
        // Example: a screen 400 wide gives totalWidth 308, leftPanelX 46 and rightPanelX 204, and
        // a screen 300 high gives topPos 40.
        int totalWidth = PANEL_WIDTH * 2 + PANEL_GAP;
        leftPanelX = (this.width - totalWidth) / 2;
        rightPanelX = leftPanelX + PANEL_WIDTH + PANEL_GAP;
        topPos = (this.height - PANEL_HEIGHT) / 2;

        // The list is rebuilt here because entry positions depend on the leftPanelX and topPos
        // just computed.
        rebuildActiveList();
    }

    private void rebuildActiveList() {
        activeClickEntries.clear();
        PlayerContractData data = ClientContractCache.getPlayerData();
        if (data == null) return;

        // Entries start 30 px below the panel top and are spaced 18 px apart, each with a 14 px
        // tall click box.
        int yOffset = topPos + 30;
        for (ActiveContract ac : data.activeContracts().values()) {
            activeClickEntries.add(new ActiveClickEntry(ac, leftPanelX + 8, yOffset, PANEL_WIDTH - 16, 14));
            yOffset += 18;
            // The check runs after adding, so the entry that pushes yOffset past the limit is
            // still listed. With topPos 0 the limit is 200, so entries at 30, 48 … 192 fit, ten at
            // most. Further contracts are neither drawn nor clickable.
            if (yOffset > topPos + PANEL_HEIGHT - 20) break; // Evitar desborde
        }

        // The selection is looked up again in the fresh data, so its progress stays current and a
        // removed contract is dropped.
        if (selected != null) selected = data.activeContracts().get(selected.instanceId());
        // Seleccionar el primero por defecto si ninguno seleccionado
        if (selected == null && !data.activeContracts().isEmpty()) {
            // This only fills an empty selection and picks the first contract in map iteration
            // order. An existing selection is kept as it is.
            selected = data.activeContracts().values().iterator().next();
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);

        // Panel fills are drawn before the list and detail text, so the text lands on top of them.
        renderSidePanels(graphics);
        renderActiveContractsList(graphics, mouseX, mouseY);

        if (selected != null) {
            renderDetailPanel(graphics);
        } else {
            renderDefaultDetailPanel(graphics);
        }
    }

    private void renderSidePanels(GuiGraphics graphics) {
        // Left panel
        graphics.fill(leftPanelX, topPos, leftPanelX + PANEL_WIDTH, topPos + PANEL_HEIGHT, 0xDD101010);
        graphics.renderOutline(leftPanelX, topPos, PANEL_WIDTH, PANEL_HEIGHT, 0xFF4A3B2C);

        // Right panel
        graphics.fill(rightPanelX, topPos, rightPanelX + PANEL_WIDTH, topPos + PANEL_HEIGHT, 0xDD101010);
        graphics.renderOutline(rightPanelX, topPos, PANEL_WIDTH, PANEL_HEIGHT, 0xFF4A3B2C);
    }

    private void renderActiveContractsList(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(this.font, Component.translatable("gui.the_contract.my_contracts"), leftPanelX + 8, topPos + 10, 0xFFAA00, true);

        PlayerContractData data = ClientContractCache.getPlayerData();
        // The empty message depends on the cached data rather than on activeClickEntries.
        if (data == null || data.activeContracts().isEmpty()) {
            graphics.drawString(this.font, Component.translatable("gui.the_contract.no_contracts"), leftPanelX + 8, topPos + 30, 0x888888, false);
            return;
        }

        for (ActiveClickEntry entry : activeClickEntries) {
            ActiveContract ac = entry.active;
            // The definition title is used as a translation key. A key with no translation is
            // displayed as the raw key.
            String title = Component.translatable(ac.definition().title()).getString();

            // Ajustar al panel y cortar con .. si es necesario
            if (this.font.width(title) > PANEL_WIDTH - 20) {
                title = this.font.plainSubstrByWidth(title, PANEL_WIDTH - 28) + "..";
            }

            boolean isSelected = selected != null && selected.instanceId().equals(ac.instanceId());
            boolean isHovered = mouseX >= entry.x && mouseX <= entry.x + entry.w && mouseY >= entry.y && mouseY <= entry.y + entry.h;

            // Colour priority is selected yellow, then hovered blue, then ready-to-claim green,
            // otherwise white.
            int color = isSelected ? 0xFFFF55 : (isHovered ? 0xFF77AAFF : (ac.isReadyToClaim(ac.definition()) ? 0xFF55FF55 : 0xFFFFFF));

            graphics.drawString(this.font, (isSelected ? "> " : "• ") + title, entry.x, entry.y, color, false);
        }
    }

    private void renderDefaultDetailPanel(GuiGraphics graphics) {
        graphics.drawString(this.font, Component.translatable("gui.the_contract.details"), rightPanelX + 8, topPos + 10, 0xFFAA00, true);
        graphics.drawString(this.font, Component.translatable("gui.the_contract.select_contract"), rightPanelX + 8, topPos + 30, 0x888888, false);
    }

    private void renderDetailPanel(GuiGraphics graphics) {
        ContractDefinition def = selected.definition();
        graphics.drawString(this.font, Component.translatable("gui.the_contract.details"), rightPanelX + 8, topPos + 10, 0xFFAA00, true);

        if (lastDetailSelected == null || !selected.instanceId().equals(lastDetailSelected.instanceId())) {
            lastDetailSelected = selected;
            detailScroll = 0;
        }
        int viewTop = detailViewTop();
        int viewBottom = detailViewBottom();
        int viewH = viewBottom - viewTop;
        // Clamped with the previous frame's content height, because this frame's height is known
        // only after drawing. This keeps the scroll in range when the content shrinks.
        detailScroll = Mth.clamp(detailScroll, 0, detailMaxScroll());

        // Contenido desplazable acotado al panel (siempre del mismo tamaño que el de la izquierda)
        graphics.enableScissor(rightPanelX + 1, viewTop, rightPanelX + PANEL_WIDTH - 1, viewBottom);
        // Content starts 4 px below the view top and moves up by detailScroll. For example, with
        // topPos 40 and detailScroll 30, viewTop is 64 and the title starts at y 38, above the
        // clip and hidden.
        int contentStart = viewTop + 4 - detailScroll;
        int y = contentStart;

        y = wrapText(graphics, Component.translatable(def.title()), rightPanelX + 8, y, PANEL_WIDTH - 16, 0xFFFFFF);
        y += 4;
        y = wrapText(graphics, org.jalmeza.the_contract.util.ContractText.parse(def.description()), rightPanelX + 8, y, PANEL_WIDTH - 16, 0xAAAAAA);
        y += 6;

        // Sección de Objetivos
        graphics.drawString(this.font, Component.translatable("gui.the_contract.objectives"), rightPanelX + 8, y, 0xFFCC55, false);
        y += 12;

        for (ObjectiveDefinition obj : def.objectives()) {
            // An objective with no progress entry counts as 0. It is shown complete once progress
            // reaches the task amount, so an amount of 0 counts as complete from the start.
            int current = selected.objectiveProgress().getOrDefault(obj.id(), 0);
            int max = obj.task().amount();
            boolean isCompleted = current >= max;

            int color = isCompleted ? 0x55FF55 : (obj.optional() ? 0xDDDD55 : 0xCCCCCC);
            String prefix = obj.optional() ? "* " : "- ";
            Component objName = getObjectiveDisplayName(obj);
            MutableComponent lineComponent = Component.literal(prefix).append(objName).append(" (" + current + "/" + max + ")");

            y = wrapText(graphics, lineComponent, rightPanelX + 8, y, PANEL_WIDTH - 16, color);
            y += 2;
        }

        y += 6;
        // Sección de Recompensas
        graphics.drawString(this.font, Component.translatable("gui.the_contract.rewards"), rightPanelX + 8, y, 0xFFCC55, false);
        y += 12;

        for (RewardEntry reward : def.rewards()) {
            y = wrapText(graphics, rewardText(reward), rightPanelX + 8, y, PANEL_WIDTH - 16, 0xAAAAAA);
            y += 2;
        }

        // Example: content ending 250 px after contentStart gives a height of 258. Against the 190
        // px view (220 minus the 24 and 6 px margins), that makes the maximum scroll 68.
        detailContentHeight = (y - contentStart) + 8;
        graphics.disableScissor();

        // Marca de scroll (solo si desborda)
        int maxScroll = detailMaxScroll();
        if (maxScroll > 0) {
            int barX = detailBarX();
            int thumbH = detailThumbHeight();
            // Maps the scroll linearly onto the free track, and the long cast keeps the product
            // from overflowing an int. With a 190 px view, a 139 px thumb and a scroll of 34 out
            // of 68, the thumb sits 25 px below viewTop.
            int thumbY = viewTop + (int) ((long) (viewH - thumbH) * detailScroll / maxScroll);
            graphics.fill(barX, viewTop, barX + 3, viewBottom, 0x66000000);
            graphics.fill(barX, thumbY, barX + 3, thumbY + thumbH, draggingScrollbar ? 0xFFCCCCCC : 0xFF8B7355);
        }
    }

    private int detailViewTop() {
        return topPos + 24;
    }

    private int detailViewBottom() {
        return topPos + PANEL_HEIGHT - 6;
    }

    private int detailBarX() {
        return rightPanelX + PANEL_WIDTH - 5;
    }

    private int detailMaxScroll() {
        return Math.max(0, detailContentHeight - (detailViewBottom() - detailViewTop()));
    }

    private int detailThumbHeight() {
        int viewH = detailViewBottom() - detailViewTop();
        // The thumb height is the view height squared divided by the content height, kept between
        // 12 px and the full view. For example, 190·190/258 gives 139. max(1, …) guards against a
        // content height of 0.
        return Math.max(12, Math.min(viewH, viewH * viewH / Math.max(1, detailContentHeight)));
    }

    private boolean isOverDetailPanel(double mouseX, double mouseY) {
        // Covers the whole right panel including its header, with the right and bottom edges
        // excluded.
        return mouseX >= rightPanelX && mouseX < rightPanelX + PANEL_WIDTH
                && mouseY >= topPos && mouseY < topPos + PANEL_HEIGHT;
    }

    /** Mueve el scroll para que el pulgar quede centrado en la posición del ratón. */
    private void scrollDetailToMouse(double mouseY) {
        int maxScroll = detailMaxScroll();
        int track = detailViewBottom() - detailViewTop() - detailThumbHeight();
        // Leaves the scroll unchanged when nothing overflows or the thumb fills the whole track.
        if (maxScroll <= 0 || track <= 0) return;
        // Aims the thumb's centre at the mouse. With viewTop 64, a 139 px thumb and a 51 px track,
        // a mouse at 159 gives a ratio of (159 − 64 − 69.5) / 51 = 0.5, which gives a scroll of 34
        // out of 68.
        double ratio = (mouseY - detailViewTop() - detailThumbHeight() / 2.0) / track;
        detailScroll = Mth.clamp((int) Math.round(ratio * maxScroll), 0, maxScroll);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (selected != null && isOverDetailPanel(mouseX, mouseY) && detailMaxScroll() > 0) {
            // signum reduces scrollY to −1, 0 or 1, so each wheel step moves 12 px whatever its
            // size. A positive (upward) value lowers detailScroll.
            detailScroll = Mth.clamp(detailScroll - (int) Math.signum(scrollY) * 12, 0, detailMaxScroll());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drags keep moving the scroll while the flag is set, even once the pointer leaves the
        // bar.
        if (draggingScrollbar) {
            scrollDetailToMouse(mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any button release ends a scrollbar drag and consumes the event.
        if (draggingScrollbar) {
            draggingScrollbar = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * Gets the display name for an objective.
     */
    private Component getObjectiveDisplayName(ObjectiveDefinition objective) {
        return ObjectiveText.of(objective);
    }

    /**
     * Splits the component to maxWidth and draws one line per font line height. It returns the y
     * just below the last line, so each section can continue from it.
     */
    private int wrapText(GuiGraphics graphics, Component component, int x, int y, int maxWidth, int color) {
        List<FormattedCharSequence> lines = this.font.split(component, maxWidth);
        for (FormattedCharSequence line : lines) {
            graphics.drawString(this.font, line, x, y, color, false);
            y += this.font.lineHeight;
        }
        return y;
    }

    private Component rewardText(RewardEntry reward) {
        Component name = ItemNames.of(reward.getEffectiveItemId());
        // True when any optional objective of the selected contract is complete, in which case
        // currency rewards are shown multiplied.
        boolean optionalDone = selected != null && selected.definition().optionalObjectives()
                .stream().anyMatch(selected::isOptionalComplete);
        // The 2.0 is only a fallback. This method is called only from renderDetailPanel, which
        // runs only while selected is set.
        double mult = selected != null ? selected.definition().getOptionalCurrencyMultiplier() : 2.0;
        return switch (reward.type()) {
            case ITEM -> Component.translatable("gui.the_contract.reward_item", reward.count(), name);
            case CURRENCY -> {
                // Example: 15 currency with a multiplier of 1.5 and an optional objective done
                // shows round(22.5) = 23. Item rewards are never multiplied.
                int displayCount = optionalDone
                        ? (int) Math.round(reward.count() * mult)
                        : reward.count();
                yield Component.translatable("gui.the_contract.reward_currency", displayCount, name);
            }
            // Command rewards show a single generic line with no count or name.
            case COMMAND -> Component.translatable("gui.the_contract.reward_special");
        };
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button can start a drag. The hit zone extends 2 px beyond each side of the
        // 3 px bar, and a click anywhere on the track jumps the thumb to that point.
        if (button == 0) {
            // Pulgar del scrollbar del detalle: empieza a arrastrar
            if (selected != null && detailMaxScroll() > 0
                    && mouseX >= detailBarX() - 2 && mouseX <= detailBarX() + 5
                    && mouseY >= detailViewTop() && mouseY <= detailViewBottom()) {
                draggingScrollbar = true;
                scrollDetailToMouse(mouseY);
                return true;
            }
        }

        // En lado izquierdo (Lista) -> seleccionar
        for (ActiveClickEntry entry : activeClickEntries) {
            if (mouseX >= entry.x && mouseX <= entry.x + entry.w && mouseY >= entry.y && mouseY <= entry.y + entry.h) {
                this.selected = entry.active;
                return true;
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void tick() {
        super.tick();
        // Rebuild list dynamically in case contracts changed
        rebuildActiveList();
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running behind the journal in single player.
        return false;
    }

    /**
     * Hit box for one list entry. Its edges count as inside for both the hover and click tests.
     */
    private record ActiveClickEntry(ActiveContract active, int x, int y, int w, int h) {}
}
