/*
 * Runs totem defense sessions bound to armor stands. Right-clicking a tagged stand starts a
 * session for the owner's matching active contract and spawns the first wave in a ring around it.
 * A server-tick handler lets tracked mobs near the stand wear down its HP, and deaths of tracked
 * mobs move the session to the next wave or finish it. Completion fills the contract's
 * DEFEND_OBJECTIVE objective. Failure blows up the stand and removes the contract. Session records
 * live in DefenseSessionState and are marked dirty after each change, while per-mob attack
 * cooldowns sit in an in-memory map that is cleared as mobs die.
 */
package org.jalmeza.the_contract.event;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jalmeza.the_contract.capability.ActiveContract;
import org.jalmeza.the_contract.capability.PlayerContractData;
import org.jalmeza.the_contract.data.ContractRules;
import org.jalmeza.the_contract.data.DefenseSessionState;
import org.jalmeza.the_contract.data.TaskType;
import org.jalmeza.the_contract.defense.DefenseTotemManager;
import org.jalmeza.the_contract.network.NetworkHandler;
import org.jalmeza.the_contract.registry.ModAttachments;

@EventBusSubscriber(modid = "the_contract")
public class DefenseSessionListener {

    /** Right-clicking totem starts the defense if none is active. */
    @SubscribeEvent
    static void onRightClickStand(PlayerInteractEvent.EntityInteractSpecific event) {
        // Only server-side clicks on armor stands that carry the totem tag are handled; all other
        // interactions pass through untouched.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getTarget() instanceof ArmorStand stand)) return;
        if (!stand.getTags().contains(DefenseTotemManager.TAG)) return;

        // We handled it — prevent default interaction and make it tell the client "success"
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        // Always gate by owner
        UUID ownerUUID = stand.getPersistentData().getUUID("ContractOwner");
        ServerPlayer player = (ServerPlayer) event.getEntity();
        if (!player.getUUID().equals(ownerUUID)) {
            player.sendSystemMessage(Component.translatable("message.the_contract.defense_not_owner")
                    .withStyle(ChatFormatting.RED));
            return;
        }

        // Return if already active
        DefenseSessionState state = DefenseSessionState.get(level);
        DefenseSessionState.DefenseSession session = state.getByStand(stand.getUUID());
        // A second click on a totem that is already running does nothing, so waves are not
        // restarted or doubled.
        if (session != null) return;

        // Resolve an ACTIVE contract for this instance
        PlayerContractData data = player.getData(ModAttachments.PLAYER_CONTRACT_DATA);
        String instanceId = stand.getPersistentData().getString("InstanceId");
        ActiveContract active = data.activeContracts().get(instanceId);
        // A totem whose instance id matches no active contract of this player is removed, so it
        // cannot be clicked again.
        if (active == null) {
            // No active contract for this totem; clean up the stray totem and exit
            stand.discard();
            player.sendSystemMessage(Component.translatable("message.the_contract.defense_no_contract")
                    .withStyle(ChatFormatting.RED));
            return;
        }

        // Determine difficulty-based properties
        int maxHp = 500;
        int totalWaves = 3;
        if (active != null && active.definition() != null) {
            switch (active.definition().difficulty()) {
                case BASIC -> { maxHp = 500; totalWaves = 3; }
                case INTERMEDIATE -> { maxHp = 1500; totalWaves = 5; }
                case HARD -> { maxHp = 2500; totalWaves = 6; }
            }
        }

        // Start the session
        session = new DefenseSessionState.DefenseSession();
        session.instanceId = instanceId;
        session.ownerUUID = ownerUUID;
        session.standUUID = stand.getUUID();
        session.currentWave = 1;
        session.totalWaves = totalWaves;
        session.maxHp = maxHp;
        session.currentHp = maxHp;
        session.active = true;
        // The session is registered before the first wave spawns, so the tick and death handlers
        // can find it as soon as mobs exist.
        state.registerSession(session);
        
        startNextWave(level, stand, session);
    }

    /**
     * Last game tick at which each tracked mob damaged a totem, keyed by mob UUID. It lives in
     * memory only, and entries are dropped when the mob dies or its session fails.
     */
    private static final Map<UUID, Long> lastAttackTick = new HashMap<>();
    /**
     * At 10 ticks, a mob in range hits the totem at most twice per second.
     */
    private static final int ATTACK_COOLDOWN_TICKS = 10; // per mob

