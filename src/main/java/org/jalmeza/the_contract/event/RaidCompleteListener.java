package org.jalmeza.the_contract.event;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;

import org.jalmeza.the_contract.data.TaskType;

/**
 * Fires a {@link TaskType#COMPLETE_RAID} action whenever a player earns the
 * vanilla {@code adventure/hero_of_the_village} advancement.
 *
 * <p>This advancement is granted by Minecraft after a player successfully defends
 * against (wins) a village raid, making it a reliable trigger for our raid task.
 */
@EventBusSubscriber(modid = "the_contract")
public class RaidCompleteListener {

    private static final ResourceLocation HERO_OF_THE_VILLAGE =
            ResourceLocation.withDefaultNamespace("adventure/hero_of_the_village");

    // Progress target reported for raid tasks.
    private static final ResourceLocation RAID_TARGET =
            ResourceLocation.withDefaultNamespace("raid");

    @SubscribeEvent
    public static void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        AdvancementHolder advancement = event.getAdvancement();
        if (!advancement.id().equals(HERO_OF_THE_VILLAGE)) return;

        ContractProgressTracker.onAction(player, TaskType.COMPLETE_RAID, RAID_TARGET, 1);
    }

}
