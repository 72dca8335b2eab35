package org.jalmeza.the_contract.util;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;

/**
 * Helpers for storing contract text as component JSON strings.
 */
public final class ContractText {

    private ContractText() {}

    /**
     * Serializes a translatable component to JSON.
     *
     * @param key  translation key
     * @param args translation arguments
     */
    public static String translatableJson(String key, Object... args) {
        return Component.Serializer.toJson(
                Component.translatable(key, args),
                RegistryAccess.EMPTY);
    }

    /**
     * Inverse of {@link #translatableJson(String, Object...)}: recover a
     * {@link Component} from a JSON string. Falls back to interpreting
     * {@code json} as a plain translation key when it is not parseable JSON.
     */
    public static Component parse(String json) {
        if (json != null && json.startsWith("{")) {
            try {
                Component c = Component.Serializer.fromJson(json, RegistryAccess.EMPTY);
                if (c != null) return c;
            } catch (Exception ignored) { /* fall through to plain-key path */ }
        }
        return Component.translatable(json == null ? "" : json);
    }
}
