/*
 * Registers the operator-only /contract command tree when commands are registered and routes each
 * subcommand to a static handler working on the command source. reload reloads special contracts
 * and reports problems, reload datapacks reloads the enabled packs asynchronously, generate
 * triggers ContractGenerator.refresh, give activates a loaded definition on a player, optionally
 * forced, and complete pushes progress into manual objectives of a contract the player already has
 * active. Handlers send a failure message and return 0 when they refuse, otherwise 1, or the
 * special count for reload. Contract-id suggestions read ContractManager's keys at each request,
 * so reloaded ids appear in tab completion.
 */
package org.jalmeza.the_contract.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.jalmeza.the_contract.The_contract;
import org.jalmeza.the_contract.capability.PlayerContractData;
import org.jalmeza.the_contract.data.ContractDefinition;
import org.jalmeza.the_contract.data.ContractManager;
import org.jalmeza.the_contract.data.TaskType;
import org.jalmeza.the_contract.event.ContractProgressTracker;
import org.jalmeza.the_contract.generator.ContractGenerator;
import org.jalmeza.the_contract.network.handler.ContractAcceptanceHandler;
import org.jalmeza.the_contract.registry.ModAttachments;

/**
 * Admin commands for contracts: reload, generate, give and complete.
 */
@EventBusSubscriber(modid = "the_contract")
public class ContractCommand {

