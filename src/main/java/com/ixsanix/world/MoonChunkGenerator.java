/*
 * Builds Moon terrain from a hash-based value noise with fixed seeds, so every column depends only
 * on its X and Z. naturalSample layers fractal relief, maria and two sizes of crater into a height
 * plus crater and maria strengths; sample then reshapes the height with LunarSites.terrace. column
 * picks one block per height from those values and LunarRules.region. Chunk filling, base-height
 * queries and noise columns all call sample, so they agree on where the surface lies.
 */
package com.ixsanix.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.ixsanix.lunar.LunarContent;
import com.ixsanix.lunar.LunarRules;
import com.ixsanix.lunar.LunarSites;
import com.ixsanix.registry.ModBlocks;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

/** Moon terrain: cratered regolith highlands, dark maria, and ice fields. */
public class MoonChunkGenerator extends ChunkGenerator {

    /**
     * The codec round-trips only the biome_source field, which the constructor hands to the
     * superclass.
     */
    public static final Codec<MoonChunkGenerator> CODEC =
            RecordCodecBuilder.create(i -> i.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(g -> g.f_62137_)
            ).apply(i, MoonChunkGenerator::new));

    private static final int BASE = 72;

    public MoonChunkGenerator(BiomeSource source) { super(source); }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() { return CODEC; }

    /* -------------------------------------------------------------------- noise -------------------------------------------------------------- */

    private static double hash(long x, long z, long seed) {
        // Mixes coordinates and seed with large multipliers and xor-shifts, letting long overflow
        // wrap, then keeps the low 24 bits and divides by 0xFFFFFF, so the result lies in [0,1].
        long h = x * 341873128712L + z * 132897987541L + seed * 6364136223846793005L;
        h = (h ^ (h >>> 29)) * -4658895280553007687L;
        h ^= (h >>> 32);
        return (h & 0xFFFFFFL) / (double) 0xFFFFFFL;
    }

    /**
     * Hashes the four surrounding lattice corners and blends them bilinearly after a smoothstep,
     * 3t²-2t³, so the surface has no creases at integer lines; for xf = zf = 0.5 the result is the
     * mean of the corners.
     */
    private static double noise(double x, double z, long seed) {
        long xi = (long) Math.floor(x), zi = (long) Math.floor(z);
        double xf = x - xi, zf = z - zi;
        xf = xf * xf * (3 - 2 * xf);
        zf = zf * zf * (3 - 2 * zf);
        double a = hash(xi, zi, seed),         b = hash(xi + 1, zi, seed);
        double c = hash(xi, zi + 1, seed),     d = hash(xi + 1, zi + 1, seed);
        return (a + (b - a) * xf) * (1 - zf) + (c + (d - c) * xf) * zf;
    }

    /**
     * Each octave doubles frequency, halves weight and uses seed+i; dividing by the summed weights
     * (1.9375 for five octaves) keeps the result in [0,1].
     */
    private static double fbm(double x, double z, long seed, int oct) {
        double v = 0, amp = 1, tot = 0, f = 1;
        for (int i = 0; i < oct; i++) {
            v += noise(x * f, z * f, seed + i) * amp;
            tot += amp;
            amp *= 0.5;
            f *= 2;
        }
        return v / tot;
    }

    /** The natural surface before site terracing: highlands, maria and craters. */
    public static double[] naturalSample(int x, int z) {

        // Broad relief moves the ground up to 17 blocks either way from 72, and fine relief up to
        // 2.
        double h = ModDimensions.MOON_BASE_Y
            + (fbm(x / 160.0, z / 160.0, 1, 5) - 0.5) * 34
            + (fbm(x / 22.0,  z / 22.0,  7, 3) - 0.5) * 4;

        // Maria appear only where the slow noise passes 0.55 and saturate near 0.717; at 0.65 the
        // strength is 0.6, lowering the ground by 4.8 blocks.
        double maria = Math.max(0, (fbm(x / 600.0, z / 600.0, 3, 3) - 0.55) * 6);
        maria = Math.min(1, maria);
        h -= maria * 8;

        double crater = 0;

        // Layer 0 uses 160-block cells with radii 22 to 70, layer 1 56-block cells with radii 6 to
        // 20; a centre sits in the middle 60% of its cell, and the rim reaches 1.45 radii, so the
        // 3x3 block of neighbouring cells covers every crater that can touch this point.
        for (int layer = 0; layer < 2; layer++) {
            int cell = layer == 0 ? 160 : 56;
            int cx = Math.floorDiv(x, cell), cz = Math.floorDiv(z, cell);

            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++) {
                    long gx = cx + dx, gz = cz + dz;
                    // A cell holds a crater only when its hash is at most 0.55, or 0.5 in the
                    // small layer.
                    if (hash(gx, gz, 11 + layer) > (layer == 0 ? 0.55 : 0.5)) continue;
                    double ox = (gx + 0.2 + hash(gx, gz, 21 + layer) * 0.6) * cell;
                    double oz = (gz + 0.2 + hash(gx, gz, 31 + layer) * 0.6) * cell;
                    double r = layer == 0 ? 22 + hash(gx, gz, 41) * 48 : 6 + hash(gx, gz, 51) * 14;

                    // Inside the radius the bowl sinks by r·0.32·(1-d²), 16 blocks at the centre
                    // of a radius-50 crater; from 1 to 1.45 radii a rim rises up to r·0.14 and
                    // fades quadratically. Overlapping craters add up.
                    double d = Math.sqrt((x - ox) * (x - ox) + (z - oz) * (z - oz)) / r;
                    if (d < 1) {
                        h -= r * 0.32 * (1 - d * d);
                        crater = Math.max(crater, 1 - d);
                    } else if (d < 1.45) {
                        double t = (d - 1) / 0.45;
                        h += r * 0.14 * (1 - t) * (1 - t);
                    }
                }
        }
        // The height is clamped to at least 8; crater keeps the strongest 1-d over all craters.
        return new double[]{ Math.max(8, h), crater, maria };
    }

    public static double[] sample(int x, int z) {
        double[] s = naturalSample(x, z);
        s[0] = LunarSites.terrace(x, z, s[0]);
        return s;
    }

    /**
     * The checks run in order, so earlier rules win: a fixed block at y 0, site structures, caves,
     * region-2 ice in the top three layers, then crystals, surface rock, scattered deep blocks and
     * plain rock.
     */
    private static BlockState column(int y, int top, double crater, double maria, int x, int z) {
        if (y == 0) return Blocks.f_50752_.m_49966_();

        /* Site structures take precedence over caves and ice. */
        BlockState site = LunarSites.structure(x, y, z);
        if (site != null) return site;

        if (LunarSites.cave(x, y, z, top))
            return Blocks.f_50016_.m_49966_();

        int region = LunarRules.region(x, z);

        if (region == 2 && y >= top - 2)
            return LunarContent.ICE.get().m_49966_();

        /* Crystals dot the surface of region 1 and, sparsely, the deep rock. */
        if (region == 1 && y == top
                && hash(x, z, 99) < 0.045)
            return LunarContent.CRYSTAL.get().m_49966_();

        if (y < top - 8 && hash((long) x * 31 + y, z, 88) < 0.006)
            return LunarContent.CRYSTAL.get().m_49966_();

        // crater above 0.55 means the inner 45% of a crater's radius, since crater is 1-d.
        boolean dark = region == 3 || maria > 0.5 || crater > 0.55;

        // Only the top three layers take the dark or light surface block; the scattered block is
        // kept more than 12 below the top.
        if (y >= top - 2)
            return dark ? ModBlocks.MOON_BASALT.get().m_49966_()
                       : ModBlocks.MOON_REGOLITH.get().m_49966_();
        if (y < top - 12 && hash((long) x * 31 + y, z, 77) < 0.012)
            return Blocks.f_49996_.m_49966_();
        return ModBlocks.MOON_ROCK.get().m_49966_();
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor ex, Blender blender,
            RandomState rs, StructureManager sm, ChunkAccess chunk) {

        Heightmap ocean =
            chunk.m_6005_(Heightmap.Types.OCEAN_FLOOR_WG);

        Heightmap surface =
            chunk.m_6005_(Heightmap.Types.WORLD_SURFACE_WG);
        

        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int bx = chunk.m_7697_().m_45604_(), bz = chunk.m_7697_().m_45605_();

        // top truncates the sampled height; heights above it hold only site blocks or air, up to
        // 18 above the surface.
        for (int lx = 0; lx < 16; lx++) for (int lz = 0; lz < 16; lz++) {
            int x = bx + lx, z = bz + lz;
            double[] s = sample(x, z);
            int top = (int) s[0];
            for (int y = 0; y <= top + 18; y++) {   // +18: room for site structures above the surface
                BlockState site = LunarSites.structure(x, y, z);
                BlockState st = site != null ? site
                    : (y <= top ? column(y, top, s[1], s[2], x, z) : Blocks.f_50016_.m_49966_());
                chunk.m_6978_(p.m_122178_(lx, y, lz), st, false);
                // Both heightmaps see every placed state, including air, so they track the highest
                // solid block written.
                ocean.m_64249_(lx, y, lz, st);

                surface.m_64249_(lx, y, lz, st);
            }
        }
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public void m_213679_(WorldGenRegion r, long seed,
            RandomState rs, BiomeManager bm,
            StructureManager sm, ChunkAccess chunk,
            GenerationStep.Carving step) {}

    @Override public void m_214194_(WorldGenRegion r, StructureManager sm,
            RandomState rs, ChunkAccess chunk) {}
    @Override public void m_6929_(WorldGenRegion r) {}
    @Override public int m_6331_() { return 384; }
    @Override public int m_6337_() { return -63; }
    @Override public int m_142062_() { return 0; }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types t, LevelHeightAccessor h,
            RandomState rs) {
        // Reports the first height above the natural terrain, for any heightmap type.
        return (int) sample(x, z)[0] + 1;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor h,
            RandomState rs) {
        double[] s = sample(x, z);
        int top = (int) s[0];
        // Covers the whole level height from its minimum Y; unlike the chunk fill, site blocks may
        // appear at any height here, while other positions below 0 or above the top are air.
        BlockState[] states = new BlockState[h.m_141928_()];
        for (int i = 0; i < states.length; i++) {
            int y = h.m_141937_() + i;
            BlockState site = LunarSites.structure(x, y, z);
            states[i] = site != null ? site
                : (y < 0 || y > top ? Blocks.f_50016_.m_49966_()
                    : column(y, top, s[1], s[2], x, z));
        }
        return new NoiseColumn(h.m_141937_(), states);
    }

    @Override
    public void m_213600_(List<String> info, RandomState rs, BlockPos pos) {
        info.add("Pulsar Moon");
    }
}
