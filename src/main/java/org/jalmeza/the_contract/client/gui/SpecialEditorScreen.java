/*
 * Client-side screen that edits a contract definition in memory across four tabs and sends it to
 * the server as JSON. Every edit replaces the immutable def through its with* copy methods.
 * Structural changes call rebuildWidgets, which reruns init: it clears the collected labels and
 * rebuilds the tab buttons, the active tab's widgets and the footer from current state. Text boxes
 * write into def or into pending-input fields on every keystroke, so typed values survive each
 * rebuild. Saving encodes def, checks its size and sends a Save payload; the server's reply comes
 * back through showResult and is drawn by render.
 */
package org.jalmeza.the_contract.client.gui;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jalmeza.the_contract.data.Availability;
import org.jalmeza.the_contract.data.ContractDefinition;
import org.jalmeza.the_contract.data.ContractValidator;
import org.jalmeza.the_contract.data.Difficulty;
import org.jalmeza.the_contract.data.ObjectiveDefinition;
import org.jalmeza.the_contract.data.RewardEntry;
import org.jalmeza.the_contract.data.TaskDefinition;
import org.jalmeza.the_contract.data.TaskType;
import org.jalmeza.the_contract.network.editor.EditorPayloads;

/**
 * Editor de un contrato especial: datos generales, objetivos, recompensas y disponibilidad.
 * <p>
 * Las recompensas de "+ Ítem" salen del ítem en tu mano principal. Al guardar, el contrato se
 * envía al servidor, que devuelve el resultado y la lista de errores que se muestra aquí.
 */
public class SpecialEditorScreen extends Screen {

    /**
     * Panel width and height in pixels; every widget position below is an offset from the centred
     * panel origin px, py.
     */
    private static final int PW = 340;
    private static final int PH = 250;
    /**
     * ROWS is how many objective or reward entries are visible at once, each ROW_H pixels tall;
     * longer lists scroll through listOffset.
     */
    private static final int ROWS = 5;
    private static final int ROW_H = 13;

    /**
     * Declaration order sets the order of the tab buttons, and label is the button text.
     */
    private enum Tab {
        GENERAL("General"), OBJECTIVES("Objetivos"), REWARDS("Recompensas"), AVAILABILITY("Disponibilidad");
        final String label;
        Tab(String label) { this.label = label; }
    }

    private final String name;
    private final boolean isNew;
    /**
     * Not final because showResult overwrites it with the server's answer, which switches the
     * second footer button between draft and publish.
     */
    private boolean published;
    /**
     * Replaced, never mutated, on each edit; this is the value encoded and sent when saving.
     */
    private ContractDefinition def;

    private Tab tab = Tab.GENERAL;
    /**
     * Shared by the objectives and rewards lists and reset to 0 whenever the tab changes, so one
     * list's scroll position never carries into the other.
     */
    private int listOffset = 0;
    private boolean resultOk = true;
    /**
     * Drawn every frame in the result area at the bottom of the panel, coloured by resultOk; it
     * holds either local validation errors or the server's save result.
     */
    private List<String> resultLines = List.of();

    // Estado del generador de objetivos.
    private TaskType newType = TaskType.KILL_ENTITY;
    /**
     * Pending input for the next objective, kept outside def so that it survives rebuilds and is
     * only committed when Añadir succeeds.
     */
    private String newTarget = "";
    /** Cantidad, o radio para {@code REACH_LOCATION}. */
    private String newAmount = "1";
    private String newLabel = "";
    private boolean newOptional = false;

    /**
     * Left empty to mean "use the held stack's own count"; see addHeldItem.
     */
    private String rewardCount = "";
    private String rewardMoney = "1";
    private String rewardCmd = "";

    /**
     * Labels and list rows collected by init and drawn by render; cleared at the start of each
     * init so that rebuilds do not pile up duplicates.
     */
    private final List<Text> texts = new ArrayList<>();
    private int px;
    private int py;

    public SpecialEditorScreen(String name, boolean published, ContractDefinition def, boolean isNew) {
        super(Component.literal("Editor: " + name));
        this.name = name;
        this.published = published;
        this.def = def;
        this.isNew = isNew;
        // A new contract starts with an explanatory message instead of an empty result area.
        if (isNew) {
            this.resultLines = List.of("Contrato nuevo: aún no existe en disco. Pulsa Guardar.");
        }
    }

