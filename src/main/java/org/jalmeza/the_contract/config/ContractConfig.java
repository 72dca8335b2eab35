/*
 * Builds a single NeoForge config spec in a static initializer. The spec holds every tunable
 * number and list used to generate contracts and price their rewards. Each public static field is
 * a handle, and its current value is read through get(). Each builder call sets a key's default,
 * its allowed range or element check, and the section it sits in. Sections nest through push and
 * pop, so the order of calls in the static block decides where each key lands in the file.
 * getCurrencyLocation turns the currency string into a ResourceLocation and falls back to emerald
 * when that fails.
 */
package org.jalmeza.the_contract.config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Every field is final and is assigned exactly once inside the static block, so all handles exist
 * as soon as the class is loaded. Values are read later through get() on a handle, never from the
 * field itself.
 */
public class ContractConfig {

    /**
     * SPEC is assigned as the last step of the static block, once every push has been matched by a
     * pop, so it covers every key defined below.
     */
    public static final ModConfigSpec SPEC;

    // --- Generador ---
    public static final ModConfigSpec.IntValue REFRESH_INTERVAL_MINUTES;
    /**
     * Allowed range is 1 to 50 contracts per refresh, with a default of 15. A refresh can never
     * produce zero contracts through this key.
     */
    public static final ModConfigSpec.IntValue CONTRACTS_PER_REFRESH;
    public static final ModConfigSpec.BooleanValue NOTIFY_ON_REFRESH;

    /**
     * The three difficulty weights are each checked alone against 0 to 100. Their defaults of 50,
     * 35 and 15 add up to 100, but the spec enforces no sum, so all three can be zero or total
     * more than 100.
     */
    public static final ModConfigSpec.IntValue DIFFICULTY_BASIC_WEIGHT;
    public static final ModConfigSpec.IntValue DIFFICULTY_INTERMEDIATE_WEIGHT;
    public static final ModConfigSpec.IntValue DIFFICULTY_HARD_WEIGHT;

    // --- Jugador ---
    public static final ModConfigSpec.IntValue MAX_ACTIVE_CONTRACTS_PER_PLAYER;

    // --- Recompensas ---
    public static final ModConfigSpec.ConfigValue<String> CURRENCY_ITEM;
    /**
     * Blacklist entries are plain ID strings, and empty lists are allowed. The element check only
     * tests that each entry is a String, so a misspelled or unknown ID still passes.
     */
    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> BLACKLISTED_ITEMS;
    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> BLACKLISTED_MOBS;
    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> BLACKLISTED_STRUCTURES;
    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> BLACKLISTED_BIOMES;
    /**
     * Each task type weight has its own 0 to 100 range. The defaults total 126
     * (25+20+20+15+12+12+8+6+5+3), so they are not shares of 100 and nothing here requires them to
     * be.
     */
    public static final ModConfigSpec.IntValue WEIGHT_KILL_ENTITY;
    public static final ModConfigSpec.IntValue WEIGHT_DELIVER_ITEM;
    public static final ModConfigSpec.IntValue WEIGHT_BREAK_BLOCK;
    public static final ModConfigSpec.IntValue WEIGHT_PLACE_BLOCK;
    public static final ModConfigSpec.IntValue WEIGHT_CRAFT_ITEM;
    public static final ModConfigSpec.IntValue WEIGHT_DEFEND_OBJECTIVE ;
    public static final ModConfigSpec.IntValue WEIGHT_FIND_STRUCTURE;
    public static final ModConfigSpec.IntValue WEIGHT_FIND_BIOME;
    public static final ModConfigSpec.IntValue WEIGHT_TRAVEL_DISTANCE;
    public static final ModConfigSpec.IntValue WEIGHT_COMPLETE_RAID;

