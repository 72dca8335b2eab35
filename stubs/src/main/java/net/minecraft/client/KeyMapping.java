// Stand-in for net.minecraft.client.KeyMapping (Minecraft 1.21.1 with NeoForge's conflict context): a named key binding that counts presses for consumeClick and knows if it is held.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final String name;
    private final InputConstants.Key key;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public InputConstants.Key getKey() { return key; }

    /** Host: the key goes down (one click) or up. */
    public void setDown(boolean value) {
        if (value && !down) clickCount++;
        down = value;
    }

    @Override
    public String toString() { return "KeyMapping[" + name + " " + key + "]"; }
}
