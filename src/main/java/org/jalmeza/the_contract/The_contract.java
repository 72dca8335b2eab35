/*
 * Bootstraps the mod: the constructor attaches five registries to the mod event bus, registers a
 * server config spec, and hooks creative-tab and common-setup listeners. It also registers itself
 * on the game bus so its server-start handler runs.
 */
package org.jalmeza.the_contract;

import com.mojang.logging.LogUtils;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.jalmeza.the_contract.config.ContractConfig;
import org.jalmeza.the_contract.config.DefaultContractGenerator;
import org.jalmeza.the_contract.registry.ModAttachments;
import org.jalmeza.the_contract.registry.ModBlockEntities;
import org.jalmeza.the_contract.registry.ModBlocks;
import org.jalmeza.the_contract.registry.ModItems;
import org.obdavo.thecontract.registry.ModMenuTypes;
import org.slf4j.Logger;

@Mod(The_contract.MODID)
public class The_contract {

    public static final String MODID = "the_contract";
    public static final Logger LOGGER = LogUtils.getLogger();

    public The_contract(IEventBus modEventBus, ModContainer modContainer) {
        // Registries are attached during construction so they take part in the mod bus's
        // registration events.
        ModBlocks.REGISTRY.register(modEventBus);
        ModItems.REGISTRY.register(modEventBus);
        ModBlockEntities.REGISTRY.register(modEventBus);
        ModMenuTypes.REGISTRY.register(modEventBus);
        ModAttachments.REGISTRY.register(modEventBus);

        modContainer.registerConfig(ModConfig.Type.SERVER, ContractConfig.SPEC);

        modEventBus.addListener(this::addCreative);
        modEventBus.addListener(this::commonSetup);

        // This is what makes the annotated onServerStarting receive events; the two private
        // listeners go through the mod bus instead.
        NeoForge.EVENT_BUS.register(this);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers default generation to the main thread after the parallel setup phase.
        event.enqueueWork(DefaultContractGenerator::generateDefaultsIfMissing);
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Only the functional blocks tab receives the board item; other tabs' events are ignored.
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(ModItems.CONTRACT_BOARD_ITEM);
        }
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("[TheContract] Servidor iniciando, cargando sistema de contratos.");
    }
}
