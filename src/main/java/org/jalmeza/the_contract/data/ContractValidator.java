/*
 * Checks a contract definition and returns readable error messages instead of throwing, so every
 * problem is reported in one pass. validate covers the definition's own fields and looks task
 * targets and reward items up in the built-in registries. validateStacks is separate because
 * parsing item stacks needs a registry provider, and unknownPrerequisites compares ids against a
 * set supplied by the caller. validateTask and validateReward append into the shared list they
 * receive.
 */
package org.jalmeza.the_contract.data;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Valida una definición de contrato: coherencia de sus datos y que lo
 * referenciado (bloques, entidades, ítems, prerrequisitos) exista.
 */
public final class ContractValidator {

    private ContractValidator() {
    }

    /** Errores de contenido; vacía ⇒ el contrato es coherente contra los registros. */
    public static List<String> validate(ContractDefinition def) {
        // Messages are appended in the order the checks run; an empty list means nothing was
        // found.
        List<String> errors = new ArrayList<>();

        if (def.title() == null || def.title().isBlank()) {
            errors.add("El contrato no tiene título.");
        }

        if (def.objectives().isEmpty()) {
            errors.add("No tiene objetivos. Agrega uno con: objective add <tipo> <objetivo> <cantidad>");
        }

        Set<String> seenIds = new HashSet<>();
        for (ObjectiveDefinition obj : def.objectives()) {
            String label = "Objetivo '" + obj.id() + "'";
            // Set.add returns false on a repeat, so each extra occurrence adds its own error:
            // three objectives with id 'a' give two errors.
            if (!seenIds.add(obj.id())) {
                errors.add(label + ": el id está repetido.");
            }
            // Objective rewards reuse the objective's label plus a suffix, so their errors point
            // at the owning objective.
            validateTask(label, obj.task(), errors);
            for (RewardEntry reward : obj.rewards()) {
                validateReward(label + " (recompensa)", reward, errors);
            }
        }

        // Contract-level rewards are numbered from 1 in messages: the first is 'Recompensa #1'.
        for (int i = 0; i < def.rewards().size(); i++) {
            validateReward("Recompensa #" + (i + 1), def.rewards().get(i), errors);
        }

        Availability av = def.availability();
        // A maxSlots of 0 passes and means no quota, matching the > 0 tests used when evaluating.
        if (av.maxSlots() < 0) {
            errors.add("Disponibilidad: el cupo no puede ser negativo.");
        }
        if (av.cooldownMinutes() < 0) {
            errors.add("Disponibilidad: el cooldown no puede ser negativo.");
        }
        // A cooldown on a non-repeatable contract is rejected because evaluation consults
        // cooldowns only for repeatable ones.
        if (av.cooldownMinutes() > 0 && !def.repeatable()) {
            errors.add("Disponibilidad: el cooldown solo aplica a contratos repetibles (repeatable = true).");
        }
        // Equal start and end times are rejected along with reversed ones.
        if (av.startsAt().isPresent() && av.endsAt().isPresent()
                && av.startsAt().get() >= av.endsAt().get()) {
            errors.add("Disponibilidad: la fecha de inicio debe ser anterior a la de fin.");
        }

        return errors;
    }

