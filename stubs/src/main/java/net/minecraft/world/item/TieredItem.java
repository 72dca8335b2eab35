// Stand-in for net.minecraft.world.item.TieredItem (Minecraft 1.21.1): tools and weapons (one per stack).
package net.minecraft.world.item;

public class TieredItem extends Item {
    public TieredItem(Properties properties) {
        super(properties.stacksTo(1));
    }
}
