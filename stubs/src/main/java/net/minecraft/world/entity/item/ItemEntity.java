// Stand-in for net.minecraft.world.entity.item.ItemEntity (Minecraft 1.21.1): an item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Unlike the game, the dropped stack gets no random yaw and no starting velocity.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        moveTo(x, y, z, 0f, 0f);
        item = stack;
    }

    @Override
    public CompoundTag saveStandin() {
        CompoundTag tag = super.saveStandin();
        if (!item.isEmpty()) tag.put("Item", item.save(registryAccess()));
        return tag;
    }

    @Override
    public void readStandin(CompoundTag tag) {
        super.readStandin(tag);
        item = ItemStack.parseOptional(registryAccess(), tag.getCompound("Item"));
    }
}
