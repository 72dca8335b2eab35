/*
 * Keeps world-wide quota and cooldown bookkeeping for contracts as saved data in the overworld's
 * storage. Three maps keyed by definition id share the work: claimed counts finished claims,
 * holders lists players now holding an instance, and lastClaim stamps each player's latest claim
 * time. ContractRules reads slotsUsed and lastClaim during evaluation and calls addHolder, release
 * and recordClaim from its lifecycle hooks. Every change marks the data dirty so the game persists
 * it, and save and load turn the maps into one list of per-contract entries and back.
 */
package org.jalmeza.the_contract.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Estado persistente de los contratos con cupo y cooldown.
 *
 * <b>Cupos</b>: el cupo ocupado de un contrato es la suma de las veces que se
 * reclamó más los jugadores que lo tienen activo ahora. Abandonar el contrato
 * libera su lugar.
 *
 * <b>Cooldowns</b>: al reclamar se guarda el momento por contrato y jugador.
 *
 * Vive en el overworld (mismo archivo para todos).
 */
public class SpecialContractState extends SavedData {

    /**
     * Name of the file in the overworld's data storage; changing it leaves existing saved state
     * unread.
     */
    private static final String DATA_NAME = "the_contract_special";

    /**
     * Creates an empty state when no file exists and uses load otherwise; no data-fixer type is
     * supplied.
     */
    public static final SavedData.Factory<SpecialContractState> FACTORY = new SavedData.Factory<>(
            SpecialContractState::new, SpecialContractState::load, null);

    private final Map<ResourceLocation, Integer> claimed = new HashMap<>();
    /** Jugadores con el contrato activo ahora: su cupo ya está en juego. */
    private final Map<ResourceLocation, java.util.Set<UUID>> holders = new HashMap<>();
    private final Map<ResourceLocation, Map<UUID, Long>> lastClaim = new HashMap<>();

    /**
     * Every caller on the same server gets the same stored instance, which is created on first
     * access.
     */
    public static SpecialContractState get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    public int claimed(ResourceLocation id) {
        return claimed.getOrDefault(id, 0);
    }

    /** Cupo ocupado: reclamados + jugadores que lo tienen activo. */
    public int slotsUsed(ResourceLocation id) {
        // Example: 3 claims plus holders {A, B} give 5 used slots.
        return claimed(id) + holders.getOrDefault(id, java.util.Set.of()).size();
    }

    /** ¿El jugador tiene el contrato activo (ocupa un cupo)? */
    public boolean isHolder(ResourceLocation id, UUID player) {
        return holders.getOrDefault(id, java.util.Set.of()).contains(player);
    }

    public void addHolder(ResourceLocation id, UUID player) {
        // Marks dirty only when the player was newly added, so repeated calls change nothing.
        if (holders.computeIfAbsent(id, k -> new java.util.HashSet<>()).add(player)) setDirty();
    }

    /** Libera el cupo de un jugador que tenía el contrato activo. */
    public void release(ResourceLocation id, UUID player) {
        java.util.Set<UUID> set = holders.get(id);
        // Releasing an absent player or an unknown contract does nothing and does not mark the
        // data dirty.
        if (set != null && set.remove(player)) setDirty();
    }

    public void recordClaim(ResourceLocation id, UUID player, long nowMillis) {
        // For a holder the used-slot total stays the same: claims 3 and holders {A, B}, then A
        // claims, giving claims 4, holders {B}, still 5. A claim by a non-holder raises the total
        // by one.
        release(id, player); // deja de ser "holder"; pasa a contar como reclamado
        claimed.merge(id, 1, Integer::sum);
        lastClaim.computeIfAbsent(id, k -> new HashMap<>()).put(player, nowMillis);
        setDirty();
    }

    /** Timestamp de la última reclamación (0 si nunca). */
    public long lastClaim(ResourceLocation id, UUID player) {
        // Evaluation treats this default of 0 as never claimed, through its last > 0 test.
        return lastClaim.getOrDefault(id, Map.of()).getOrDefault(player, 0L);
    }

    /** Borra todo rastro del contrato. */
    public void reset(ResourceLocation id) {
        // Clears quota, holders and cooldowns together, so every slot is free again and no player
        // is in cooldown.
        claimed.remove(id);
        holders.remove(id);
        lastClaim.remove(id);
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Unión de los tres mapas: un contrato entra aunque solo tenga rastros
        // parciales (holders que aún no reclamaron, etc.).
        java.util.Set<ResourceLocation> ids = new java.util.HashSet<>();
        ids.addAll(claimed.keySet());
        ids.addAll(holders.keySet());
        ids.addAll(lastClaim.keySet());
        ListTag list = new ListTag();
        for (ResourceLocation id : ids) {
            CompoundTag e = new CompoundTag();
            e.putString("id", id.toString());
            e.putInt("claimed", claimed(id));
            ListTag holderList = new ListTag();
            holders.getOrDefault(id, java.util.Set.of())
                    .forEach(u -> holderList.add(StringTag.valueOf(u.toString())));
            e.put("holders", holderList);
            ListTag claimList = new ListTag();
            lastClaim.getOrDefault(id, Map.of()).forEach((u, t) -> {
                CompoundTag c = new CompoundTag();
                c.putString("u", u.toString());
                c.putLong("t", t);
                claimList.add(c);
            });
            e.put("last_claims", claimList);
            list.add(e);
        }
        tag.put("entries", list);
        return tag;
    }

    /**
     * Rebuilds the three maps from the entry list written by save.
     */
    public static SpecialContractState load(CompoundTag tag, HolderLookup.Provider registries) {
        SpecialContractState state = new SpecialContractState();
        ListTag list = tag.getList("entries", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            // An entry whose id no longer parses is dropped together with all its data.
            ResourceLocation id = ResourceLocation.tryParse(e.getString("id"));
            if (id == null) continue;
            int claimedCount = e.getInt("claimed");
            // Zero counts are not stored; claimed already returns 0 for missing ids, so slotsUsed
            // comes out the same.
            if (claimedCount > 0) state.claimed.put(id, claimedCount);
            ListTag holderList = e.getList("holders", Tag.TAG_STRING);
            java.util.Set<UUID> set = new java.util.HashSet<>();
            for (int h = 0; h < holderList.size(); h++) {
                // A malformed UUID drops only that holder, which frees its slot.
                try { set.add(UUID.fromString(holderList.getString(h))); }
                catch (IllegalArgumentException ignored) {}
            }
            // Empty sets and maps are left out, so no id is kept as a key without data.
            if (!set.isEmpty()) state.holders.put(id, set);
            ListTag claimList = e.getList("last_claims", Tag.TAG_COMPOUND);
            Map<UUID, Long> claims = new HashMap<>();
            for (int c = 0; c < claimList.size(); c++) {
                CompoundTag ct = claimList.getCompound(c);
                try {
                    claims.put(UUID.fromString(ct.getString("u")), ct.getLong("t"));
                } catch (IllegalArgumentException ignored) {
                    // uuid corrupto: se omite ese cooldown
                }
            }
            if (!claims.isEmpty()) state.lastClaim.put(id, claims);
        }
        return state;
    }
}
