// Stand-in for net.minecraft.advancements.AdvancementHolder (Minecraft 1.21.1): an advancement with its id.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public record AdvancementHolder(ResourceLocation id, @Nullable Advancement value) {
    @Override
    public String toString() {
        return id.toString();
    }
}