    // --- Variables de Recompensas con Pesos ---
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BASIC_REWARDS;
    /**
     * Each currency bound is range-checked only against 0 to 1000, so no rule in the spec keeps a
     * tier's min at or below its max.
     */
    public static final ModConfigSpec.IntValue BASIC_CURRENCY_MIN;
    public static final ModConfigSpec.IntValue BASIC_CURRENCY_MAX;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> INTERMEDIATE_REWARDS;
    public static final ModConfigSpec.IntValue INTERMEDIATE_CURRENCY_MIN;
    public static final ModConfigSpec.IntValue INTERMEDIATE_CURRENCY_MAX;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ADVANCED_REWARDS;
    public static final ModConfigSpec.IntValue ADVANCED_CURRENCY_MIN;
    public static final ModConfigSpec.IntValue ADVANCED_CURRENCY_MAX;

    // --- Escalado de recompensa por esfuerzo y probabilidades de item ---
    public static final ModConfigSpec.BooleanValue REWARD_SCALE_BY_EFFORT;
    /**
     * Item chances are doubles limited to 0.0 to 1.0. The advanced default of 1.0 sits at the top
     * of that range.
     */
    public static final ModConfigSpec.DoubleValue BASIC_ITEM_CHANCE;
    public static final ModConfigSpec.DoubleValue INTERMEDIATE_ITEM_CHANCE;
    public static final ModConfigSpec.DoubleValue ADVANCED_ITEM_CHANCE;

    // --- Multiplicador de moneda por objetivo opcional (por dificultad) ---
    public static final ModConfigSpec.DoubleValue OPTIONAL_MULT_BASIC;
    /**
     * The optional multipliers share a floor of 1.0, so none can be configured below one. For
     * example, a basic currency of 8 emeralds times the default 1.25 gives 10.
     */
    public static final ModConfigSpec.DoubleValue OPTIONAL_MULT_INTERMEDIATE;
    public static final ModConfigSpec.DoubleValue OPTIONAL_MULT_HARD;

    // --- Multiplicador de moneda por tipo de tarea ---
    public static final ModConfigSpec.DoubleValue TASK_MULT_FIND_STRUCTURE;
    /**
     * Task multipliers have a floor of 0.1 rather than 1.0, so unlike the optional multipliers
     * these can be set to lower a payout. Only three task types get a key.
     */
    public static final ModConfigSpec.DoubleValue TASK_MULT_DEFEND;
    public static final ModConfigSpec.DoubleValue TASK_MULT_RAID;

    // --- Defensa: distancia del objetivo ---
    public static final ModConfigSpec.IntValue DEFENSE_MIN_DISTANCE;
    /**
     * The defense distances have separate ranges, 10 to 2000 and 20 to 5000. Nothing here relates
     * them, so a min above the max passes the spec.
     */
    public static final ModConfigSpec.IntValue DEFENSE_MAX_DISTANCE;

    // --- Objetivos y Tareas ---
    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> CRAFT_BASIC;
    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> CRAFT_INTERMEDIATE;
    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> CRAFT_HARD;

    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> HUNT_BASIC;
    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> HUNT_INTERMEDIATE;
    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> HUNT_HARD;

    /**
     * Structure and biome pools hold bare IDs with no amount part, unlike the crafting, hunt,
     * break and place pools.
     */
    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> FIND_BASIC;
    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> FIND_INTERMEDIATE;
    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> FIND_HARD;

    public static final ModConfigSpec.ConfigValue<List<? extends String>> BIOME_BASIC;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BIOME_INTERMEDIATE;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BIOME_HARD;

    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> BREAK_BASIC;
    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> BREAK_INTERMEDIATE;
    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> BREAK_HARD;

    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> PLACE_BASIC;
    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> PLACE_INTERMEDIATE;
    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> PLACE_HARD;

    /**
     * Travel ranges are single strings, not lists, and have no element check, so any text is
     * accepted until something parses it as min-max.
     */
    public static final ModConfigSpec.ConfigValue<String> TRAVEL_BASIC;
    public static final ModConfigSpec.ConfigValue<String> TRAVEL_INTERMEDIATE;
    public static final ModConfigSpec.ConfigValue<String> TRAVEL_HARD;

