/*
 * Loads generator pools from each generator_pool JSON file on every resource reload, validates
 * them and publishes an immutable map that the static getters read through the latest instance.
 * Each file is parsed and checked on its own, so a malformed or invalid file is logged and left
 * out while the others still load.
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

/**
 * Carga las recetas de generación ({@link GeneratorPool}) desde
 * {@code data/<ns>/generator_pool/*.json}.
 *
 * <p>Aislado a failure: un archivo con error estructural se loguea y se SALTA,
 * sin tumbar los demás.
 */
public class GeneratorPoolManager extends SimpleJsonResourceReloadListener {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Última instancia creada; la consultan los accesos estáticos. */
    private static GeneratorPoolManager INSTANCE;

    /**
     * Empty until the first reload; replaced whole at the end of apply, never edited in place.
     */
    private Map<ResourceLocation, GeneratorPool> pools = Map.of();

    public GeneratorPoolManager() {
        super(new Gson(), "generator_pool");
        // The last instance built serves getPools, even before its first apply.
        INSTANCE = this;
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> loaded, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, GeneratorPool> validated = new HashMap<>();
        loaded.forEach((id, json) -> {
            try {
                // resultOrPartial logs the codec error and still passes on any partial result,
                // which then goes through isValid like a full one.
                GeneratorPool.CODEC.parse(JsonOps.INSTANCE, json)
                        .resultOrPartial(error -> LOGGER.error(
                                "[TheContract] Error al parsear pool '{}': {}", id, error))
                        .ifPresent(pool -> {
                            if (isValid(id, pool)) validated.put(id, pool);
                        });
            } catch (Exception exception) {
                // Catches a throw from one file so the loop moves on to the next.
                LOGGER.error(
                        "[TheContract] EXCEPCIÓN al parsear pool '{}' — este archivo tiene un problema estructural, revisa su JSON:",
                        id, exception);
            }
        });
        // An immutable copy, so readers never see a half-built set; pools from the previous reload
        // stay visible until this assignment.
        this.pools = Map.copyOf(validated);
        LOGGER.info("[TheContract] Cargados {} pools de generación.", this.pools.size());
    }

    /** Valida un pool ya parseado. Se loguea el problema y se descarta si no es válido. */
    private boolean isValid(ResourceLocation id, GeneratorPool pool) {
        if (pool.targets().isEmpty()) {
            LOGGER.error("[TheContract] Pool '{}' no tiene targets, se ignora.", id);
            return false;
        }
        // Equal bounds such as [3, 3] are accepted.
        if (pool.amountRange().min() > pool.amountRange().max()) {
            LOGGER.error("[TheContract] Pool '{}' tiene amount_range inválido (min > max), se ignora.", id);
            return false;
        }
        if (pool.rewardPool().isEmpty()) {
            LOGGER.error("[TheContract] Pool '{}' no tiene reward_pool, se ignora.", id);
            return false;
        }
        for (GeneratorPool.WeightedReward reward : pool.rewardPool()) {
            // One command reward rejects the whole pool, not just that entry.
            if (reward.type() == RewardEntry.RewardType.COMMAND) {
                LOGGER.error("[TheContract] Pool '{}' usa una recompensa 'command', que no se soporta en pools. Se ignora.", id);
                return false;
            }
            // Only item rewards need an id; other types pass without one.
            if (reward.type() == RewardEntry.RewardType.ITEM && reward.itemOrCurrencyId().isEmpty()) {
                LOGGER.error("[TheContract] Pool '{}' tiene una recompensa 'item' sin 'id'. Se ignora.", id);
                return false;
            }
        }
        return true;
    }

    /** Todos los pools cargados. Lista vacía si el manager aún no se inicializó. */
    public static List<GeneratorPool> getPools() {
        // A fresh copy on each call, in no fixed order.
        return INSTANCE != null ? List.copyOf(INSTANCE.pools.values()) : List.of();
    }

    /** Pools de una dificultad concreta. */
    public static List<GeneratorPool> getPoolsByDifficulty(Difficulty difficulty) {
        // Empty when no pool of that difficulty loaded.
        return getPools().stream()
                .filter(pool -> pool.difficulty() == difficulty)
                .toList();
    }
}