    /** Resultado de un guardado, recibido del servidor. */
    public void showResult(boolean ok, boolean publishedNow, List<String> lines) {
        // Takes the server's verdict as is, including an error list of any length; render shows at
        // most three lines.
        this.resultOk = ok;
        this.published = publishedNow;
        this.resultLines = lines;
        // A rebuild is needed because the footer button depends on published.
        rebuildWidgets();
    }

    @Override
    protected void init() {
        // Must run first: init is called again on every rebuild, and without this the label list
        // would keep growing.
        texts.clear();
        // Centres the panel; for example, a 400-wide screen gives px = (400 - 340) / 2 = 30.
        px = (width - PW) / 2;
        py = (height - PH) / 2;

        // Pestañas.
        int tabW = (PW - 20) / Tab.values().length;
        for (int i = 0; i < Tab.values().length; i++) {
            Tab t = Tab.values()[i];
            Button b = Button.builder(Component.literal(t.label), btn -> {
                this.tab = t;
                this.listOffset = 0;
                rebuildWidgets();
            }).bounds(px + 10 + i * tabW, py + 22, tabW - 2, 18).build();
            // The current tab's button is disabled, which marks it as selected.
            b.active = this.tab != t;
            addRenderableWidget(b);
        }

        switch (tab) {
            case GENERAL -> buildGeneral();
            case OBJECTIVES -> buildObjectives();
            case REWARDS -> buildRewards();
            case AVAILABILITY -> buildAvailability();
        }

        // Pie.
        int by = py + PH - 24;
        // Plain save passes the current published flag, so saving never changes whether the
        // contract is public.
        addRenderableWidget(Button.builder(Component.literal("Guardar"), b -> send(published))
                .bounds(px + 10, by, 80, 20).build());
        if (published) {
            addRenderableWidget(Button.builder(Component.literal("Pasar a borrador"), b -> send(false))
                    .bounds(px + 96, by, 120, 20).build());
        } else {
            addRenderableWidget(Button.builder(Component.literal("Guardar y publicar"), b -> send(true))
                    .bounds(px + 96, by, 120, 20).build());
        }
        // Only sends a list request to the server; this screen does not close itself here.
        addRenderableWidget(Button.builder(Component.literal("Volver a la lista"),
                b -> PacketDistributor.sendToServer(new EditorPayloads.ListRequest()))
                .bounds(px + PW - 118, by, 108, 20).build());
    }

    // --- helpers

    private EditBox box(int x, int y, int w, String value, String hint, Consumer<String> onChange) {
        // Every text field is 18 pixels tall, accepts up to 600 characters and shows the hint
        // while empty; the responder fires on each change.
        EditBox b = new EditBox(font, x, y, w, 18, Component.literal(hint));
        b.setMaxLength(600);
        b.setHint(Component.literal(hint));
        b.setValue(value);
        b.setResponder(onChange);
        addRenderableWidget(b);
        return b;
    }

    private void label(String text, int x, int y) {
        // Labels are placed by callers at y - 11, just above the field they describe.
        texts.add(new Text(text, x, y, 0xFFCC55));
    }

    // --- pestañas

