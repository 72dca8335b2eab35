/*
 * Turns four server gameplay events into progress reports for the tracker. Each handler keeps only
 * events whose actor is a server-side player. It looks up the registry id of the killed entity
 * type, the broken or placed block, or the crafted item, and passes that id with an amount. Kills,
 * breaks and placements report 1 each, while crafting reports the crafted stack size.
 */
package org.jalmeza.the_contract.event;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jalmeza.the_contract.data.TaskType;

/**
 * Reporta al {@link ContractProgressTracker} las acciones del jugador en el servidor:
 * matar entidades, romper y colocar bloques y fabricar objetos.
 */
@EventBusSubscriber(modid = "the_contract")
public class TaskActionListener {

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // The damage source's causing entity is checked, not the victim, so only deaths credited
        // to a player count. The id reported is that of the victim's type.
        if (event.getSource().getEntity() instanceof ServerPlayer player) {
            ContractProgressTracker.onAction(player, TaskType.KILL_ENTITY,
                    BuiltInRegistries.ENTITY_TYPE.getKey(event.getEntity().getType()), 1);
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            ContractProgressTracker.onAction(player, TaskType.BREAK_BLOCK,
                    BuiltInRegistries.BLOCK.getKey(event.getState().getBlock()), 1);
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // EntityPlaceEvent fires for any placing entity; the ServerPlayer check drops non-players
        // and client-side copies.
        if (event.getEntity() instanceof ServerPlayer player) {
            ContractProgressTracker.onAction(player, TaskType.PLACE_BLOCK,
                    BuiltInRegistries.BLOCK.getKey(event.getPlacedBlock().getBlock()), 1);
        }
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // A craft that yields a stack of four reports 4 in one call, not four calls of 1.
            ContractProgressTracker.onAction(player, TaskType.CRAFT_ITEM,
                    BuiltInRegistries.ITEM.getKey(event.getCrafting().getItem()), event.getCrafting().getCount());
        }
    }
}
