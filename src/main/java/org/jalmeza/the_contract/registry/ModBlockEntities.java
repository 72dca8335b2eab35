/*
 * Registers the contract board block entity type, built with ContractBoardBlockEntity's
 * constructor and valid only on the contract board block.
 */
package org.jalmeza.the_contract.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jalmeza.the_contract.block.ContractBoardBlockEntity;

public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> REGISTRY =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "the_contract");

    /**
     * The supplier runs during registration, after blocks are registered, so
     * ModBlocks.CONTRACT_BOARD.get() resolves there; build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ContractBoardBlockEntity>> CONTRACT_BOARD_BE =
            REGISTRY.register("contract_board", () ->
                    BlockEntityType.Builder.<ContractBoardBlockEntity>of(
                            ContractBoardBlockEntity::new,
                            ModBlocks.CONTRACT_BOARD.get()
                    ).build(null));
}
