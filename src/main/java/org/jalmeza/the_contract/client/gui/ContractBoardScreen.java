/*
 * Client screen for a contract board, arranged as a 256×256 board with two flanking panels. The
 * board shows a grid of generated contracts and a paged row of manual or special contracts. The
 * left panel lists the player's active contracts with abandon buttons, and the right panel shows
 * the selected contract's details with scrolling and accept, claim and deliver buttons. All data
 * is read from ClientContractCache and rebuilt every container tick, and actions go to the server
 * as payloads. The shared field selected drives the detail panel, the button states and the reward
 * text, and renderDetailPanel fills rewardHovers each frame for renderHoverTooltip to read in the
 * same frame.
 */
package org.jalmeza.the_contract.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jalmeza.the_contract.client.ClientContractCache;
import org.jalmeza.the_contract.data.AvailableContractView;
import org.jalmeza.the_contract.menu.ContractBoardMenu;
import org.jalmeza.the_contract.network.AcceptContractPayload;
import org.jalmeza.the_contract.network.ClaimRewardPayload;
import org.jalmeza.the_contract.util.ItemNames;

public class ContractBoardScreen extends AbstractContainerScreen<ContractBoardMenu> {
    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath("the_contract", "textures/gui/contract_gui.png");
    /**
     * Icon texture whose width and height are given by PAPER_SRC; blitIcon scales it to the slot
     * size.
     */
    private static final ResourceLocation PAPER_ICON = ResourceLocation.fromNamespaceAndPath("the_contract", "textures/gui/contract.png");
    private static final ResourceLocation STAR_ICON = ResourceLocation.fromNamespaceAndPath("the_contract", "textures/gui/star.png");
    private static final int BG_WIDTH = 256;
    private static final int BG_HEIGHT = 256;
    /**
     * Source sizes in pixels of the paper and star textures, passed to blit as both region and
     * texture size.
     */
    private static final int PAPER_SRC = 32;
    private static final int STAR_SRC = 16;
    /**
     * Generated-contract grid in GUI-relative pixels: columns step by icon size plus gap, 28 + 18
     * = 46, and rows step by 28 + 16 = 44. A row is dropped once its bottom would pass
     * WOOD_BOTTOM.
     */
    private static final int WOOD_COLS = 5;
    private static final int WOOD_LEFT = 18;
    private static final int WOOD_TOP = 32;
    private static final int WOOD_BOTTOM = 164;
    private static final int WOOD_ICON_SIZE = 28;
    private static final int WOOD_GAP_X = 18;
    private static final int WOOD_GAP_Y = 16;
    /**
     * Single row of manual/special contract slots at y 198, five per page, with the same 46-pixel
     * column step as the generated grid.
     */
    private static final int SPECIAL_LEFT = 18;
    private static final int SPECIAL_TOP = 198;
    private static final int SPECIAL_COLS = 5;
    private static final int SPECIAL_ICON_SIZE = 28;
    private static final int SPECIAL_GAP_X = 18;
    private static final int SPECIAL_GAP_Y = 16;
    /**
     * Star size in pixels drawn over both slot kinds; stars sit along the bottom-left edge of the
     * icon.
     */
    private static final int STAR_DISPLAY_SIZE = 9;
    /** Width of both side panels. */
    private static final int SIDE_PANEL_WIDTH = 120;

    /**
     * Slot lists rebuilt from the cache by rebuildSlots; positions are relative to leftPos/topPos
     * so they stay valid across resizes.
     */
    private final List<SlotEntry> generatedSlots = new ArrayList<>();
    private final List<SlotEntry> manualSlots = new ArrayList<>();
    /**
     * Click regions for the left-panel titles and their abandon buttons, rebuilt together in
     * rebuildAbandonButtons so the two stay index-aligned per active contract.
     */
    private final List<ActiveClickEntry> activeClickEntries = new ArrayList<>();
    private final List<net.minecraft.client.gui.components.Button> abandonButtons = new ArrayList<>();
    /** Per-frame hover regions for reward rows in the detail panel (set by renderDetailPanel). */
    private final List<RewardHover> rewardHovers = new ArrayList<>();
    /** Client-side preview ItemStacks for exact item rewards (nbt/components), cached so tooltips are cheap. */
    private final Map<org.jalmeza.the_contract.data.RewardEntry, net.minecraft.world.item.ItemStack> previewCache = new HashMap<>();
    /**
     * Current page of the manual/special row and the page count, both recomputed and clamped in
     * rebuildSlots.
     */
    private int manualPage = 0;
    private int manualPages = 1;
    private Button prevPageButton;
    private Button nextPageButton;
    /**
     * Contract whose details are shown; null shows the placeholder panel and hides every action
     * button.
     */
    private AvailableContractView selected;
    /**
     * Accept and claim share the same bounds; updateDetailButtons makes at most one of them
     * visible.
     */
    private Button acceptButton;
    private Button claimButton;
    private Button deliverButton;

    /** Detail-panel scroll offset and the last computed content height, in pixels. */
    private int detailScroll = 0;
    private int detailContentHeight = 0;
    /** Selection the scroll position last applied to, to reset it when the selection changes. */
    private AvailableContractView lastDetailSelected = null;
    /** True while the detail scrollbar thumb is being dragged with the left mouse button. */
    private boolean draggingScrollbar = false;

    public ContractBoardScreen(ContractBoardMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The background texture is used at full size, so the GUI image is the full 256×256
        // texture.
        this.imageWidth = BG_WIDTH;
        this.imageHeight = BG_HEIGHT;
        this.inventoryLabelY = 4256;
    }