    public static final ModConfigSpec.DoubleValue BONUS_OBJECTIVE_CHANCE;
    /**
     * Each default bonus entry packs four colon-separated parts: a task type name, the namespace
     * and path of an ID, and a count. For example, "KILL_ENTITY:minecraft:spider:8" reads as type
     * KILL_ENTITY, ID minecraft:spider, count 8.
     */
    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> BASIC_BONUSES;
    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> INTERMEDIATE_BONUSES;
    public static final net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<java.util.List<? extends String>> HARD_BONUSES;

    static {
        // One builder serves the whole spec. Each push opens a nested section and the matching pop
        // closes it, so an extra or missing pop would shift every later key into the wrong
        // section.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // --- Generador ---
        builder.push("generator");

        // Allowed range is 1 to 1440 minutes, so the refresh interval can be at most one day (24 ×
        // 60).
        REFRESH_INTERVAL_MINUTES = builder
                .comment("Cada cuántos minutos se regenera el pool global de contratos.")
                .defineInRange("refreshIntervalMinutes", 20, 1, 1440);

        CONTRACTS_PER_REFRESH = builder
                .comment("Cuántos contratos nuevos se generan en cada refresh.")
                .defineInRange("contractsPerRefresh", 15, 1, 50);

        NOTIFY_ON_REFRESH = builder
                .comment("Si true, notifica a los jugadores online cuando se generan contratos nuevos.")
                .define("notifyOnRefresh", false);

        builder.pop();

        // --- Generador ---
        builder.push("generator_blacklist");

        // These keys sit in their own generator_blacklist section, a sibling of generator rather
        // than a child, because generator was popped just before.
        BLACKLISTED_ITEMS = builder.comment("Lista de IDs de ítems bloqueados")
                .defineListAllowEmpty("blacklisted_items", List.of("minecraft:beacon"), (o) -> o instanceof String);

        BLACKLISTED_MOBS = builder.comment("Lista de IDs de mobs bloqueados")
                .defineListAllowEmpty("blacklisted_mobs", List.of("minecraft:warden"), (o) -> o instanceof String);

        BLACKLISTED_STRUCTURES = builder.comment("Estructuras bloqueadas para misiones de exploración")
                .defineListAllowEmpty("blacklisted_structures", List.of("minecraft:ancient_city"), (o) -> o instanceof String);

        BLACKLISTED_BIOMES = builder.comment("Biomas bloqueados para misiones de exploración")
                .defineListAllowEmpty("blacklisted_biomes", List.of("minecraft:the_void"), (o) -> o instanceof String);

        builder.pop();

        builder.push("difficultyDistribution");


        // The difficulty keys carry no comment text, so the file shows only their names, defaults
        // and ranges.
        DIFFICULTY_BASIC_WEIGHT = builder
                .defineInRange("basic", 50, 0, 100);
        DIFFICULTY_INTERMEDIATE_WEIGHT = builder
                .defineInRange("intermediate", 35, 0, 100);
        DIFFICULTY_HARD_WEIGHT = builder
                .defineInRange("hard", 15, 0, 100);

        builder.pop();

        // These keys are defined in a different order than the fields are declared. The file
        // follows this call order, not the field order.
        builder.push("taskTypeDistribution");

        WEIGHT_KILL_ENTITY = builder.comment("Peso para misiones de cazar mobs.").defineInRange("kill_entity", 25, 0, 100);
        WEIGHT_DELIVER_ITEM = builder.comment("Peso para misiones de entregar ítems.").defineInRange("deliver_item", 20, 0, 100);
        WEIGHT_CRAFT_ITEM = builder.comment("Peso para misiones de crafteo.").defineInRange("craft_item", 20, 0, 100);
        WEIGHT_TRAVEL_DISTANCE = builder.comment("Peso para misiones de recorrer distancia.").defineInRange("travel_distance", 15, 0, 100);

        WEIGHT_BREAK_BLOCK = builder.comment("Peso para misiones de romper bloques.").defineInRange("break_block", 12, 0, 100);
        WEIGHT_PLACE_BLOCK = builder.comment("Peso para misiones de colocar bloques.").defineInRange("place_block", 12, 0, 100);

        WEIGHT_FIND_BIOME = builder.comment("Peso para misiones de descubrir biomas.").defineInRange("find_biome", 8, 0, 100);
        WEIGHT_FIND_STRUCTURE = builder.comment("Peso para misiones de explorar estructuras.").defineInRange("find_structure", 6, 0, 100);

        WEIGHT_DEFEND_OBJECTIVE = builder.comment("Peso para misiones de defensa.").defineInRange("defend_objective", 5, 0, 100);
        WEIGHT_COMPLETE_RAID = builder.comment("Peso para misiones de completar raids.").defineInRange("complete_raid", 3, 0, 100);



        builder.pop();
        // --- Jugador ---
        builder.push("player");

        // Allowed range is 1 to 20, so a player's cap on active contracts is never below one.
        MAX_ACTIVE_CONTRACTS_PER_PLAYER = builder
                .comment("Máximo de contratos activos simultáneos por jugador.")
                .defineInRange("maxActiveContractsPerPlayer", 3, 1, 20);

        builder.pop();

        // --- Recompensas ---
        builder.push("rewards");

        // The currency is stored as a free string with no validator. A bad value is only caught
        // when getCurrencyLocation parses it.
        CURRENCY_ITEM = builder
                .comment("ResourceLocation del ítem usado como moneda por defecto.")
                .define("currencyItem", "minecraft:emerald");

        // scaleByEffort sits directly under rewards, beside currencyItem, rather than inside any
        // tier section.
        REWARD_SCALE_BY_EFFORT = builder
                .comment("Si true, la moneda sube dentro del rango de la dificultad cuanto mayor sea la cantidad pedida",
                        "(15 zombies de un rango 5-15 paga cerca del máximo; 5 zombies, cerca del mínimo).",
                        "Si false, la moneda es aleatoria dentro del rango sin importar el esfuerzo.")
                .define("scaleByEffort", true);

        // All three tier sections reuse the key names items, currency_min, currency_max and
        // item_chance. Only the enclosing section tells them apart, so each push must come before
        // its own keys.
        builder.push("basic_rewards");
        // Following the stated format, "minecraft:bread,8,4" means bread, amount 8, weight 4. An
        // entry with only two parts gets the default weight of 1.
        BASIC_REWARDS = builder.comment("Ítems extra para recompensas básicas. Formato: modid:item_id,cantidad[,peso]  (peso opcional, por defecto 1)")
                .defineListAllowEmpty("items", List.of("minecraft:bread,8,4", "minecraft:iron_ingot,4,3", "minecraft:coal,16,3", "minecraft:arrow,16,2"), (o) -> o instanceof String);
        // By default the tiers pay 3 to 8 (basic), 10 to 20 (intermediate) and 25 to 35
        // (advanced), so their default currency ranges do not overlap.
        BASIC_CURRENCY_MIN = builder.defineInRange("currency_min", 3, 0, 1000);
        BASIC_CURRENCY_MAX = builder.defineInRange("currency_max", 8, 0, 1000);
        BASIC_ITEM_CHANCE = builder
                .comment("Probabilidad (0.0-1.0) de añadir un ítem extra además de la moneda.")
                .defineInRange("item_chance", 0.5, 0.0, 1.0);
        // Closes basic_rewards so the next tier's identically named keys land in their own
        // section.
        builder.pop();

        builder.push("intermediate_rewards");
        INTERMEDIATE_REWARDS = builder.comment("Ítems extra para recompensas intermedias (mismo formato)")
                .defineListAllowEmpty("items", List.of("minecraft:golden_apple,1,4", "minecraft:diamond,1,3", "minecraft:gold_ingot,6,4", "minecraft:experience_bottle,8,3"), (o) -> o instanceof String);
        INTERMEDIATE_CURRENCY_MIN = builder.defineInRange("currency_min", 10, 0, 1000);
        INTERMEDIATE_CURRENCY_MAX = builder.defineInRange("currency_max", 20, 0, 1000);
        INTERMEDIATE_ITEM_CHANCE = builder
                .comment("Probabilidad (0.0-1.0) de añadir un ítem extra además de la moneda.")
                .defineInRange("item_chance", 0.7, 0.0, 1.0);
        builder.pop();

        builder.push("advanced_rewards");
        // The default weights 5, 4, 2 and 1 sum to 12. The enchanted golden apple holds 1 of those
        // 12 weight units, against 5 for the diamond.
        ADVANCED_REWARDS = builder.comment("Ítems extra para recompensas avanzadas (mismo formato). El peso controla la rareza:",
                        "el netherite y la manzana encantada salen mucho menos que el diamante.")
                .defineListAllowEmpty("items", List.of("minecraft:diamond,3,5", "minecraft:golden_apple,3,4", "minecraft:netherite_scrap,1,2", "minecraft:enchanted_golden_apple,1,1"), (o) -> o instanceof String);
        ADVANCED_CURRENCY_MIN = builder.defineInRange("currency_min", 25, 0, 1000);
        ADVANCED_CURRENCY_MAX = builder.defineInRange("currency_max", 35, 0, 1000);
        ADVANCED_ITEM_CHANCE = builder
                .comment("Probabilidad (0.0-1.0) de añadir un ítem extra además de la moneda.")
                .defineInRange("item_chance", 1.0, 0.0, 1.0);
        builder.pop();

        builder.push("optional_multiplier");
        // Only the basic key carries comment text. The intermediate and hard keys beside it have
        // none in the file.
        OPTIONAL_MULT_BASIC = builder.comment("Multiplicador de la MONEDA al completar un objetivo opcional (antes era x2 fijo para todo).")
                .defineInRange("basic", 1.25, 1.0, 10.0);
        OPTIONAL_MULT_INTERMEDIATE = builder.defineInRange("intermediate", 1.4, 1.0, 10.0);
        OPTIONAL_MULT_HARD = builder.defineInRange("hard", 1.5, 1.0, 10.0);
        builder.pop();

        builder.push("task_multiplier");
        // Task types without a key in this section are not listed here at all. The key comment
        // states that those tasks use 1.0.
        TASK_MULT_FIND_STRUCTURE = builder.comment("Multiplicador de moneda según el tipo de tarea (el resto de tareas usa 1.0).")
                .defineInRange("find_structure", 1.2, 0.1, 10.0);
        TASK_MULT_DEFEND = builder.defineInRange("defend_objective", 1.35, 0.1, 10.0);
        TASK_MULT_RAID = builder.defineInRange("complete_raid", 1.5, 0.1, 10.0);
        builder.pop();

        // Closes rewards. By this point basic_rewards, intermediate_rewards, advanced_rewards,
        // optional_multiplier and task_multiplier have each already been popped.
        builder.pop(); // rewards

        // --- Defensa ---
        builder.push("defense");
        // Defaults are 100 for the minimum and 300 for the maximum distance, both in blocks.
        DEFENSE_MIN_DISTANCE = builder
                .comment("Distancia mínima (bloques) a la que aparece el objetivo de defensa en el Overworld.",
                        "Si la zona no está cargada, el tótem se crea cuando el jugador se acerca (no se pierde).")
                .defineInRange("minDistance", 100, 10, 2000);
        DEFENSE_MAX_DISTANCE = builder
                .comment("Distancia máxima (bloques).")
                .defineInRange("maxDistance", 300, 20, 5000);
        // Closes defense before task_pools opens, so the pools do not nest under it.
        builder.pop(); // defense

        // --- Task Pools ---
        builder.push("task_pools");

        // Pools de Crafteo: ítem|cantidadMin-Max
        builder.push("crafting");
        // Pool entries use the form id|min-max. For example, "minecraft:copper_ingot|16-32" names
        // copper ingots with an amount from 16 to 32. The element check only requires a String, so
        // a malformed entry is still accepted here.
        CRAFT_BASIC = builder.defineListAllowEmpty("basic", List.of("minecraft:copper_ingot|16-32", "minecraft:iron_ingot|8-16"), (o) -> o instanceof String);
        CRAFT_INTERMEDIATE = builder.defineListAllowEmpty("intermediate", List.of("minecraft:gold_ingot|8-16", "minecraft:redstone|16-32"), (o) -> o instanceof String);
        CRAFT_HARD = builder.defineListAllowEmpty("hard", List.of("minecraft:diamond|2-6", "minecraft:netherite_scrap|1-3"), (o) -> o instanceof String);
        builder.pop();

        // Pools de Caza: entidad|cantidadMin-Max
        builder.push("hunt");
        // Hunt entries use entity IDs in the same id|min-max form. The zombie default of 5 to 15
        // is the range used in the scaleByEffort example.
        HUNT_BASIC = builder.defineListAllowEmpty("basic", List.of("minecraft:zombie|5-15", "minecraft:skeleton|5-15"), (o) -> o instanceof String);
        HUNT_INTERMEDIATE = builder.defineListAllowEmpty("intermediate", List.of("minecraft:enderman|3-8", "minecraft:witch|2-5"), (o) -> o instanceof String);
        HUNT_HARD = builder.defineListAllowEmpty("hard", List.of("minecraft:wither_skeleton|3-6", "minecraft:ghast|2-4"), (o) -> o instanceof String);
        builder.pop();

        // Pools de Encuentro de Estructuras
        builder.push("find");
        // Each tier's default holds two structure IDs, with no amount part.
        FIND_BASIC = builder.defineListAllowEmpty("basic", List.of("minecraft:village_plains", "minecraft:pillager_outpost"), (o) -> o instanceof String);
        FIND_INTERMEDIATE = builder.defineListAllowEmpty("intermediate", List.of("minecraft:mineshaft", "minecraft:desert_pyramid"), (o) -> o instanceof String);
        FIND_HARD = builder.defineListAllowEmpty("hard", List.of("minecraft:monument", "minecraft:ancient_city"), (o) -> o instanceof String);
        builder.pop();

        // --- Pools de Bioma ---
        builder.push("biomes");
        // Bare biome IDs, in the same namespace:path form as the other IDs, so biomes from other
        // mods fit the format.
        BIOME_BASIC = builder.comment("Biomas BÁSICOS. Soporta biomas de mods en formato modid:biome_id")
                .defineListAllowEmpty("basic", List.of("minecraft:plains", "minecraft:forest", "minecraft:desert"), (o) -> o instanceof String);
        BIOME_INTERMEDIATE = builder.comment("Biomas INTERMEDIOS")
                .defineListAllowEmpty("intermediate", List.of("minecraft:jungle", "minecraft:snowy_slopes", "minecraft:swamp"), (o) -> o instanceof String);
        BIOME_HARD = builder.comment("Biomas AVANZADOS / RAROS")
                .defineListAllowEmpty("hard", List.of("minecraft:cherry_grove", "minecraft:mushroom_fields", "minecraft:deep_dark"), (o) -> o instanceof String);
        builder.pop();

        // --- Objetivo de Viaje ---
        builder.push("travel");
        // The two numbers are split by a hyphen. With the default "250-500", the basic travel
        // range runs from 250 to 500 blocks.
        TRAVEL_BASIC = builder.comment("Rango de bloques a recorrer para nivel BÁSICO (Formato: min-max)")
                .define("basic", "250-500");
        TRAVEL_INTERMEDIATE = builder.comment("Rango de bloques para nivel INTERMEDIO")
                .define("intermediate", "500-1500");
        TRAVEL_HARD = builder.comment("Rango de bloques para nivel AVANZADO")
                .define("hard", "1500-3000");
        builder.pop();

        // Pools de Romper Bloques
        builder.push("break");
        // Break pools use block IDs in the same id|min-max form as crafting.
        BREAK_BASIC = builder.defineListAllowEmpty("basic", List.of("minecraft:oak_log|8-16", "minecraft:stone|16-32"), (o) -> o instanceof String);
        BREAK_INTERMEDIATE = builder.defineListAllowEmpty("intermediate", List.of("minecraft:iron_ore|8-16", "minecraft:deepslate_iron_ore|8-16"), (o) -> o instanceof String);
        BREAK_HARD = builder.defineListAllowEmpty("hard", List.of("minecraft:diamond_ore|2-5", "minecraft:ancient_debris|1-3"), (o) -> o instanceof String);
        builder.pop();

        // Pools de Colocar Bloques
        builder.push("place");
        // Place pools follow the same id|min-max form. For example, "minecraft:oak_planks|32-64"
        // asks for 32 to 64 planks.
        PLACE_BASIC = builder.defineListAllowEmpty("basic", List.of("minecraft:dirt|10-20", "minecraft:cobblestone|16-32"), (o) -> o instanceof String);
        PLACE_INTERMEDIATE = builder.defineListAllowEmpty("intermediate", List.of("minecraft:glass|16-32", "minecraft:oak_planks|32-64"), (o) -> o instanceof String);
        PLACE_HARD = builder.defineListAllowEmpty("hard", List.of("minecraft:obsidian|8-16", "minecraft:bookshelf|8-16"), (o) -> o instanceof String);
        builder.pop();
        
        // Closes task_pools after its seven inner sections: crafting, hunt, find, biomes, travel,
        // break and place.
        builder.pop(); // task_pools

        // --- Objetivos Opcionales ---
        builder.push("optional_objectives");
        // The default of 0.4 lies within the allowed 0.0 to 1.0 range.
        BONUS_OBJECTIVE_CHANCE = builder.comment("Probabilidad (0.0 a 1.0) de generar un objetivo opcional.")
                .defineInRange("bonusChance", 0.4, 0.0, 1.0);

        // Defaults mix two task types per tier. The travel entries use the path walk_distance in
        // this mod's the_contract namespace, with counts of 200, 600 and 1200 by tier.
        BASIC_BONUSES = builder.defineListAllowEmpty("basic", List.of("DELIVER_ITEM:minecraft:apple:5", "TRAVEL_DISTANCE:the_contract:walk_distance:200"), (o) -> o instanceof String);
        INTERMEDIATE_BONUSES = builder.defineListAllowEmpty("intermediate", List.of("KILL_ENTITY:minecraft:spider:8", "TRAVEL_DISTANCE:the_contract:walk_distance:600"), (o) -> o instanceof String);
        HARD_BONUSES = builder.defineListAllowEmpty("hard", List.of("KILL_ENTITY:minecraft:creeper:10", "TRAVEL_DISTANCE:the_contract:walk_distance:1200"), (o) -> o instanceof String);

        // Closes optional_objectives, the last open section, which leaves the builder at its root
        // before build.
        builder.pop();

        // build is the final call, so every define above is part of SPEC.
        SPEC = builder.build();
    }

    /**
     * Reads the current currency string and parses it into a ResourceLocation. Only the string's
     * syntax is checked, not whether an item with that ID exists.
     */
    public static ResourceLocation getCurrencyLocation() {
        try {
            // A string without a namespace, such as "diamond", parses with the minecraft namespace
            // and gives minecraft:diamond.
            return ResourceLocation.parse(CURRENCY_ITEM.get());
        } catch (Exception e) {
            // Any exception lands here, whether from an invalid ID such as one with uppercase
            // letters or from reading the value itself. In every such case the method returns the
            // default currency, emerald.
            return ResourceLocation.parse("minecraft:emerald");
        }
    }
}
