// Stand-in for Minecraft's MultiNoiseBiomeSource (not the real class): the overworld's biomes, chosen
// from the climate noises of the level's RandomState.
package net.minecraft.world.level.biome;

import java.util.HashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * Reads the climate at a point (temperature, humidity, continentalness, erosion, weirdness, and the
 * terrain height through depth) and picks the biome with plain rules: oceans off the continents,
 * beaches on the coast, rivers where weirdness crosses zero, slopes and peaks by height, and the
 * lowland biome by temperature and humidity.
 */
public class MultiNoiseBiomeSource extends BiomeSource {
    /** Decodes {"type": "minecraft:multi_noise", "preset": ...}; the preset is always the overworld. */
    public static final Codec<MultiNoiseBiomeSource> CODEC = json -> new MultiNoiseBiomeSource();

    /** Weirdness closer to zero than this is a river. */
    public static final double RIVER = 0.035;

    private final Map<String, Holder<Biome>> biomes = new HashMap<>();

    public MultiNoiseBiomeSource() {
        for (String name : new String[]{"plains", "forest", "birch_forest", "dark_forest", "taiga", "snowy_taiga",
                "snowy_plains", "desert", "savanna", "badlands", "jungle", "swamp", "windswept_hills", "cherry_grove",
                "snowy_slopes", "jagged_peaks", "stony_peaks", "beach", "snowy_beach", "river", "frozen_river", "ocean",
                "deep_ocean", "warm_ocean", "frozen_ocean", "mushroom_fields"})
            biomes.put(name, Biomes.holder(name));
    }

    @Override
    public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) {
        return biomes.get(pick(x << 2, z << 2, sampler));
    }

    private static double at(DensityFunction f, int x, int z) {
        return f.compute(new DensityFunction.SinglePointContext(x, 0, z));
    }

    /** The biome name at block x, z. */
    static String pick(int x, int z, Climate.Sampler s) {
        double c = at(s.continentalness, x, z), w = at(s.weirdness, x, z);
        double t = at(s.temperature, x, z), hum = at(s.humidity, x, z), e = at(s.erosion, x, z);
        double h = at(s.depth, x, z) * 128.0;   // depth at y 0 is the terrain height / 128
        if (c < -0.65 && w > 0.7) return "mushroom_fields";
        if (c < -0.2) {
            if (t < -0.45) return "frozen_ocean";
            if (c < -0.45) return "deep_ocean";
            return t > 0.6 ? "warm_ocean" : "ocean";
        }
        if (Math.abs(w) < RIVER && h < 63) return t < -0.45 ? "frozen_river" : "river";
        if (c < -0.05) return t < -0.45 ? "snowy_beach" : t > 0.75 ? "desert" : "beach";
        if (h > 175) return t < 0.2 ? "jagged_peaks" : "stony_peaks";
        if (h > 125) return t < -0.15 ? "snowy_slopes" : hum > 0.25 && t < 0.5 ? "cherry_grove" : "windswept_hills";
        if (t < -0.45) return hum < 0 ? "snowy_plains" : "snowy_taiga";
        if (t < -0.1) return hum < -0.2 ? "plains" : "taiga";
        if (t < 0.45) {
            if (hum > 0.45 && h < 68) return "swamp";
            return hum < -0.3 ? "plains" : hum < 0.05 ? "forest" : hum < 0.3 ? "birch_forest" : "dark_forest";
        }
        if (t < 0.75) return hum < -0.2 ? "savanna" : hum < 0.3 ? "plains" : "jungle";
        if (hum < 0) return e > 0.4 ? "badlands" : "desert";
        return hum < 0.35 ? "savanna" : "jungle";
    }
}