    private void buildGeneral() {
        int x = px + 10;
        int y = py + 60;

        label("Título (o clave de traducción)", x, y - 11);
        // The responder stores each keystroke straight into def, so no separate apply step is
        // needed before saving.
        box(x, y, PW - 20, def.title(), "Título", v -> def = def.withTitle(v));
        y += 36;
        label("Descripción", x, y - 11);
        box(x, y, PW - 20, def.description(), "Descripción", v -> def = def.withDescription(v));
        y += 32;

        addRenderableWidget(Button.builder(
                Component.literal("Dificultad: " + def.difficulty().getSerializedName()),
                b -> {
                    Difficulty[] all = Difficulty.values();
                    // Cycles to the next difficulty and wraps from the last back to the first by
                    // taking the ordinal modulo the number of values.
                    def = def.withDifficulty(all[(def.difficulty().ordinal() + 1) % all.length]);
                    rebuildWidgets();
                }).bounds(x, y, 160, 18).build());

        addRenderableWidget(Button.builder(
                Component.literal("Repetible: " + (def.repeatable() ? "sí" : "no")),
                b -> {
                    def = def.withRepeatable(!def.repeatable());
                    rebuildWidgets();
                }).bounds(x + 170, y, 160, 18).build());
        y += 36;

        label("Requiere completar antes (ids separados por coma)", x, y - 11);
        String prereq = String.join(", ", def.prerequisites().stream().map(ResourceLocation::toString).toList());
        // Parses the comma list on every keystroke. Blank parts and ids that tryParse rejects are
        // dropped silently, so after the next rebuild the box shows only the ids that were kept.
        box(x, y, PW - 20, prereq, "the_contract:special/otro_contrato", v -> {
            List<ResourceLocation> ids = new ArrayList<>();
            for (String part : v.split(",")) {
                String t = part.trim();
                if (!t.isEmpty()) {
                    ResourceLocation id = ResourceLocation.tryParse(t);
                    if (id != null) ids.add(id);
                }
            }
            def = def.withPrerequisites(ids);
        });
    }

    private void buildObjectives() {
        int x = px + 10;
        int y0 = py + 48;
        List<ObjectiveDefinition> objs = def.objectives();
        // Clamps the offset to the range 0..size-ROWS. For example, with 7 objectives the maximum
        // is 2, so an offset of 4 becomes 2; with 3 objectives it becomes 0.
        listOffset = Math.max(0, Math.min(listOffset, Math.max(0, objs.size() - ROWS)));
        for (int i = 0; i < ROWS; i++) {
            int idx = listOffset + i;
            if (idx >= objs.size()) break;
            ObjectiveDefinition o = objs.get(idx);
            // Optional objectives are drawn in a different colour from required ones.
            texts.add(new Text((idx + 1) + ". " + describe(o), x, y0 + i * ROW_H + 2,
                    o.optional() ? 0xDDDD55 : 0xDDDDDD));
            // The index is captured when the row is built; every removal rebuilds the rows, so the
            // captured indexes always match the current list.
            final int removeIdx = idx;
            addRenderableWidget(Button.builder(Component.literal("X"), b -> {
                List<ObjectiveDefinition> list = new ArrayList<>(def.objectives());
                list.remove(removeIdx);
                def = def.withObjectives(list);
                rebuildWidgets();
            }).bounds(px + PW - 28, y0 + i * ROW_H, 18, 12).build());
        }
        if (objs.isEmpty()) {
            texts.add(new Text("(sin objetivos: añade uno abajo)", x, y0 + 2, 0x888888));
        }
        // Placed just below the last visible row; the scroll buttons appear only when the list is
        // longer than ROWS.
        addScrollButtons(objs.size(), y0 + ROWS * ROW_H + 2);

        // --- nuevo objetivo
        int y1 = py + 130;
        label("Nuevo objetivo", x, y1 - 11);
        // The button cycles through the task types with wrap-around; rebuilding refreshes the
        // hints and help text that depend on the type.
        addRenderableWidget(Button.builder(Component.literal(newType.getSerializedName()), b -> {
            TaskType[] all = TaskType.values();
            newType = all[(newType.ordinal() + 1) % all.length];
            rebuildWidgets();
        }).bounds(x, y1, 120, 18).build());

        // For location tasks the same two boxes are relabelled: the target hint mentions a
        // dimension and the amount becomes a radius.
        boolean reach = newType == TaskType.REACH_LOCATION;
        box(x + 126, y1, 150, newTarget,
                reach ? "dimensión (vacío = cualquiera)" : "minecraft:zombie", v -> newTarget = v);
        box(x + 282, y1, 48, newAmount, reach ? "radio" : "cant.", v -> newAmount = v);

        int y2 = py + 154;
        addRenderableWidget(Button.builder(Component.literal("Opcional: " + (newOptional ? "sí" : "no")),
                b -> {
                    newOptional = !newOptional;
                    rebuildWidgets();
                }).bounds(x, y2, 90, 18).build());
        box(x + 96, y2, 170, newLabel, "Texto propio (opcional)", v -> newLabel = v);
        addRenderableWidget(Button.builder(Component.literal("Añadir"), b -> addObjective())
                .bounds(x + 272, y2, 58, 18).build());

        // Help text under the form, shown only for the two task types whose fields behave
        // differently.
        if (reach) {
            texts.add(new Text("Usa TU posición actual como destino; la cantidad es el radio en bloques.", x, py + 176, 0x88CCFF));
        } else if (newType == TaskType.MANUAL) {
            texts.add(new Text("Requiere texto propio; un admin lo completa con /contract complete.", x, py + 176, 0x88CCFF));
        }
    }

