/*
 * Builds the Brigadier subtree for /contract special and runs each subcommand that creates, lists,
 * inspects, edits, publishes and deletes the special contracts held by SpecialContractStore.
 * Almost every field change goes through edit(). It checks that the name exists and reads the
 * stored entry. It then lets a small Edit lambda build a changed ContractDefinition while
 * collecting error messages, re-validates the result when the contract is published, and saves it
 * with the same published flag. Publish and unpublish rewrite the same definition with the flag
 * changed, and ContractManager.reloadSpecial() follows every step that can change the loaded set.
 * Handlers return 0 on any failure and 1, or an entry count, on success.
 */
package org.jalmeza.the_contract.command;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.jalmeza.the_contract.data.Availability;
import org.jalmeza.the_contract.data.ContractDefinition;
import org.jalmeza.the_contract.data.ContractManager;
import org.jalmeza.the_contract.data.ContractValidator;
import org.jalmeza.the_contract.data.Difficulty;
import org.jalmeza.the_contract.data.ObjectiveDefinition;
import org.jalmeza.the_contract.data.RewardEntry;
import org.jalmeza.the_contract.data.SpecialContractState;
import org.jalmeza.the_contract.data.SpecialContractStore;
import org.jalmeza.the_contract.data.TaskDefinition;
import org.jalmeza.the_contract.data.TaskType;
import org.jalmeza.the_contract.network.editor.SpecialEditorService;

/**
 * Subcomandos {@code /contract special}: crea, edita y publica contratos especiales guardados
 * como archivos en config/the_contract/special/.
 */
final class SpecialCommand {

    /**
     * Holds only static members and is never instantiated.
     */
    private SpecialCommand() {}

    /**
     * Completes the contract name from whatever SpecialContractStore.names() reports at the moment
     * suggestions are requested, so files created since startup are offered too.
     */
    private static final SuggestionProvider<CommandSourceStack> NAME_SUGGESTIONS =
            (ctx, builder) -> SharedSuggestionProvider.suggest(SpecialContractStore.names(), builder);

    /**
     * Offers the ids of contracts currently loaded in ContractManager. These are exactly the ids
     * prerequisiteAdd accepts, because it rejects any id for which ContractManager.get returns
     * null.
     */
    private static final SuggestionProvider<CommandSourceStack> CONTRACT_ID_SUGGESTIONS =
            (ctx, builder) -> SharedSuggestionProvider.suggest(
                    ContractManager.getContracts().keySet().stream().map(ResourceLocation::toString), builder);

    /**
     * Short words accepted by objective add, each mapped to a task type. The LinkedHashMap keeps
     * insertion order, so the invalid-type message lists them from kill to travel. REACH_LOCATION
     * and MANUAL have no alias here because they have their own subcommands, which take a position
     * and radius or a label instead of a target and amount.
     */
    private static final Map<String, TaskType> TYPE_ALIASES = new LinkedHashMap<>();

    static {
        TYPE_ALIASES.put("kill", TaskType.KILL_ENTITY);
        TYPE_ALIASES.put("break", TaskType.BREAK_BLOCK);
        TYPE_ALIASES.put("place", TaskType.PLACE_BLOCK);
        TYPE_ALIASES.put("craft", TaskType.CRAFT_ITEM);
        TYPE_ALIASES.put("deliver", TaskType.DELIVER_ITEM);
        TYPE_ALIASES.put("structure", TaskType.FIND_STRUCTURE);
        TYPE_ALIASES.put("raid", TaskType.COMPLETE_RAID);
        TYPE_ALIASES.put("defend", TaskType.DEFEND_OBJECTIVE);
        TYPE_ALIASES.put("biome", TaskType.FIND_BIOME);
        TYPE_ALIASES.put("travel", TaskType.TRAVEL_DISTANCE);
    }

    /**
     * Offers the aliases plus every TaskType serialized name, mirroring the two lookups
     * objectiveAdd performs, and builds a fresh list on each request.
     */
    private static final SuggestionProvider<CommandSourceStack> TYPE_SUGGESTIONS = (ctx, builder) -> {
        List<String> all = new java.util.ArrayList<>(TYPE_ALIASES.keySet());
        for (TaskType t : TaskType.values()) all.add(t.getSerializedName());
        return SharedSuggestionProvider.suggest(all, builder);
    };

    /**
     * Returns the "special" literal node for the caller to attach. The gui, list, create and
     * delete literals sit beside a name argument whose children are the per-contract editors, and
     * every editor reads the contract back through that same "name" argument. Variants that differ
     * only by the trailing word optional, or by an omitted count, reuse one handler with flags
     * passed from their lambdas. For example, objectiveAdd(ctx, hasTarget, optional) has four
     * entry points, and rewardAddHeld receives -1 when no count is given.
     */
    static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.literal("special")
                .then(Commands.literal("gui").executes(SpecialCommand::openGui))
                .then(Commands.literal("list").executes(SpecialCommand::list))
                .then(Commands.literal("create")
                        .then(Commands.argument("name", StringArgumentType.word()).executes(SpecialCommand::create)))
                .then(Commands.literal("delete")
                        .then(Commands.argument("name", StringArgumentType.word()).suggests(NAME_SUGGESTIONS)
                                .executes(SpecialCommand::delete)))

