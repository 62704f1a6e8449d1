// Stand-in for Minecraft's FlatLevelSource (not the real class): the "minecraft:flat" generator, layers
// of blocks from the bottom of the level up (none: a void), one biome.
package net.minecraft.world.level.levelgen.flat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraftforge.registries.ForgeRegistries;

public class FlatLevelSource extends ChunkGenerator {
    /** Decodes {"type": "minecraft:flat", "settings": {"biome": ..., "layers": [{"block": ..., "height": n}]}}. */
    public static final Codec<FlatLevelSource> CODEC = json -> {
        // A missing settings object gives a plains void here, while the game's codec requires the
        // field and fails to decode without it.
        JsonObject settings = json.getAsJsonObject().getAsJsonObject("settings");
        String biome = settings != null && settings.has("biome") ? settings.get("biome").getAsString() : "minecraft:plains";
        List<BlockState> layers = new ArrayList<>();
        // Only biome and layers are read; the game's flat settings also take features and lakes
        // flags that add decoration, and those keys are ignored here.
        if (settings != null && settings.has("layers")) {
            for (JsonElement e : settings.getAsJsonArray("layers")) {
                JsonObject l = e.getAsJsonObject();
                ResourceLocation id = new ResourceLocation(l.get("block").getAsString());
                Block block = id.equals(new ResourceLocation("minecraft", "air")) ? Blocks.f_50016_ : ForgeRegistries.BLOCKS.getValue(id);
                if (block == null) throw new IllegalArgumentException("Unknown block " + id + " in flat layers");
                for (int i = l.get("height").getAsInt(); i > 0; i--) layers.add(block.m_49966_());
            }
        }
        return new FlatLevelSource(new FixedBiomeSource(Biomes.holder(new ResourceLocation(biome))), layers);
    };

    private final List<BlockState> layers;

    public FlatLevelSource(FixedBiomeSource biomeSource, List<BlockState> layers) {
        super(biomeSource);
        this.layers = layers;
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() { return CODEC; }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random,
                                                    StructureManager structures, ChunkAccess chunk) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int bx = chunk.m_7697_().m_45604_(), bz = chunk.m_7697_().m_45605_(), min = chunk.m_141937_();
        for (int i = 0; i < layers.size(); i++)
            for (int x = 0; x < 16; x++)
                for (int z = 0; z < 16; z++) chunk.m_6978_(p.m_122178_(bx + x, min + i, bz + z), layers.get(i), false);
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public int m_6331_() { return 384; }

    @Override
    public int m_6337_() { return -63; }

    @Override
    public int m_142062_() { return 0; }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random) {
        for (int i = layers.size() - 1; i >= 0; i--)
            if (type.isOpaque().test(layers.get(i))) return height.m_141937_() + i + 1;
        return height.m_141937_();
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor height, RandomState random) {
        BlockState[] states = new BlockState[height.m_141928_()];
        for (int i = 0; i < states.length; i++) states[i] = i < layers.size() ? layers.get(i) : Blocks.f_50016_.m_49966_();
        return new NoiseColumn(height.m_141937_(), states);
    }
}