    @Override
    protected void init() {
        super.init();
        // The first rebuild runs before the page buttons are created for this init, so its null
        // check skips the button state; the second call below sets it.
        rebuildSlots();
        // Right side panel is the detail/action area. Positioned just right of the main GUI background.
        int rightX = this.leftPos + this.imageWidth + 10;
        // Action buttons are 104 wide with 8 pixels of margin, filling the 120-pixel right panel.
        int btnW = 104;
        
        acceptButton = Button.builder(net.minecraft.network.chat.Component.translatable("gui.the_contract.accept"), b -> onAccept())
                .bounds(rightX + 8, this.topPos + this.imageHeight - 30, btnW, 20).build();
        claimButton = Button.builder(net.minecraft.network.chat.Component.translatable("gui.the_contract.claim"), b -> onClaim())
                .bounds(rightX + 8, this.topPos + this.imageHeight - 30, btnW, 20).build();
        deliverButton = Button.builder(net.minecraft.network.chat.Component.translatable("gui.the_contract.deliver"), b -> onDeliver())
                .bounds(rightX + 8, this.topPos + this.imageHeight - 54, btnW, 20).build();
        addRenderableWidget(acceptButton);
        addRenderableWidget(claimButton);
        addRenderableWidget(deliverButton);

        // Pagination controls for the special-contracts slots (hidden when there is only one page).
        prevPageButton = Button.builder(net.minecraft.network.chat.Component.literal("<"), b -> { manualPage--; rebuildSlots(); })
                .bounds(this.leftPos + this.imageWidth - 50, this.topPos + 173, 20, 14).build();
        nextPageButton = Button.builder(net.minecraft.network.chat.Component.literal(">"), b -> { manualPage++; rebuildSlots(); })
                .bounds(this.leftPos + this.imageWidth - 26, this.topPos + 173, 20, 14).build();
        addRenderableWidget(prevPageButton);
        addRenderableWidget(nextPageButton);
        
        // Rebuilding after the page buttons exist lets rebuildSlots set their active and visible
        // flags for the current count.
        rebuildSlots();
        rebuildAbandonButtons();
        updateDetailButtons();
    }

    /**
     * Removes the previous abandon widgets before creating new ones; without this each tick would
     * stack another set of buttons on the screen.
     */
    private void rebuildAbandonButtons() {
        for (Button b : abandonButtons) removeWidget(b);
        abandonButtons.clear();
        activeClickEntries.clear();
        org.jalmeza.the_contract.capability.PlayerContractData data = ClientContractCache.getPlayerData();
        // With no cached player data the left panel keeps no entries, and
        // renderActiveContractsText shows its empty message.
        if (data == null) return;

        int leftX = this.leftPos - 130;
        int yOffset = this.topPos + 32;
        // Each active contract takes a 36-pixel block: a 12-pixel clickable title at currentY and
        // a 14-pixel abandon button 16 pixels below it.
        for (org.jalmeza.the_contract.capability.ActiveContract active : data.activeContracts().values()) {
            String instanceId = active.instanceId();
            int currentY = yOffset;
            activeClickEntries.add(new ActiveClickEntry(active, leftX + 8, currentY, 104, 12));
            
            Button abandonBtn = Button.builder(net.minecraft.network.chat.Component.translatable("gui.the_contract.abandon"), b -> {
                // The instance id is captured per button, so each button abandons its own contract
                // even after the list is rebuilt.
                PacketDistributor.sendToServer(new org.jalmeza.the_contract.network.AbandonContractPayload(instanceId));
                // If the abandoned contract is the one on display, the selection is dropped so the
                // detail panel doesn't keep showing it.
                if (selected != null) {
                    org.jalmeza.the_contract.capability.ActiveContract selectedActive = findActive(selected);
                    if (selectedActive != null && selectedActive.instanceId().equals(instanceId)) {
                        selected = null;
                    }
                }
            }).bounds(leftX + 8, currentY + 16, 104, 14).build();
            abandonButtons.add(abandonBtn);
            addRenderableWidget(abandonBtn);
            yOffset += 36;
            // Stops once the next block would start below topPos + 216. Starting at +32, blocks
            // land at 32, 68, 104, 140, 176 and 212; after the sixth the offset is 248, so at most
            // six contracts are listed.
            if (yOffset > this.topPos + this.imageHeight - 40) break;
        }
    }