    private void addObjective() {
        // The fallback -1 makes non-numeric input fail the same positive-number check as 0 or
        // negatives, for every task type.
        int amount = parseInt(newAmount, -1);
        if (amount <= 0) {
            local(false, "La cantidad debe ser un número mayor que 0.");
            return;
        }

        ResourceLocation target = null;
        // A blank target stays null; a non-blank one that fails to parse stops the addition with a
        // message.
        String t = newTarget.trim();
        if (!t.isEmpty()) {
            target = ResourceLocation.tryParse(t);
            if (target == null) {
                local(false, "Id inválido: " + t);
                return;
            }
        }

        TaskDefinition task;
        if (newType == TaskType.REACH_LOCATION) {
            // Returns with no message when no local player exists, because the destination comes
            // from the player.
            if (minecraft == null || minecraft.player == null) return;
            LocalPlayer player = minecraft.player;
            // The task uses the typed dimension (blank means any) and the player's block position,
            // with the entered amount as radius and a fixed count of 1.
            task = new TaskDefinition(TaskType.REACH_LOCATION,
                    target, 1, player.blockPosition(), amount);
        } else if (newType == TaskType.MANUAL) {
            // A manual task always gets a null target and amount 1, whatever was typed.
            task = new TaskDefinition(TaskType.MANUAL, null, 1);
        } else {
            task = new TaskDefinition(newType, target, amount);
        }

        // Validación local antes de añadir el objetivo.
        List<String> errors = new ArrayList<>();
        // Shared validation appends messages to errors; the manual-label rule is checked only
        // here, in the editor.
        ContractValidator.validateTask("Objetivo", task, errors);
        if (newType == TaskType.MANUAL && newLabel.isBlank()) {
            errors.add("Un objetivo manual necesita texto propio (ej. \"Habla con el alcalde\").");
        }
        if (!errors.isEmpty()) {
            // Unlike local(), this path rebuilds, and it shows the full error list; render trims
            // it to three lines.
            this.resultOk = false;
            this.resultLines = errors;
            rebuildWidgets();
            return;
        }

        List<ObjectiveDefinition> list = new ArrayList<>(def.objectives());
        // Starts from size + 1 and counts up until an unused id turns up. For example, with obj_1
        // and obj_3 present, n starts at 3, obj_3 is taken, and obj_4 is chosen. The loop always
        // ends because the list is finite.
        int n = list.size() + 1;
        // Primer id "obj_N" libre.
        while (true) {
            String id = "obj_" + n;
            if (list.stream().noneMatch(o -> o.id().equals(id))) {
                list.add(new ObjectiveDefinition(id, task, newOptional, List.of(), newLabel.trim()));
                def = def.withObjectives(list);

                // Limpiamos para el siguiente.
                newTarget = "";
                newLabel = "";
                resultLines = List.of();
                rebuildWidgets();
                return;
            }
            n++;
        }
    }

