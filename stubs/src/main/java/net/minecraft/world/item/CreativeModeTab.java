// Stand-in for net.minecraft.world.item.CreativeModeTab (Minecraft 1.21.1): a creative inventory tab (title only; contents come from the event).
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Component displayName;

    public CreativeModeTab(Component displayName) {
        this.displayName = displayName;
    }

    public Component getDisplayName() {
        return displayName;
    }
}
