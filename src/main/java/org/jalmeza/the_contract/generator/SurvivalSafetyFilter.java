/*
 * Decides whether an item, mob, structure or biome may be used as a contract target or reward.
 * Items and mobs are first checked by identity against fixed sets, then by registry id string
 * against the configured blacklists. Structures and biomes are checked only against their
 * configured lists. The item and mob checks look up the id in BuiltInRegistries before comparing
 * it to config.
 */
package org.jalmeza.the_contract.generator;

import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.jalmeza.the_contract.config.ContractConfig;

/**
 * Safety filter for contract targets.
 * Rejects items and mobs on the hardcoded blacklists, and any item, mob,
 * structure or biome on the configured blacklists.
 */
public class SurvivalSafetyFilter {

    /**
     * Fixed rejections that apply whatever the config says; matched by object identity before any
     * registry lookup.
     */
    private static final Set<Item> HARDCODED_ITEM_BLACKLIST = Set.of(
            Items.AIR,
            Items.COMMAND_BLOCK,
            Items.CHAIN_COMMAND_BLOCK,
            Items.REPEATING_COMMAND_BLOCK,
            Items.COMMAND_BLOCK_MINECART,
            Items.BARRIER,
            Items.LIGHT,
            Items.STRUCTURE_BLOCK,
            Items.STRUCTURE_VOID,
            Items.JIGSAW,
            Items.BEDROCK,
            Items.END_PORTAL_FRAME,
            Items.DRAGON_EGG,
            Items.DEBUG_STICK,
            Items.KNOWLEDGE_BOOK,
            Items.PETRIFIED_OAK_SLAB
    );

    /**
     * Fixed mob rejections, also independent of config.
     */
    private static final Set<EntityType<?>> HARDCODED_MOB_BLACKLIST = Set.of(
            EntityType.ENDER_DRAGON,
            EntityType.PLAYER,
            EntityType.ARMOR_STAND,
            EntityType.MARKER,
            EntityType.AREA_EFFECT_CLOUD,
            EntityType.FISHING_BOBBER,
            EntityType.LIGHTNING_BOLT
    );

    public static boolean isValidDeliverItem(Item item) {
        if (HARDCODED_ITEM_BLACKLIST.contains(item)) return false;
        
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        // Config entries must match the full namespaced id, for example minecraft:diamond; a bare
        // path does not match.
        if (ContractConfig.BLACKLISTED_ITEMS.get().contains(id.toString())) return false;
        
        // Any item whose path ends in _spawn_egg is rejected, in any namespace, without needing a
        // config entry.
        if (id.getPath().endsWith("_spawn_egg")) return false;
        
        return true;
    }

    public static boolean isValidKillMob(EntityType<?> type) {
        if (HARDCODED_MOB_BLACKLIST.contains(type)) return false;
        
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        if (ContractConfig.BLACKLISTED_MOBS.get().contains(id.toString())) return false;
        
        // Passing both blacklists is not enough; any entity type in the MISC category is also
        // rejected.
        return type.getCategory() != MobCategory.MISC;
    }

    public static boolean isValidStructure(ResourceLocation structureId) {
        // Structures and biomes have no fixed list, so an empty config accepts every id.
        return !ContractConfig.BLACKLISTED_STRUCTURES.get().contains(structureId.toString());
    }

    public static boolean isValidBiome(ResourceLocation biomeId) {
        return !ContractConfig.BLACKLISTED_BIOMES.get().contains(biomeId.toString());
    }
}
