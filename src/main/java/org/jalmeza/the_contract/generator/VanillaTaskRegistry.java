/*
 * Picks random contract targets for a task type and difficulty from vanilla content. Biomes come
 * from fixed per-difficulty lists, while mobs and items come from scanning BuiltInRegistries and
 * keeping entries that both SurvivalSafetyFilter and a difficulty rule accept. getRandomTargetFor
 * wraps the chosen id and a count in a ContractGenerator.ParsedTarget. It returns null when no
 * candidate remains or the task type has no branch. Candidate lists are rebuilt on every call.
 */
package org.jalmeza.the_contract.generator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

import org.jalmeza.the_contract.data.Difficulty;
import org.jalmeza.the_contract.data.TaskType;

public class VanillaTaskRegistry {

    private static final RandomSource RANDOM = RandomSource.create();

    /**
     * Biome targets always carry count 1, while kill and item targets get a random count from
     * calculateAmount.
     */
    public static ContractGenerator.ParsedTarget getRandomTargetFor(TaskType type, Difficulty difficulty) {
        return switch (type) {
            case FIND_BIOME -> {
                List<ResourceLocation> biomes = getValidVanillaBiomes(difficulty);
                // A null result means no target could be chosen, for example when every biome of
                // that difficulty is blacklisted.
                if (biomes.isEmpty()) yield null;
                ResourceLocation selected = biomes.get(RANDOM.nextInt(biomes.size()));
                yield new ContractGenerator.ParsedTarget(selected, 1);
            }
            case KILL_ENTITY -> {
                List<EntityType<?>> mobs = getValidKillMobs(difficulty);
                if (mobs.isEmpty()) yield null;
                EntityType<?> selected = mobs.get(RANDOM.nextInt(mobs.size()));
                int amount = calculateAmount(difficulty, type);
                yield new ContractGenerator.ParsedTarget(BuiltInRegistries.ENTITY_TYPE.getKey(selected), amount);
            }
            case CRAFT_ITEM, DELIVER_ITEM, BREAK_BLOCK, PLACE_BLOCK -> {
                List<Item> items = getValidDeliverItems(difficulty);
                // Solo un bloque se puede colocar o romper
                if (type == TaskType.BREAK_BLOCK || type == TaskType.PLACE_BLOCK) items.removeIf(item -> !(item instanceof BlockItem));
                if (items.isEmpty()) yield null;
                Item selected = items.get(RANDOM.nextInt(items.size()));
                int amount = calculateAmount(difficulty, type);
                yield new ContractGenerator.ParsedTarget(BuiltInRegistries.ITEM.getKey(selected), amount);
            }
            default -> null;
        };
    }

    public static List<Item> getValidDeliverItems(Difficulty difficulty) {
        List<Item> items = new ArrayList<>();
        // Scans every registered item, so modded items that pass the filters and predicates also
        // become candidates.
        for (Item item : BuiltInRegistries.ITEM) {
            if (!SurvivalSafetyFilter.isValidDeliverItem(item)) continue;
            
            // An item may satisfy several predicates, but it is added only when it matches the
            // predicate for the requested difficulty.
            switch (difficulty) {
                case BASIC -> {
                    if (isBasicItem(item)) items.add(item);
                }
                case INTERMEDIATE -> {
                    if (isMediumItem(item)) items.add(item);
                }
                case HARD -> {
                    if (isAdvancedItem(item)) items.add(item);
                }
            }
        }
        return items;
    }

    public static List<EntityType<?>> getValidKillMobs(Difficulty difficulty) {
        List<EntityType<?>> mobs = new ArrayList<>();
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (!SurvivalSafetyFilter.isValidKillMob(type)) continue;
            
            switch (difficulty) {
                case BASIC -> {
                    // BASIC takes every CREATURE-category mob plus three named hostiles, while
                    // INTERMEDIATE and HARD accept only their named types.
                    if (type.getCategory() == MobCategory.CREATURE || 
                        type == EntityType.ZOMBIE || type == EntityType.SKELETON || type == EntityType.SPIDER) {
                        mobs.add(type);
                    }
                }
                case INTERMEDIATE -> {
                    if (type == EntityType.CREEPER || type == EntityType.ENDERMAN || type == EntityType.BLAZE ||
                        type == EntityType.WITCH || type == EntityType.PIGLIN) {
                        mobs.add(type);
                    }
                }
                case HARD -> {
                    if (type == EntityType.WITHER_SKELETON || type == EntityType.GHAST || type == EntityType.EVOKER ||
                        type == EntityType.GUARDIAN || type == EntityType.WARDEN) {
                        mobs.add(type);
                    }
                }
            }
        }
        return mobs;
    }

    public static List<ResourceLocation> getValidVanillaBiomes(Difficulty difficulty) {
        List<ResourceLocation> biomes = new ArrayList<>();
        // Config blacklists can only remove biomes from these fixed lists; they never add to them.
        List<ResourceKey<Biome>> targetKeys = switch (difficulty) {
            case BASIC -> List.of(
                Biomes.PLAINS, Biomes.FOREST, Biomes.DESERT, Biomes.TAIGA,
                Biomes.SAVANNA, Biomes.SWAMP, Biomes.RIVER, Biomes.BEACH
            );
            case INTERMEDIATE -> List.of(
                Biomes.JUNGLE, Biomes.SNOWY_SLOPES, Biomes.DARK_FOREST,
                Biomes.OCEAN, Biomes.LUSH_CAVES, Biomes.DRIPSTONE_CAVES, Biomes.BADLANDS
            );
            case HARD -> List.of(
                Biomes.CHERRY_GROVE, Biomes.MUSHROOM_FIELDS, Biomes.DEEP_DARK,
                Biomes.NETHER_WASTES, Biomes.SOUL_SAND_VALLEY, Biomes.WARPED_FOREST, Biomes.END_HIGHLANDS
            );
        };

        for (ResourceKey<Biome> key : targetKeys) {
            ResourceLocation id = key.location();
            if (SurvivalSafetyFilter.isValidBiome(id)) {
                biomes.add(id);
            }
        }
        return biomes;
    }

    private static int calculateAmount(Difficulty difficulty, TaskType type) {
        return switch (difficulty) {
            // nextInt excludes its bound, so the counts are BASIC 5 to 14, INTERMEDIATE 10 to 29
            // and HARD 20 to 49. The task type does not change the range.
            case BASIC -> 5 + RANDOM.nextInt(10);
            case INTERMEDIATE -> 10 + RANDOM.nextInt(20);
            case HARD -> 20 + RANDOM.nextInt(30);
        };
    }

    private static boolean isBasicItem(Item item) {
        // Accepts any block item plus items tagged as logs or fishes; each ItemStack is built only
        // to test tag membership.
        return item instanceof BlockItem || new ItemStack(item).is(ItemTags.LOGS) || new ItemStack(item).is(ItemTags.FISHES);
    }

    private static boolean isMediumItem(Item item) {
        // Matches tier-based tools and weapons, armor pieces and rail items.
        return item instanceof TieredItem || item instanceof ArmorItem || new ItemStack(item).is(ItemTags.RAILS);
    }

    private static boolean isAdvancedItem(Item item) {
        // HARD is limited to these four items, minus any that the safety filter rejects.
        return item == Items.NETHERITE_INGOT || item == Items.SHULKER_SHELL || item == Items.ENCHANTED_GOLDEN_APPLE || item == Items.TOTEM_OF_UNDYING;
    }
}
