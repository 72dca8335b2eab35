/*
 * Server-side menu for the contract board, with one deposit slot through which players hand in
 * items for delivery objectives. When it is built on the server, it pushes the board's generated
 * contracts, the player's offered contracts and their progress to that client. handleDeliverItem
 * takes an active contract instance and objective, consumes matching items from the slot or else
 * from the inventory, and reports the count to ContractProgressTracker. When the menu closes,
 * anything left in the slot goes back to the player.
 */
package org.jalmeza.the_contract.menu;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jalmeza.the_contract.capability.ActiveContract;
import org.jalmeza.the_contract.capability.PlayerContractData;
import org.jalmeza.the_contract.data.ContractBoardState;
import org.jalmeza.the_contract.data.ContractDefinition;
import org.jalmeza.the_contract.data.ContractRules;
import org.jalmeza.the_contract.data.GeneratedContract;
import org.jalmeza.the_contract.data.ObjectiveDefinition;
import org.jalmeza.the_contract.data.TaskType;
import org.jalmeza.the_contract.event.ContractProgressTracker;
import org.jalmeza.the_contract.network.NetworkHandler;
import org.jalmeza.the_contract.registry.ModAttachments;
import org.obdavo.thecontract.registry.ModMenuTypes;

public class ContractBoardMenu extends AbstractContainerMenu {

    /**
     * Screen position of the deposit slot. It is the only slot added, so it has index 0 and the
     * menu holds no player inventory slots.
     */
    private static final int DELIVER_SLOT_X = 210;
    private static final int DELIVER_SLOT_Y = 140;

    /**
     * Holds the deposited stack only while this menu instance lives; removed() hands it back so
     * nothing is lost on close.
     */
    private final SimpleContainer deliverContainer = new SimpleContainer(1);

    public ContractBoardMenu(int containerId, Inventory playerInventory) {
        super(ModMenuTypes.CONTRACT_BOARD_MENU.get(), containerId);

        addSlot(new Slot(deliverContainer, 0, DELIVER_SLOT_X, DELIVER_SLOT_Y));

        // Send the board pool, offered contracts and progress to the opening player.
        if (playerInventory.player instanceof ServerPlayer serverPlayer) {
            // Only the server instance sends; the client builds its own menu through this
            // constructor and skips this block.
            ServerLevel level = serverPlayer.serverLevel();
            ContractBoardState boardState = ContractBoardState.get(level);
            List<GeneratedContract> generated = boardState.getAvailableContracts();
            NetworkHandler.sendAvailableContracts(serverPlayer, generated);
            ContractRules.sendOffered(serverPlayer);
            PlayerContractData data = serverPlayer.getData(ModAttachments.PLAYER_CONTRACT_DATA);
            NetworkHandler.syncProgressToClient(serverPlayer, data);
        }
    }

    /**
     * Consume items to advance progress for the given DELIVER_ITEM objective.
     * Tries the deliver slot first, then the player's inventory.
     */
    public void handleDeliverItem(ServerPlayer player, String instanceId, String objectiveId) {
        // Returns without change on an unknown instance id, an objective id not in the definition,
        // a non-DELIVER_ITEM task, a null target or an amount already met.
        PlayerContractData data = player.getData(ModAttachments.PLAYER_CONTRACT_DATA);
        ActiveContract active = data.activeContracts().get(instanceId);
        if (active == null) return;

        ContractDefinition definition = active.definition();
        ObjectiveDefinition objective = definition.objectives().stream()
                .filter(o -> o.id().equals(objectiveId))
                .findFirst()
                .orElse(null);
        if (objective == null || objective.task().type() != TaskType.DELIVER_ITEM) return;

        ResourceLocation target = objective.task().target();
        if (target == null) return;

        int currentProgress = active.objectiveProgress().getOrDefault(objectiveId, 0);
        int needed = objective.task().amount() - currentProgress;
        if (needed <= 0) return;

        // Try deliver slot first
        ItemStack deposited = deliverContainer.getItem(0);
        // When the slot holds a match, only the slot is used, even if it has fewer than needed,
        // and the inventory is not touched in this call. Example: needed 6 with 10 in the slot
        // consumes 6 and leaves 4 there.
        if (!deposited.isEmpty() && matchesTarget(deposited, target)) {
            int consumed = Math.min(needed, deposited.getCount());
            // Read the id before shrinking, an emptied stack reports air
            ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(deposited.getItem());
            deposited.shrink(consumed);
            deliverContainer.setItem(0, deposited);
            ContractProgressTracker.onAction(player, TaskType.DELIVER_ITEM, itemId, consumed);
            return;
        }

        // Count available items in player inventory
        int totalAvailable = 0;
        // A first pass totals the matches so the amount to take is fixed before any stack is
        // shrunk.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty() && matchesTarget(stack, target)) {
                totalAvailable += stack.getCount();
            }
        }
        if (totalAvailable <= 0) return;

        int toDeliver = Math.min(needed, totalAvailable);
        int remainingToTake = toDeliver;
        ResourceLocation lastMatchedId = target;

        // A second pass shrinks stacks in slot order until toDeliver is taken. Example: amount 10,
        // progress 4, so needed 6; matching stacks of 3 and 5 give 8 available; all 3 come from
        // the first stack and 3 from the second.
        for (int i = 0; i < player.getInventory().getContainerSize() && remainingToTake > 0; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty() && matchesTarget(stack, target)) {
                lastMatchedId = BuiltInRegistries.ITEM.getKey(stack.getItem());
                int take = Math.min(remainingToTake, stack.getCount());
                stack.shrink(take);
                remainingToTake -= take;
            }
        }

        // Progress is reported once for the whole count, under the id of the last stack taken
        // from; with a tag target, the other consumed stacks may be different items.
        ContractProgressTracker.onAction(player, TaskType.DELIVER_ITEM, lastMatchedId, toDeliver);
        player.containerMenu.broadcastChanges();
    }

    // A target starting with '#' names an item tag, otherwise a single item
    private boolean matchesTarget(ItemStack stack, ResourceLocation target) {
        String targetText = target.toString();
        if (targetText.startsWith("#")) {
            // Drops the leading '#' and builds an item tag key from the rest.
            ResourceLocation tagLoc = ResourceLocation.parse(targetText.substring(1));
            var tagKey = net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ITEM, tagLoc);
            return stack.is(tagKey);
        }
        // A plain id is looked up in the item registry and compared by item only, ignoring count
        // and components.
        net.minecraft.world.item.Item requiredItem = BuiltInRegistries.ITEM.get(target);
        return stack.is(requiredItem);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Client instances skip this so the stack is returned once, by the server;
        // removeItemNoUpdate empties the slot before the stack is handed over.
        if (!player.level().isClientSide) {
            ItemStack remaining = deliverContainer.removeItemNoUpdate(0);
            if (!remaining.isEmpty()) {
                // If the inventory cannot take the whole stack, what is left is dropped into the
                // world at the player.
                if (!player.getInventory().add(remaining)) {
                    player.drop(remaining, false);
                }
            }
        }
    }
}
