/*
 * Registers the contract board menu type in the menu registry under the the_contract namespace,
 * using a deferred register that must be hooked to the mod event bus.
 */
package org.obdavo.thecontract.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jalmeza.the_contract.menu.ContractBoardMenu;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> REGISTRY = DeferredRegister.create(BuiltInRegistries.MENU, "the_contract");

    /**
     * The factory ignores the extra network buffer, so the client builds ContractBoardMenu from
     * only the window id and player inventory.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ContractBoardMenu>> CONTRACT_BOARD_MENU =
            REGISTRY.register("contract_board", () -> IMenuTypeExtension.create((windowId, inv, buf) -> new ContractBoardMenu(windowId, inv)));
}