                // Edición de un contrato: /contract special <name> <sub>
                .then(Commands.argument("name", StringArgumentType.word()).suggests(NAME_SUGGESTIONS)
                        .executes(SpecialCommand::info)
                        .then(Commands.literal("info").executes(SpecialCommand::info))
                        .then(Commands.literal("title")
                                .then(Commands.argument("text", StringArgumentType.greedyString())
                                        .executes(SpecialCommand::title)))
                        .then(Commands.literal("description")
                                .then(Commands.argument("text", StringArgumentType.greedyString())
                                        .executes(SpecialCommand::description)))
                        .then(Commands.literal("difficulty")
                                .then(Commands.argument("value", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                                List.of("basic", "intermediate", "hard"), b))
                                        .executes(SpecialCommand::difficulty)))
                        .then(Commands.literal("repeatable")
                                .then(Commands.argument("value", BoolArgumentType.bool())
                                        .executes(SpecialCommand::repeatable)))
                        .then(Commands.literal("prerequisite")
                                .then(Commands.literal("add")
                                        .then(Commands.argument("id", ResourceLocationArgument.id())
                                                .suggests(CONTRACT_ID_SUGGESTIONS).executes(SpecialCommand::prerequisiteAdd)))
                                .then(Commands.literal("remove")
                                        .then(Commands.argument("id", ResourceLocationArgument.id())
                                                .suggests(CONTRACT_ID_SUGGESTIONS).executes(SpecialCommand::prerequisiteRemove)))
                                .then(Commands.literal("clear").executes(SpecialCommand::prerequisiteClear)))
                        .then(Commands.literal("objective")
                                .then(Commands.literal("add")
                                        // /contract special X objective add <tipo> [objetivo] <cantidad> [optional]
                                        .then(Commands.argument("type", StringArgumentType.word())
                                                .suggests(TYPE_SUGGESTIONS)
                                                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                                        .executes(ctx -> objectiveAdd(ctx, false, false))
                                                        .then(Commands.literal("optional").executes(ctx -> objectiveAdd(ctx, false, true))))
                                                .then(Commands.argument("target", ResourceLocationArgument.id())
                                                        .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                                                .executes(ctx -> objectiveAdd(ctx, true, false))
                                                                .then(Commands.literal("optional").executes(ctx -> objectiveAdd(ctx, true, true)))))))
                                // Objetivo reach_location: llegar a una posición dentro de un radio.
                                .then(Commands.literal("reach")
                                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                                .then(Commands.argument("radius", IntegerArgumentType.integer(1, 512))
                                                        .executes(ctx -> objectiveReach(ctx, false))
                                                        .then(Commands.literal("optional").executes(ctx -> objectiveReach(ctx, true))))))
                                // Objetivo manual: aparece en el panel y se completa con /contract complete.
                                .then(Commands.literal("manual")
                                        .then(Commands.argument("label", StringArgumentType.greedyString())
                                                .executes(SpecialCommand::objectiveManual)))
                                // Cambia el texto visible de un objetivo existente (por número de la lista).
                                .then(Commands.literal("label")
                                        .then(Commands.argument("index", IntegerArgumentType.integer(1))
                                                .then(Commands.argument("text", StringArgumentType.greedyString())
                                                        .executes(SpecialCommand::objectiveLabel))))
                                .then(Commands.literal("remove")
                                        .then(Commands.argument("index", IntegerArgumentType.integer(1))
                                                .executes(SpecialCommand::objectiveRemove)))
                                .then(Commands.literal("clear").executes(SpecialCommand::objectiveClear)))
                        // Disponibilidad opcional (ausente = siempre, para todos).
                        .then(Commands.literal("schedule")
                                .then(Commands.literal("start")
                                        .then(Commands.argument("date", StringArgumentType.greedyString())
                                                .executes(ctx -> schedule(ctx, true))))
                                .then(Commands.literal("end")
                                        .then(Commands.argument("date", StringArgumentType.greedyString())
                                                .executes(ctx -> schedule(ctx, false))))
                                .then(Commands.literal("clear").executes(SpecialCommand::scheduleClear)))
                        .then(Commands.literal("quota")
                                .then(Commands.literal("set")
                                        .then(Commands.argument("slots", IntegerArgumentType.integer(0))
                                                .executes(SpecialCommand::quotaSet)))
                                .then(Commands.literal("reset").executes(SpecialCommand::quotaReset)))
                        .then(Commands.literal("cooldown")
                                .then(Commands.argument("minutes", IntegerArgumentType.integer(0))
                                        .executes(SpecialCommand::cooldown)))
                        .then(Commands.literal("players")
                                .then(Commands.literal("add")
                                        .then(Commands.argument("player", StringArgumentType.word())
                                                .executes(SpecialCommand::playersAdd)))
                                .then(Commands.literal("remove")
                                        .then(Commands.argument("player", StringArgumentType.word())
                                                .executes(SpecialCommand::playersRemove)))
                                .then(Commands.literal("clear").executes(SpecialCommand::playersClear)))
                        .then(Commands.literal("tag")
                                .then(Commands.literal("set")
                                        .then(Commands.argument("tag", StringArgumentType.word())
                                                .executes(SpecialCommand::tagSet)))
                                .then(Commands.literal("clear").executes(SpecialCommand::tagClear)))
                        .then(Commands.literal("reward")
                                // reward add item: toma exactamente el ítem de la mano principal
                                // (con encantamientos/nombre), cantidad opcional.
                                .then(Commands.literal("add")
                                        .then(Commands.literal("item")
                                                .executes(ctx -> rewardAddHeld(ctx, -1))
                                                .then(Commands.argument("count", IntegerArgumentType.integer(1, 99))
                                                        .executes(ctx -> rewardAddHeld(ctx, IntegerArgumentType.getInteger(ctx, "count")))))
                                        .then(Commands.literal("currency")
                                                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                                        .executes(SpecialCommand::rewardAddCurrency)))
                                        .then(Commands.literal("command")
                                                .then(Commands.argument("command", StringArgumentType.greedyString())
                                                        .executes(SpecialCommand::rewardAddCommand))))
                                .then(Commands.literal("remove")
                                        .then(Commands.argument("index", IntegerArgumentType.integer(1))
                                                .executes(SpecialCommand::rewardRemove)))
                                .then(Commands.literal("clear").executes(SpecialCommand::rewardClear)))
                        .then(Commands.literal("publish").executes(SpecialCommand::publish))
                        .then(Commands.literal("unpublish").executes(SpecialCommand::unpublish)));
    }

    /** {@code /contract special gui}: abre el editor gráfico de contratos. */
    private static int openGui(CommandContext<CommandSourceStack> ctx) {
        // getPlayerOrException throws CommandSyntaxException when the source is not a player, such
        // as the server console, and that is the only failure reported here.
        try {
            SpecialEditorService.sendList(ctx.getSource().getPlayerOrException());
            return 1;
        } catch (CommandSyntaxException e) {
            ctx.getSource().sendFailure(Component.literal("El editor gráfico solo se puede abrir como jugador."));
            return 0;
        }
    }

    // --- create / delete / list / info ---

    private static int list(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        // loadAll returns both the parsed entries and a list of per-file problem messages. The "no
        // contracts" hint only appears when both are empty, so a folder holding only unreadable
        // files still reports its problems below.
        SpecialContractStore.LoadReport report = SpecialContractStore.loadAll();
        if (report.entries().isEmpty() && report.problems().isEmpty()) {
            source.sendSuccess(() -> Component.literal(
                    "No hay contratos especiales. Crea uno con /contract special create <nombre>"), false);
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Contratos especiales (config/the_contract/special/):")
                .withStyle(ChatFormatting.GOLD), false);
        // Published entries print green and drafts print gray, each followed by the definition's
        // title.
        for (SpecialContractStore.Entry e : report.entries().values()) {
            source.sendSuccess(() -> Component.literal(" - " + e.name()
                    + (e.published() ? " [publicado]" : " [borrador]")
                    + "  \"" + e.definition().title() + "\"")
                    .withStyle(e.published() ? ChatFormatting.GREEN : ChatFormatting.GRAY), false);
        }
        report.problems().forEach(p -> source.sendFailure(Component.literal(p)));
        // The command result is the number of readable entries. Problems are not counted, so a
        // folder with only broken files returns 0 after printing them.
        return report.entries().size();
    }

    private static int create(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        // checkName returns a ready-to-show error message, or null when the name is acceptable.
        String nameError = SpecialContractStore.checkName(name);
        if (nameError != null) {
            source.sendFailure(Component.literal(nameError));
            return 0;
        }
        // Refuses an existing name so create never overwrites a draft or a published contract.
        if (SpecialContractStore.exists(name)) {
            source.sendFailure(Component.literal("Ya existe un contrato llamado '" + name + "'."));
            return 0;
        }
        try {
            // The blank definition is written as a draft (published=false), so its missing title,
            // objectives and rewards never face edit's published-contract validation. Passing true
            // to sendSuccess also relays the feedback to other operators.
            SpecialContractStore.save(name, SpecialContractStore.blank(name), false);
        } catch (IOException e) {
            return saveFailed(source, e);
        }
        source.sendSuccess(() -> Component.literal("Borrador '" + name + "' creado. Siguiente: ")
                .append(Component.literal("/contract special " + name + " title <texto>").withStyle(ChatFormatting.YELLOW))
                .append(", objective add ..., reward add ..., publish"), true);
        return 1;
    }

    private static int delete(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        // Each per-contract handler checks existence first, so a typo reports notFound instead of
        // a read or IO error.
        if (!SpecialContractStore.exists(name)) return notFound(source, name);
        try {
            SpecialContractStore.delete(name);
        } catch (IOException e) {
            return saveFailed(source, e);
        }
        // Si estaba publicado, esto lo saca de la carga especial.
        ContractManager.reloadSpecial();
        source.sendSuccess(() -> Component.literal("Contrato '" + name + "' eliminado."), true);
        return 1;
    }

    private static int info(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        if (!SpecialContractStore.exists(name)) return notFound(source, name);
        List<String> problems = new java.util.ArrayList<>();
        // read fills the problems list and returns empty when the file cannot be parsed. Those
        // messages are shown and the command returns 0.
        Optional<SpecialContractStore.Entry> entry = SpecialContractStore.read(name, problems);
        if (entry.isEmpty()) {
            problems.forEach(p -> source.sendFailure(Component.literal(p)));
            return 0;
        }
        ContractDefinition def = entry.get().definition();
        source.sendSuccess(() -> Component.literal("== " + name + " ==  "
                + (entry.get().published() ? "PUBLICADO" : "BORRADOR"))
                .withStyle(ChatFormatting.GOLD), false);
        send(source, "id: " + entry.get().id());
        send(source, "Título: " + def.title());
        send(source, "Descripción: " + (def.description().isBlank() ? "(vacía)" : def.description()));
        send(source, "Dificultad: " + def.difficulty().getSerializedName()
                + " | Repetible: " + (def.repeatable() ? "sí" : "no"));
        send(source, "Requiere: " + (def.prerequisites().isEmpty() ? "(nada)" : def.prerequisites().toString()));
        Availability av = def.availability();
        // An unrestricted Availability prints a single line. Otherwise the window, quota,
        // cooldown, player list and tag follow, with 0 slots shown as no limit and 0 minutes as no
        // cooldown.
        send(source, "Disponibilidad: " + (av.isUnrestricted() ? "(siempre, para todos)" : ""));
        if (!av.isUnrestricted()) {
            send(source, "  Abre: " + av.startsAt().map(Availability::formatDate).orElse("(ya)")
                    + " | Cierra: " + av.endsAt().map(Availability::formatDate).orElse("(nunca)"));
            send(source, "  Cupo: " + (av.maxSlots() == 0 ? "sin límite" : av.maxSlots())
                    + " | Cooldown: " + (av.cooldownMinutes() == 0 ? "no" : av.cooldownMinutes() + " min"));
            send(source, "  Jugadores: " + (av.players().isEmpty() ? "(todos)" : av.players().toString())
                    + " | Tag: " + av.tag().orElse("(ninguno)"));
        }
        send(source, "Objetivos:");
        for (int i = 0; i < def.objectives().size(); i++) {
            ObjectiveDefinition o = def.objectives().get(i);
            // Only REACH_LOCATION objectives with a position get the position and " r" radius
            // suffix. For them the printed target is the stored dimension, because objectiveReach
            // saves the dimension in the target slot.
            String where = o.task().type() == TaskType.REACH_LOCATION && o.task().pos() != null
                    ? " " + o.task().pos().toShortString() + " r" + o.task().radius() : "";
            // Objectives are numbered from 1. These are the numbers objective label and objective
            // remove take, and the stable id is shown separately because it is what /contract
            // complete uses.
            send(source, "  " + (i + 1) + ". " + o.task().type().getSerializedName()
                    + (o.task().target() != null ? " " + o.task().target() : "") + where
                    + " x" + o.task().amount()
                    + (o.optional() ? " [opcional]" : "")
                    + (o.label().isBlank() ? "" : " \"" + o.label() + "\"") + "  (id " + o.id() + ")");
        }
        // Runs after the loop, so an empty list prints just the "(ninguno)" line under the header.
        if (def.objectives().isEmpty()) send(source, "  (ninguno)");
        send(source, "Recompensas:");
        for (int i = 0; i < def.rewards().size(); i++) {
            send(source, "  " + (i + 1) + ". " + describe(def.rewards().get(i)));
        }
        if (def.rewards().isEmpty()) send(source, "  (ninguna)");
        // Validation here is informational only: outstanding errors are listed in yellow, and the
        // command still returns 1.
        List<String> errors = ContractValidator.validate(def);
        if (!errors.isEmpty()) {
            source.sendSuccess(() -> Component.literal("Pendiente antes de publicar:")
                    .withStyle(ChatFormatting.YELLOW), false);
            errors.forEach(e -> source.sendSuccess(
                    () -> Component.literal("  ! " + e).withStyle(ChatFormatting.YELLOW), false));
        }
        return 1;
    }

    // --- editores ---

    private static int title(CommandContext<CommandSourceStack> ctx) {
        // unquote lets a user wrap the greedy text in double quotes. A blank title is reported
        // through err, which makes edit discard the change.
        String text = unquote(StringArgumentType.getString(ctx, "text"));
        return edit(ctx, (d, err) -> {
            if (text.isBlank()) err.add("El título no puede estar vacío.");
            return d.withTitle(text);
        }, "Título: " + text);
    }

    private static int description(CommandContext<CommandSourceStack> ctx) {
        String text = unquote(StringArgumentType.getString(ctx, "text"));
        // Description has no checks, so a blank value is stored and info later shows it as
        // "(vacía)".
        return edit(ctx, (d, err) -> d.withDescription(text), "Descripción actualizada.");
    }

    private static int difficulty(CommandContext<CommandSourceStack> ctx) {
        String value = StringArgumentType.getString(ctx, "value");
        // The word is wrapped in a JSON string and decoded with Difficulty.CODEC, so the accepted
        // spellings are exactly what that codec accepts. The suggestion list only offers three of
        // them.
        DataResult<Difficulty> parsed = Difficulty.CODEC.parse(
                JsonOps.INSTANCE, new JsonPrimitive(value));
        if (parsed.result().isEmpty()) {
            ctx.getSource().sendFailure(Component.literal(
                    "Dificultad inválida. Usa: basic, intermediate o hard."));
            return 0;
        }
        Difficulty difficulty = parsed.result().get();
        return edit(ctx, (d, err) -> d.withDifficulty(difficulty), "Dificultad: " + difficulty.getSerializedName());
    }

    private static int repeatable(CommandContext<CommandSourceStack> ctx) {
        boolean value = BoolArgumentType.getBool(ctx, "value");
        // The message is chosen outside the lambda, from the parsed boolean.
        return edit(ctx, (d, err) -> d.withRepeatable(value),
                value ? "Ahora es repetible." : "Ahora se puede completar una sola vez.");
    }

    private static int prerequisiteAdd(CommandContext<CommandSourceStack> ctx) {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "id");
        // Both checks only add errors and the lambda still returns the extended list. Any error
        // makes edit report it and skip the save, so unknown or duplicate ids never reach the
        // file.
        return edit(ctx, (d, err) -> {
            if (ContractManager.get(id) == null) {
                err.add("No existe un contrato publicado con id '" + id + "'.");
            }
            if (d.prerequisites().contains(id)) {
                err.add("Ya requiere '" + id + "'.");
            }
            List<ResourceLocation> list = new java.util.ArrayList<>(d.prerequisites());
            list.add(id);
            return d.withPrerequisites(list);
        }, "Ahora requiere completar: " + id);
    }

    private static int prerequisiteRemove(CommandContext<CommandSourceStack> ctx) {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "id");
        return edit(ctx, (d, err) -> {
            // A copy is edited so the definition's own list is left untouched. List.remove(Object)
            // drops the first equal id and returns false when none was present, which becomes the
            // error.
            List<ResourceLocation> list = new java.util.ArrayList<>(d.prerequisites());
            if (!list.remove(id)) err.add("No requería '" + id + "'.");
            return d.withPrerequisites(list);
        }, "Ya no requiere: " + id);
    }

    private static int prerequisiteClear(CommandContext<CommandSourceStack> ctx) {
        // Clears every prerequisite without checking whether there were any.
        return edit(ctx, (d, err) -> d.withPrerequisites(List.of()), "Sin prerequisitos.");
    }

    private static int objectiveAdd(CommandContext<CommandSourceStack> ctx, boolean hasTarget, boolean optional) {
        CommandSourceStack source = ctx.getSource();
        // The type word is lower-cased, looked up as an alias first and then compared against each
        // serialized name. For example, "Kill" becomes "kill" and maps to KILL_ENTITY through
        // TYPE_ALIASES.
        String typeStr = StringArgumentType.getString(ctx, "type").toLowerCase();
        TaskType type = TYPE_ALIASES.get(typeStr);
        if (type == null) {
            for (TaskType t : TaskType.values()) {
                if (t.getSerializedName().equals(typeStr)) type = t;
            }
        }
        if (type == null) {
            source.sendFailure(Component.literal("Tipo de objetivo inválido: '" + typeStr
                    + "'. Usa: " + String.join(", ", TYPE_ALIASES.keySet())
                    + " (o el nombre completo, ej. kill_entity)."));
            return 0;
        }
        // Only the branch that matched a target argument passes hasTarget=true. In the other
        // branch the target stays null and the task is built with only type and amount.
        ResourceLocation target = hasTarget ? ResourceLocationArgument.getId(ctx, "target") : null;
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        // The lambda below needs an effectively final copy, because type may be reassigned in the
        // loop above.
        TaskType finalType = type;
        return edit(ctx, (d, err) -> {
            // The id is computed inside the lambda from the definition just read from disk, so it
            // sees the objectives as currently stored.
            String id = nextObjectiveId(d);
            ObjectiveDefinition obj = new ObjectiveDefinition(id,
                    new TaskDefinition(finalType, target, amount), optional, List.of());
            List<String> taskErrors = new java.util.ArrayList<>();
            // validateTask writes into a separate list, which is then merged into err. Any task
            // error, such as a target the type does not allow, aborts the save in edit.
            ContractValidator.validateTask("Objetivo", obj.task(), taskErrors);
            err.addAll(taskErrors);
            List<ObjectiveDefinition> list = new java.util.ArrayList<>(d.objectives());
            list.add(obj);
            return d.withObjectives(list);
        }, "Objetivo agregado: " + finalType.getSerializedName()
                + (target != null ? " " + target : "") + " x" + amount
                + (optional ? " [opcional]" : ""));
    }

    private static String nextObjectiveId(ContractDefinition d) {
        // Starts at the objective count plus one and moves up until the id is unused, so ids
        // survive removals without colliding. For example, objectives obj_1 and obj_3 give a count
        // of 2, so obj_3 is tried first, found taken, and obj_4 is returned.
        int n = d.objectives().size() + 1;
        while (true) {
            String id = "obj_" + n;
            if (d.objectives().stream().noneMatch(o -> o.id().equals(id))) return id;
            n++;
        }
    }

    private static int objectiveRemove(CommandContext<CommandSourceStack> ctx) {
        int index = IntegerArgumentType.getInteger(ctx, "index");
        return edit(ctx, (d, err) -> {
            // The argument type already guarantees index ≥ 1. An index above the count reports how
            // many exist and returns d unchanged, although the error alone is enough to stop the
            // save.
            if (index > d.objectives().size()) {
                err.add("No existe el objetivo #" + index + " (hay " + d.objectives().size() + ").");
                return d;
            }
            List<ObjectiveDefinition> list = new java.util.ArrayList<>(d.objectives());
            // index is an int, so the positional overload List.remove(int) runs. With three
            // objectives, "remove 2" deletes position 1, the second entry.
            list.remove(index - 1);
            return d.withObjectives(list);
        }, "Objetivo #" + index + " eliminado.");
    }

    private static int objectiveClear(CommandContext<CommandSourceStack> ctx) {
        // Removes all objectives. Ids restart at obj_1 afterwards, because nextObjectiveId counts
        // from the new size.
        return edit(ctx, (d, err) -> d.withObjectives(List.of()), "Objetivos eliminados.");
    }

    private static int objectiveReach(CommandContext<CommandSourceStack> ctx, boolean optional) {
        // Relative coordinates such as ~ are resolved against the executor's position when the
        // argument is read.
        BlockPos pos =
                BlockPosArgument.getBlockPos(ctx, "pos");
        int radius = IntegerArgumentType.getInteger(ctx, "radius");
        // El lugar a alcanzar está en la dimensión de quien ejecuta el comando.
        ResourceLocation dimension = ctx.getSource().getLevel().dimension().location();
        return edit(ctx, (d, err) -> {
            // A reach objective always has amount 1, carries the position and radius (1 to 512,
            // limited by the argument), and starts with an empty reward list.
            ObjectiveDefinition obj = new ObjectiveDefinition(nextObjectiveId(d),
                    new TaskDefinition(TaskType.REACH_LOCATION, dimension, 1, pos, radius),
                    optional, List.of());
            List<ObjectiveDefinition> list = new ArrayList<>(d.objectives());
            list.add(obj);
            return d.withObjectives(list);
        }, "Objetivo agregado: llegar a " + pos.getX() + " " + pos.getY() + " " + pos.getZ()
                + " (radio " + radius + ", " + dimension + ")" + (optional ? " [opcional]" : ""));
    }

    /**
     * Objetivo manual: aparece en el panel del contrato y se completa con
     * {@code /contract complete <jugador> <id>}. El texto del label describe el objetivo.
     */
    private static int objectiveManual(CommandContext<CommandSourceStack> ctx) {
        // Unquoted here so that a label typed in quotes stores without them.
        String label = unquote(StringArgumentType.getString(ctx, "label"));
        return edit(ctx, (d, err) -> {
            if (label.isBlank()) err.add("Escribe el texto del objetivo, ej.: objective manual Habla con el alcalde");
            // A manual task has no target and amount 1, is never optional, and carries the label
            // as the fifth constructor argument. A blank label is reported through err before the
            // object is built, so it is never saved.
            ObjectiveDefinition obj = new ObjectiveDefinition(nextObjectiveId(d),
                    new TaskDefinition(TaskType.MANUAL, null, 1), false, List.of(), label);
            List<ObjectiveDefinition> list = new ArrayList<>(d.objectives());
            list.add(obj);
            return d.withObjectives(list);
        }, "Objetivo manual agregado: \"" + label + "\" (se completa con /contract complete <jugador> <id>)");
    }

    /** Cambia o quita (cadena vacía) el texto visible de un objetivo existente. */
    private static int objectiveLabel(CommandContext<CommandSourceStack> ctx) {
        // Unlike the other text editors, a blank label is accepted here. It clears the custom
        // text, and the confirmation shows "(automático)".
        int index = IntegerArgumentType.getInteger(ctx, "index");
        String text = unquote(StringArgumentType.getString(ctx, "text"));
        return edit(ctx, (d, err) -> {
            if (index > d.objectives().size()) {
                err.add("No existe el objetivo #" + index + " (hay " + d.objectives().size() + ").");
                return d;
            }
            List<ObjectiveDefinition> list = new ArrayList<>(d.objectives());
            ObjectiveDefinition o = list.get(index - 1);
            // The objective is rebuilt with its id, task, optional flag and rewards unchanged, so
            // only the visible text changes and progress tied to the id is unaffected.
            list.set(index - 1, new ObjectiveDefinition(o.id(), o.task(), o.optional(), o.rewards(), text));
            return d.withObjectives(list);
        }, "Texto del objetivo #" + index + ": " + (text.isBlank() ? "(automático)" : text));
    }

    private static int schedule(CommandContext<CommandSourceStack> ctx, boolean start) {
        String text = unquote(StringArgumentType.getString(ctx, "date"));
        // parseDate returns a DataResult of epoch milliseconds. On failure its own message is
        // shown, with a generic fallback if it carries none.
        DataResult<Long> parsed = Availability.parseDate(text);
        if (parsed.result().isEmpty()) {
            ctx.getSource().sendFailure(Component.literal(parsed.error().map(e -> e.message()).orElse("Fecha inválida.")));
            return 0;
        }
        long millis = parsed.result().get();
        // start selects which bound is replaced and the other bound is kept. The chosen value is
        // echoed back through formatDate, as server time.
        return edit(ctx, (d, err) -> d.withAvailability(start
                ? d.availability().withStartsAt(Optional.of(millis))
                : d.availability().withEndsAt(Optional.of(millis))),
                (start ? "Abre el " : "Cierra el ") + Availability.formatDate(millis) + " (hora del servidor)");
    }

    private static int scheduleClear(CommandContext<CommandSourceStack> ctx) {
        // Empties both bounds in one edit. Quota, cooldown, players and tag are left as they were.
        return edit(ctx, (d, err) -> d.withAvailability(
                d.availability().withStartsAt(Optional.empty()).withEndsAt(Optional.empty())), "Sin fechas de inicio/fin.");
    }

    private static int quotaSet(CommandContext<CommandSourceStack> ctx) {
        int slots = IntegerArgumentType.getInteger(ctx, "slots");
        // 0 means no limit, as the message and info's display both treat it. The message notes
        // that claimed and in-progress contracts both count against the slots.
        return edit(ctx, (d, err) -> d.withAvailability(d.availability().withMaxSlots(slots)),
                slots == 0 ? "Sin límite de cupos." : "Cupo total: " + slots + " (reclamados + en curso).");
    }

    private static int quotaReset(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        if (!SpecialContractStore.exists(name)) return notFound(source, name);
        // Clears runtime quota and cooldown data in SpecialContractState, keyed by
        // SpecialContractStore.idOf(name). The contract file is not touched, so this goes around
        // edit and works for drafts and published contracts alike.
        SpecialContractState.get(source.getServer()).reset(SpecialContractStore.idOf(name));
        source.sendSuccess(() -> Component.literal("[" + name + "] Cupos y cooldowns reiniciados."), true);
        return 1;
    }

    private static int cooldown(CommandContext<CommandSourceStack> ctx) {
        int minutes = IntegerArgumentType.getInteger(ctx, "minutes");
        return edit(ctx, (d, err) -> {
            // Checks the repeatable flag as currently stored, so "repeatable true" must be saved
            // before a non-zero cooldown is accepted. Setting 0 is always allowed.
            if (minutes > 0 && !d.repeatable()) {
                err.add("El cooldown solo aplica a contratos repetibles: usa primero 'repeatable true'.");
            }
            return d.withAvailability(d.availability().withCooldownMinutes(minutes));
        }, minutes == 0 ? "Sin cooldown." : "Cooldown entre completados: " + minutes + " min.");
    }

    private static int playersAdd(CommandContext<CommandSourceStack> ctx) {
        String player = StringArgumentType.getString(ctx, "player");
        return edit(ctx, (d, err) -> {
            List<String> list = new java.util.ArrayList<>(d.availability().players());
            // Duplicates are detected case-insensitively, and a match aborts the save. A new entry
            // is stored with the capitalization as typed.
            if (list.stream().anyMatch(p -> p.equalsIgnoreCase(player))) {
                err.add(player + " ya está en la lista.");
            }
            list.add(player);
            return d.withAvailability(d.availability().withPlayers(list));
        }, "Solo lo verán: " + player + " (y el resto de la lista / tag).");
    }

    private static int playersRemove(CommandContext<CommandSourceStack> ctx) {
        String player = StringArgumentType.getString(ctx, "player");
        return edit(ctx, (d, err) -> {
            List<String> list = new java.util.ArrayList<>(d.availability().players());
            // removeIf drops every entry matching case-insensitively, so "steve" removes both
            // "Steve" and "STEVE". If nothing matched, that becomes the error.
            if (!list.removeIf(p -> p.equalsIgnoreCase(player))) {
                err.add(player + " no estaba en la lista.");
            }
            return d.withAvailability(d.availability().withPlayers(list));
        }, player + " quitado de la lista.");
    }

    private static int playersClear(CommandContext<CommandSourceStack> ctx) {
        return edit(ctx, (d, err) -> d.withAvailability(d.availability().withPlayers(List.of())), "Lista de jugadores vaciada.");
    }

    private static int tagSet(CommandContext<CommandSourceStack> ctx) {
        String tag = StringArgumentType.getString(ctx, "tag");
        // Only one tag is kept, and setting a new one replaces the previous tag.
        return edit(ctx, (d, err) -> d.withAvailability(d.availability().withTag(Optional.of(tag))),
                "Lo verán los jugadores con el tag '" + tag + "' (/tag <jugador> add " + tag + ").");
    }

    private static int tagClear(CommandContext<CommandSourceStack> ctx) {
        return edit(ctx, (d, err) -> d.withAvailability(d.availability().withTag(Optional.empty())), "Sin tag.");
    }

    /** {@code reward add item [count]}: toma el ítem de la mano principal del ejecutor. */
    private static int rewardAddHeld(CommandContext<CommandSourceStack> ctx, int countOverride) {
        CommandSourceStack source = ctx.getSource();
        ServerPlayer player;
        try {
            player = source.getPlayerOrException();
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal("Este subcomando toma el ítem de tu mano, ejecútalo como jugador."));
            return 0;
        }
        // Requires a non-empty main-hand stack. An empty hand fails before anything is read from
        // the file.
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) {
            source.sendFailure(Component.literal("Sostén en la mano principal el ítem que quieres dar como recompensa."));
            return 0;
        }
        // Works on a copy so that setCount does not alter the player's stack. A countOverride of
        // -1 (no count argument) keeps the held count. For example, holding 16 torches and running
        // "reward add item 4" stores 4 torches.
        ItemStack copy = held.copy();
        if (countOverride > 0) copy.setCount(countOverride);

        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(copy.getItem());
        Optional<JsonElement> stackJson = Optional.empty();
        // Ítem con datos (encantamientos, nombre, atributo...) → guardar el stack completo.
        if (!copy.getComponentsPatch().isEmpty()) {
            // RegistryOps tied to the server's registries lets ItemStack.CODEC encode components
            // that refer to registry entries. An encoding error aborts with the codec's message.
            RegistryOps<JsonElement> ops =
                    RegistryOps.create(JsonOps.INSTANCE, source.registryAccess());
            DataResult<JsonElement> encoded =
                    ItemStack.CODEC.encodeStart(ops, copy);
            if (encoded.result().isEmpty()) {
                source.sendFailure(Component.literal("No se pudo guardar ese ítem: "
                        + encoded.error().map(e -> e.message()).orElse("error desconocido")));
                return 0;
            }
            stackJson = Optional.of(encoded.result().get());
        }
        // The full stack JSON, when present, goes in the fifth slot next to the plain item id and
        // count. describe later checks that slot to add "(con datos...)".
        RewardEntry reward = new RewardEntry(
                RewardEntry.RewardType.ITEM, Optional.of(itemId), copy.getCount(), Optional.empty(), stackJson);
        String label = copy.getCount() + "x " + copy.getHoverName().getString()
                + (stackJson.isPresent() ? " (con datos)" : "");
        // append copies the reward list, so the stored definition's list is never modified in
        // place.
        return edit(ctx, (d, err) -> d.withRewards(append(d.rewards(), reward)), "Recompensa agregada: " + label);
    }

    private static int rewardAddCurrency(CommandContext<CommandSourceStack> ctx) {
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        // Currency rewards store no item id. describe prints the id returned by getEffectiveItemId
        // instead.
        RewardEntry reward = new RewardEntry(
                RewardEntry.RewardType.CURRENCY, Optional.empty(), amount, Optional.empty());
        return edit(ctx, (d, err) -> d.withRewards(append(d.rewards(), reward)),
                "Recompensa agregada: " + amount + " de moneda");
    }

    private static int rewardAddCommand(CommandContext<CommandSourceStack> ctx) {
        String command = unquote(StringArgumentType.getString(ctx, "command"));
        // Strips one leading slash, so "/give {player} diamond" is stored as "give {player}
        // diamond". A lone "/" becomes empty and is then rejected by the blank check in the
        // lambda.
        if (command.startsWith("/")) command = command.substring(1);
        String finalCommand = command;
        RewardEntry reward = new RewardEntry(
                RewardEntry.RewardType.COMMAND, Optional.empty(), 1, Optional.of(finalCommand));
        return edit(ctx, (d, err) -> {
            if (finalCommand.isBlank()) err.add("El comando está vacío.");
            return d.withRewards(append(d.rewards(), reward));
        }, "Recompensa agregada: comando '" + finalCommand + "' ({player} = jugador)");
    }

    private static int rewardRemove(CommandContext<CommandSourceStack> ctx) {
        int index = IntegerArgumentType.getInteger(ctx, "index");
        return edit(ctx, (d, err) -> {
            // Same index rule as objectiveRemove: values start at 1 and an index beyond the list
            // reports the current size. The int overload removes by position.
            if (index > d.rewards().size()) {
                err.add("No existe la recompensa #" + index + " (hay " + d.rewards().size() + ").");
                return d;
            }
            List<RewardEntry> list = new java.util.ArrayList<>(d.rewards());
            list.remove(index - 1);
            return d.withRewards(list);
        }, "Recompensa #" + index + " eliminada.");
    }

    private static int rewardClear(CommandContext<CommandSourceStack> ctx) {
        // Leaves an empty reward list, which info lists as "(ninguna)".
        return edit(ctx, (d, err) -> d.withRewards(List.of()), "Recompensas eliminadas.");
    }

    // --- publish / unpublish ---

    private static int publish(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        if (!SpecialContractStore.exists(name)) return notFound(source, name);
        List<String> problems = new java.util.ArrayList<>();
        // Published files are re-read instead of trusted, so a hand-edited file is checked like
        // any other.
        Optional<SpecialContractStore.Entry> entry = SpecialContractStore.read(name, problems);
        if (entry.isEmpty()) {
            problems.forEach(p -> source.sendFailure(Component.literal(p)));
            return 0;
        }
        ContractDefinition def = entry.get().definition();
        // Publishing adds validateStacks on top of the plain validation edit uses, so stored
        // item-stack JSON is also checked against the live registries. Every message is listed and
        // nothing is written if any check fails.
        List<String> errors = ContractValidator.validate(def);
        errors.addAll(ContractValidator.validateStacks(def, source.registryAccess()));
        if (!errors.isEmpty()) {
            source.sendFailure(Component.literal("No se puede publicar '" + name + "':"));
            errors.forEach(e -> source.sendFailure(Component.literal(" - " + e)));
            return 0;
        }
        try {
            // Writes the unchanged definition with published=true. Only the flag changes.
            SpecialContractStore.save(name, def, true);
        } catch (IOException e) {
            return saveFailed(source, e);
        }
        // Reloads before the prerequisite check, so unknownPrerequisites compares against the set
        // that now includes this contract. Unknown ids produce only a warning and do not undo the
        // publish.
        ContractManager.reloadSpecial();
        List<ResourceLocation> unknown = ContractValidator.unknownPrerequisites(
                def, ContractManager.getContracts().keySet());
        if (!unknown.isEmpty()) {
            source.sendSuccess(() -> Component.literal(
                    "Aviso: requiere contratos que no existen (nadie podrá tomarlo): " + unknown)
                    .withStyle(ChatFormatting.YELLOW), false);
        }
        source.sendSuccess(() -> Component.literal(
                "Contrato '" + name + "' publicado: ya aparece en los tablones. id: " + entry.get().id())
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int unpublish(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        if (!SpecialContractStore.exists(name)) return notFound(source, name);
        List<String> problems = new java.util.ArrayList<>();
        Optional<SpecialContractStore.Entry> entry = SpecialContractStore.read(name, problems);
        if (entry.isEmpty()) {
            problems.forEach(p -> source.sendFailure(Component.literal(p)));
            return 0;
        }
        try {
            // Saves the unchanged definition as a draft without validating it, because drafts are
            // allowed to be incomplete. The following reload removes it from the board.
            SpecialContractStore.save(name, entry.get().definition(), false);
        } catch (IOException e) {
            return saveFailed(source, e);
        }
        ContractManager.reloadSpecial();
        source.sendSuccess(() -> Component.literal(
                "Contrato '" + name + "' pasó a borrador (ya no aparece en los tablones)."), true);
        return 1;
    }

    // --- plumbing ---

    /** Aplica un edit al contrato del nombre dado y guarda el resultado conservando el estado de publicación. */
    private static int edit(CommandContext<CommandSourceStack> ctx, Edit edit, String successMessage) {
        CommandSourceStack source = ctx.getSource();
        // All per-contract editors share this "name" argument, so a single read here serves every
        // Edit lambda.
        String name = StringArgumentType.getString(ctx, "name");
        if (!SpecialContractStore.exists(name)) return notFound(source, name);
        List<String> problems = new java.util.ArrayList<>();
        Optional<SpecialContractStore.Entry> entry = SpecialContractStore.read(name, problems);
        if (entry.isEmpty()) {
            problems.forEach(p -> source.sendFailure(Component.literal(p)));
            return 0;
        }
        List<String> errors = new java.util.ArrayList<>();
        // The lambda receives the stored definition and an error list. If it reports any error,
        // its returned definition is discarded and nothing is saved.
        ContractDefinition updated = edit.apply(entry.get().definition(), errors);
        // Un contrato publicado debe seguir siendo válido tras la edición.
        if (errors.isEmpty() && entry.get().published()) {
            errors.addAll(ContractValidator.validate(updated));
            if (!errors.isEmpty()) {
                errors.add("(El contrato está publicado: usa 'unpublish' para editarlo a medias.)");
            }
        }
        if (!errors.isEmpty()) {
            errors.forEach(e -> source.sendFailure(Component.literal(e)));
            return 0;
        }
        try {
            // Re-saves with the same published flag it was read with, so editing never publishes
            // or unpublishes.
            SpecialContractStore.save(name, updated, entry.get().published());
        } catch (IOException e) {
            return saveFailed(source, e);
        }
        // Drafts skip the reload. A published edit reloads so the change reaches ContractManager
        // at once.
        if (entry.get().published()) ContractManager.reloadSpecial();
        source.sendSuccess(() -> Component.literal("[" + name + "] " + successMessage), true);
        return 1;
    }

    /**
     * Contract for edit's lambdas: build and return a new definition from the one given, adding
     * user-facing messages to errors for any rejected input. Any message at all cancels the save.
     */
    private interface Edit {
        ContractDefinition apply(ContractDefinition definition, List<String> errors);
    }

    /**
     * Returns a new list with the reward at the end, leaving the passed list as it was.
     */
    private static List<RewardEntry> append(List<RewardEntry> list, RewardEntry reward) {
        List<RewardEntry> copy = new java.util.ArrayList<>(list);
        copy.add(reward);
        return copy;
    }

    private static String describe(RewardEntry r) {
        // Formats one reward for info. The ITEM case shows "?" when no id is stored and flags
        // rewards that carry full stack data.
        return switch (r.type()) {
            case ITEM -> r.count() + "x " + r.itemOrCurrencyId().map(ResourceLocation::toString).orElse("?")
                    + (r.stack().isPresent() ? " (con datos: encantamientos/nombre/etc.)" : "");
            case CURRENCY -> r.count() + " de moneda (" + r.getEffectiveItemId() + ")";
            case COMMAND -> "comando: " + r.command().orElse("?");
        };
    }

    /** {@code "texto con espacios"} → texto sin las comillas. */
    private static String unquote(String s) {
        // Trims first, then removes one pair of surrounding double quotes. "\"Hola mundo\""
        // becomes Hola mundo, while a lone quote character is kept because the length must be at
        // least 2.
        String t = s.trim();
        if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) {
            t = t.substring(1, t.length() - 1);
        }
        return t;
    }

    private static void send(CommandSourceStack source, String text) {
        // Plain, unstyled feedback that is not broadcast to other operators, used for info's
        // detail lines.
        source.sendSuccess(() -> Component.literal(text), false);
    }

    private static int notFound(CommandSourceStack source, String name) {
        // Shared not-found reply, which points to the list subcommand. It returns 0 so callers can
        // return it directly.
        source.sendFailure(Component.literal(
                "No existe el contrato especial '" + name + "'. Usa /contract special list"));
        return 0;
    }

    private static int saveFailed(CommandSourceStack source, IOException e) {
        // Reports the IOException message from a failed save or delete and returns 0 for the
        // command result.
        source.sendFailure(Component.literal("No se pudo escribir el archivo: " + e.getMessage()));
        return 0;
    }
}
