package org.jalmeza.the_contract.defense;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jalmeza.the_contract.config.ContractConfig;
import org.jalmeza.the_contract.data.DefenseSessionState;
import org.jalmeza.the_contract.data.PendingTotemState;

/**
 * Places and activates {@code the_contract:defense_totem} armor stands.
 * In the Overworld the target lies on a far ring (configured distance bounds,
 * preferring land over ocean/river biomes); in other dimensions it lies
 * 12 to 28 blocks away. A totem is only spawned once its column is
 * entity-ticking; until then the request stays in PendingTotemState and
 * is retried every 20 server ticks.
 */
@EventBusSubscriber(modid = "the_contract")
public final class DefenseTotemManager {

    public static final String TAG = "the_contract:defense_totem";

    private DefenseTotemManager() {
    }

    private static final Random RANDOM = new Random();
    private static int tickCounter = 0;

    private static boolean isFarMode(ServerLevel level) {
        return level.dimension() == Level.OVERWORLD;
    }

    /**
     * Picks a candidate totem location around {@code origin}, per the
     * per-dimension distance rules above. Falls back to the first in-border
     * candidate, or to {@code origin} if none was inside the world border.
     */
    public static BlockPos chooseLocation(ServerLevel level, BlockPos origin) {
        boolean far = isFarMode(level);
        int min = far ? ContractConfig.DEFENSE_MIN_DISTANCE.get() : 12;
        int max = far ? Math.max(min + 1, ContractConfig.DEFENSE_MAX_DISTANCE.get()) : 28;
        BlockPos firstCandidate = null;
        for (int i = 0; i < 16; i++) {
            double angle = RANDOM.nextDouble() * 2.0 * Math.PI;
            double dist = min + RANDOM.nextDouble() * (max - min);
            int x = origin.getX() + (int) (dist * Math.cos(angle));
            int z = origin.getZ() + (int) (dist * Math.sin(angle));
            BlockPos pos = new BlockPos(x, far ? level.getSeaLevel() : origin.getY(), z);
            if (!level.getWorldBorder().isWithinBounds(pos)) {
                continue;
            }
            if (firstCandidate == null) {
                firstCandidate = pos;
            }
            if (far && !isLandBiome(level, pos)) {
                continue;
            }
            return pos;
        }
        return firstCandidate != null ? firstCandidate : origin;
    }

    /** True for biomes that are neither ocean nor river. */
    private static boolean isLandBiome(ServerLevel level, BlockPos pos) {
        Holder<Biome> biome = level.getBiome(pos);
        return !biome.is(BiomeTags.IS_OCEAN) && !biome.is(BiomeTags.IS_RIVER);
    }

    /**
     * Stores a pending totem for the given target and tries to spawn it
     * right away; otherwise the server tick retries it later.
     */
    public static void request(ServerLevel level, ServerPlayer owner, String instanceId, BlockPos target) {
        MinecraftServer server = level.getServer();
        PendingTotemState.Pending pending = new PendingTotemState.Pending(
                instanceId, owner.getUUID(), level.dimension().location().toString(),
                target.getX(), target.getY(), target.getZ(), !isFarMode(level));
        PendingTotemState.get(server).put(pending);
        tryActivate(server, pending, false);
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        if (++tickCounter % 20 != 0) {
            return;
        }
        MinecraftServer server = event.getServer();
        PendingTotemState state = PendingTotemState.get(server);
        if (state.isEmpty()) {
            return;
        }
        for (PendingTotemState.Pending pending : state.all()) {
            tryActivate(server, pending, true);
        }
    }