    /** Autocompleta con los ids de contratos cargados. */
    private static final SuggestionProvider<CommandSourceStack> CONTRACT_ID_SUGGESTIONS =
            (context, builder) -> SharedSuggestionProvider.suggest(
                ContractManager.getContracts().keySet().stream().map(ResourceLocation::toString), builder);

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Permission level 2 is checked once at the root, so every branch, SpecialCommand's
        // included, inherits it. give with the trailing literal force passes true, and complete
        // without an objective word passes null, meaning all manual objectives.
        dispatcher.register(Commands.literal("contract")
            .requires(source -> source.hasPermission(2))
            // /contract reload → recarga los contratos especiales.
            //   /contract reload datapacks → recarga los datapacks.
            .then(Commands.literal("reload")
                .executes(ContractCommand::reloadSpecial)
                .then(Commands.literal("datapacks")
                    .executes(ContractCommand::reloadDatapacks)))
            .then(Commands.literal("generate").executes(ContractCommand::generate))
            .then(Commands.literal("give")
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.argument("contractId", ResourceLocationArgument.id())
                        .suggests(CONTRACT_ID_SUGGESTIONS)
                        .executes(ctx -> give(ctx, false))
                        .then(Commands.literal("force")
                            .executes(ctx -> give(ctx, true))))))
            // /contract complete <player> <contractId> [objective]
            // Completa manualmente un objetivo de tipo manual de un contrato activo.
            // Si se omite [objective], se completan TODOS los objetivos manuales de ese contrato.
            .then(Commands.literal("complete")
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.argument("contractId", ResourceLocationArgument.id())
                        .suggests(CONTRACT_ID_SUGGESTIONS)
                        .executes(ctx -> complete(ctx, null))
                        .then(Commands.argument("objective", StringArgumentType.word())
                            .executes(ctx -> complete(ctx, StringArgumentType.getString(ctx, "objective")))))))
            // Special contract subcommands.
            .then(SpecialCommand.build()));
    }

    // ---- /contract reload ----------------------------------------------------

    /** Reloads only the special contracts and reports up to ten problems. */
    private static int reloadSpecial(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        // The reload runs before the success message so the count reported is the one after
        // reloading.
        List<String> problems = ContractManager.reloadSpecial();
        source.sendSuccess(() -> Component.translatable("command.the_contract.reload_special",
                ContractManager.specialCount()), true);
        // At most ten problems are echoed; with 13 problems, ten lines are sent and one more
        // reports the remaining 3.
        problems.stream().limit(10).forEach(p -> source.sendFailure(Component.literal(p)));
        if (problems.size() > 10)
            source.sendFailure(Component.translatable("command.the_contract.reload_more_problems",
                    problems.size() - 10));
        // Returning the count makes it the command's result, so execute store can read how many
        // special contracts loaded.
        return ContractManager.specialCount();
    }

    // ---- /contract reload datapacks -----------------------------------------

    /**
     * Recarga los datapacks habilitados sin cerrar el mundo.
     */
    private static int reloadDatapacks(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        MinecraftServer server = source.getServer();
        // Reuses the world's current enabled pack list, so the reload neither enables nor disables
        // any pack.
        List<String> enabledPacks = server.getWorldData()
                .getDataConfiguration().dataPacks().getEnabled();

        source.sendSuccess(() -> Component.translatable("command.the_contract.reload_start"), true);

        // reloadResources finishes later, so the done or failed message arrives after this method
        // has already returned 1; that 1 only means the reload was started.
        server.reloadResources(enabledPacks).thenRun(() ->
                source.sendSuccess(() -> Component.translatable("command.the_contract.reload_done"), true)
        ).exceptionally(ex -> {
            source.sendFailure(Component.translatable("command.the_contract.reload_failed"));
            The_contract.LOGGER.error("[TheContract] Error al recargar datapacks", ex);
            // Returning null ends the chain once the failure has been reported and logged.
            return null;
        });
        return 1;
    }

    // ---- /contract generate --------------------------------------------------

    /**
     * Fuerza una generación inmediata de contratos.
     */
    private static int generate(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        ContractGenerator.refresh(source.getServer());
        source.sendSuccess(() -> Component.translatable("command.the_contract.generate_done"), true);
        return 1;
    }

    // ---- /contract complete --------------------------------------------------

    /**
     * Completa manualmente objetivos de tipo manual de un contrato activo en un
     * jugador. Si objectiveId es null, completa TODOS los objetivos manuales del contrato.
     */
    private static int complete(CommandContext<CommandSourceStack> ctx, String objectiveId)
            throws CommandSyntaxException {
        CommandSourceStack source = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "contractId");

        // Verificar que el contrato está activo en el jugador
        PlayerContractData data = target.getData(ModAttachments.PLAYER_CONTRACT_DATA);
        // Matching is by definition id over all active entries, so any active instance of that
        // contract satisfies the check.
        boolean hasActive = data.activeContracts().values().stream()
                .anyMatch(a -> id.equals(a.definitionId()));
        if (!hasActive) {
            source.sendFailure(Component.literal(
                target.getName().getString() + " no tiene activo el contrato " + id));
            return 0;
        }

        // Verificar que hay al menos un objetivo manual con el id pedido
        boolean hasManual = data.activeContracts().values().stream()
                .filter(a -> id.equals(a.definitionId()))
                .anyMatch(a -> a.definition().objectives().stream()
                        .anyMatch(o -> o.task().type() == TaskType.MANUAL
                                && (objectiveId == null || o.id().equals(objectiveId))));
        // This second check also needs a MANUAL objective whose id equals objectiveId, or any
        // MANUAL objective when it is null, so an unknown objective name fails here instead of
        // silently changing nothing.
        if (!hasManual) {
            source.sendFailure(Component.literal(
                "Ese contrato no tiene objetivos manuales"
                + (objectiveId != null ? " con id '" + objectiveId + "'" : "") + "."));
            return 0;
        }

        // Se inyecta un count grande en los objetivos manuales que coinciden para completarlos.
        ContractProgressTracker.onObjectives(target,
            (active, objective) -> id.equals(active.definitionId())
                    && objective.task().type() == TaskType.MANUAL
                    && (objectiveId == null || objective.id().equals(objectiveId)),
            1_000_000);

        // The predicate given to the tracker repeats the tests above, so progress reaches only the
        // objectives just verified, and the message is sent without checking what the tracker did.
        source.sendSuccess(() -> Component.literal(
            "Objetivo(s) manual(es) de " + id + " completado(s) para " + target.getName().getString()), true);
        return 1;
    }

    // ---- /contract give -----------------------------------------------------

    private static int give(CommandContext<CommandSourceStack> ctx, boolean force)
            throws CommandSyntaxException {
        CommandSourceStack source = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        ResourceLocation contractId = ResourceLocationArgument.getId(ctx, "contractId");

        // An unknown id fails with not_found before activation is attempted, so activateManual
        // only receives ids ContractManager can resolve.
        ContractDefinition contract = ContractManager.get(contractId);
        if (contract == null) {
            source.sendFailure(Component.translatable(
                "command.the_contract.not_found", contractId.toString()));
            return 0;
        }

        // activateManual returns null on success and otherwise the message to show; force is
        // passed straight through to it.
        Component failure = ContractAcceptanceHandler.activateManual(target, contractId, force);
        if (failure != null) {
            source.sendFailure(failure);
            return 0;
        }

        // The stored title is used as a translation key and resolved to a plain string on the
        // server before being placed in the given message.
        String title = Component.translatable(contract.title()).getString();
        source.sendSuccess(() -> Component.translatable(
            "command.the_contract.given", title, target.getName().getString()), true);
        return 1;
    }
}
