// Stand-in for net.minecraft.core.particles.SimpleParticleType (Minecraft 1.21.1): a particle kind without options.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public record SimpleParticleType(ResourceLocation id) implements ParticleOptions {
}
