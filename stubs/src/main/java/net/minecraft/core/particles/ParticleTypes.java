// Stand-in for net.minecraft.core.particles.ParticleTypes (Minecraft 1.21.1): the particles the mod sends.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType(ResourceLocation.withDefaultNamespace("explosion"));

    private ParticleTypes() {
    }
}
