// Stand-in for Minecraft's FixedBiomeSource (not the real class): only what the mod calls.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** One biome everywhere. */
public class FixedBiomeSource extends BiomeSource {
    public static final Codec<FixedBiomeSource> CODEC = json -> new FixedBiomeSource(
            Biomes.holder(new ResourceLocation(json.getAsJsonObject().get("biome").getAsString())));

    private final Holder<Biome> biome;

    public FixedBiomeSource(Holder<Biome> biome) {
        this.biome = biome;
    }

    @Override
    public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) { return biome; }
}
