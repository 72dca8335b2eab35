/*
 * Checks on every server tick whether the contract board is due for a refresh and calls
 * ContractGenerator.refresh when it is, measuring time in overworld game ticks against the last
 * refresh time that ContractBoardState reports.
 */
package org.jalmeza.the_contract.generator;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jalmeza.the_contract.config.ContractConfig;
import org.jalmeza.the_contract.data.ContractBoardState;

@EventBusSubscriber(modid = "the_contract")
public class ContractGeneratorScheduler {

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        ServerLevel overworld = event.getServer().overworld();
        if (overworld == null) return;

        ContractBoardState state = ContractBoardState.get(overworld);

        // Minutes become ticks at 20 per second, so a 30-minute setting gives 36000 ticks.
        long intervalTicks = ContractConfig.REFRESH_INTERVAL_MINUTES.get() * 60L * 20L;
        long currentTime = overworld.getGameTime();

        // A negative stored time means no refresh has been recorded, so the first tick refreshes
        // at once.
        if (state.getLastRefreshGameTime() < 0 || currentTime - state.getLastRefreshGameTime() >= intervalTicks) {
            ContractGenerator.refresh(event.getServer());
        }
    }
}
