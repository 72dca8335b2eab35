// Stand-in for net.minecraft.world.item.CreativeModeTab (Minecraft 1.21.1): a creative inventory tab (contents come from the event; the title is not kept).
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    public CreativeModeTab(Component displayName) {
    }
}
