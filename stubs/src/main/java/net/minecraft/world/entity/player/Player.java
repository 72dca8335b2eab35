// Stand-in for net.minecraft.world.entity.player.Player (Minecraft 1.21.1): a player: profile, inventory, menus, received chat and action bar lines.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    /** Every system/chat message this player received, in order. */
    public final List<Component> chat = new ArrayList<>();
    /** Every action-bar message this player received, in order. */
    public final List<Component> actionBar = new ArrayList<>();

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
    }

    public GameProfile getGameProfile() { return gameProfile; }

    public Inventory getInventory() { return inventory; }

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    public ItemStack getMainHandItem() { return inventory.getSelected(); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    public void sendSystemMessage(Component message) { chat.add(message); }

    public void displayClientMessage(Component message, boolean actionBarLine) {
        (actionBarLine ? actionBar : chat).add(message);
    }

    /** Throws the stack into the world at the player (an ItemEntity added to the level). */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        // includeThrowerName is ignored, and unlike the game the item gets no throw velocity or
        // pickup delay.
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }

    /**
     * Always false here, whatever the game mode, while the game reports the player's real mode; so
     * targeting goals never pass over a player as creative.
     */
    public boolean isCreative() { return false; }

    /** Closes the open container menu (its removed() runs) and goes back to the inventory menu. */
    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    @Override
    public CompoundTag saveStandin() {
        CompoundTag tag = super.saveStandin();
        tag.put("Inventory", inventory.save(new ListTag(), registryAccess()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        return tag;
    }

    @Override
    public void readStandin(CompoundTag tag) {
        super.readStandin(tag);
        inventory.load(tag.getList("Inventory", Tag.TAG_COMPOUND), registryAccess());
        inventory.selected = tag.getInt("SelectedItemSlot");
    }
}
