/*
 * Decides, for each player and contract, whether the contract is hidden, visible but locked, or
 * acceptable, and links that decision to the network and to the slot and cooldown bookkeeping.
 * evaluate is the single predicate: sendOffered runs it over every loaded definition to build the
 * client list, and check runs it again on acceptance after its own guards, which always apply.
 * Slot and cooldown figures come from the world-wide SpecialContractState. The lifecycle hooks
 * onStarted, onAbandoned and onClaimed keep that state current as instances are accepted, dropped
 * or claimed, while player progress comes from the PlayerContractData passed in.
 */
package org.jalmeza.the_contract.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jalmeza.the_contract.capability.PlayerContractData;
import org.jalmeza.the_contract.config.ContractConfig;
import org.jalmeza.the_contract.network.NetworkHandler;
import org.jalmeza.the_contract.registry.ModAttachments;
import org.jalmeza.the_contract.util.TimeText;
import org.jetbrains.annotations.Nullable;

/**
 * Reglas de disponibilidad/bloqueo compartidas: qué ve el jugador y por qué un
 * contrato está bloqueado.
 *
 * Filtro a dos niveles:
 *  - VISIBILIDAD/AUDIENCIA: lo que el jugador no está autorizado a ver se
 *    oculta del todo y jamás se envía al cliente.
 *  - BLOQUEO: lo visible puede llevar un motivo de bloqueo (prerrequisitos,
 *    inicio, cooldown, cupo).
 */
public final class ContractRules {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private ContractRules() {
    }

    /** Resultado de evaluar un contrato para un jugador. */
    public record Evaluation(boolean hidden, ContractStatus status) {
    }

    /** Id de la instancia activa de un jugador ("el mismo contrato, su instancia"). */
    public static String instanceIdFor(ResourceLocation definitionId, ServerPlayer player) {
        // Joins the definition id and the player's UUID text with '#', so a player holds at most
        // one active instance of a given definition; evaluate and check both look this key up in
        // the active-contract map.
        return definitionId + "#" + player.getStringUUID();
    }

    /** Qué prerrequisitos (id de contrato) no ha completado el jugador. */
    public static List<ResourceLocation> missingPrerequisites(PlayerContractData data,
                                                              ContractDefinition def) {
        // Keeps the definition's order; an empty result means every prerequisite is completed, and
        // a definition with no prerequisites always yields an empty list.
        List<ResourceLocation> missing = new ArrayList<>();
        for (ResourceLocation prereq : def.prerequisites()) {
            if (!data.hasCompleted(prereq)) {
                missing.add(prereq);
            }
        }
        return missing;
    }

    /** ¿El jugador entra en la audiencia (visibilidad) del contrato? */
    public static boolean inAudience(ServerPlayer player, Availability av) {
        // With no audience configured, every player is in it.
        if (!av.hasAudience()) {
            return true;
        }
        // Matching is case-insensitive, so a listed name in any casing matches the player's
        // profile name.
        String name = player.getGameProfile().getName().toLowerCase(Locale.ROOT);
        if (av.players().stream().anyMatch(p -> p.equalsIgnoreCase(name))) {
            return true;
        }
        // A player not on the name list still qualifies by carrying the configured tag among their
        // entity tags.
        return av.tag().isPresent() && player.getTags().contains(av.tag().get());
    }

