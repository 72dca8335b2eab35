// Stand-in for net.minecraft.core.particles.ParticleOptions (Minecraft 1.21.1): what a particle call names (particles are ignored).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
