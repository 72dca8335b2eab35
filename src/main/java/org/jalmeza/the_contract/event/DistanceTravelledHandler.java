/*
 * Turns each server-side player's movement into whole-block travel progress for distance tasks.
 * Each tick compares the player's position with the one stored on the previous tick and adds the
 * step to a per-player fractional remainder; whenever that reaches one block or more, the whole
 * blocks are reported to the contract tracker. The two static maps are keyed by player UUID and
 * shared by all three handlers. Logging out or changing dimension clears both entries, so the next
 * tick only records a fresh position.
 */
package org.jalmeza.the_contract.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

import org.jalmeza.the_contract.data.TaskType;

@EventBusSubscriber(modid = "the_contract")
public class DistanceTravelledHandler {

    /**
     * Position from this player's previous tick; with no entry, a tick stores the position and
     * reports nothing.
     */
    private static final Map<UUID, Vec3> LAST_POSITIONS = new HashMap<>();
    /**
     * Unreported fraction of a block, kept below 1.0 after each report.
     */
    private static final Map<UUID, Double> ACCUMULATED_DISTANCE = new HashMap<>();

    // Progress target reported for distance-travel tasks.
    private static final ResourceLocation DISTANCE_TARGET =
            ResourceLocation.fromNamespaceAndPath("the_contract", "walk_distance");

    @SubscribeEvent
    public static void onPlayerTick(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            if (player.isSpectator()) return;

            UUID playerUUID = player.getUUID();
            Vec3 currentPos = player.position();

            if (LAST_POSITIONS.containsKey(playerUUID)) {
                Vec3 lastPos = LAST_POSITIONS.get(playerUUID);
                double distanceSq = lastPos.distanceToSqr(currentPos);
                
                // Filter out teleports or large jumps (16 blocks, squared 256, in a single tick)
                if (distanceSq > 0.001 && distanceSq < 256.0) {
                    // Steps with a squared length of 0.001 or less (about 0.03 blocks) are dropped
                    // rather than added, e.g. a squared step of 0.09 adds 0.3 blocks.
                    double distance = java.lang.Math.sqrt(distanceSq);
                    double currentAcc = ACCUMULATED_DISTANCE.getOrDefault(playerUUID, 0.0) + distance;

                    if (currentAcc >= 1.0) {
                        // Truncation keeps the remainder: 2.7 accumulated reports 2 blocks and
                        // stores 0.7.
                        int blocksToReport = (int) currentAcc;
                        ACCUMULATED_DISTANCE.put(playerUUID, currentAcc - blocksToReport);
                        ContractProgressTracker.onAction(player, TaskType.TRAVEL_DISTANCE, DISTANCE_TARGET, blocksToReport);
                    } else {
                        ACCUMULATED_DISTANCE.put(playerUUID, currentAcc);
                    }
                } else if (distanceSq >= 256.0) {
                    // Teleport detected, reset accumulator to avoid crazy jumps
                    ACCUMULATED_DISTANCE.put(playerUUID, 0.0);
                }
            }

            // Updated on every tick, even after a rejected jump, so the next step is measured from
            // the new spot.
            LAST_POSITIONS.put(playerUUID, currentPos);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        UUID playerUUID = event.getEntity().getUUID();
        LAST_POSITIONS.remove(playerUUID);
        ACCUMULATED_DISTANCE.remove(playerUUID);
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent event) {
        // Without this, the first tick in the new dimension would compare coordinates from two
        // different worlds.
        UUID playerUUID = event.getEntity().getUUID();
        LAST_POSITIONS.remove(playerUUID);
        ACCUMULATED_DISTANCE.remove(playerUUID);
    }

}
