// Stand-in for net.minecraft.world.level.levelgen.structure.BuiltinStructures (Minecraft 1.21.1): vanilla structure keys, each registered in the structure registry.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import standin.StandinRegistries;

/**
 * Each constant also puts a new, empty Structure into StandinRegistries.STRUCTURE when this class
 * is first loaded. Minecraft's BuiltinStructures only creates the keys, and the structures
 * themselves come from the game's data-driven registry.
 */
public final class BuiltinStructures {
    public static final ResourceKey<Structure> VILLAGE_PLAINS = register("village_plains");
    public static final ResourceKey<Structure> VILLAGE_DESERT = register("village_desert");
    public static final ResourceKey<Structure> VILLAGE_SAVANNA = register("village_savanna");
    public static final ResourceKey<Structure> VILLAGE_SNOWY = register("village_snowy");
    public static final ResourceKey<Structure> VILLAGE_TAIGA = register("village_taiga");
    public static final ResourceKey<Structure> PILLAGER_OUTPOST = register("pillager_outpost");
    public static final ResourceKey<Structure> MINESHAFT = register("mineshaft");
    public static final ResourceKey<Structure> MINESHAFT_MESA = register("mineshaft_mesa");
    public static final ResourceKey<Structure> DESERT_PYRAMID = register("desert_pyramid");
    public static final ResourceKey<Structure> JUNGLE_PYRAMID = register("jungle_pyramid");
    public static final ResourceKey<Structure> SWAMP_HUT = register("swamp_hut");
    public static final ResourceKey<Structure> IGLOO = register("igloo");
    public static final ResourceKey<Structure> MONUMENT = register("monument");
    public static final ResourceKey<Structure> ANCIENT_CITY = register("ancient_city");
    public static final ResourceKey<Structure> STRONGHOLD = register("stronghold");
    public static final ResourceKey<Structure> WOODLAND_MANSION = register("woodland_mansion");
    public static final ResourceKey<Structure> SHIPWRECK = register("shipwreck");
    public static final ResourceKey<Structure> OCEAN_RUIN_COLD = register("ocean_ruin_cold");
    public static final ResourceKey<Structure> OCEAN_RUIN_WARM = register("ocean_ruin_warm");
    public static final ResourceKey<Structure> RUINED_PORTAL = register("ruined_portal");
    public static final ResourceKey<Structure> BURIED_TREASURE = register("buried_treasure");
    public static final ResourceKey<Structure> TRAIL_RUINS = register("trail_ruins");
    public static final ResourceKey<Structure> TRIAL_CHAMBERS = register("trial_chambers");
    public static final ResourceKey<Structure> FORTRESS = register("fortress");
    public static final ResourceKey<Structure> BASTION_REMNANT = register("bastion_remnant");
    public static final ResourceKey<Structure> NETHER_FOSSIL = register("nether_fossil");
    public static final ResourceKey<Structure> END_CITY = register("end_city");

    private BuiltinStructures() {
    }

    private static ResourceKey<Structure> register(String name) {
        ResourceKey<Structure> key = ResourceKey.create(Registries.STRUCTURE, ResourceLocation.withDefaultNamespace(name));
        StandinRegistries.STRUCTURE.register(key.location(), new Structure());
        return key;
    }
}
