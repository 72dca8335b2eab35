// Stand-in for net.minecraft.world.level.Level (Minecraft 1.21.1): sparse blocks over flat ground, biomes and structures set per column, entities, time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import org.jetbrains.annotations.Nullable;
import standin.StandinRegistries;

/**
 * Models one dimension as flat ground, from bedrock at -64 and stone up to grass at 63, plus a
 * sparse map of set blocks. Unlike Minecraft's abstract Level, it is concrete and has no chunks,
 * so hasChunkAt is always true. Nether and End also floor at -64. setBlock ignores its flags and
 * updates no neighbours. playSound does nothing, and getServer gives null. getHeight ignores the
 * heightmap type. Biomes and structures are keyed by column, with x in the high 32 bits and z in
 * the low 32, so y plays no part. getEntitiesOfClass accepts a null box and tests only each
 * entity's position.
 */
public class Level {
    public static final ResourceKey<Level> OVERWORLD = dimension("overworld");
    public static final ResourceKey<Level> NETHER = dimension("the_nether");
    public static final ResourceKey<Level> END = dimension("the_end");
    public static final int GROUND_Y = 63;

    private final ResourceKey<Level> dimension;
    public final boolean isClientSide;
    private final RegistryAccess registryAccess;
    /** Advanced by the server each tick (and set by the client). */
    protected long gameTime;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Long, ResourceKey<Biome>> biomes = new HashMap<>();
    private ResourceKey<Biome> defaultBiome;
    private final Map<Long, Set<Structure>> structures = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();

    public Level(ResourceKey<Level> dimension, boolean clientSide, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.isClientSide = clientSide;
        this.registryAccess = registryAccess;
        this.defaultBiome = dimension == NETHER ? Biomes.NETHER_WASTES : dimension == END ? Biomes.THE_END : Biomes.PLAINS;
    }

    private static ResourceKey<Level> dimension(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    private static long column(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public boolean isClientSide() { return isClientSide; }

    public RegistryAccess registryAccess() { return registryAccess; }

    /** Null here; ServerLevel returns its server. */
    @Nullable
    public MinecraftServer getServer() { return null; }

    public long getGameTime() { return gameTime; }

    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    public int getSeaLevel() { return GROUND_Y; }

    public int getMinBuildHeight() { return -64; }

    public WorldBorder getWorldBorder() { return worldBorder; }

    public boolean hasChunkAt(BlockPos pos) { return true; }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    // ---- blocks

    /** A block set here, else the flat ground: bedrock at the bottom, stone up to 62, grass at 63, air above. */
    public BlockState getBlockState(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        int y = pos.getY();
        if (y < getMinBuildHeight() || y > GROUND_Y) return Blocks.AIR.defaultBlockState();
        return (y == GROUND_Y ? Blocks.GRASS_BLOCK : y == getMinBuildHeight() ? Blocks.BEDROCK : Blocks.STONE).defaultBlockState();
    }

    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /** Sets the state; a block entity is made for an EntityBlock and dropped when the block changes. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        blocks.put(pos, state);
        if (old.getBlock() != state.getBlock()) {
            BlockEntity oldEntity = blockEntities.remove(pos);
            if (oldEntity != null) oldEntity.setRemoved();
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity be = entityBlock.newBlockEntity(pos, state);
                if (be != null) {
                    be.setLevel(this);
                    blockEntities.put(pos, be);
                }
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** One above the highest non-air block of the column (any heightmap kind). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = GROUND_Y;
        for (BlockPos p : blocks.keySet()) if (p.getX() == x && p.getZ() == z) top = Math.max(top, p.getY());
        for (int y = top; y >= getMinBuildHeight(); y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) return y + 1;
        }
        return getMinBuildHeight();
    }

    // ---- biomes and structures (set by the driver)

    public Holder<Biome> getBiome(BlockPos pos) {
        return StandinRegistries.BIOME.getHolderOrThrow(biomes.getOrDefault(column(pos.getX(), pos.getZ()), defaultBiome));
    }

    /** Sets the biome of the position's column. */
    public void setBiome(BlockPos pos, ResourceKey<Biome> biome) { biomes.put(column(pos.getX(), pos.getZ()), biome); }

    /** Biome of every column not set. */
    public void setDefaultBiome(ResourceKey<Biome> biome) { defaultBiome = biome; }

    /** Marks the structure as standing on the position's column (an unknown key is added to the structure registry). */
    public void setStructureAt(BlockPos pos, ResourceKey<Structure> key) {
        Structure structure = StandinRegistries.STRUCTURE.getOptional(key.location()).orElse(null);
        if (structure == null) StandinRegistries.STRUCTURE.register(key.location(), structure = new Structure());
        structures.computeIfAbsent(column(pos.getX(), pos.getZ()), k -> new HashSet<>()).add(structure);
    }

    public Set<Structure> getStructuresAt(BlockPos pos) { return structures.getOrDefault(column(pos.getX(), pos.getZ()), Set.of()); }

    public StructureManager structureManager() { return new StructureManager(this); }

    // ---- entities

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    /** Host: takes an entity out without discarding it (a player changing dimension). */
    public void removeEntity(Entity entity) { entities.remove(entity); }

    /** Live entities (discarded ones are dropped), in the order they were added. */
    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity e : getAllEntities()) if (e.getUUID().equals(uuid)) return e;
        return null;
    }

    public List<? extends Player> players() { return getEntitiesOfClass(Player.class, null, p -> true); }

    /** Entities of the class whose position is inside the box (null box: anywhere). */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, @Nullable AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (cls.isInstance(e) && (box == null || box.contains(e.position())) && filter.test(cls.cast(e))) out.add(cls.cast(e));
        }
        return out;
    }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, @Nullable AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            T t = test.tryCast(e);
            if (t != null && (box == null || box.contains(e.position())) && filter.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        return getEntities(test, null, filter);
    }
}