    /**
     * Regenerates both slot lists from ClientContractCache. It is called every container tick, on
     * page changes and at init, so the grid always follows the latest server data.
     */
    private void rebuildSlots() {
        generatedSlots.clear();
        manualSlots.clear();
        List<AvailableContractView> all = ClientContractCache.getAllAvailable();
        List<AvailableContractView> generated = all.stream()
                .filter(v -> "generated".equalsIgnoreCase(v.source()))
                .toList();
        // Manual and special contracts share the bottom row. A stable sort on the locked flag puts
        // unlocked entries first (false sorts before true) and keeps cache order within each
        // group.
        List<AvailableContractView> manualAll = all.stream()
                .filter(v -> "manual".equalsIgnoreCase(v.source()) || "special".equalsIgnoreCase(v.source()))
                .sorted(java.util.Comparator.comparing(v -> v.status().locked()))
                .toList();
        // Paginate the manual/special contracts into 5 slots per page.
        manualPages = Math.max(1, (manualAll.size() + SPECIAL_COLS - 1) / SPECIAL_COLS);
        // Clamping keeps the page valid when the list shrinks between ticks or a page button
        // over-steps, so subList never receives a start past the end.
        manualPage = Math.max(0, Math.min(manualPage, manualPages - 1));
        // Page 2 of 12 entries is subList(10, 12); the Math.min bounds cap the last page at the
        // list size.
        List<AvailableContractView> manual = manualAll.subList(
                Math.min(manualAll.size(), manualPage * SPECIAL_COLS),
                Math.min(manualAll.size(), (manualPage + 1) * SPECIAL_COLS));
        if (prevPageButton != null) {
            prevPageButton.active = manualPage > 0;
            nextPageButton.active = manualPage < manualPages - 1;
            prevPageButton.visible = nextPageButton.visible = manualPages > 1;
        }

        for (int i = 0; i < generated.size(); i++) {
            int col = i % WOOD_COLS;
            int row = i / WOOD_COLS;
            int x = WOOD_LEFT + col * (WOOD_ICON_SIZE + WOOD_GAP_X);
            int y = WOOD_TOP + row * (WOOD_ICON_SIZE + WOOD_GAP_Y);
            // With rows at y 32, 76, 120 and 164, the fourth row's bottom (192) exceeds 164, so
            // the grid holds at most 3 rows of 5; later generated contracts are not shown.
            if (y + WOOD_ICON_SIZE > WOOD_BOTTOM) break;
            generatedSlots.add(new SlotEntry(generated.get(i), x, y));
        }

        for (int i = 0; i < manual.size(); i++) {
            int x = SPECIAL_LEFT + i * (SPECIAL_ICON_SIZE + SPECIAL_GAP_X);
            int y = SPECIAL_TOP;
            manualSlots.add(new SlotEntry(manual.get(i), x, y));
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background (renderBg, with the panels) before the widgets.
        super.render(graphics, mouseX, mouseY, partialTick);
        renderCountdown(graphics);
        renderSlots(graphics, generatedSlots, mouseX, mouseY, WOOD_ICON_SIZE, STAR_DISPLAY_SIZE);
        renderSlots(graphics, manualSlots, mouseX, mouseY, SPECIAL_ICON_SIZE, STAR_DISPLAY_SIZE);
        // Cleared every frame so reward hover regions never outlive the detail panel that set
        // them, for example after the selection is dropped.
        rewardHovers.clear();
        if (selected != null) {
            renderDetailPanel(graphics, mouseX, mouseY);
        } else {
            renderDefaultDetailPanel(graphics);
        }
        // Tooltips are drawn after the detail panel so they depend on the hover regions it has
        // just computed.
        renderHoverTooltip(graphics, mouseX, mouseY);
        renderActiveContractsText(graphics, mouseX, mouseY);
    }

    private void renderSidePanels(GuiGraphics graphics) {
        // Left side panel
        int leftX = this.leftPos - 130;
        graphics.fill(leftX, this.topPos, leftX + SIDE_PANEL_WIDTH, this.topPos + imageHeight, 0xDD101010);
        graphics.renderOutline(leftX, this.topPos, SIDE_PANEL_WIDTH, imageHeight, 0xFF4A3B2C);
        
        // Right side panel
        int rightX = this.leftPos + imageWidth + 10;
        graphics.fill(rightX, this.topPos, rightX + SIDE_PANEL_WIDTH, this.topPos + imageHeight, 0xDD101010);
        graphics.renderOutline(rightX, this.topPos, SIDE_PANEL_WIDTH, imageHeight, 0xFF4A3B2C);
    }

    private void renderBottomPanel(GuiGraphics graphics) {
        // Bottom panel holding the special contracts
        int panelX = this.leftPos;
        // The bottom panel covers the last 86 pixels of the board, from y 170 to 256, and holds
        // the special slot row at y 198.
        int panelY = this.topPos + 170;
        int panelW = BG_WIDTH;
        int panelH = 86;
        graphics.fill(panelX, panelY, panelX + panelW, panelY + panelH, 0xDD101010);
        graphics.renderOutline(panelX, panelY, panelW, panelH, 0xFF4A3B2C);

        graphics.drawString(this.font, net.minecraft.network.chat.Component.translatable("gui.the_contract.special_contracts"), panelX + 8, panelY + 6, 0xFFAA00, true);
        // Page indicator for the special contracts (drawn before the prev/next buttons, so they stay on top).
        if (manualPages > 1) {
            String pageText = (manualPage + 1) + "/" + manualPages;
            // Right-aligned to end 54 pixels from the panel edge, just left of the prev button at
            // imageWidth - 50.
            graphics.drawString(this.font, pageText, panelX + panelW - 54 - this.font.width(pageText), panelY + 7, 0xAAAAAA, false);
        }
    }

    private void renderActiveContractsText(GuiGraphics graphics, int mouseX, int mouseY) {
        int leftX = this.leftPos - 130;
        graphics.drawString(this.font, net.minecraft.network.chat.Component.translatable("gui.the_contract.my_contracts"), leftX + 8, this.topPos + 10, 0xFFAA00, true);
        
        org.jalmeza.the_contract.capability.PlayerContractData data = ClientContractCache.getPlayerData();
        // Entries come from activeClickEntries rather than the map directly, so the text uses the
        // same positions as the click regions and abandon buttons.
        if (data != null && !data.activeContracts().isEmpty()) {
            for (ActiveClickEntry entry : activeClickEntries) {
                org.jalmeza.the_contract.capability.ActiveContract active = entry.active();

                String title = net.minecraft.network.chat.Component.translatable(active.definition().title()).getString();
                // Titles wider than 100 pixels are cut to 92 pixels plus "..", leaving room for
                // the bullet within the 104-pixel region.
                if (this.font.width(title) > 100) {
                    title = this.font.plainSubstrByWidth(title, 92) + "..";
                }
                
                boolean isHovered = mouseX >= entry.x && mouseX <= entry.x + entry.w && mouseY >= entry.y && mouseY <= entry.y + entry.h;
                // Hover blue wins over ready-to-claim green; other entries are white.
                int color = isHovered ? 0xFF77AAFF : (active.isReadyToClaim(active.definition()) ? 0xFF55FF55 : 0xFFFFFF);
                graphics.drawString(this.font, "• " + title, entry.x, entry.y, color, false);
            }
        } else {
            graphics.drawString(this.font, net.minecraft.network.chat.Component.translatable("gui.the_contract.no_contracts"), leftX + 8, this.topPos + 32, 0x888888, false);
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Resets the shader tint to white so an earlier tint does not colour the background
        // texture.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        graphics.blit(BACKGROUND, this.leftPos, this.topPos, 0.0F, 0.0F, this.imageWidth, this.imageHeight, BG_WIDTH, BG_HEIGHT);
        renderSidePanels(graphics);
        renderBottomPanel(graphics);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Coordinates here are relative to the GUI origin, since the container screen draws labels
        // in translated space; only the title is drawn.
        graphics.drawString(this.font, this.title, 8, 8, 0xFFFFFF, true);
    }

    /**
     * Draws each slot at its GUI-relative position plus leftPos/topPos: a hover border, the paper
     * icon, difficulty stars, a lock overlay and an active-state badge.
     */
    private void renderSlots(GuiGraphics graphics, List<SlotEntry> entries, int mouseX, int mouseY, int iconSize, int starSize) {
        for (SlotEntry entry : entries) {
            int sx = this.leftPos + entry.x;
            int sy = this.topPos + entry.y;
            // 1px highlight border when the cursor is over the slot.
            boolean hovering = mouseX >= sx && mouseX < sx + iconSize && mouseY >= sy && mouseY < sy + iconSize;
            if (hovering) {
                graphics.fill(sx - 1, sy - 1, sx + iconSize + 1, sy + iconSize + 1, 0x80FFFFFF);
            }
            blitIcon(graphics, PAPER_ICON, sx, sy, iconSize, PAPER_SRC);
            // Stars step by starSize + 1: with 9-pixel stars, a HARD contract gets stars at x
            // offsets 0, 10 and 20, aligned to the icon's bottom edge.
            int stars = switch (entry.view.definition().difficulty()) {
                case BASIC -> 1;
                case INTERMEDIATE -> 2;
                case HARD -> 3;
            };
            for (int s = 0; s < stars; s++) {
                blitIcon(graphics, STAR_ICON, sx + s * (starSize + 1), sy + iconSize - starSize, starSize, STAR_SRC);
            }
            // Locked contracts are dimmed with a "!" only if the player does not already hold
            // them, so an accepted contract that now reads as locked still looks normal.
            if (entry.view.status().locked() && findActive(entry.view) == null) {
                graphics.fill(sx, sy, sx + iconSize, sy + iconSize, 0xA0000000);
                graphics.drawCenteredString(this.font, "!", sx + iconSize / 2, sy + iconSize / 2 - 4, 0xFFFF5555);
            }
            var active = findActive(entry.view);
            if (active != null) {
                // A 4×4 corner badge marks contracts the player holds: green when ready to claim,
                // amber while in progress.
                int badgeColor = active.isReadyToClaim(entry.view.definition()) ? 0xFF55FF55 : 0xFFFFCC55;
                graphics.fill(sx + iconSize - 4, sy, sx + iconSize, sy + 4, badgeColor);
            }
        }
    }

    /**
     * Scales a square texture through the pose stack rather than via UV math. A 32-pixel paper
     * drawn at 28 uses scale 0.875, and a 16-pixel star at 9 uses 0.5625. The push/pop keeps the
     * transform from leaking into later draws.
     */
    private void blitIcon(GuiGraphics graphics, ResourceLocation texture, int x, int y, int destSize, int srcSize) {
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0);
        float scale = (float) destSize / (float) srcSize;
        graphics.pose().scale(scale, scale, 1.0F);
        graphics.blit(texture, 0, 0, 0.0F, 0.0F, srcSize, srcSize, srcSize, srcSize);
        graphics.pose().popPose();
    }

    /**
     * Shows time until the next board refresh. A non-positive refresh time from the cache means
     * unknown. Otherwise game ticks are turned into mm:ss at 20 ticks per second, so 2460 ticks
     * gives 123 s, shown as "02:03".
     */
    private void renderCountdown(GuiGraphics graphics) {
        long nextRefresh = ClientContractCache.getNextRefreshGameTime();
        // Without a level the current time counts as 0; the max() below keeps the remaining ticks
        // from going negative once the refresh time passes.
        long currentTime = this.minecraft.level != null ? this.minecraft.level.getGameTime() : 0;
        long ticksLeft = Math.max(0, nextRefresh - currentTime);
        net.minecraft.network.chat.Component text;
        if (nextRefresh <= 0L) {
            text = net.minecraft.network.chat.Component.translatable("gui.the_contract.countdown_unknown");
        } else {
            long totalSeconds = ticksLeft / 20L;
            long minutes = totalSeconds / 60L;
            long seconds = totalSeconds % 60L;
            text = net.minecraft.network.chat.Component.translatable("gui.the_contract.countdown", String.format("%02d:%02d", minutes, seconds));
        }
        // Right-aligned 8 pixels inside the board's top edge, opposite the title.
        graphics.drawString(this.font, text, this.leftPos + this.imageWidth - this.font.width(text) - 8, this.topPos + 8, 0xFFFFFF, true);
    }

    /**
     * Reward hover regions take priority and end the method, so at most one tooltip is drawn per
     * frame.
     */
    private void renderHoverTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // Reward-row hover area in the detail panel shows the exact preview ItemStack.
        for (RewardHover rh : rewardHovers) {
            if (mouseX >= rh.x && mouseX < rh.x + rh.w && mouseY >= rh.y && mouseY < rh.y + rh.h) {
                graphics.renderTooltip(this.font, rh.stack, mouseX, mouseY);
                return;
            }
        }
        SlotEntry hovered = findHovered(mouseX, mouseY);
        if (hovered == null) {
            return;
        }
        org.jalmeza.the_contract.data.ContractDefinition def = hovered.view.definition();
        List<net.minecraft.network.chat.Component> lines = new ArrayList<>();
        lines.add(net.minecraft.network.chat.Component.translatable(def.title()));
        // The difficulty line's translation key is built from the enum's serialized name.
        lines.add(net.minecraft.network.chat.Component.translatable("gui.the_contract.difficulty_" + def.difficulty().getSerializedName())
                .withStyle(style -> style.withColor(0xAAAAAA)));
        lines.addAll(infoLines(hovered.view));
        lines.add(net.minecraft.network.chat.Component.translatable("gui.the_contract.click_for_details")
                .withStyle(style -> style.withColor(0x77AAFF)));
        graphics.renderComponentTooltip(this.font, lines, mouseX, mouseY);
    }

