/*
 * Every 100 of a player's own ticks, looks up every structure type in the server registry and asks
 * the level's structure manager whether the player's block position lies inside one of that type.
 * Each match is reported to the contract tracker as a find-structure action, using the structure's
 * registry id as the target. A player who stays inside a structure is reported again at every
 * check.
 */
package org.jalmeza.the_contract.event;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jalmeza.the_contract.data.TaskType;

@EventBusSubscriber(modid = "the_contract")
public class StructureFindListener {

    private static final int CHECK_INTERVAL_TICKS = 100; // Every 5 Seconds

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {

        if (event.getEntity().level().isClientSide()) return;

        if (event.getEntity() instanceof ServerPlayer player) {

            // Uses the player's own tick count, so players are checked on different ticks rather
            // than all at once; 100 ticks is 5 seconds at 20 ticks per second.
            if (player.tickCount % CHECK_INTERVAL_TICKS != 0) {
                return; // Not the time yet
            }

            Registry<Structure> structureRegistry = player.serverLevel()
                    .registryAccess()
                    .registryOrThrow(Registries.STRUCTURE);

            // One structure lookup per registered structure type, so the cost of each check grows
            // with the registry size.
            structureRegistry.entrySet().forEach(entry -> {
                Structure structure = entry.getValue();
                StructureStart structureStart = player.serverLevel()
                        .structureManager()
                        .getStructureAt(player.blockPosition(), structure);
                        
                if (structureStart.isValid()) {
                    var id = entry.getKey().location();
                    ContractProgressTracker.onAction(player,  TaskType.FIND_STRUCTURE, id, 1);
                }
            });

        }

    }

}
