// Stand-in for net.minecraft.advancements.Advancement (Minecraft 1.21.1): the advancement's definition (nothing of it is read).
package net.minecraft.advancements;

public record Advancement() {
}