    /** Info lines surfaced only for manual contracts (time limits, slot quota, cooldown, lock reason). */
    private List<net.minecraft.network.chat.Component> infoLines(AvailableContractView view) {
        List<net.minecraft.network.chat.Component> lines = new ArrayList<>();
        if (!"manual".equalsIgnoreCase(view.source())) {
            return lines;
        }
        org.jalmeza.the_contract.data.ContractDefinition def = view.definition();
        org.jalmeza.the_contract.data.Availability av = def.availability();
        org.jalmeza.the_contract.data.ContractStatus st = view.status();
        lines.add(net.minecraft.network.chat.Component.translatable(def.repeatable() ? "gui.the_contract.tag_repeatable" : "gui.the_contract.tag_once")
                .withStyle(style -> style.withColor(0x88CCFF)));
        if (av.endsAt().isPresent()) {
            // Remaining time is wall-clock milliseconds until endsAt, so a past end time gives a
            // negative duration for TimeText to format.
            long left = av.endsAt().get() - System.currentTimeMillis();
            lines.add(net.minecraft.network.chat.Component.translatable("gui.the_contract.tag_ends", org.jalmeza.the_contract.util.TimeText.duration(left))
                    .withStyle(style -> style.withColor(0xFFCC55)));
        }
        // A negative slotsLeft means no quota line is shown; zero or more is displayed as-is.
        if (st.slotsLeft() >= 0) {
            lines.add(net.minecraft.network.chat.Component.translatable("gui.the_contract.tag_slots", st.slotsLeft())
                    .withStyle(style -> style.withColor(0xFFCC55)));
        }
        if (av.cooldownMinutes() > 0) {
            lines.add(net.minecraft.network.chat.Component.translatable("gui.the_contract.tag_cooldown", av.cooldownMinutes())
                    .withStyle(style -> style.withColor(0xAAAAAA)));
        }
        // Lock reasons other than the four listed add no line. Cooldown shows time remaining until
        // st.millis(), while not-started shows that moment as a date.
        switch (st.lock()) {
            case PREREQUISITES -> lines.add(net.minecraft.network.chat.Component.translatable("gui.the_contract.locked_prereq", st.arg())
                    .withStyle(style -> style.withColor(0xFF5555)));
            case NOT_STARTED -> lines.add(net.minecraft.network.chat.Component.translatable("gui.the_contract.locked_not_started",
                    org.jalmeza.the_contract.data.Availability.formatDate(st.millis()))
                    .withStyle(style -> style.withColor(0xFF5555)));
            case COOLDOWN -> lines.add(net.minecraft.network.chat.Component.translatable("gui.the_contract.locked_cooldown",
                    org.jalmeza.the_contract.util.TimeText.duration(st.millis() - System.currentTimeMillis()))
                    .withStyle(style -> style.withColor(0xFF5555)));
            case QUOTA_FULL -> lines.add(net.minecraft.network.chat.Component.translatable("gui.the_contract.locked_quota")
                    .withStyle(style -> style.withColor(0xFF5555)));
            default -> { }
        }
        return lines;
    }