    private void buildRewards() {
        int x = px + 10;
        int y0 = py + 48;
        List<RewardEntry> rewards = def.rewards();
        // Same clamping as the objectives list, applied to the rewards list.
        listOffset = Math.max(0, Math.min(listOffset, Math.max(0, rewards.size() - ROWS)));
        for (int i = 0; i < ROWS; i++) {
            int idx = listOffset + i;
            if (idx >= rewards.size()) break;
            texts.add(new Text((idx + 1) + ". " + describe(rewards.get(idx)), x, y0 + i * ROW_H + 2, 0xDDDDDD));
            final int removeIdx = idx;
            addRenderableWidget(Button.builder(Component.literal("X"), b -> {
                List<RewardEntry> list = new ArrayList<>(def.rewards());
                list.remove(removeIdx);
                def = def.withRewards(list);
                rebuildWidgets();
            }).bounds(px + PW - 28, y0 + i * ROW_H, 18, 12).build());
        }
        if (rewards.isEmpty()) {
            texts.add(new Text("(sin recompensas)", x, y0 + 2, 0x888888));
        }
        addScrollButtons(rewards.size(), y0 + ROWS * ROW_H + 2);

        int y1 = py + 124;
        label("Añadir recompensa", x, y1 - 11);

        // Item de la mano.
        addRenderableWidget(Button.builder(Component.literal("+ Ítem de mi mano"), b -> addHeldItem())
                .bounds(x, y1, 170, 18).build());
        box(x + 176, y1, 70, rewardCount, "cant. (opc.)", v -> rewardCount = v);

        // Moneda.
        int y2 = py + 146;
        addRenderableWidget(Button.builder(Component.literal("+ Moneda"), b -> {
            // Non-numeric, zero and negative amounts are all rejected through the -1 fallback.
            int amount = parseInt(rewardMoney, -1);
            if (amount <= 0) {
                local(false, "La cantidad de moneda debe ser mayor que 0.");
                return;
            }
            // A currency reward has no item id and no command, only the amount.
            addReward(new RewardEntry(RewardEntry.RewardType.CURRENCY, Optional.empty(), amount, Optional.empty()));
        }).bounds(x, y2, 110, 18).build());
        box(x + 116, y2, 70, rewardMoney, "cant.", v -> rewardMoney = v);

        // Comando.
        int y3 = py + 168;
        addRenderableWidget(Button.builder(Component.literal("+ Comando"), b -> {
            String cmd = rewardCmd.trim();
            // A leading slash is stripped, so "/give ..." is stored as "give ..."; a lone "/"
            // becomes empty and is rejected below.
            if (cmd.startsWith("/")) cmd = cmd.substring(1);
            if (cmd.isEmpty()) {
                local(false, "Escribe el comando ({player} = jugador).");
                return;
            }
            addReward(new RewardEntry(RewardEntry.RewardType.COMMAND, Optional.empty(), 1, Optional.of(cmd)));
        }).bounds(x, y3, 110, 18).build());
        box(x + 116, y3, PW - 126, rewardCmd, "give {player} minecraft:diamond 1", v -> rewardCmd = v);
    }

    private void addReward(RewardEntry reward) {
        // Copies the list before adding to it, then swaps in the new def and clears any old
        // message.
        List<RewardEntry> list = new ArrayList<>(def.rewards());
        list.add(reward);
        def = def.withRewards(list);
        resultLines = List.of();
        rebuildWidgets();
    }

