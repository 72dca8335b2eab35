// Stand-in for net.minecraft.sounds.SoundEvents (Minecraft 1.21.1): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent ANVIL_PLACE = event("block.anvil.place");
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(event("entity.generic.explode"));

    private SoundEvents() {
    }

    private static SoundEvent event(String name) {
        // Built without registering, unlike the game's sound events.
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