    /**
     * An exact reward stack for previews (reward tooltips in the detail panel): parses the
     * round-tripped nbt/components when present, else a plain stack from the item id. COMMAND
     * rewards have no item. Result is cached per reward entry.
     */
    private net.minecraft.world.item.ItemStack previewStack(org.jalmeza.the_contract.data.RewardEntry reward) {
        // Command rewards have no item and are never cached; they always return the empty stack.
        if (reward.type() == org.jalmeza.the_contract.data.RewardEntry.RewardType.COMMAND) {
            return net.minecraft.world.item.ItemStack.EMPTY;
        }
        // Keyed by the reward entry and cleared whenever a slot is selected in mouseClicked. A
        // failure result, the empty stack, is cached as well.
        return previewCache.computeIfAbsent(reward, r -> {
            try {
                // Exact stacks are parsed through RegistryOps bound to the level's registries, so
                // components that reference registry entries can be resolved. Without a level this
                // falls through to the plain stack.
                if (r.stack().isPresent() && minecraft != null && minecraft.level != null) {
                    com.mojang.serialization.DynamicOps<com.google.gson.JsonElement> ops =
                            net.minecraft.resources.RegistryOps.create(com.mojang.serialization.JsonOps.INSTANCE,
                                    minecraft.level.registryAccess());
                    com.mojang.serialization.DataResult<net.minecraft.world.item.ItemStack> parsed =
                            net.minecraft.world.item.ItemStack.CODEC.parse(ops, r.stack().get());
                    if (parsed.result().isPresent()) {
                        return parsed.result().get();
                    }
                }
                net.minecraft.world.item.Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(r.getEffectiveItemId());
                // Plain stacks clamp the count to between 1 and the item's default max stack: a
                // count of 100 for a 64-stack item previews 64, and 0 previews 1.
                return new net.minecraft.world.item.ItemStack(item,
                        Math.max(1, Math.min(r.count(), item.getDefaultMaxStackSize())));
            } catch (Exception e) {
                return net.minecraft.world.item.ItemStack.EMPTY;
            }
        });
    }

    /**
     * Generated slots are checked before manual ones, and the first match wins; bounds are
     * half-open to match the hover border in renderSlots.
     */
    private SlotEntry findHovered(int mouseX, int mouseY) {
        for (SlotEntry entry : generatedSlots) {
            int sx = this.leftPos + entry.x;
            int sy = this.topPos + entry.y;
            if (mouseX >= sx && mouseX < sx + WOOD_ICON_SIZE && mouseY >= sy && mouseY < sy + WOOD_ICON_SIZE) {
                return entry;
            }
        }
        for (SlotEntry entry : manualSlots) {
            int sx = this.leftPos + entry.x;
            int sy = this.topPos + entry.y;
            if (mouseX >= sx && mouseX < sx + SPECIAL_ICON_SIZE && mouseY >= sy && mouseY < sy + SPECIAL_ICON_SIZE) {
                return entry;
            }
        }
        return null;
    }

    private void renderDefaultDetailPanel(GuiGraphics graphics) {
        int rightX = this.leftPos + imageWidth + 10;
        graphics.drawString(this.font, net.minecraft.network.chat.Component.translatable("gui.the_contract.details"), rightX + 8, this.topPos + 10, 0xFFAA00, true);
        graphics.drawString(this.font, net.minecraft.network.chat.Component.translatable("gui.the_contract.select_contract"), rightX + 8, this.topPos + 32, 0x888888, false);
    }