    /** Errores de parseo de los stacks de las recompensas (necesita el provider de registros). */
    public static List<String> validateStacks(ContractDefinition def, HolderLookup.Provider registries) {
        List<String> errors = new ArrayList<>();
        // RegistryOps lets the item codec resolve the registry-backed parts of a stack, which
        // plain JsonOps cannot do.
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registries);
        List<RewardEntry> all = new ArrayList<>(def.rewards());
        def.objectives().forEach(o -> all.addAll(o.rewards()));
        for (RewardEntry reward : all) {
            // Contract and objective rewards are checked together; entries without a stack are
            // skipped.
            if (reward.stack().isEmpty()) {
                continue;
            }
            // Each unparseable stack adds one message; '?' is used when the result carries no
            // error text.
            DataResult<ItemStack> parsed = ItemStack.CODEC.parse(ops, reward.stack().get());
            if (parsed.result().isEmpty()) {
                errors.add("Recompensa con ítem inválido (stack): "
                        + parsed.error().map(e -> e.message()).orElse("?"));
            }
        }
        return errors;
    }

    /** Prerrequisitos que apuntan a contratos que no existen en el pack. */
    public static List<ResourceLocation> unknownPrerequisites(ContractDefinition def,
                                                              Set<ResourceLocation> knownIds) {
        // Returns unknown ids in declaration order, keeping duplicates.
        return def.prerequisites().stream().filter(id -> !knownIds.contains(id)).toList();
    }

    /**
     * Every task type must have a positive amount; that check runs before the per-type target
     * checks.
     */
    public static void validateTask(String label, TaskDefinition task, List<String> errors) {
        if (task.amount() <= 0) {
            errors.add(label + ": la cantidad debe ser mayor que 0.");
        }
        ResourceLocation target = task.target();
        switch (task.type()) {
            case BREAK_BLOCK, PLACE_BLOCK -> {
                if (target == null) {
                    errors.add(label + ": falta el bloque objetivo.");
                } else if (!BuiltInRegistries.BLOCK.containsKey(target)) {
                    errors.add(label + ": el bloque '" + target + "' no existe.");
                }
            }
            case KILL_ENTITY -> {
                if (target == null) {
                    errors.add(label + ": falta el mob objetivo.");
                } else if (!BuiltInRegistries.ENTITY_TYPE.containsKey(target)) {
                    errors.add(label + ": el mob '" + target + "' no existe.");
                }
            }
            case CRAFT_ITEM, DELIVER_ITEM -> {
                if (target == null) {
                    errors.add(label + ": falta el ítem objetivo.");
                } else if (!BuiltInRegistries.ITEM.containsKey(target)) {
                    errors.add(label + ": el ítem '" + target + "' no existe.");
                }
            }
            // The defended entity is optional; only a given id must exist.
            case DEFEND_OBJECTIVE -> {
                if (target != null && !BuiltInRegistries.ENTITY_TYPE.containsKey(target)) {
                    errors.add(label + ": la entidad a defender '" + target + "' no existe.");
                }
            }
            // Structure and biome targets are checked only for presence, not looked up in any
            // registry.
            case FIND_STRUCTURE, FIND_BIOME -> {
                if (target == null) {
                    errors.add(label + ": falta el objetivo (estructura/bioma).");
                }
            }
            // Location tasks need both a position and a positive radius; each missing piece adds
            // its own error.
            case REACH_LOCATION -> {
                if (task.pos() == null) {
                    errors.add(label + ": falta la posición (pos).");
                }
                if (task.radius() <= 0) {
                    errors.add(label + ": el radio debe ser mayor que 0.");
                }
            }
            // Other task types get no checks beyond the amount.
            default -> {
            }
        }
    }

    public static void validateReward(String label, RewardEntry reward, List<String> errors) {
        // Every reward type, including currency and commands, must have a positive count.
        if (reward.count() <= 0) {
            errors.add(label + ": la cantidad debe ser mayor que 0.");
        }
        switch (reward.type()) {
            case ITEM -> {
                if (reward.itemOrCurrencyId().isEmpty()) {
                    errors.add(label + ": falta el ítem ('item').");
                } else if (!BuiltInRegistries.ITEM.containsKey(reward.itemOrCurrencyId().get())) {
                    errors.add(label + ": el ítem '" + reward.itemOrCurrencyId().get() + "' no existe.");
                }
            }
            // The currency item is optional; only an id that is given is checked.
            case CURRENCY -> {
                if (reward.itemOrCurrencyId().isPresent()
                        && !BuiltInRegistries.ITEM.containsKey(reward.itemOrCurrencyId().get())) {
                    errors.add(label + ": el ítem de moneda '" + reward.itemOrCurrencyId().get()
                            + "' no existe.");
                }
            }
            // A missing command and a whitespace-only one get the same error.
            case COMMAND -> {
                if (reward.command().isEmpty() || reward.command().get().isBlank()) {
                    errors.add(label + ": el comando está vacío.");
                }
            }
            // Other reward types get only the count check.
            default -> {
            }
        }
    }
}
