/*
 * Keeps the generated contract board and the game time of its last refresh as world saved data.
 * The factory builds it either empty or from NBT through load, and save writes it back. get
 * fetches the single instance from the overworld's data storage. The setters replace values and
 * mark the data dirty so the game writes them on its next save, while the list getter hands out a
 * read-only copy.
 */
package org.jalmeza.the_contract.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World SavedData persisting the generated contract board.
 * Stored in the overworld's DimensionDataStorage as "the_contract_board".
 */
public class ContractBoardState extends SavedData {

    /**
     * Key under which the data storage caches and files this state; data saved under a different
     * key would not be found by get.
     */
    public static final String DATA_NAME = "the_contract_board";

    /**
     * The constructor makes an empty board when nothing is stored yet; load rebuilds one from the
     * stored tag.
     */
    public static final Factory<ContractBoardState> FACTORY =
            new Factory<>(ContractBoardState::new, ContractBoardState::load, null);

    private List<GeneratedContract> availableContracts = new ArrayList<>();
    /**
     * -1 marks a board never refreshed only on a fresh instance: a tag without "last_refresh"
     * loads as 0, because getLong returns 0 for a missing key.
     */
    private long lastRefreshGameTime = -1L;

    public static ContractBoardState load(CompoundTag tag, HolderLookup.Provider registries) {
        ContractBoardState state = new ContractBoardState();
        state.lastRefreshGameTime = tag.getLong("last_refresh");
        Tag contractsTag = tag.get("available_contracts");
        if (contractsTag != null) {
            // Decodes the whole list with the contract codec; when the key is absent the board
            // stays empty.
            GeneratedContract.CODEC.listOf()
                    .parse(NbtOps.INSTANCE, contractsTag)
                    .resultOrPartial(error -> {}) // keep whatever could be parsed
                    .ifPresent(list -> state.availableContracts = new ArrayList<>(list));
        }
        return state;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putLong("last_refresh", lastRefreshGameTime);
        // Mirrors load with the same codec and keys, so what is written here reads back there.
        GeneratedContract.CODEC.listOf()
                .encodeStart(NbtOps.INSTANCE, availableContracts)
                .resultOrPartial(error -> {})
                .ifPresent(encoded -> tag.put("available_contracts", encoded));
        return tag;
    }

    /** Gets (or creates on first access) the board state from the overworld's storage. */
    public static ContractBoardState get(ServerLevel overworld) {
        // Returns the cached instance if the storage already holds one, otherwise loads it from
        // disk or creates it through FACTORY.
        return overworld.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    public List<GeneratedContract> getAvailableContracts() {
        // Read-only snapshot; callers must go through setAvailableContracts so changes are marked
        // dirty and persisted.
        return List.copyOf(availableContracts);
    }

    public void setAvailableContracts(List<GeneratedContract> contracts) {
        // Copies the argument so later edits to the caller's list neither alter the board nor skip
        // setDirty.
        this.availableContracts = new ArrayList<>(contracts);
        setDirty();
    }

    public long getLastRefreshGameTime() {
        return lastRefreshGameTime;
    }

    public void setLastRefreshGameTime(long time) {
        this.lastRefreshGameTime = time;
        setDirty();
    }
}