    /**
     * Draws the selected contract's details inside a scrolling viewport. It also records
     * detailContentHeight for the next frame's scroll limits and registers reward hover regions
     * for the tooltip.
     */
    private void renderDetailPanel(GuiGraphics graphics, int mouseX, int mouseY) {
        rewardHovers.clear();
        int rightX = this.leftPos + imageWidth + 10;
        org.jalmeza.the_contract.data.ContractDefinition def = selected.definition();

        // Header is pinned above the scroll viewport.
        graphics.drawString(this.font, net.minecraft.network.chat.Component.translatable("gui.the_contract.details"), rightX + 8, this.topPos + 10, 0xFFAA00, true);
        // Compared by reference, so selecting any other view object, even one for the same
        // contract, starts the panel at the top.
        if (selected != lastDetailSelected) {
            lastDetailSelected = selected;
            detailScroll = 0;
        }
        int viewTop = detailViewTop();
        int viewBottom = detailViewBottom();
        int viewH = viewBottom - viewTop;
        // detailMaxScroll uses the content height stored at the end of the previous frame, so the
        // clamp lags a frame behind content changes such as new objective progress.
        detailScroll = net.minecraft.util.Mth.clamp(detailScroll, 0, detailMaxScroll());

        // The whole body is drawn in content coordinates shifted up by detailScroll, inside a
        // scissor clipped to the viewport, so plain drawString/line-height code lays out and
        // scrolls uniformly. (renderDetailPanel always runs fully, so the scissor is reset
        // before this method returns.)
        graphics.enableScissor(rightX + 1, viewTop, rightX + SIDE_PANEL_WIDTH - 1, viewBottom);
        // A 4-pixel top margin; at scroll 30 the first line starts 26 pixels above the viewport
        // top and is clipped by the scissor.
        int contentStart = viewTop + 4 - detailScroll;
        int y = contentStart;
        y = wrapText(graphics, net.minecraft.network.chat.Component.translatable(def.title()), rightX + 8, y, 104, 0xFFFFFF);
        y += 4;
        y = wrapText(graphics, org.jalmeza.the_contract.util.ContractText.parse(def.description()), rightX + 8, y, 104, 0xAAAAAA);
        y += 4;

        // Time/quota/cooldown/lock info, manual contracts only.
        for (net.minecraft.network.chat.Component info : infoLines(selected)) {
            y = wrapText(graphics, info, rightX + 8, y, 104, 0xFFFFFF);
        }
        y += 4;
        // Target location, while an active contract targets a position.
        org.jalmeza.the_contract.capability.ActiveContract located = findActive(selected);
        if (located != null && located.targetPos() != null) {
            net.minecraft.core.BlockPos tp = located.targetPos();
            y = wrapText(graphics, net.minecraft.network.chat.Component.translatable("gui.the_contract.target_location",
                    tp.getX(), tp.getZ()), rightX + 8, y, 104, 0x55FFFF);
            y += 4;
        }
        graphics.drawString(this.font, net.minecraft.network.chat.Component.translatable("gui.the_contract.objectives"), rightX + 8, y, 0xFFCC55, false);
        y += 12;
        org.jalmeza.the_contract.capability.ActiveContract active = findActive(selected);
        for (org.jalmeza.the_contract.data.ObjectiveDefinition obj : def.objectives()) {
            // Objectives with no progress entry, or a contract the player doesn't hold, count as 0
            // of the task amount.
            int current = active != null ? active.objectiveProgress().getOrDefault(obj.id(), 0) : 0;
            int max = obj.task().amount();
            boolean isCompleted = current >= max;
            String prefix = "- ";
            int color;
            // Optional objectives use a "*" prefix, a yellow colour until done and a trailing
            // optional tag; required ones use "-" and grey. Both turn green once current reaches
            // max.
            if (obj.optional()) {
                prefix = "* ";
                color = isCompleted ? 0x55FF55 : 0xDDDD55;
            } else {
                color = isCompleted ? 0x55FF55 : 0xCCCCCC;
            }
            net.minecraft.network.chat.Component objName = getObjectiveDisplayName(obj);
            net.minecraft.network.chat.MutableComponent lineComponent = net.minecraft.network.chat.Component.literal(prefix)
                    .append(objName)
                    .append(" (" + current + "/" + max + ")");
            if (obj.optional()) {
                lineComponent.append(" ").append(net.minecraft.network.chat.Component.translatable("gui.the_contract.objective_optional"));
            }
            y = wrapText(graphics, lineComponent, rightX + 8, y, 104, color);
            y += 2;
        }

        y += 4;
        graphics.drawString(this.font, net.minecraft.network.chat.Component.translatable("gui.the_contract.rewards"), rightX + 8, y, 0xFFCC55, false);
        y += 12;
        for (org.jalmeza.the_contract.data.RewardEntry reward : def.rewards()) {
            // Hover area covers the (possibly wrapped, clipped) reward lines for the tooltip.
            int startY = y;
            y = wrapText(graphics, rewardText(reward), rightX + 8, y, 104, 0xAAAAAA);
            net.minecraft.world.item.ItemStack preview = previewStack(reward);
            // The hover region is clipped to the visible part of the viewport. A reward whose text
            // produced no lines still gets a 9-pixel region, and rows scrolled fully out of view
            // get none.
            int hy1 = Math.max(startY, viewTop);
            int hy2 = Math.min(Math.max(y, startY + 9), viewBottom);
            if (!preview.isEmpty() && hy2 > hy1) {
                rewardHovers.add(new RewardHover(rightX + 8, hy1, 104, hy2 - hy1, preview));
            }
            y += 2;
        }
        // Content height includes the 4-pixel top margin and an 8-pixel bottom pad.
        // detailMaxScroll subtracts the viewport height from it, so content 300 tall in a
        // 198-pixel view scrolls by up to 102.
        detailContentHeight = (y - contentStart) + 8;
        // The scissor is turned off before the scrollbar is drawn, so the bar is not clipped.
        graphics.disableScissor();

        // Scrollbar (drawn outside the scissor) when the content overflows the viewport.
        int maxScroll = detailMaxScroll();
        if (maxScroll > 0) {
            int barX = detailBarX();
            int thumbH = detailThumbHeight();
            // Computed in long so the product can't overflow. With viewH 198, thumb 130 and
            // maxScroll 102, scroll 51 places the thumb 68 × 51 / 102 = 34 pixels below viewTop.
            int thumbY = viewTop + (int) ((long) (viewH - thumbH) * detailScroll / maxScroll);
            graphics.fill(barX, viewTop, barX + 3, viewBottom, 0x66000000);
            // The thumb turns light grey while dragged.
            graphics.fill(barX, thumbY, barX + 3, thumbY + thumbH, draggingScrollbar ? 0xFFCCCCCC : 0xFF8B7355);
        }
    }

    /** Viewport for the scrolling detail body: from below the header to above the action buttons. */
    private int detailViewTop() {
        // 24 pixels down leaves room for the fixed "details" header drawn at y + 10.
        return this.topPos + 24;
    }

    private int detailViewBottom() {
        // Stops above the action buttons: one row, or two when the deliver button is shown,
        // so the viewport (and the scrollbar thumb in it) never overlaps a button.
        return this.topPos + this.imageHeight - ((deliverButton != null && deliverButton.visible) ? 58 : 34);
    }

    /** x of the custom scrollbar (its hit width is padded in mouseClicked; this is the visual left edge). */
    private int detailBarX() {
        // Sits 5 pixels inside the right panel's outer edge; the bar is 3 pixels wide.
        return this.leftPos + this.imageWidth + 10 + SIDE_PANEL_WIDTH - 5;
    }

    private int detailMaxScroll() {
        // Zero when everything fits, which hides the scrollbar and turns off wheel and drag
        // scrolling.
        return Math.max(0, detailContentHeight - (detailViewBottom() - detailViewTop()));
    }

