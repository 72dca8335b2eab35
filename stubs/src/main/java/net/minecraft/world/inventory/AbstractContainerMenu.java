// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu (Minecraft 1.21.1): slots of an open container plus the carried stack.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    @Nullable private final MenuType<?> menuType;
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** Left-click pickup semantics only: put the carried stack into the slot, merge, or swap. */
    public void clicked(int slotIndex, int button, ClickType type, Player player) {
        if (slotIndex < 0 || slotIndex >= slots.size()) return;
        Slot slot = slots.get(slotIndex);
        ItemStack inSlot = slot.getItem();
        if (type == ClickType.QUICK_MOVE) {
            quickMoveStack(player, slotIndex);
        } else if (carried.isEmpty()) {
            carried = inSlot;
            slot.set(ItemStack.EMPTY);
        } else if (inSlot.isEmpty() || !ItemStack.isSameItemSameComponents(inSlot, carried)) {
            if (slot.mayPlace(carried)) {
                slot.set(carried);
                carried = inSlot;
            }
        } else {
            int move = Math.min(carried.getCount(), slot.getMaxStackSize(inSlot) - inSlot.getCount());
            inSlot.grow(move);
            carried.shrink(move);
            slot.setChanged();
        }
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public void broadcastChanges() {
    }

    /** Called when the menu closes: a carried stack goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried)) player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }
}
