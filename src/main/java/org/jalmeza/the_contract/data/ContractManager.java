/*
 * Loads contract definitions from datapack JSON under each namespace's contract folder and from
 * published special contracts in the config folder, and serves one combined id-to-definition
 * lookup. On each resource reload, apply parses and validates every datapack file, stores those
 * that pass, then calls reloadSpecial. reloadSpecial reloads the config contracts and rebuilds the
 * merged view, where a special contract overrides a datapack one with the same id; it can also be
 * called alone to refresh only the config contracts. Each map is an immutable snapshot swapped
 * through a volatile field, so readers of getContracts and get see a complete map.
 */
package org.jalmeza.the_contract.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

public class ContractManager extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();

    // Contratos de datapacks (data/<ns>/contract/**) y contratos especiales (carpeta de config).
    // Se guardan separados para poder recargar solo los especiales.
    private static volatile Map<ResourceLocation, ContractDefinition> datapackContracts = Map.of();
    private static volatile Map<ResourceLocation, ContractDefinition> specialContracts = Map.of();
    // Vista combinada que usa toda la logica. Id igual a uno de datapack: gana el especial (se avisa).
    private static volatile Map<ResourceLocation, ContractDefinition> merged = Map.of();

    public ContractManager() {
        // The "contract" directory makes the base class collect every JSON file under
        // data/<ns>/contract/, keyed by its resource id.
        super(new Gson(), "contract");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> loaded, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Built fresh on each reload, so contracts removed from datapacks disappear. A contract
        // enters only if it decodes and ContractValidator reports no errors.
        Map<ResourceLocation, ContractDefinition> validated = new HashMap<>();

        loaded.forEach((id, json) -> {
            // The catch stops one broken file from aborting the rest of the reload; the file is
            // only logged and skipped.
            try {
                ContractDefinition.CODEC.parse(JsonOps.INSTANCE, json)
                        .resultOrPartial(error -> LOGGER.error("[TheContract] Datapack: contrato '{}' inválido: {}", id, error))
                        .ifPresent(definition -> {
                            List<String> errors = ContractValidator.validate(definition);
                            if (errors.isEmpty()) {
                                validated.put(id, definition);
                            } else {
                                errors.forEach(err -> LOGGER.error("[TheContract] Datapack: contrato '{}': {}", id, err));
                            }
                        });
            } catch (Exception e) {
                LOGGER.error("[TheContract] Datapack: EXCEPCIÓN al parsear el contrato '{}', revisa su JSON:", id, e);
            }
        });

        // Must be assigned before reloadSpecial, because rebuildMerged reads datapackContracts to
        // build the combined view.
        datapackContracts = Map.copyOf(validated);
        reloadSpecial();

        LOGGER.info("[TheContract] Cargados {} contratos de datapack.", datapackContracts.size());
    }

    /** Recarga SOLO los contratos especiales de la carpeta de config, sin tocar los de datapack.
     *  Devuelve los problemas encontrados al parsear. */
    public static List<String> reloadSpecial() {
        SpecialContractStore.LoadReport report = SpecialContractStore.loadAll();

        Map<ResourceLocation, ContractDefinition> special = new HashMap<>();
        // Only entries marked published reach the lookup.
        report.entries().values().stream()
                .filter(SpecialContractStore.Entry::published)
                .forEach(entry -> special.put(entry.id(), entry.definition()));
        specialContracts = Map.copyOf(special);
        // Merged is rebuilt before the prerequisite check below, which looks up ids in merged and
        // so accepts prerequisites from datapacks as well as from other special contracts.
        rebuildMerged();

        for (String problem : report.problems()) {
            LOGGER.error("[TheContract] config/the_contract/special/{}", problem);
        }
        for (SpecialContractStore.Entry e : report.entries().values()) {
            if (!e.published()) continue;
            // A missing prerequisite only produces a warning; the contract stays published.
            List<ResourceLocation> unknown = ContractValidator.unknownPrerequisites(e.definition(), merged.keySet());
            if (!unknown.isEmpty()) {
                LOGGER.warn("[TheContract] El contrato '{}' requiere contratos que no existen: {}", e.id(), unknown);
            }
        }
        LOGGER.info("[TheContract] Cargados {} contratos especiales publicados de config/the_contract/special/.", special.size());
        return report.problems();
    }

    private static void rebuildMerged() {
        // Starts from the datapack map and lays the special contracts over it. On an id clash, put
        // returns the replaced datapack definition, a warning is logged, and the special one is
        // kept.
        Map<ResourceLocation, ContractDefinition> all = new HashMap<>(datapackContracts);
        specialContracts.forEach((id, def) -> {
            if (all.put(id, def) != null) {
                LOGGER.warn("[TheContract] El contrato especial '{}' reemplaza a un contrato de datapack con el mismo id.", id);
            }
        });
        merged = Map.copyOf(all);
    }

    public static int specialCount() {
        return specialContracts.size();
    }

    public static Map<ResourceLocation, ContractDefinition> getContracts() {
        // Returns the immutable snapshot itself; a reload replaces it rather than changing it, so
        // holders of an old reference keep the old set.
        return merged;
    }

    public static ContractDefinition get(ResourceLocation id) {
        // Null when no contract has this id.
        return merged.get(id);
    }
}
