// Stand-in for Minecraft's BiomeSource (not the real class): only what the mod calls.
package net.minecraft.world.level.biome;

import java.util.HashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;

public abstract class BiomeSource {
    /** Biome source types by id, for decoding a dimension's "biome_source". */
    public static final Map<String, Codec<? extends BiomeSource>> TYPES = new HashMap<>();

    /** Decodes {"type": ..., ...} with the codec of that type. */
    public static final Codec<BiomeSource> f_47888_ = json -> {
        String type = json.getAsJsonObject().get("type").getAsString();
        Codec<? extends BiomeSource> codec = TYPES.get(type.indexOf(':') < 0 ? "minecraft:" + type : type);
        if (codec == null) throw new IllegalArgumentException("Unknown biome source type " + type);
        return codec.decode(json);
    };

    static {
        TYPES.put("minecraft:fixed", FixedBiomeSource.CODEC);
        TYPES.put("minecraft:multi_noise", MultiNoiseBiomeSource.CODEC);
    }

    /** The biome at quart coordinates (block >> 2). */
    public abstract Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler);
}
