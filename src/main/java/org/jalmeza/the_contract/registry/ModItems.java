/*
 * Registers the contract board's block item under the block's name, with default item properties,
 * taken from ModBlocks.CONTRACT_BOARD.
 */
package org.jalmeza.the_contract.registry;

import net.minecraft.world.item.BlockItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {

    public static final DeferredRegister.Items REGISTRY =
            DeferredRegister.createItems("the_contract");

    public static final DeferredItem<BlockItem> CONTRACT_BOARD_ITEM =
            REGISTRY.registerSimpleBlockItem("contract_board", ModBlocks.CONTRACT_BOARD);
}
