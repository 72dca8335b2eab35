// Stand-in for net.minecraft.world.item.ArmorItem (Minecraft 1.21.1): wearable armor pieces (one per stack).
package net.minecraft.world.item;

public class ArmorItem extends Item {
    public ArmorItem(Type type, Properties properties) {
        super(properties.stacksTo(1));
    }

    public enum Type { HELMET, CHESTPLATE, LEGGINGS, BOOTS, BODY }
}
