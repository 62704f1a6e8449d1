// Stand-in for Minecraft's ChunkGenerator (not the real class): only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public abstract class ChunkGenerator {
    protected final BiomeSource f_62137_;

    public ChunkGenerator(BiomeSource biomeSource) {
        this.f_62137_ = biomeSource;
    }

    protected abstract Codec<? extends ChunkGenerator> m_6909_();

    public BiomeSource m_62218_() { return f_62137_; }

    /** Fills the chunk's blocks (and heightmaps). */
    public abstract CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random,
                                                             StructureManager structures, ChunkAccess chunk);

    /**
     * This does nothing here; in the game this step runs the biomes' cave and canyon carvers.
     */
    public void m_213679_(WorldGenRegion region, long seed, RandomState random, BiomeManager biomes,
                          StructureManager structures, ChunkAccess chunk, GenerationStep.Carving step) {
    }

    /**
     * This is empty here but abstract in the game, where each generator places its own surface
     * blocks.
     */
    public void m_214194_(WorldGenRegion region, StructureManager structures, RandomState random, ChunkAccess chunk) {
    }

    /**
     * This is empty here but abstract in the game, where each generator spawns the mobs a new
     * chunk starts with.
     */
    public void m_6929_(WorldGenRegion region) {
    }

    public abstract int m_6331_();

    public abstract int m_6337_();

    public abstract int m_142062_();

    public abstract int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random);

    public abstract NoiseColumn m_214184_(int x, int z, LevelHeightAccessor height, RandomState random);

    public void m_213600_(List<String> info, RandomState random, BlockPos pos) {
    }

    /**
     * The seeded noises a level of this generator samples (RandomState.create in the game). A
     * generator without noises of its own gets flat zero climate and density.
     */
    public RandomState createRandomState(long seed) {
        DensityFunction zero = p -> 0.0;
        return new RandomState(new NoiseRouter(zero, zero), new Climate.Sampler(zero, zero, zero, zero, zero, zero));
    }
}
