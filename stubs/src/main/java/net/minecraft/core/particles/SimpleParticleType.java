// Stand-in for Minecraft's SimpleParticleType (not the real class): only what the mod calls.
package net.minecraft.core.particles;

/** A particle type without options: it is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(String vanillaName) {
        super(vanillaName);
    }
}
