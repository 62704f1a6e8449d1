// Stand-in for Minecraft's Climate (not the real class): only what the mod calls.
package net.minecraft.world.level.biome;

import net.minecraft.world.level.levelgen.DensityFunction;

public class Climate {

    /** The climate noises a biome source reads at a point. */
    public static class Sampler {
        public final DensityFunction temperature;
        public final DensityFunction humidity;
        public final DensityFunction continentalness;
        public final DensityFunction erosion;
        public final DensityFunction depth;
        public final DensityFunction weirdness;

        public Sampler(DensityFunction temperature, DensityFunction humidity, DensityFunction continentalness,
                       DensityFunction erosion, DensityFunction depth, DensityFunction weirdness) {
            this.temperature = temperature;
            this.humidity = humidity;
            this.continentalness = continentalness;
            this.erosion = erosion;
            this.depth = depth;
            this.weirdness = weirdness;
        }
    }
}
