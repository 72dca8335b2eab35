/*
 * Maps an item or block id to a display name. The raw id text is the fallback for unregistered
 * ids, and "?" stands in for a null id.
 */
package org.jalmeza.the_contract.util;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Resolves an item/block {@link ResourceLocation} to its display name with a safe fallback.
 */
public final class ItemNames {

    private ItemNames() {}

    /**
     * The display name of the registered item for {@code id}, or the raw id string when the id is not
     * a registered item — so a misspelled or datapack-only id still shows something sensible rather
     * than the air item's "Air".
     */
    public static Component of(ResourceLocation id) {
        // A null id yields a placeholder instead of a failed registry lookup.
        if (id == null) {
            return Component.literal("?");
        }
        Item item = BuiltInRegistries.ITEM.get(id);
        return item == Items.AIR ? Component.literal(id.toString()) : item.getDescription();
    }
}
