// Stand-in for Minecraft's NoiseBasedChunkGenerator (not the real class): the overworld's terrain,
// computed from the climate noises of the level's RandomState.
package net.minecraft.world.level.levelgen;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

/**
 * Hills of grass over dirt over stone, sand on coasts, river beds and sea floors, snow and bare stone
 * on the high slopes, water up to sea level 63, bedrock at the bottom (y -64 to 319). The surface
 * height and the climate are smooth value noise of the block coordinates and the world seed:
 * continentalness makes oceans and continents, erosion and weirdness make hills, peaks and river
 * valleys, temperature falls toward the poles (|z| 10240, the Earth map's edge).
 */
public class NoiseBasedChunkGenerator extends ChunkGenerator {
    /** Decodes {"type": "minecraft:noise", "biome_source": {...}, "settings": ...}; settings are the overworld's. */
    public static final Codec<NoiseBasedChunkGenerator> CODEC = json ->
            new NoiseBasedChunkGenerator(BiomeSource.f_47888_.decode(json.getAsJsonObject().get("biome_source")));

    public static final int MIN_Y = -64, HEIGHT = 384, SEA_LEVEL = 63;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() { return CODEC; }

    /* ------------------------------------------------------------------ noise */

    private static double hash(long x, long z, long seed) {
        long h = x * 341873128712L + z * 132897987541L + seed * 6364136223846793005L;
        h = (h ^ (h >>> 29)) * -4658895280553007687L;
        h ^= h >>> 32;
        return (h & 0xFFFFFFL) / (double) 0xFFFFFFL * 2.0 - 1.0;
    }

    /** Smooth value noise in [-1, 1]. */
    private static double noise(double x, double z, long seed) {
        long xi = (long) Math.floor(x), zi = (long) Math.floor(z);
        double xf = x - xi, zf = z - zi;
        xf = xf * xf * (3 - 2 * xf);
        zf = zf * zf * (3 - 2 * zf);
        double a = hash(xi, zi, seed), b = hash(xi + 1, zi, seed);
        double c = hash(xi, zi + 1, seed), d = hash(xi + 1, zi + 1, seed);
        return (a + (b - a) * xf) * (1 - zf) + (c + (d - c) * xf) * zf;
    }

    /** Octaves of value noise at the given scale (blocks per cell), in [-1, 1]. */
    private static double fbm(double x, double z, double scale, long seed, int octaves) {
        double v = 0, amp = 1, tot = 0, f = 1.0 / scale;
        for (int i = 0; i < octaves; i++) {
            v += noise(x * f, z * f, seed + i * 1013L) * amp;
            tot += amp;
            amp *= 0.5;
            f *= 2;
        }
        return v / tot;
    }

    private static double clamp(double v) { return Math.max(-1, Math.min(1, v)); }

    public static double continentalness(long seed, int x, int z) { return clamp(fbm(x, z, 2400, seed + 1, 5) * 2.2); }

    public static double erosion(long seed, int x, int z) { return clamp(fbm(x, z, 700, seed + 2, 4) * 2.0); }

    public static double weirdness(long seed, int x, int z) { return clamp(fbm(x, z, 900, seed + 3, 4) * 2.0); }

    public static double temperature(long seed, int x, int z) {
        return clamp(fbm(x, z, 1600, seed + 4, 4) * 1.2 + 0.5 - 1.5 * Math.min(1.0, Math.abs(z) / 10240.0));
    }

    public static double humidity(long seed, int x, int z) { return clamp(fbm(x, z, 1400, seed + 5, 4) * 2.0); }

    /** Terrain height (the top solid block is its floor). */
    public static double height(long seed, int x, int z) {
        double c = continentalness(seed, x, z), e = erosion(seed, x, z), w = weirdness(seed, x, z);
        double detail = fbm(x, z, 48, seed + 6, 3);
        if (c < -0.65 && w > 0.7) return 65 + (w - 0.7) * 20 + detail * 2;          // mushroom island
        if (c < -0.2) return 58 - 44 * Math.min(1, (-0.2 - c) / 0.6) + detail * 2;  // sea floor
        if (c < -0.05) return 58 + (c + 0.2) / 0.15 * 7 + detail;                   // coast
        double h = 65 + (c + 0.05) * 45;
        double hills = (1 - e) / 2;
        double pv = 1 - Math.abs(3 * Math.abs(w) - 2);                               // peaks and valleys
        h += hills * hills * Math.max(0, pv + 0.3) * 110 + detail * 3;
        double r = Math.abs(w) / MultiNoiseBiomeSource.RIVER;
        if (r < 1 && h > 58) h = 58 + (h - 58) * r * r;                             // river valley
        return Math.min(300, h);
    }

