package org.jalmeza.the_contract.event;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jalmeza.the_contract.data.TaskType;

/**
 * Fires find_biome task progress every 20 ticks (1 second) while a player
 * stands in a biome. The ContractProgressTracker will no-op if no active
 * find_biome task matches the current biome, so this is safe to always run.
 * Not registered: ContractEvents already does this check every second, and both together
 * counted each second twice.
 */
public class BiomeDiscoverHandler {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.tickCount % 20 != 0) return; // check once per second

        var biomeHolder = player.level().getBiome(player.blockPosition());
        biomeHolder.unwrapKey().ifPresent(biomeKey -> {
            var biomeId = biomeKey.location();
            ContractProgressTracker.onAction(player, TaskType.FIND_BIOME, biomeId, 1);
        });
    }
}
