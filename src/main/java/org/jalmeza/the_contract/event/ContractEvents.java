/*
 * Feeds the server player's movement and position into contract progress on every tick after the
 * player updates. A biome check runs once per second and a reach-location check half a second
 * later, and every tick adds the distance moved since the previous tick. All three paths end in
 * ContractProgressTracker, which picks the matching objectives of the player's active contracts
 * and stores and syncs the result.
 */
package org.jalmeza.the_contract.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jalmeza.the_contract.data.TaskDefinition;
import org.jalmeza.the_contract.data.TaskType;

@EventBusSubscriber(modid = "the_contract")
public class ContractEvents {

    // Tracks tick-based progress using the helper methods from ContractProgressTracker.
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Client-side player ticks are skipped, so progress is counted only on the server.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // --- Biome and Location checks ---
        if (player.tickCount % 20 == 0) { // Check every second
            // A biome with no registry key becomes null here and advances nothing.
            ResourceLocation currentBiome = player.level().getBiome(player.blockPosition()).unwrapKey().map(key -> key.location()).orElse(null);
            if (currentBiome != null) {
                ContractProgressTracker.onAction(player, TaskType.FIND_BIOME, currentBiome, 1);
            }
        }

        // Tick offset 10 keeps this scan on a different tick from the biome check at offset 0.
        if (player.tickCount % 20 == 10) {
            ContractProgressTracker.onObjectives(player, (active, objective) -> {
                TaskDefinition task = objective.task();
                if (task.type() != TaskType.REACH_LOCATION || task.pos() == null) {
                    return false;
                }
                // For this task type the target names a dimension; a null target accepts any
                // dimension.
                if (task.target() != null && !task.target().equals(player.level().dimension().location())) {
                    return false;
                }
                // The radius is floored at 1, so radius 0 acts like radius 1, and radius 3 accepts
                // a squared block distance of up to 9.
                int r = Math.max(1, task.radius());
                return player.blockPosition().distSqr(task.pos()) <= (double) r * (double) r;
            }, 1);
        }
        
        // --- Travel Distance Tracking ---
        
        // Use the player's movement delta since the last tick.
        double dx = player.getX() - player.xo;
        double dy = player.getY() - player.yo;
        double dz = player.getZ() - player.zo;
        // The length is truncated, so a 0.9-block step adds 0 and is skipped, while a 2.5-block
        // step adds 2.
        int dist = (int) Math.sqrt(dx * dx + dy * dy + dz * dz);

        if (dist > 0) {
            ContractProgressTracker.onAction(player, TaskType.TRAVEL_DISTANCE, null, dist);
        }
    }
}
