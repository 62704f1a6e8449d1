// Stand-in for Minecraft's ParticleType (not the real class): only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
    private final ResourceLocation id;

    public ParticleType(String vanillaName) {
        this.id = new ResourceLocation("minecraft", vanillaName);
    }

    public ResourceLocation id() { return id; }

    @Override
    public String toString() { return id.toString(); }
}
