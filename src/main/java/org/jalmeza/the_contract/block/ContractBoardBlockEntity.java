/*
 * Block entity behind the contract board that acts as its own menu provider. Opening it builds a
 * ContractBoardMenu for the player. It then pushes the board's current contract list and the
 * offered rules to that one client. The list always comes from the state held by the server's
 * overworld, so every board shows the same offers whatever dimension it is in.
 */
package org.jalmeza.the_contract.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jalmeza.the_contract.data.ContractBoardState;
import org.jalmeza.the_contract.data.ContractRules;
import org.jalmeza.the_contract.menu.ContractBoardMenu;
import org.jalmeza.the_contract.network.NetworkHandler;
import org.jalmeza.the_contract.registry.ModBlockEntities;
import org.jetbrains.annotations.Nullable;

public class ContractBoardBlockEntity extends BlockEntity implements MenuProvider {

    public ContractBoardBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONTRACT_BOARD_BE.get(), pos, state);
    }

    /**
     * Calls player.openMenu(this), which makes the game call createMenu below. Only after that are
     * the available contracts sent, followed by the rules, and only to this player rather than to
     * everyone.
     */
    public void openMenu(ServerPlayer player) {
        player.openMenu(this);
        // Send available contracts then rules to this client
        ServerLevel overworld = player.serverLevel().getServer().overworld();
        ContractBoardState state = ContractBoardState.get(overworld);
        NetworkHandler.sendAvailableContracts(player, state.getAvailableContracts());
        ContractRules.sendOffered(player);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.the_contract.contract_board");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // A new menu is built on every open and receives only the id and inventory, so it holds no
        // link back to this block entity or its position.
        return new ContractBoardMenu(containerId, inventory);
    }
}