    private int detailThumbHeight() {
        // Thumb height scales with the viewport's share of the content, with a 12-pixel minimum: a
        // 198-pixel view over 300 pixels of content gives 198 × 198 / 300 = 130. The Math.max(1,
        // ...) guards against division by zero before any content is measured.
        int viewH = detailViewBottom() - detailViewTop();
        return Math.max(12, Math.min(viewH, viewH * viewH / Math.max(1, detailContentHeight)));
    }

    /**
     * Covers the whole right panel, including the header and button area, not just the scroll
     * viewport.
     */
    private boolean isOverDetailPanel(double mouseX, double mouseY) {
        int rightX = this.leftPos + imageWidth + 10;
        return mouseX >= rightX && mouseX < rightX + SIDE_PANEL_WIDTH
                && mouseY >= this.topPos && mouseY < this.topPos + this.imageHeight;
    }

    /** Maps the mouse y (drag/click) to a scroll offset along the whole scroll range. */
    private void scrollDetailToMouse(double mouseY) {
        int maxScroll = detailMaxScroll();
        int track = (detailViewBottom() - detailViewTop()) - detailThumbHeight();
        if (maxScroll <= 0 || track <= 0) {
            return;
        }
        // Centres the thumb on the cursor. With track 68 and thumb 130, a mouse 99 pixels below
        // viewTop gives (99 - 65) / 68 = 0.5, so scroll is 51 out of 102; positions past either
        // end are clamped.
        double ratio = (mouseY - detailViewTop() - detailThumbHeight() / 2.0) / track;
        detailScroll = net.minecraft.util.Mth.clamp((int) Math.round(ratio * maxScroll), 0, maxScroll);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (selected != null && isOverDetailPanel(mouseX, mouseY) && detailMaxScroll() > 0) {
            // Each wheel notch moves 12 pixels whatever its magnitude; a positive scrollY (wheel
            // up) lowers the offset toward the top.
            detailScroll = net.minecraft.util.Mth.clamp(
                    detailScroll - (int) Math.signum(scrollY) * 12, 0, detailMaxScroll());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Dragging is only set by a left click on the scrollbar in mouseClicked; while it lasts,
        // all drag events go to the scrollbar.
        if (draggingScrollbar) {
            scrollDetailToMouse(mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any button release ends a scrollbar drag and is consumed; otherwise the release passes
        // to the container.
        if (draggingScrollbar) {
            draggingScrollbar = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /** Display name for an objective. */
    private net.minecraft.network.chat.Component getObjectiveDisplayName(org.jalmeza.the_contract.data.ObjectiveDefinition objective) {
        return org.jalmeza.the_contract.util.ObjectiveText.of(objective);
    }

    /** A hover region for one reward row in the detail panel + the exact preview stack to tooltip. */
    private record RewardHover(int x, int y, int w, int h, net.minecraft.world.item.ItemStack stack) {}

    /** A click region for one contract slot. */
    private record SlotEntry(AvailableContractView view, int x, int y) {}

    /**
     * Click region for one active contract's title row in the left panel, in absolute screen
     * coordinates; bounds are checked inclusively.
     */
    private record ActiveClickEntry(org.jalmeza.the_contract.capability.ActiveContract active, int x, int y, int w, int h) {}

    /**
     * Draws long text wrapped into multiple lines, returns the new y below the last line
     */
    private int wrapText(GuiGraphics graphics, net.minecraft.network.chat.Component component, int x, int y, int maxWidth, int color) {
        List<net.minecraft.util.FormattedCharSequence> lines = this.font.split(component, maxWidth);
        for (net.minecraft.util.FormattedCharSequence line : lines) {
            graphics.drawString(this.font, line, x, y, color, false);
            y += this.font.lineHeight;
        }
        return y;
    }

    /**
     * Builds one reward line for the selected contract. Item rewards prefer the exact stack's
     * name; currency rewards reflect the optional-objective bonus.
     */
    private net.minecraft.network.chat.Component rewardText(org.jalmeza.the_contract.data.RewardEntry reward) {
        net.minecraft.network.chat.Component name = ItemNames.of(reward.getEffectiveItemId());
        org.jalmeza.the_contract.capability.ActiveContract active = selected != null ? findActive(selected) : null;
        // The bonus applies once any single optional objective is complete, not all of them.
        boolean optionalDone = active != null && selected.definition().optionalObjectives().stream().anyMatch(active::isOptionalComplete);
        double mult = selected != null ? selected.definition().getOptionalCurrencyMultiplier() : 2.0;
        return switch (reward.type()) {
            case ITEM -> {
                // Exact-stack rewards (nbt/components) name the real item including components.
                net.minecraft.world.item.ItemStack exact = reward.stack().isPresent()
                        ? previewStack(reward) : net.minecraft.world.item.ItemStack.EMPTY;
                net.minecraft.network.chat.Component shown = exact.isEmpty() ? name : exact.getHoverName();
                yield net.minecraft.network.chat.Component.translatable("gui.the_contract.reward_item",
                        reward.count(), shown);
            }
            case CURRENCY -> {
                // When the bonus applies the count is multiplied and rounded: 15 at 1.5 shows
                // round(22.5) = 23.
                int displayCount = optionalDone ? (int) Math.round(reward.count() * mult) : reward.count();
                net.minecraft.network.chat.MutableComponent text = net.minecraft.network.chat.Component.translatable("gui.the_contract.reward_currency",
                        displayCount, name);
                boolean hasOptional = selected != null && !selected.definition().optionalObjectives().isEmpty();
                // Until the bonus is earned, contracts with optional objectives show a gold bonus
                // label with the multiplier instead of a changed count.
                if (hasOptional && !optionalDone) {
                    text.append(net.minecraft.network.chat.Component.literal(" ").append(
                                    net.minecraft.network.chat.Component.translatable("gui.the_contract.bonus_label",
                                            formatMultiplier(mult)))
                            .withStyle(style -> style.withColor(0xFFD700)));
                }
                yield text;
            }
            case COMMAND -> net.minecraft.network.chat.Component.translatable("gui.the_contract.reward_special");
        };
    }

    /** Formats a multiplier for the bonus reward label: "2", "1.5", "2.25" (no trailing zero noise). */
    private static String formatMultiplier(double mult) {
        // Whole multipliers print without decimals: 2.0 gives "2". Others print with two decimals
        // and trailing zeros removed, so 1.5 gives "1.5". Locale.ROOT keeps the decimal point a
        // dot regardless of the user's locale.
        if (mult == Math.rint(mult)) {
            return String.valueOf((int) mult);
        }
        String text = String.format(java.util.Locale.ROOT, "%.2f", mult);
        // Strip trailing zeros, then the dot if nothing remains after it.
        return text.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * Maps a board entry to the player's active contract by instance id. Manual contracts are per
     * player, idString + "#" + the player's UUID; every other source uses idString directly.
     * Returns null when there is no player or cached data.
     */
    private org.jalmeza.the_contract.capability.ActiveContract findActive(AvailableContractView view) {
        if (this.minecraft.player == null) {
            return null;
        }
        org.jalmeza.the_contract.capability.PlayerContractData data = ClientContractCache.getPlayerData();
        if (data == null) {
            return null;
        }
        String instanceId = view.source().equals("manual")
                ? view.idString() + "#" + this.minecraft.player.getStringUUID()
                : view.idString();
        return data.activeContracts().get(instanceId);
    }
    
    /**
     * Hides every action button, then shows the set for the selection: accept (greyed while
     * locked) if the player doesn't hold the contract, else claim (greyed until ready) plus
     * deliver while a delivery is pending. Deliver's visibility also sets where the detail
     * viewport ends.
     */
    private void updateDetailButtons() {
        boolean hasSelection = selected != null;
        acceptButton.visible = false;
        claimButton.visible = false;
        deliverButton.visible = false;
        if (!hasSelection) {
            return;
        }
        org.jalmeza.the_contract.capability.ActiveContract active = findActive(selected);
        if (active == null) {
            acceptButton.visible = true;
            acceptButton.active = !selected.status().locked();
        } else {
            claimButton.visible = true;
            claimButton.active = active.isReadyToClaim(selected.definition());
            org.jalmeza.the_contract.data.ObjectiveDefinition deliverObjective = findPendingDeliverObjective(active, selected.definition());
            deliverButton.visible = deliverObjective != null;
        }
    }

    /**
     * Returns the first DELIVER_ITEM objective, in definition order, whose progress (missing
     * counts as 0) is still below its amount. One press of deliver targets only that objective.
     */
    private org.jalmeza.the_contract.data.ObjectiveDefinition findPendingDeliverObjective(org.jalmeza.the_contract.capability.ActiveContract active, org.jalmeza.the_contract.data.ContractDefinition definition) {
        for (org.jalmeza.the_contract.data.ObjectiveDefinition obj : definition.objectives()) {
            if (obj.task().type() != org.jalmeza.the_contract.data.TaskType.DELIVER_ITEM) {
                continue;
            }
            int current = active.objectiveProgress().getOrDefault(obj.id(), 0);
            if (current < obj.task().amount()) {
                return obj;
            }
        }
        return null;
    }

    /**
     * Sends the instance and objective ids; the server decides what is delivered, and new progress
     * arrives through the cache.
     */
    private void onDeliver() {
        org.jalmeza.the_contract.capability.ActiveContract active = selected != null ? findActive(selected) : null;
        if (active == null) {
            return;
        }
        org.jalmeza.the_contract.data.ObjectiveDefinition obj = findPendingDeliverObjective(active, selected.definition());
        if (obj == null) {
            return;
        }
        PacketDistributor.sendToServer(new org.jalmeza.the_contract.network.DeliverItemPayload(active.instanceId(), obj.id()));
    }

    private void onAccept() {
        if (selected == null) {
            return;
        }
        PacketDistributor.sendToServer(new AcceptContractPayload(selected.source(), selected.idString()));
        // The selection is cleared right after sending, so the panel returns to its placeholder
        // rather than showing a stale state while the server responds.
        selected = null;
    }

    private void onClaim() {
        org.jalmeza.the_contract.capability.ActiveContract active = selected != null ? findActive(selected) : null;
        if (active == null) {
            return;
        }
        PacketDistributor.sendToServer(new ClaimRewardPayload(active.instanceId()));
        selected = null;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The scrollbar grab area is padded to barX - 2 through barX + 5 around the 3-pixel bar.
        // Clicking anywhere on the track jumps the thumb there and starts a drag.
        if (button == 0 && selected != null && detailMaxScroll() > 0
                && mouseX >= detailBarX() - 2 && mouseX <= detailBarX() + 5
                && mouseY >= detailViewTop() && mouseY <= detailViewBottom()) {
            // Grab the scrollbar (track clicks jump the thumb to the mouse center).
            draggingScrollbar = true;
            scrollDetailToMouse(mouseY);
            return true;
        }
        SlotEntry hovered = findHovered((int) mouseX, (int) mouseY);
        if (hovered != null) {
            selected = hovered.view;
            // Clearing the preview cache on each slot click keeps it from growing across contracts
            // and lets previews be re-parsed against the current registries.
            previewCache.clear();
            updateDetailButtons();
            return true;
        }
        // Support clicking an active contract entry in the left panel to display it
        for (ActiveClickEntry entry : activeClickEntries) {
            if (mouseX >= entry.x && mouseX <= entry.x + entry.w && mouseY >= entry.y && mouseY <= entry.y + entry.h) {
                // Fallback id for a synthesized view: the definition id when present, else the
                // instance id.
                String contractId = entry.active.definitionId() != null ? entry.active.definitionId().toString() : entry.active.instanceId();
                // Finds the board entry whose instance id matches this active contract. If none is
                // on the board, a view with source "active" is built from the contract's own
                // definition so it can still be displayed.
                selected = ClientContractCache.getAllAvailable().stream()
                        .filter(v -> {
                            String instanceId = v.source().equals("manual") ? v.idString() + "#" + minecraft.player.getStringUUID() : v.idString();
                            return instanceId.equals(entry.active.instanceId());
                        })
                        .findFirst()
                        .orElse(new AvailableContractView("active", contractId, entry.active.definition()));
                updateDetailButtons();
                return true;
            }
        }
        boolean handled = super.mouseClicked(mouseX, mouseY, button);
        // Recomputed after any other click so button states follow changes made by the container.
        updateDetailButtons();
        return handled;
    }

    @Override
    public void containerTick() {
        super.containerTick();
        rebuildSlots();
        rebuildAbandonButtons();
        updateDetailButtons();
    }
}
