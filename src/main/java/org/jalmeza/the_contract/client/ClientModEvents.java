/*
 * Client-only wiring: on the mod bus it binds the contract board menu type to its screen and
 * registers the journal key, and on the game bus a post-tick handler turns presses of that key
 * into an opened journal screen. The key has to be registered through the mod-bus event before its
 * presses are counted.
 */
package org.jalmeza.the_contract.client;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import org.jalmeza.the_contract.client.gui.ContractBoardScreen;
import org.jalmeza.the_contract.client.gui.ContractJournalScreen;
import org.obdavo.thecontract.registry.ModMenuTypes;

/** Registro solo de cliente: pantalla del tablero, tecla del diario y su apertura en juego. */
public class ClientModEvents {

    @EventBusSubscriber(modid = "the_contract", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ModBus {
        @SubscribeEvent
        public static void onRegisterScreens(RegisterMenuScreensEvent event) {
            event.register(ModMenuTypes.CONTRACT_BOARD_MENU.get(), ContractBoardScreen::new);
        }

        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            event.register(KeyMappings.OPEN_JOURNAL_KEY);
        }
    }

    @EventBusSubscriber(modid = "the_contract", value = Dist.CLIENT)
    public static class GameBus {
        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            Minecraft mc = Minecraft.getInstance();
            // Drains every queued press. Once the first press opens the journal, mc.screen is set,
            // so further presses in the same tick open nothing, and a press made while another
            // screen is open is discarded.
            while (KeyMappings.OPEN_JOURNAL_KEY.consumeClick()) {
                if (mc.player != null && mc.screen == null) {
                    mc.setScreen(new ContractJournalScreen());
                }
            }
        }
    }
}