    /** The noises of a world seed: the climate the biome source reads, depth and the final density. */
    @Override
    public RandomState createRandomState(long seed) {
        DensityFunction depth = p -> (height(seed, p.blockX(), p.blockZ()) - p.blockY()) / 128.0;
        DensityFunction density = p -> Math.floor(height(seed, p.blockX(), p.blockZ())) + 0.5 - p.blockY();
        return new RandomState(new NoiseRouter(depth, density), new Climate.Sampler(
                p -> temperature(seed, p.blockX(), p.blockZ()), p -> humidity(seed, p.blockX(), p.blockZ()),
                p -> continentalness(seed, p.blockX(), p.blockZ()), p -> erosion(seed, p.blockX(), p.blockZ()),
                depth, p -> weirdness(seed, p.blockX(), p.blockZ())));
    }

    /* ------------------------------------------------------------------ terrain */

    private static int top(RandomState random, int x, int z) {
        return (int) Math.floor(random.router().depth().compute(new DensityFunction.SinglePointContext(x, 0, z)) * 128.0);
    }

    private BlockState[] column(RandomState random, int x, int z) {
        int top = top(random, x, z);
        Holder<Biome> biome = f_62137_.m_203407_(x >> 2, top >> 2, z >> 2, random.m_224579_());
        String name = biome.m_203543_().map(k -> k.m_135782_().m_135815_()).orElse("");
        BlockState surface, under;
        if (top < SEA_LEVEL - 1 || name.contains("beach") || name.equals("desert") || name.equals("badlands")) {
            surface = under = Blocks.f_49992_.m_49966_();
        } else if (name.equals("jagged_peaks") || name.equals("snowy_slopes")) {
            surface = Blocks.f_50127_.m_49966_();
            under = Blocks.f_50069_.m_49966_();
        } else if (name.equals("stony_peaks") || top > 150) {
            surface = under = Blocks.f_50069_.m_49966_();
        } else {
            surface = Blocks.f_50440_.m_49966_();
            under = Blocks.f_50493_.m_49966_();
        }
        BlockState[] out = new BlockState[Math.max(top, SEA_LEVEL - 1) - MIN_Y + 1];
        for (int y = MIN_Y; y <= Math.max(top, SEA_LEVEL - 1); y++) {
            BlockState s;
            if (y == MIN_Y) s = Blocks.f_50752_.m_49966_();
            else if (y > top) s = Blocks.f_49990_.m_49966_();
            else if (y == top) s = surface;
            else if (y >= top - 3) s = under;
            else s = Blocks.f_50069_.m_49966_();
            out[y - MIN_Y] = s;
        }
        return out;
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random,
                                                    StructureManager structures, ChunkAccess chunk) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int bx = chunk.m_7697_().m_45604_(), bz = chunk.m_7697_().m_45605_();
        for (int lx = 0; lx < 16; lx++)
            for (int lz = 0; lz < 16; lz++) {
                BlockState[] col = column(random, bx + lx, bz + lz);
                for (int i = 0; i < col.length; i++) chunk.m_6978_(p.m_122178_(bx + lx, MIN_Y + i, bz + lz), col[i], false);
            }
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public int m_6331_() { return HEIGHT; }

    @Override
    public int m_6337_() { return SEA_LEVEL; }

    @Override
    public int m_142062_() { return MIN_Y; }

    /** First free y of the column: above the ground, or above the water for the types that see fluids. */
    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random) {
        int ground = top(random, x, z) + 1;
        boolean seesWater = type != Heightmap.Types.OCEAN_FLOOR && type != Heightmap.Types.OCEAN_FLOOR_WG;
        return seesWater ? Math.max(ground, SEA_LEVEL) : ground;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor height, RandomState random) {
        BlockState[] col = column(random, x, z);
        BlockState[] states = new BlockState[height.m_141928_()];
        for (int i = 0; i < states.length; i++) {
            int y = height.m_141937_() + i;
            states[i] = y >= MIN_Y && y - MIN_Y < col.length ? col[y - MIN_Y] : Blocks.f_50016_.m_49966_();
        }
        return new NoiseColumn(height.m_141937_(), states);
    }

    @Override
    public void m_213600_(List<String> info, RandomState random, BlockPos pos) {
        info.add("Overworld (stand-in noise)");
    }
}