    /**
     * Evalúa un contrato frente al estado del jugador. Predicado ÚNICO: de aquí
     * salen la lista enviada al cliente y la validación al aceptar.
     */
    public static Evaluation evaluate(ServerPlayer player, PlayerContractData data,
                                      ResourceLocation id, ContractDefinition def) {
        Availability av = def.availability();
        long now = System.currentTimeMillis();
        SpecialContractState state = SpecialContractState.get(player.server);
        // -1 marks a contract without a finite quota; otherwise the remainder is clamped at 0,
        // e.g. maxSlots 5 with 3 used gives 2, and with 7 used gives 0 rather than -2.
        int slotsLeft = (av.maxSlots() > 0) ? Math.max(0, av.maxSlots() - state.slotsUsed(id)) : -1;

        // Ocultos (nunca se envían):
        // Un contrato no repetible ya completado no se vuelve a ofrecer.
        if (!def.repeatable() && data.hasCompletedNonRepeatable(id)) {
            // Hidden results carry OPEN only as filler: sendOffered drops them, and check replies
            // with a generic message without reading the status.
            return new Evaluation(true, ContractStatus.OPEN);
        }
        // Expiry is strict: at exactly endsAt the contract is still shown.
        if (av.endsAt().isPresent() && now > av.endsAt().get()) {
            return new Evaluation(true, ContractStatus.OPEN);
        }
        if (!inAudience(player, av)) {
            return new Evaluation(true, ContractStatus.OPEN);
        }

        // Visibles (posiblemente bloqueados).
        // Si ya tiene una instancia activa, nada lo bloquea.
        boolean holding = data.activeContracts().containsKey(instanceIdFor(id, player));
        // A player already holding an instance sees it unlocked even if the quota has since filled
        // or a cooldown applies, so the list shows no lock on a contract they are already doing.
        if (holding) {
            return new Evaluation(false, new ContractStatus(ContractStatus.Lock.NONE, "", 0L, slotsLeft));
        }
        // The lock checks below run in a fixed priority (prerequisites, then start time, then
        // cooldown, then quota), and only the first that applies is reported.
        List<ResourceLocation> missing = missingPrerequisites(data, def);
        if (!missing.isEmpty()) {
            // Missing prerequisites travel as one comma-separated string of translated titles,
            // with raw ids for contracts that are not loaded.
            String names = String.join(", ",
                    missing.stream().map(ContractRules::displayName).toList());
            return new Evaluation(false, new ContractStatus(ContractStatus.Lock.PREREQUISITES, names, 0L, slotsLeft));
        }
        // NOT_STARTED carries the start time in millis so the client can show when the contract
        // opens.
        if (av.startsAt().isPresent() && now < av.startsAt().get()) {
            return new Evaluation(false, new ContractStatus(ContractStatus.Lock.NOT_STARTED, "", av.startsAt().get(), slotsLeft));
        }
        if (def.repeatable() && av.cooldownMinutes() > 0) {
            long last = state.lastClaim(id, player.getUUID());
            // Minutes become millis: a 30-minute cooldown after a claim at time T unlocks at T +
            // 1,800,000. A lastClaim of 0 means never claimed, so the last > 0 test skips the
            // cooldown.
            long until = last + av.cooldownMinutes() * 60_000L;
            if (last > 0 && now < until) {
                return new Evaluation(false, new ContractStatus(ContractStatus.Lock.COOLDOWN, "", until, slotsLeft));
            }
        }
        // Reaching here with a finite quota and no slots left reports QUOTA_FULL with slotsLeft
        // forced to 0.
        if (av.maxSlots() > 0 && slotsLeft <= 0) {
            return new Evaluation(false, new ContractStatus(ContractStatus.Lock.QUOTA_FULL, "", 0L, 0));
        }
        return new Evaluation(false, new ContractStatus(ContractStatus.Lock.NONE, "", 0L, slotsLeft));
    }

    /**
     * Envía al cliente los contratos visibles para el jugador junto con sus
     * estados evaluados en servidor; el cliente solo los muestra.
     */
    public static void sendOffered(ServerPlayer player) {
        // Builds the visible set keyed by the id string; hidden contracts are left out of both
        // maps, so the client never learns they exist.
        PlayerContractData data = player.getData(ModAttachments.PLAYER_CONTRACT_DATA);
        Map<String, ContractDefinition> defs = new HashMap<>();
        Map<String, ContractStatus> statuses = new HashMap<>();
        ContractManager.getContracts().forEach((id, def) -> {
            Evaluation ev = evaluate(player, data, id, def);
            if (ev.hidden()) {
                return;
            }
            defs.put(id.toString(), def);
            statuses.put(id.toString(), ev.status());
        });
        NetworkHandler.sendManualContracts(player, defs, statuses);
    }

