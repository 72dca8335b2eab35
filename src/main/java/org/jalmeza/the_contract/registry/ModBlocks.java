/*
 * Deferred block registry for the mod namespace. Its entry builds the contract board block with a
 * strength of 2.5 only when the registry fires.
 */
package org.jalmeza.the_contract.registry;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jalmeza.the_contract.block.ContractBoardBlock;

public class ModBlocks {

    public static final DeferredRegister.Blocks REGISTRY =
            DeferredRegister.createBlocks("the_contract");

    public static final DeferredBlock<ContractBoardBlock> CONTRACT_BOARD =
            REGISTRY.register("contract_board", () -> new ContractBoardBlock(BlockBehaviour.Properties.of().strength(2.5f)));
}
