// Stand-in for net.minecraft.tags.ItemTags (Minecraft 1.21.1): the item tags the mod tests (members bound by Bootstrap).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> LOGS = bind("logs");
    public static final TagKey<Item> FISHES = bind("fishes");
    public static final TagKey<Item> RAILS = bind("rails");

    private ItemTags() {
    }

    private static TagKey<Item> bind(String name) {
        return TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name));
    }
}
