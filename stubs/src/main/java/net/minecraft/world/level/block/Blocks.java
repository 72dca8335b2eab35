// Stand-in for net.minecraft.world.level.block.Blocks (Minecraft 1.21.1): the vanilla blocks the mod, its config defaults and checks name; registered on load.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/**
 * Every entry is a plain Block with bare properties, unlike Minecraft's dedicated classes. So
 * water is not a liquid block, torches and rails carry no special behaviour, and the chest is not
 * an EntityBlock, so setting it makes no block entity. Only the air, liquid and no-collision flags
 * set here differ between entries, and none gets strength or sound settings.
 */
public class Blocks {
    public static final Block AIR = register("air", Properties.of().air());
    public static final Block WATER = register("water", Properties.of().liquid());
    public static final Block STONE = register("stone", Properties.of());
    public static final Block GRASS_BLOCK = register("grass_block", Properties.of());
    public static final Block DIRT = register("dirt", Properties.of());
    public static final Block COBBLESTONE = register("cobblestone", Properties.of());
    public static final Block OAK_PLANKS = register("oak_planks", Properties.of());
    public static final Block OAK_LOG = register("oak_log", Properties.of());
    public static final Block BIRCH_LOG = register("birch_log", Properties.of());
    public static final Block SPRUCE_LOG = register("spruce_log", Properties.of());
    public static final Block SAND = register("sand", Properties.of());
    public static final Block GRAVEL = register("gravel", Properties.of());
    public static final Block GLASS = register("glass", Properties.of());
    public static final Block OBSIDIAN = register("obsidian", Properties.of());
    public static final Block BOOKSHELF = register("bookshelf", Properties.of());
    public static final Block BEACON = register("beacon", Properties.of());
    public static final Block COAL_ORE = register("coal_ore", Properties.of());
    public static final Block IRON_ORE = register("iron_ore", Properties.of());
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", Properties.of());
    public static final Block DIAMOND_ORE = register("diamond_ore", Properties.of());
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", Properties.of());
    public static final Block CRAFTING_TABLE = register("crafting_table", Properties.of());
    public static final Block CHEST = register("chest", Properties.of());
    public static final Block FURNACE = register("furnace", Properties.of());
    public static final Block BEDROCK = register("bedrock", Properties.of());
    public static final Block NETHERRACK = register("netherrack", Properties.of());
    public static final Block END_STONE = register("end_stone", Properties.of());
    public static final Block COMMAND_BLOCK = register("command_block", Properties.of());
    public static final Block CHAIN_COMMAND_BLOCK = register("chain_command_block", Properties.of());
    public static final Block REPEATING_COMMAND_BLOCK = register("repeating_command_block", Properties.of());
    public static final Block BARRIER = register("barrier", Properties.of());
    public static final Block STRUCTURE_BLOCK = register("structure_block", Properties.of());
    public static final Block JIGSAW = register("jigsaw", Properties.of());
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", Properties.of());
    public static final Block DRAGON_EGG = register("dragon_egg", Properties.of());
    public static final Block PETRIFIED_OAK_SLAB = register("petrified_oak_slab", Properties.of());
    public static final Block TORCH = register("torch", Properties.of().noCollission());
    public static final Block RAIL = register("rail", Properties.of().noCollission());
    public static final Block POWERED_RAIL = register("powered_rail", Properties.of().noCollission());
    public static final Block DETECTOR_RAIL = register("detector_rail", Properties.of().noCollission());
    public static final Block ACTIVATOR_RAIL = register("activator_rail", Properties.of().noCollission());
    public static final Block LIGHT = register("light", Properties.of().noCollission());
    public static final Block STRUCTURE_VOID = register("structure_void", Properties.of().noCollission());

    private static Block register(String name, Properties properties) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), new Block(properties));
    }
}