    /** Proximity-based continuous damage system using server tick. */
    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Every session is checked against every level, but a stand that is not in the current
        // level is skipped, so damage is dealt only in the level that holds the stand.
        for (ServerLevel level : server.getAllLevels()) {
            DefenseSessionState state = DefenseSessionState.get(server.overworld()); // state is global
            // A snapshot is iterated because a failed defense removes its session from the state
            // during this loop.
            for (DefenseSessionState.DefenseSession session : List.copyOf(state.getAllSessions())) {
                if (!session.active) continue;
                
                Entity standEntity = level.getEntity(session.standUUID);
                if (!(standEntity instanceof ArmorStand stand)) continue;
                
                long now = level.getGameTime();
                // The mob set is iterated as a snapshot so changes to the session during a hit do
                // not disturb the loop.
                for (UUID mobId : List.copyOf(session.activeMobs)) {
                    Entity mobEntity = level.getEntity(mobId);
                    // Mobs that are dead or not found in this level deal no damage; they leave
                    // activeMobs only through the death handler.
                    if (mobEntity instanceof Mob mob && mob.isAlive()) {
                        if (mob.distanceToSqr(stand) <= 5.0) { // within about 2.24 blocks
                            // A mob with no entry defaults to tick 0, so its first hit is allowed
                            // as soon as the game time reaches 10.
                            long last = lastAttackTick.getOrDefault(mobId, 0L);
                            if (now - last < ATTACK_COOLDOWN_TICKS) continue;
                            lastAttackTick.put(mobId, now);
                            
                            // Damage is the mob's attack attribute rounded, with a minimum of 1.
                            // For example, 3.0 deals 3, and 0.4 rounds to 0 and is raised to 1.
                            int damage = Math.max(1, (int) Math.round(mob.getAttributeValue(Attributes.ATTACK_DAMAGE)));
                            applyTotemDamage(level, stand, session, damage);
                        }
                    }
                }
            }
        }
    }

    /**
     * Subtracts damage from the session HP, clamped at 0, shows the new HP on the stand, and fails
     * the defense at 0. For example, 500 HP hit for 3 becomes "497/500". The guard stops further
     * hits once the session has ended within the same tick.
     */
    private static void applyTotemDamage(ServerLevel level, ArmorStand stand, DefenseSessionState.DefenseSession session, int damage) {
        if (!session.active || session.currentHp <= 0) return;
        
        DefenseSessionState state = DefenseSessionState.get(level.getServer().overworld());
        session.currentHp = Math.max(0, session.currentHp - damage);
        // The session is changed in place, so the saved state must be marked dirty for the change
        // to be written.
        state.setDirty();

        // Update totem name
        stand.setCustomName(Component.translatable("totem.the_contract.hp",
                Component.literal(session.currentHp + "/" + session.maxHp).withStyle(ChatFormatting.RED))
                .withStyle(ChatFormatting.GOLD));

        if (session.currentHp <= 0) {
            failDefense(level, stand, session);
        } else {
            // hit feedback
            level.playSound(null, stand.blockPosition(), SoundEvents.ANVIL_PLACE, SoundSource.BLOCKS, 0.5F, 1.5F);
        }
    }

    /** Track when mobs die to progress to the next wave. */
    @SubscribeEvent
    static void onMobKilled(LivingDeathEvent event) {
        // Every living death on the server is checked; only the session that tracks the dead mob
        // reacts, and the loop stops there because one mob belongs to one session.
        if (!(event.getEntity().level() instanceof ServerLevel level)) return;
        UUID mobUUID = event.getEntity().getUUID();
        DefenseSessionState state = DefenseSessionState.get(level);
        
        // Clean tracking map
        lastAttackTick.remove(mobUUID);
        
        for (DefenseSessionState.DefenseSession session : state.getAllSessions()) {
            if (session.activeMobs.contains(mobUUID)) {
                session.activeMobs.remove(mobUUID);
                state.setDirty();
                
                // When the last mob of a wave dies, the next wave starts, or the defense completes
                // after the final one. For example, with 3 total waves, clearing wave 3 calls
                // completeDefense.
                if (session.activeMobs.isEmpty()) {
                    if (session.currentWave < session.totalWaves) {
                        session.currentWave++;
                        ArmorStand stand = (ArmorStand) level.getEntity(session.standUUID);
                        // The wave counter has already advanced; new mobs spawn only if the stand
                        // is found in this level.
                        if (stand != null) {
                            startNextWave(level, stand, session);
                        }
                    } else {
                        completeDefense(level, session);
                    }
                }
                break;
            }
        }
    }

    /**
     * Labels the totem with the wave number, wave total and current HP, then spawns the mobs
     * listed for this wave. Each spawned mob is aimed at the totem and its UUID is recorded in the
     * session, which is how the tick and death handlers recognize it.
     */
    private static void startNextWave(ServerLevel level, ArmorStand stand, DefenseSessionState.DefenseSession session) {
        stand.setCustomName(Component.translatable("totem.the_contract.wave",
                session.currentWave, session.totalWaves, Component.literal(String.valueOf(session.currentHp)).withStyle(ChatFormatting.GREEN)).withStyle(ChatFormatting.GOLD));

        // Spawn wave
        Random rand = new Random();
        List<EntityType<? extends Mob>> mobsToSpawn = getMobsForWave(session.currentWave, session.totalWaves);
        for (EntityType<? extends Mob> entityType : mobsToSpawn) {
            double angle = rand.nextDouble() * 2.0 * Math.PI;
            double dist = 10.0 + rand.nextDouble() * 4.0; // spawn ring 10-14 blocks away
            // The offset is truncated to whole blocks at the stand's own Y level, with no terrain
            // adjustment. For example, angle 0 and distance 12.7 give an offset of (12, 0, 0).
            BlockPos spawnPos = stand.blockPosition().offset((int)(dist * Math.cos(angle)), 0, (int)(dist * Math.sin(angle)));
            
            Mob mob = entityType.create(level);
            // A type that fails to create is skipped and never tracked, so the wave is cleared
            // without it.
            if (mob != null) {
                mob.moveTo(spawnPos.getX(), spawnPos.getY(), spawnPos.getZ(), 0.0F, 0.0F);
                // The mob must not despawn when the owner walks away, nor a brute turn into a zombified
                // piglin in the overworld: either removes it without a death, so the wave never clears.
                mob.setPersistenceRequired();
                if (mob instanceof AbstractPiglin piglin) piglin.setImmuneToZombification(true);
                // Move toward the totem and target nearby players.
                mob.goalSelector.addGoal(1, new MoveToTotemGoal(mob, stand, 1.25D));
                mob.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
                level.addFreshEntity(mob);
                session.activeMobs.add(mob.getUUID());
            }
        }
        // Spawning changes activeMobs, so the saved state is marked dirty here.
        DefenseSessionState.get(level).setDirty();
    }

    /**
     * Ends a session that reached 0 HP. It is marked inactive first so later hits are ignored, and
     * its mobs and their cooldown entries are removed. Then the stand explodes, and an online
     * owner loses the contract, which is also reported as abandoned. If the owner is offline, only
     * the session and the stand are removed.
     */
    private static void failDefense(ServerLevel level, ArmorStand stand, DefenseSessionState.DefenseSession session) {
        session.active = false;
        for (UUID mobUUID : session.activeMobs) {
            Entity e = level.getEntity(mobUUID);
            // Discarding removes the mobs without killing them, so the death handler never treats
            // them as a cleared wave.
            if (e != null) e.discard();
            lastAttackTick.remove(mobUUID);
        }
        
        // Explosive blast
        level.sendParticles(ParticleTypes.EXPLOSION, stand.getX(), stand.getY(), stand.getZ(), 10, 0.5, 0.5, 0.5, 0.1);
        level.playSound(null, stand.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 1.0F, 1.0F);
        
        stand.discard();
        
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(session.ownerUUID);
        if (owner != null) {
            owner.sendSystemMessage(Component.translatable("message.the_contract.defense_failed").withStyle(ChatFormatting.RED));
            
            PlayerContractData data = owner.getData(ModAttachments.PLAYER_CONTRACT_DATA);
            ActiveContract failed = data.activeContracts().get(session.instanceId);
            if (failed != null) {
                // Report the failed contract as abandoned
                ContractRules.onAbandoned(level.getServer(), failed.definitionId(), owner.getUUID());
            }
            
            // Remove contract from active list
            PlayerContractData updated = data.withContractRemoved(session.instanceId, null, false);
            // The contract is removed from the player's data, stored on the player, and the new
            // list is synced to their client.
            owner.setData(ModAttachments.PLAYER_CONTRACT_DATA, updated);
            NetworkHandler.syncProgressToClient(owner, updated);
        }
        
        DefenseSessionState.get(level).removeSession(session.standUUID);
    }

    /**
     * Finishes a cleared defense: the stand is removed, and an online owner gets the first
     * DEFEND_OBJECTIVE objective set directly to its full amount. This bypasses
     * ContractProgressTracker, so none of its action-bar or ready messages are sent. If the
     * contract has no such objective, nothing changes, but the completion message is still sent.
     */
    private static void completeDefense(ServerLevel level, DefenseSessionState.DefenseSession session) {
        session.active = false;
        
        ArmorStand stand = (ArmorStand) level.getEntity(session.standUUID);
        if (stand != null) stand.discard();
        
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(session.ownerUUID);
        if (owner != null) {
            // Advance objective
            PlayerContractData data = owner.getData(ModAttachments.PLAYER_CONTRACT_DATA);
            ActiveContract active = data.activeContracts().get(session.instanceId);
            if (active != null) {
                // Find DEFEND_OBJECTIVE task definition
                active.definition().objectives().stream()
                        .filter(o -> o.task().type() == TaskType.DEFEND_OBJECTIVE)
                        .findFirst()
                        .ifPresent(obj -> {
                            ActiveContract updatedActive = active.withProgress(obj.id(), obj.task().amount());
                            PlayerContractData updatedData = data.withContractUpdated(updatedActive);
                            owner.setData(ModAttachments.PLAYER_CONTRACT_DATA, updatedData);
                            NetworkHandler.syncProgressToClient(owner, updatedData);
                        });
            }
            owner.sendSystemMessage(Component.translatable("message.the_contract.defense_completed").withStyle(ChatFormatting.GREEN));
        }
        
        // The session is removed by stand UUID whether or not the owner was online.
        DefenseSessionState.get(level).removeSession(session.standUUID);
    }

    /**
     * Chooses the spawn table from the total wave count: 3 means basic, 5 means intermediate, and
     * any other count uses the hard table. A wave number outside the table returns an empty list.
     * For example, intermediate wave 4 gives 8 zombies and 2 witches, 10 mobs in all.
     */
    private static List<EntityType<? extends Mob>> getMobsForWave(int wave, int totalWaves) {
        List<EntityType<? extends Mob>> mobs = new ArrayList<>();
        
        if (totalWaves == 3) {
            // Basic
            switch (wave) {
                case 1 -> addMobs(mobs, EntityType.ZOMBIE, 4);
                case 2 -> { addMobs(mobs, EntityType.ZOMBIE, 4); addMobs(mobs, EntityType.SKELETON, 2); }
                case 3 -> { addMobs(mobs, EntityType.ZOMBIE, 6); addMobs(mobs, EntityType.SKELETON, 3); addMobs(mobs, EntityType.SPIDER, 2); }
            }
        } else if (totalWaves == 5) {
            // Intermediate
            switch (wave) {
                case 1 -> { addMobs(mobs, EntityType.ZOMBIE, 5); addMobs(mobs, EntityType.SKELETON, 2); }
                case 2 -> { addMobs(mobs, EntityType.ZOMBIE, 6); addMobs(mobs, EntityType.SPIDER, 4); }
                case 3 -> { addMobs(mobs, EntityType.SKELETON, 5); addMobs(mobs, EntityType.CAVE_SPIDER, 3); }
                case 4 -> { addMobs(mobs, EntityType.ZOMBIE, 8); addMobs(mobs, EntityType.WITCH, 2); }
                case 5 -> { addMobs(mobs, EntityType.PIGLIN_BRUTE, 2); addMobs(mobs, EntityType.SKELETON, 6); }
            }
        } else {
            // Hard (6 waves)
            switch (wave) {
                case 1 -> { addMobs(mobs, EntityType.ZOMBIE, 5); addMobs(mobs, EntityType.SKELETON, 2); }
                case 2 -> { addMobs(mobs, EntityType.ZOMBIE, 6); addMobs(mobs, EntityType.SPIDER, 4); }
                case 3 -> { addMobs(mobs, EntityType.SKELETON, 5); addMobs(mobs, EntityType.CAVE_SPIDER, 3); }
                case 4 -> { addMobs(mobs, EntityType.ZOMBIE, 8); addMobs(mobs, EntityType.WITCH, 2); }
                case 5 -> { addMobs(mobs, EntityType.PIGLIN_BRUTE, 2); addMobs(mobs, EntityType.SKELETON, 6); }
                case 6 -> { addMobs(mobs, EntityType.WITHER_SKELETON, 4); addMobs(mobs, EntityType.ZOMBIE, 10); addMobs(mobs, EntityType.WITCH, 3); }
            }
        }
        return mobs;
    }

    /**
     * Appends the type count times, so a count of zero or less adds nothing.
     */
    private static void addMobs(List<EntityType<? extends Mob>> list, EntityType<? extends Mob> type, int count) {
        for (int i = 0; i < count; i++) {
            list.add(type);
        }
    }

    /** 
     * Simple goal: keep moving toward the totem.
     */
    public static class MoveToTotemGoal extends Goal {
        private final Mob mob;
        private final ArmorStand totem;
        private final double speedModifier;

        public MoveToTotemGoal(Mob mob, ArmorStand totem, double speedModifier) {
            this.mob = mob;
            this.totem = totem;
            this.speedModifier = speedModifier;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Runs while the totem is alive and the mob is more than about 1.41 blocks away
            // (squared distance 2). Goal's default continue check reuses this test.
            return totem != null && totem.isAlive() && mob.distanceToSqr(totem) > 2.0;
        }

        @Override
        public void start() {
            mob.getNavigation().moveTo(totem.getX(), totem.getY(), totem.getZ(), speedModifier);
        }

        @Override
        public void tick() {
            // The path is renewed when it finishes and once a second anyway, so the mob keeps
            // heading toward the totem even when its path goes stale.
            if (mob.getNavigation().isDone() || mob.tickCount % 20 == 0) {
                mob.getNavigation().moveTo(totem.getX(), totem.getY(), totem.getZ(), speedModifier);
            }
        }
    }
}
