// Stand-in for net.minecraft.core.registries.BuiltInRegistries (Minecraft 1.21.1): the static registries; vanilla entries come from Bootstrap.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import standin.SimpleRegistry;
import standin.StandinRegistries;

public final class BuiltInRegistries {
    public static final SimpleRegistry<Item> ITEM = StandinRegistries.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("air"));
    public static final SimpleRegistry<Block> BLOCK = StandinRegistries.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("air"));
    public static final SimpleRegistry<EntityType<?>> ENTITY_TYPE =
            StandinRegistries.create(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace("pig"));
    public static final SimpleRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = StandinRegistries.create(Registries.BLOCK_ENTITY_TYPE, null);
    public static final SimpleRegistry<MenuType<?>> MENU = StandinRegistries.create(Registries.MENU, null);
    public static final SimpleRegistry<CreativeModeTab> CREATIVE_MODE_TAB = StandinRegistries.create(Registries.CREATIVE_MODE_TAB, null);

    static {
        // Loading this class runs the bootstrap; in the game the order is reversed, and
        // Bootstrap.bootStrap triggers the registries.
        net.minecraft.server.Bootstrap.bootStrap();
    }

    private BuiltInRegistries() {
    }
}