    /**
     * Toma el item de la mano principal como recompensa. Si lleva componentes (encantamientos,
     * nombre, etc.) se guarda el stack completo codificado; si es un item plano, solo el id.
     */
    private void addHeldItem() {
        // Does nothing when no local player exists to read the held item from.
        if (minecraft == null || minecraft.player == null) return;
        ItemStack held = minecraft.player.getMainHandItem();
        if (held.isEmpty()) {
            local(false, "Sostén en la mano principal el ítem que quieres dar como recompensa.");
            return;
        }
        // Works on a copy, so changing the count never touches the item in the player's hand.
        ItemStack copy = held.copy();
        // An empty or non-numeric count field falls back to the held stack's size, then the value
        // is clamped to 1..99. For example, "200" gives 99, and "0" or "-5" gives 1.
        int count = parseInt(rewardCount, held.getCount());
        copy.setCount(Math.max(1, Math.min(count, 99)));

        Optional<JsonElement> stackJson = Optional.empty();
        if (!copy.getComponentsPatch().isEmpty()) {
            // Hay datos más allá del id: hay que serializar el stack entero.
            RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, minecraft.player.level().registryAccess());
            DataResult<JsonElement> encoded = ItemStack.CODEC.encodeStart(ops, copy);
            // An encoding failure shows the codec's message, or "?" if there is none, and no
            // reward is added.
            if (encoded.result().isEmpty()) {
                local(false, "No se pudo guardar ese ítem: " + encoded.error().map(e -> e.message()).orElse("?"));
                return;
            }
            stackJson = Optional.of(encoded.result().get());
        }

        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(copy.getItem());
        // The item id is always stored; the stack JSON is present only when the item has component
        // changes.
        addReward(new RewardEntry(RewardEntry.RewardType.ITEM, Optional.of(itemId), copy.getCount(), Optional.empty(), stackJson));
    }

    private void buildAvailability() {
        int x = px + 10;
        int y = py + 60;
        // Each column is (340 - 20) / 2 = 160 wide, and the right column starts 10 pixels past the
        // midpoint.
        int half = (PW - 20) / 2;
        Availability av = def.availability();

        label("Abre (2026-10-15 18:00, vacío = ya)", x, y - 11);
        label("Cierra (vacío = nunca)", x + half + 10, y - 11);
        box(x, y, half, av.startsAt().map(Availability::formatDate).orElse(""), "yyyy-MM-dd HH:mm",
                v -> dateChange(v, true));
        box(x + half + 10, y, half, av.endsAt().map(Availability::formatDate).orElse(""), "yyyy-MM-dd HH:mm",
                v -> dateChange(v, false));
        y += 36;

        label("Cupo total (0 = sin límite)", x, y - 11);
        label("Cooldown en minutos (solo repetibles)", x + half + 10, y - 11);
        box(x, y, half, String.valueOf(av.maxSlots()), "0",
                v -> def = def.withAvailability(def.availability().withMaxSlots(Math.max(0, parseInt(v, 0)))));
        box(x + half + 10, y, half, String.valueOf(av.cooldownMinutes()), "0",
                v -> def = def.withAvailability(def.availability().withCooldownMinutes(Math.max(0, parseInt(v, 0)))));
        y += 36;

        label("Solo estos jugadores (nombres separados por coma, vacío = todos)", x, y - 11);
        // Names are split on commas, trimmed and kept only when non-empty; an empty box stores an
        // empty list.
        box(x, y, PW - 20, String.join(", ", av.players()), "Steve, Alex", v -> {
            List<String> names = Arrays.stream(v.split(","))
                    .map(String::trim)
                    .filter(s -> !s.isEmpty())
                    .toList();
            def = def.withAvailability(def.availability().withPlayers(names));
        });
        y += 36;

        label("O jugadores con este tag (/tag <jugador> add <tag>)", x, y - 11);
        box(x, y, PW - 20, av.tag().orElse(""), "evento_otono", v -> {
            String t = v.trim();
            // A blank tag is stored as absent rather than as an empty string.
            def = def.withAvailability(def.availability().withTag(t.isEmpty() ? Optional.empty() : Optional.of(t)));
        });
    }

    private void dateChange(String value, boolean start) {
        String v = value.trim();
        // Clearing the box removes the bound: start for the opening field, end for the closing
        // field.
        if (v.isEmpty()) {
            def = def.withAvailability(start
                    ? def.availability().withStartsAt(Optional.empty())
                    : def.availability().withEndsAt(Optional.empty()));
            return;
        }
        DataResult<Long> parsed = Availability.parseDate(v);
        // Since this runs on every keystroke, partly typed dates fail to parse and leave the last
        // valid value stored; the box is re-filled from that value on the next rebuild.
        parsed.result().ifPresent(millis -> def = def.withAvailability(start
                ? def.availability().withStartsAt(Optional.of(millis))
                : def.availability().withEndsAt(Optional.of(millis))));
        // Si no parsea, la fecha guardada no cambia.
    }

    private void addScrollButtons(int total, int y) {
        // No buttons at all when everything fits. The up button is active only above offset 0, and
        // the down button only while rows remain below the window.
        if (total <= ROWS) return;
        Button up = Button.builder(Component.literal("^"), b -> {
            listOffset--;
            rebuildWidgets();
        }).bounds(px + PW - 52, y, 20, 12).build();
        up.active = listOffset > 0;
        Button down = Button.builder(Component.literal("v"), b -> {
            listOffset++;
            rebuildWidgets();
        }).bounds(px + PW - 28, y, 20, 12).build();
        down.active = listOffset < total - ROWS;
        addRenderableWidget(up);
        addRenderableWidget(down);
    }

    /**
     * Builds a one-line summary. A location task shows its position and "r" plus the radius; other
     * tasks show the target, if any, and "x" plus the amount, for example "minecraft:zombie x10
     * [opc]". An optional marker and a quoted custom label are appended when present.
     */
    private static String describe(ObjectiveDefinition o) {
        TaskDefinition t = o.task();
        StringBuilder sb = new StringBuilder(t.type().getSerializedName());
        if (t.type() == TaskType.REACH_LOCATION && t.pos() != null) {
            sb.append(' ').append(t.pos().toShortString()).append(" r").append(t.radius());
        } else {
            if (t.target() != null) sb.append(' ').append(t.target());
            sb.append(" x").append(t.amount());
        }
        if (o.optional()) sb.append(" [opc]");
        if (!o.label().isBlank()) sb.append(" \"").append(o.label()).append('"');
        return sb.toString();
    }

    /**
     * Item rewards note "(con datos)" when a full encoded stack is stored; currency shows the
     * entry's effective item id.
     */
    private static String describe(RewardEntry r) {
        return switch (r.type()) {
            case ITEM -> r.count() + "x " + r.itemOrCurrencyId().map(ResourceLocation::toString).orElse("?")
                    + (r.stack().isPresent() ? " (con datos)" : "");
            case CURRENCY -> r.count() + " de moneda (" + r.getEffectiveItemId() + ")";
            case COMMAND -> "comando: " + r.command().orElse("?");
        };
    }

    /**
     * Trims before parsing, so " 5 " reads as 5; any text Integer.parseInt rejects returns the
     * fallback.
     */
    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Does not rebuild: render reads resultLines every frame, so the message shows up straight
     * away.
     */
    private void local(boolean ok, String message) {
        this.resultOk = ok;
        this.resultLines = List.of(message);
    }

    private void send(boolean publish) {
        // Encodes the whole current def. An encoding failure is reported locally and nothing is
        // sent.
        DataResult<JsonElement> encoded = ContractDefinition.CODEC.encodeStart(JsonOps.INSTANCE, def);
        if (encoded.result().isEmpty()) {
            local(false, "No se pudo serializar el contrato.");
            return;
        }
        String json = encoded.result().get().toString();
        // Over 30,000 characters the save is refused locally. The message points to rewards with
        // item data, since those carry encoded stacks.
        if (json.length() > EditorPayloads.MAX_CLIENT_JSON) {
            local(false, "El contrato es demasiado grande para enviarlo (" + json.length()
                    + " caracteres). Reduce recompensas con datos.");
            return;
        }
        this.resultOk = true;
        // Shows a pending message until showResult replaces it with the server's answer.
        this.resultLines = List.of("Guardando...");
        PacketDistributor.sendToServer(new EditorPayloads.Save(name, publish, json));
    }

    // --- render

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen, then draws the panel fill and its outline.
        g.fill(0, 0, width, height, 0x99000000);
        g.fill(px, py, px + PW, py + PH, 0xEE101010);
        g.renderOutline(px, py, PW, PH, 0xFF4A3B2C);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        super.render(g, mouseX, mouseY, partialTick);

        // Header showing the contract name, its published or draft status and whether it is new.
        g.drawString(font, "Contrato: " + name + (published ? "  [PUBLICADO]" : "  [BORRADOR]")
                        + (isNew ? "  (nuevo)" : ""),
                px + 10, py + 8, 0xFFAA00, true);

        for (Text t : texts) {
            // Each text is clipped to PW - 70 pixels, leaving room for the remove buttons on the
            // right of list rows.
            g.drawString(font, font.plainSubstrByWidth(t.text(), PW - 70), t.x(), t.y(), t.color(), false);
        }

        // Resultado del último guardado.
        int y = py + PH - 56;
        int color = resultOk ? 0x55FF55 : 0xFF5555;
        for (int i = 0; i < Math.min(3, resultLines.size()); i++) {
            String line = resultLines.get(i);
            // When there are more than three lines, the third one reports the hidden count; for
            // example, 5 lines end with "(+2 más)".
            if (i == 2 && resultLines.size() > 3) line += "  (+" + (resultLines.size() - 3) + " más)";
            g.drawString(font, font.plainSubstrByWidth(line, PW - 20), px + 10, y + i * 10, color, false);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // No pausa el mundo mientras se edita.
        return false;
    }

    /**
     * A label or list row with its panel position and colour, collected during init and drawn in
     * render.
     */
    private record Text(String text, int x, int y, int color) {}
}
