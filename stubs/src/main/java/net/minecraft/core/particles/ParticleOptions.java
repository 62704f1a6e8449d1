// Stand-in for Minecraft's ParticleOptions (not the real type): only what the mod calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
