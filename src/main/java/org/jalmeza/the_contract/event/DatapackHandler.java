/*
 * Registers the contract and generator-pool datapack managers as reload listeners each time the
 * server fires its reload-listener event, so both reload with datapacks.
 */
package org.jalmeza.the_contract.event;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

import org.jalmeza.the_contract.data.ContractManager;
import org.jalmeza.the_contract.data.GeneratorPoolManager;

/**
 * Registers the {@link ContractManager} and {@link GeneratorPoolManager} datapack reload listeners.
 */
@EventBusSubscriber(modid = "the_contract")
public class DatapackHandler {

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // Fresh manager instances are created on every event, so this handler carries no listener
        // object over from an earlier reload.
        event.addListener(new ContractManager());
        event.addListener(new GeneratorPoolManager());
    }
}
