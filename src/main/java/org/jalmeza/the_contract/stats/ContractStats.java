package org.jalmeza.the_contract.stats;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Level-wide persistent count of contracts each player has completed, keyed by
 * player UUID, stored as {@link SavedData} in the overworld.
 */
public class ContractStats extends SavedData {

    private static final String DATA_NAME = "the_contract_stats";

    private final Map<UUID, Integer> completed = new HashMap<>();

    public static ContractStats get(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(FACTORY, DATA_NAME);
    }

    public int getCompleted(UUID player) {
        return completed.getOrDefault(player, 0);
    }

    /**
     * Read-only view of all counts. Writes go through {@link #increment(UUID)}
     * or {@link #seedIfAbsent(UUID, int)} so {@code setDirty()} fires and the
     * change is persisted.
     */
    public java.util.Map<UUID, Integer> all() { return java.util.Collections.unmodifiableMap(completed); }

    public void increment(UUID player) {
        completed.merge(player, 1, Integer::sum);
        setDirty();
    }

    /**
     * Stores a known positive completion count for a player only if no entry
     * exists yet; never overwrites an existing count.
     */
    public void seedIfAbsent(UUID player, int knownCompleted) {
        if (knownCompleted > 0 && !completed.containsKey(player)) {
            completed.put(player, knownCompleted);
            setDirty();
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        completed.forEach((id, count) -> {
            CompoundTag e = new CompoundTag();
            e.putUUID("id", id);
            e.putInt("n", count);
            list.add(e);
        });
        tag.put("completed", list);
        return tag;
    }

    public static ContractStats load(CompoundTag tag, HolderLookup.Provider registries) {
        ContractStats stats = new ContractStats();
        ListTag list = tag.getList("completed", CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            stats.completed.put(e.getUUID("id"), e.getInt("n"));
        }
        return stats;
    }

    public static final SavedData.Factory<ContractStats> FACTORY =
            new SavedData.Factory<>(ContractStats::new, ContractStats::load, null);
}
