/*
 * Holds the server's defense sessions in one saved-data object in the overworld, keyed by Stand
 * UUID, each with wave counters, hit points and the UUIDs of live mobs. get loads or creates it,
 * registerSession and removeSession change the map and mark it dirty, and save writes every
 * session as a list under "Sessions". Only those two methods call setDirty, so in-place edits to a
 * session are written only once something else marks the state dirty.
 */
package org.jalmeza.the_contract.data;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * SavedData global que persiste las sesiones activas de defensa, indexadas por el
 * UUID del Stand, junto con los UUIDs de los mobs vivos de cada oleada.
 */
public class DefenseSessionState extends SavedData {

    /**
     * Key under which the world storage files this object; renaming it makes existing worlds load
     * an empty state.
     */
    public static final String DATA_NAME = "the_contract_defense_sessions";

    /** Representa una sesión activa de defensa para un Stand. */
    public static class DefenseSession {
        public String   instanceId;
        public UUID     ownerUUID;
        public UUID     standUUID;
        public int      currentWave;
        public int      totalWaves;
        public int      maxHp;
        public int      currentHp;
        public boolean  active;
        /** UUIDs de los mobs vivos de la oleada actual. */
        public Set<UUID> activeMobs = new HashSet<>();

        /**
         * Each mob id becomes a compound with a single "UUID" key, so an empty set is written as
         * an empty list.
         */
        public CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.putString("InstanceId",  instanceId);
            t.putUUID  ("OwnerUUID",   ownerUUID);
            t.putUUID  ("StandUUID",   standUUID);
            t.putInt   ("CurrentWave", currentWave);
            t.putInt   ("TotalWaves",  totalWaves);
            t.putInt   ("MaxHp",       maxHp);
            t.putInt   ("CurrentHp",   currentHp);
            t.putBoolean("Active",     active);
            ListTag list = new ListTag();
            for (UUID id : activeMobs) {
                CompoundTag tag = new CompoundTag();
                tag.putUUID("UUID", id);
                list.add(tag);
            }
            t.put("ActiveMobs", list);
            return t;
        }

        /**
         * Reads back the keys written by save; when "ActiveMobs" is missing or not a list,
         * activeMobs keeps its empty initial set.
         */
        public static DefenseSession load(CompoundTag t) {
            DefenseSession s = new DefenseSession();
            s.instanceId  = t.getString("InstanceId");
            s.ownerUUID   = t.getUUID  ("OwnerUUID");
            s.standUUID   = t.getUUID  ("StandUUID");
            s.currentWave = t.getInt   ("CurrentWave");
            s.totalWaves  = t.getInt   ("TotalWaves");
            s.maxHp       = t.getInt   ("MaxHp");
            s.currentHp   = t.getInt   ("CurrentHp");
            s.active      = t.getBoolean("Active");
            if (t.contains("ActiveMobs", Tag.TAG_LIST)) {
                ListTag list = t.getList("ActiveMobs", Tag.TAG_COMPOUND);
                for (int i = 0; i < list.size(); i++)
                    s.activeMobs.add(list.getCompound(i).getUUID("UUID"));
            }
            return s;
        }
    }

    // ── Estado ────────────────────────────────────────────────────────────────

    /** standUUID → sesión activa. */
    private final Map<UUID, DefenseSession> sessionsByStand = new HashMap<>();

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (DefenseSession s : sessionsByStand.values()) list.add(s.save());
        tag.put("Sessions", list);
        return tag;
    }

    public static DefenseSessionState load(CompoundTag tag, HolderLookup.Provider registries) {
        DefenseSessionState state = new DefenseSessionState();
        if (tag.contains("Sessions", Tag.TAG_LIST)) {
            ListTag list = tag.getList("Sessions", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                DefenseSession s = DefenseSession.load(list.getCompound(i));
                // Keyed by the loaded standUUID, so if two saved entries share a Stand, the later
                // one replaces the earlier.
                state.sessionsByStand.put(s.standUUID, s);
            }
        }
        return state;
    }

    // ── API pública ───────────────────────────────────────────────────────────

    public static DefenseSessionState get(ServerLevel level) {
        // Always uses the overworld storage, whatever level is passed, so every dimension shares
        // one instance; FACTORY builds it when nothing is stored yet.
        return level.getServer().overworld().getDataStorage()
                .computeIfAbsent(FACTORY, DATA_NAME);
    }

    public void registerSession(DefenseSession session) {
        // A new session for a Stand that already has one replaces it.
        sessionsByStand.put(session.standUUID, session);
        setDirty();
    }

    public DefenseSession getByStand(UUID standUUID) {
        // Null when the Stand has no session.
        return sessionsByStand.get(standUUID);
    }

    public void removeSession(UUID standUUID) {
        sessionsByStand.remove(standUUID);
        setDirty();
    }

    public Collection<DefenseSession> getAllSessions() {
        // Returns the live values view, not a copy, so calling removeSession while iterating it
        // can throw ConcurrentModificationException.
        return sessionsByStand.values();
    }

    public static final Factory<DefenseSessionState> FACTORY = new Factory<>(
            DefenseSessionState::new,
            DefenseSessionState::load,
            null
    );
}