    /**
     * Verificación autoritativa única (lo bloqueado no es aceptable):
     * instancia ya activa → ya completado → (sin {@code force}) vigencia,
     * audiencia, tope de simultáneos, prerrequisitos, inicio, cooldown, cupo.
     * Con {@code force} (acción de OP) solo se conservan las dos primeras
     * comprobaciones. Devuelve null si se puede aceptar, o el motivo del rechazo.
     */
    @Nullable
    public static Component check(ServerPlayer player, PlayerContractData data,
                                  ResourceLocation id, ContractDefinition def, boolean force) {
        // These two guards run even with force, so an operator cannot grant a second concurrent
        // instance or repeat a finished non-repeatable contract.
        if (data.activeContracts().containsKey(instanceIdFor(id, player))) {
            return Component.translatable("message.the_contract.already_active",
                    Component.translatable(def.title()));
        }
        if (!def.repeatable() && data.hasCompletedNonRepeatable(id)) {
            return Component.translatable("message.the_contract.already_completed");
        }
        if (force) {
            return null;
        }
        // Hidden contracts are refused with a generic message, so the reply reveals neither the
        // audience nor the expiry.
        Evaluation ev = evaluate(player, data, id, def);
        if (ev.hidden()) {
            return Component.translatable("message.the_contract.unavailable");
        }
        // The per-player cap from config is checked before the lock, so a player at the cap gets
        // this message even when the contract is also locked.
        if (data.activeCount() >= ContractConfig.MAX_ACTIVE_CONTRACTS_PER_PLAYER.get()) {
            return Component.translatable("message.the_contract.max_active_reached");
        }
        ContractStatus st = ev.status();
        // The holding case was already rejected above, so NONE here means the contract is truly
        // acceptable and the method returns null.
        return switch (st.lock()) {
            case NONE -> null;
            case QUOTA_FULL -> Component.translatable("message.the_contract.quota_full");
            case NOT_STARTED -> Component.translatable("message.the_contract.not_started",
                    Availability.formatDate(st.millis()));
            // The remaining cooldown is measured again from the current time, so the message shows
            // what is left at the moment of the attempt.
            case COOLDOWN -> Component.translatable("message.the_contract.cooldown",
                    org.jalmeza.the_contract.util.TimeText.duration(st.millis() - System.currentTimeMillis()));
            case PREREQUISITES -> Component.translatable("message.the_contract.prerequisites_missing", st.arg());
        };
    }

    // ---- Ciclo de vida: cupos y cooldowns ligados a definitionId ----

    /** Ocupa un cupo al aceptar, si el contrato tiene cupo finito. */
    public static void onStarted(ServerPlayer player, @Nullable ResourceLocation definitionId,
                                 ContractDefinition def) {
        // Only finite-quota contracts track holders; for others this does nothing, and a null
        // definition id is ignored.
        if (definitionId != null && def.availability().maxSlots() > 0) {
            SpecialContractState.get(player.server).addHolder(definitionId, player.getUUID());
        }
    }

    /** Libera el cupo (instancia abandonada). */
    public static void onAbandoned(MinecraftServer server, @Nullable ResourceLocation definitionId,
                                   java.util.UUID player) {
        // Releases without checking the quota; release ignores players who were not holders, so
        // calling this for contracts without a quota has no effect.
        if (definitionId != null) {
            SpecialContractState.get(server).release(definitionId, player);
        }
    }

    /** Consume el cupo y anota el cooldown, al reclamar. */
    public static void onClaimed(ServerPlayer player, @Nullable ResourceLocation definitionId) {
        // Recording the claim moves the player from holder to claimed and stamps the time that
        // evaluate's cooldown check reads later.
        if (definitionId != null) {
            SpecialContractState.get(player.server)
                    .recordClaim(definitionId, player.getUUID(), System.currentTimeMillis());
        }
    }

    /** Nombre traducido de un contrato por id (el id en texto si no existe). */
    private static String displayName(ResourceLocation id) {
        // Resolved to a plain string because the prerequisite names travel as a single text
        // argument in ContractStatus.
        ContractDefinition def = ContractManager.get(id);
        return def != null ? Component.translatable(def.title()).getString() : id.toString();
    }
}
