// Stand-in for net.minecraft.sounds.SoundEvent (Minecraft 1.21.1): a named sound (sounds are accepted and ignored).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location);
    }
}