    /**
     * Attempts to spawn a totem at the pending entry's location. Returns true
     * and removes the pending entry on success.
     */
    private static boolean tryActivate(MinecraftServer server, PendingTotemState.Pending pending, boolean notifyOwner) {
        ResourceLocation dimId = ResourceLocation.tryParse(pending.dimension);
        ServerLevel level = dimId == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, dimId));
        if (level == null) {
            return false;
        }
        // Require the column to actually tick right now; otherwise the
        // pending entry is retried on a later server tick.
        if (!level.isPositionEntityTicking(new BlockPos(pending.x, level.getSeaLevel(), pending.z))) {
            return false;
        }
        BlockPos ground = pending.useGivenY
                ? findGroundNear(level, new BlockPos(pending.x, pending.y, pending.z))
                : findGroundSurface(level, pending.x, pending.z);
        if (ground == null) {
            return false;
        }
        spawnStand(level, ground, pending.ownerUUID, pending.instanceId);
        PendingTotemState.get(server).remove(pending.instanceId);
        if (notifyOwner) {
            ServerPlayer owner = server.getPlayerList().getPlayer(pending.ownerUUID);
            if (owner != null) {
                owner.sendSystemMessage(Component.translatable("message.the_contract.defense_ready",
                        ground.getX(), ground.getZ()).withStyle(ChatFormatting.GREEN));
            }
        }
        return true;
    }

    /**
     * Finds a suitable surface block near {@code (x, z)} using live Heightmap
     * data, skipping positions whose chunk is not loaded. Tries a small
     * neighborhood before giving up, preferring spots without fluid below.
     */
    private static BlockPos findGroundSurface(ServerLevel level, int x, int z) {
        BlockPos first = null;
        for (int i = 0; i < 12; i++) {
            int tx = x + (i == 0 ? 0 : RANDOM.nextInt(25) - 12);
            int tz = z + (i == 0 ? 0 : RANDOM.nextInt(25) - 12);
            if (!level.hasChunkAt(new BlockPos(tx, level.getSeaLevel(), tz))) {
                continue;
            }
            int h = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, tx, tz);
            if (h <= level.getMinBuildHeight()) {
                continue;
            }
            BlockPos candidate = new BlockPos(tx, h, tz);
            if (first == null) {
                first = candidate;
            }
            if (level.getFluidState(candidate.below()).isEmpty()) {
                return candidate;
            }
        }
        return first;
    }

    /** Searches downward from just above {@code pos} for a standable air block, falling back to {@code pos}. */
    private static BlockPos findGroundNear(ServerLevel level, BlockPos pos) {
        for (int dy = 6; dy >= -24; dy--) {
            BlockPos p = pos.offset(0, dy, 0);
            BlockPos below = p.below();
            if (level.getBlockState(p).isAir() && level.getBlockState(p.above()).isAir()
                    && !level.getBlockState(below).getCollisionShape(level, below).isEmpty()) {
                return p;
            }
        }
        return pos;
    }

    private static void spawnStand(ServerLevel level, BlockPos pos, UUID ownerUUID, String instanceId) {
        // Avoid double-spawning on retries.
        List<ArmorStand> existing = level.getEntitiesOfClass(ArmorStand.class,
                new AABB(pos).inflate(24.0),
                s -> s.getTags().contains(TAG)
                        && instanceId.equals(s.getPersistentData().getString("InstanceId")));
        if (!existing.isEmpty()) {
            return;
        }
        ArmorStand stand = EntityType.ARMOR_STAND.create(level);
        if (stand == null) {
            return;
        }
        stand.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0f, 0f);
        stand.setCustomName(Component.translatable("totem.the_contract.inactive").withStyle(ChatFormatting.GOLD));
        stand.setCustomNameVisible(true);
        stand.addTag(TAG);
        stand.getPersistentData().putUUID("ContractOwner", ownerUUID);
        stand.getPersistentData().putString("InstanceId", instanceId);
        stand.setInvulnerable(true);
        level.addFreshEntity(stand);
    }

    /** Cancels any defense events (pending or live) belonging to a contract instance. */
    public static void cancel(MinecraftServer server, String instanceId) {
        PendingTotemState.get(server).remove(instanceId);
        DefenseSessionState sessions = DefenseSessionState.get(server.overworld());
        for (DefenseSessionState.DefenseSession session : List.copyOf(sessions.getAllSessions())) {
            if (!instanceId.equals(session.instanceId)) {
                continue;
            }
            for (UUID mobId : session.activeMobs) {
                for (ServerLevel l : server.getAllLevels()) {
                    Entity mob = l.getEntity(mobId);
                    if (mob != null) {
                        mob.discard();
                    }
                }
            }
            session.active = false;
            sessions.removeSession(session.standUUID);
        }
        // Discard every totem stand of this instance in every level.
        for (ServerLevel level : server.getAllLevels()) {
            for (ArmorStand stand : level.getEntities(EntityTypeTest.forClass(ArmorStand.class),
                    s -> s.getTags().contains(TAG)
                            && instanceId.equals(s.getPersistentData().getString("InstanceId")))) {
                stand.discard();
            }
        }
    }
}
