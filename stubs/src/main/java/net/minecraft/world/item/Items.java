// Stand-in for net.minecraft.world.item.Items (Minecraft 1.21.1): the vanilla items the mod, its config defaults and checks name; registered on load.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;

/**
 * Registers a fixed set of vanilla items under their default-namespace ids when the class loads,
 * then binds three item tags. Unlike Minecraft, block items here are built from an id rather than
 * from their block, and tools and swords are plain tiered items. Armor has no material, and food
 * items carry no food properties. The logs, fishes and rails tags are bound in code and hold only
 * the items listed, so the logs tag, for example, has no other wood types.
 */
public class Items {
    public static final Item AIR = register("air", new BlockItem(id("air"), new Item.Properties()));
    public static final Item STONE = register("stone", new BlockItem(id("stone"), new Item.Properties()));
    public static final Item GRASS_BLOCK = register("grass_block", new BlockItem(id("grass_block"), new Item.Properties()));
    public static final Item DIRT = register("dirt", new BlockItem(id("dirt"), new Item.Properties()));
    public static final Item COBBLESTONE = register("cobblestone", new BlockItem(id("cobblestone"), new Item.Properties()));
    public static final Item OAK_PLANKS = register("oak_planks", new BlockItem(id("oak_planks"), new Item.Properties()));
    public static final Item OAK_LOG = register("oak_log", new BlockItem(id("oak_log"), new Item.Properties()));
    public static final Item BIRCH_LOG = register("birch_log", new BlockItem(id("birch_log"), new Item.Properties()));
    public static final Item SPRUCE_LOG = register("spruce_log", new BlockItem(id("spruce_log"), new Item.Properties()));
    public static final Item SAND = register("sand", new BlockItem(id("sand"), new Item.Properties()));
    public static final Item GRAVEL = register("gravel", new BlockItem(id("gravel"), new Item.Properties()));
    public static final Item GLASS = register("glass", new BlockItem(id("glass"), new Item.Properties()));
    public static final Item OBSIDIAN = register("obsidian", new BlockItem(id("obsidian"), new Item.Properties()));
    public static final Item BOOKSHELF = register("bookshelf", new BlockItem(id("bookshelf"), new Item.Properties()));
    public static final Item BEACON = register("beacon", new BlockItem(id("beacon"), new Item.Properties()));
    public static final Item COAL_ORE = register("coal_ore", new BlockItem(id("coal_ore"), new Item.Properties()));
    public static final Item IRON_ORE = register("iron_ore", new BlockItem(id("iron_ore"), new Item.Properties()));
    public static final Item DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", new BlockItem(id("deepslate_iron_ore"), new Item.Properties()));
    public static final Item DIAMOND_ORE = register("diamond_ore", new BlockItem(id("diamond_ore"), new Item.Properties()));
    public static final Item ANCIENT_DEBRIS = register("ancient_debris", new BlockItem(id("ancient_debris"), new Item.Properties()));
    public static final Item CRAFTING_TABLE = register("crafting_table", new BlockItem(id("crafting_table"), new Item.Properties()));
    public static final Item CHEST = register("chest", new BlockItem(id("chest"), new Item.Properties()));
    public static final Item FURNACE = register("furnace", new BlockItem(id("furnace"), new Item.Properties()));
    public static final Item TORCH = register("torch", new BlockItem(id("torch"), new Item.Properties()));
    public static final Item RAIL = register("rail", new BlockItem(id("rail"), new Item.Properties()));
    public static final Item POWERED_RAIL = register("powered_rail", new BlockItem(id("powered_rail"), new Item.Properties()));
    public static final Item DETECTOR_RAIL = register("detector_rail", new BlockItem(id("detector_rail"), new Item.Properties()));
    public static final Item ACTIVATOR_RAIL = register("activator_rail", new BlockItem(id("activator_rail"), new Item.Properties()));
    public static final Item BEDROCK = register("bedrock", new BlockItem(id("bedrock"), new Item.Properties()));
    public static final Item NETHERRACK = register("netherrack", new BlockItem(id("netherrack"), new Item.Properties()));
    public static final Item END_STONE = register("end_stone", new BlockItem(id("end_stone"), new Item.Properties()));
    public static final Item COMMAND_BLOCK = register("command_block", new BlockItem(id("command_block"), new Item.Properties()));
    public static final Item CHAIN_COMMAND_BLOCK = register("chain_command_block", new BlockItem(id("chain_command_block"), new Item.Properties()));
    public static final Item REPEATING_COMMAND_BLOCK = register("repeating_command_block", new BlockItem(id("repeating_command_block"), new Item.Properties()));
    public static final Item BARRIER = register("barrier", new BlockItem(id("barrier"), new Item.Properties()));
    public static final Item LIGHT = register("light", new BlockItem(id("light"), new Item.Properties()));
    public static final Item STRUCTURE_BLOCK = register("structure_block", new BlockItem(id("structure_block"), new Item.Properties()));
    public static final Item STRUCTURE_VOID = register("structure_void", new BlockItem(id("structure_void"), new Item.Properties()));
    public static final Item JIGSAW = register("jigsaw", new BlockItem(id("jigsaw"), new Item.Properties()));
    public static final Item END_PORTAL_FRAME = register("end_portal_frame", new BlockItem(id("end_portal_frame"), new Item.Properties()));
    public static final Item DRAGON_EGG = register("dragon_egg", new BlockItem(id("dragon_egg"), new Item.Properties()));
    public static final Item PETRIFIED_OAK_SLAB = register("petrified_oak_slab", new BlockItem(id("petrified_oak_slab"), new Item.Properties()));
    public static final Item APPLE = register("apple", new Item(new Item.Properties()));
    public static final Item BREAD = register("bread", new Item(new Item.Properties()));
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties()));
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item(new Item.Properties()));
    public static final Item COAL = register("coal", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item COPPER_INGOT = register("copper_ingot", new Item(new Item.Properties()));
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item(new Item.Properties()));
    public static final Item NETHERITE_SCRAP = register("netherite_scrap", new Item(new Item.Properties()));
    public static final Item REDSTONE = register("redstone", new Item(new Item.Properties()));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item GUNPOWDER = register("gunpowder", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item STRING = register("string", new Item(new Item.Properties()));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties()));
    public static final Item LEATHER = register("leather", new Item(new Item.Properties()));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item(new Item.Properties()));
    public static final Item SHULKER_SHELL = register("shulker_shell", new Item(new Item.Properties()));
    public static final Item COD = register("cod", new Item(new Item.Properties()));
    public static final Item SALMON = register("salmon", new Item(new Item.Properties()));
    public static final Item TROPICAL_FISH = register("tropical_fish", new Item(new Item.Properties()));
    public static final Item PUFFERFISH = register("pufferfish", new Item(new Item.Properties()));
    public static final Item ZOMBIE_SPAWN_EGG = register("zombie_spawn_egg", new Item(new Item.Properties()));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item EGG = register("egg", new Item(new Item.Properties().stacksTo(16)));
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(new Item.Properties().stacksTo(1)));
    public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item COMMAND_BLOCK_MINECART = register("command_block_minecart", new Item(new Item.Properties().stacksTo(1)));
    public static final Item DEBUG_STICK = register("debug_stick", new Item(new Item.Properties().stacksTo(1)));
    public static final Item KNOWLEDGE_BOOK = register("knowledge_book", new Item(new Item.Properties().stacksTo(1)));
    public static final Item WOODEN_SWORD = register("wooden_sword", new TieredItem(new Item.Properties()));
    public static final Item STONE_SWORD = register("stone_sword", new TieredItem(new Item.Properties()));
    public static final Item IRON_SWORD = register("iron_sword", new TieredItem(new Item.Properties()));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new TieredItem(new Item.Properties()));
    public static final Item NETHERITE_SWORD = register("netherite_sword", new TieredItem(new Item.Properties()));
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new TieredItem(new Item.Properties()));
    public static final Item STONE_PICKAXE = register("stone_pickaxe", new TieredItem(new Item.Properties()));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new TieredItem(new Item.Properties()));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new TieredItem(new Item.Properties()));
    public static final Item IRON_AXE = register("iron_axe", new TieredItem(new Item.Properties()));
    public static final Item IRON_SHOVEL = register("iron_shovel", new TieredItem(new Item.Properties()));
    public static final Item IRON_HELMET = register("iron_helmet", new ArmorItem(ArmorItem.Type.HELMET, new Item.Properties()));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final Item IRON_LEGGINGS = register("iron_leggings", new ArmorItem(ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final Item IRON_BOOTS = register("iron_boots", new ArmorItem(ArmorItem.Type.BOOTS, new Item.Properties()));
    public static final Item DIAMOND_HELMET = register("diamond_helmet", new ArmorItem(ArmorItem.Type.HELMET, new Item.Properties()));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final Item DIAMOND_LEGGINGS = register("diamond_leggings", new ArmorItem(ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final Item DIAMOND_BOOTS = register("diamond_boots", new ArmorItem(ArmorItem.Type.BOOTS, new Item.Properties()));

    static {
        BuiltInRegistries.ITEM.bindTag(ItemTags.LOGS, List.of(OAK_LOG, BIRCH_LOG, SPRUCE_LOG));
        BuiltInRegistries.ITEM.bindTag(ItemTags.FISHES, List.of(COD, SALMON, TROPICAL_FISH, PUFFERFISH));
        BuiltInRegistries.ITEM.bindTag(ItemTags.RAILS, List.of(RAIL, POWERED_RAIL, DETECTOR_RAIL, ACTIVATOR_RAIL));
    }

    private static ResourceLocation id(String name) {
        return ResourceLocation.withDefaultNamespace(name);
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, id(name), item);
    }
}
