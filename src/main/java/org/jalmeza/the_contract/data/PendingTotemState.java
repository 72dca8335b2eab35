/*
 * Keeps one pending totem record per contract instance id, server-wide in the overworld saved
 * data, with owner, dimension name, block coordinates and a useGivenY flag. put and remove change
 * the map and mark it dirty; save writes every record as a list under "Pending" and load rebuilds
 * the map from it.
 */
package org.jalmeza.the_contract.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * SavedData global con los tótems pendientes, indexados por el id de instancia
 * del contrato, con su dueño, dimensión y posición.
 */
public class PendingTotemState extends SavedData {

    /**
     * Renaming this key makes existing worlds start with an empty state.
     */
    private static final String DATA_NAME = "the_contract_pending_totems";

    /**
     * Immutable; every field is set once in the constructor.
     */
    public static class Pending {
        public final String instanceId;
        public final UUID ownerUUID;
        public final String dimension;
        public final int x, y, z;
        public final boolean useGivenY;

        public Pending(String instanceId, UUID ownerUUID, String dimension,
                       int x, int y, int z, boolean useGivenY) {
            this.instanceId = instanceId;
            this.ownerUUID = ownerUUID;
            this.dimension = dimension;
            this.x = x;
            this.y = y;
            this.z = z;
            this.useGivenY = useGivenY;
        }
    }

    /**
     * Keyed by instanceId, so each contract instance has at most one pending totem.
     */
    private final Map<String, Pending> pending = new HashMap<>();

    // ── API ──────────────────────────────────────────────────────────────────

    public static PendingTotemState get(MinecraftServer server) {
        // Uses the overworld storage, so all dimensions share one instance; FACTORY builds an
        // empty one when none is stored.
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    public void put(Pending p) {
        // Replaces any record already held for that instance id.
        pending.put(p.instanceId, p);
        setDirty();
    }

    /** Quita y devuelve el pendiente de la instancia, o {@code null} si no hay. */
    public Pending remove(String instanceId) {
        Pending p = pending.remove(instanceId);
        // Marks dirty only when a record was really removed; an unknown id leaves the flag as it
        // was.
        if (p != null) setDirty();
        return p;
    }

    public boolean isEmpty() {
        return pending.isEmpty();
    }

    public List<Pending> all() {
        // A copy, so callers may call remove while looping over it.
        return new ArrayList<>(pending.values());
    }

    // ── Persistencia ──────────────────────────────────────────────────────────

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Pending p : pending.values()) {
            CompoundTag t = new CompoundTag();
            t.putString("InstanceId", p.instanceId);
            t.putUUID("Owner", p.ownerUUID);
            t.putString("Dim", p.dimension);
            t.putInt("X", p.x);
            t.putInt("Y", p.y);
            t.putInt("Z", p.z);
            t.putBoolean("UseGivenY", p.useGivenY);
            list.add(t);
        }
        tag.put("Pending", list);
        return tag;
    }

    public static PendingTotemState load(CompoundTag tag, HolderLookup.Provider registries) {
        PendingTotemState state = new PendingTotemState();
        // getList returns an empty list when "Pending" is missing or holds no compounds, so the
        // state then starts empty.
        ListTag list = tag.getList("Pending", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            Pending p = new Pending(
                    t.getString("InstanceId"),
                    t.getUUID("Owner"),
                    t.getString("Dim"),
                    t.getInt("X"),
                    t.getInt("Y"),
                    t.getInt("Z"),
                    t.getBoolean("UseGivenY")
            );
            // A repeated instance id keeps only the last record in the list.
            state.pending.put(p.instanceId, p);
        }
        return state;
    }

    public static final Factory<PendingTotemState> FACTORY = new Factory<>(
            PendingTotemState::new,
            PendingTotemState::load,
            null
    );
}
