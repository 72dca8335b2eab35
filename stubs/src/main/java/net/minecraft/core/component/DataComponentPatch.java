// Stand-in for net.minecraft.core.component.DataComponentPatch (Minecraft 1.21.1): an item's component changes, kept as the given JSON object.
package net.minecraft.core.component;

import com.google.gson.JsonElement;
import org.jetbrains.annotations.Nullable;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(null);
    /**
     * Raw JSON stands where the game keeps a map of component types to values, so equality and
     * toString follow the JSON.
     */
    @Nullable private final JsonElement json;

    private DataComponentPatch(@Nullable JsonElement json) {
        this.json = json;
    }

    /** Host helper: null, JSON null or {} give EMPTY. */
    public static DataComponentPatch ofJson(@Nullable JsonElement json) {
        if (json == null || json.isJsonNull() || (json.isJsonObject() && json.getAsJsonObject().size() == 0)) return EMPTY;
        return new DataComponentPatch(json.deepCopy());
    }

    public boolean isEmpty() {
        return json == null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch p && java.util.Objects.equals(p.json, json);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(json);
    }

    @Override
    public String toString() {
        return json == null ? "{}" : json.toString();
    }
}
