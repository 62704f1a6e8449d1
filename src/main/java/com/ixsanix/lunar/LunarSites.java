/*
 * Places one site per 512-block grid cell and answers block-level questions about it. Each site
 * sits at offset 128 within its cell, takes its height from the natural terrain sample and its
 * kind from LunarRules.siteKind. at() resolves any coordinate to its cell's Site through a
 * per-thread cache, and nearest, civic, terrace and structure all begin with that lookup.
 * structure returns the block a site dictates at a position, or null to leave generation alone,
 * choosing a layout by kind. cave is a separate density test that does not depend on sites.
 */
package com.ixsanix.lunar;

import com.ixsanix.registry.ModBlocks;
import com.ixsanix.world.MoonChunkGenerator;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Deterministic site placement and block recipes. */
public final class LunarSites {
    private LunarSites() {}

    public record Site(int x, int z, int y, int kind) {
        /**
         * The id uses cell indices rather than block coordinates, so a site at x=640, z=-384 gets
         * cell parts 1 and -1.
         */
        public String id() { return "selenites:" + Math.floorDiv(x, 512) + ":" + Math.floorDiv(z, 512); }
        /**
         * One block above the sampled height, so the center is on the surface rather than inside
         * it.
         */
        public BlockPos center() { return new BlockPos(x, y + 1, z); }
    }
    /** Small per-thread LRU cache of recently used sites. */
    private static final ThreadLocal<Map<Long, Site>> CACHE = ThreadLocal.withInitial(() -> new LinkedHashMap<Long, Site>(32, .75f, true) {
        // Access order (the true constructor argument) makes every get refresh an entry, and an
        // entry is evicted once the size passes 32. Each thread gets its own map.
        @Override protected boolean removeEldestEntry(Map.Entry<Long, Site> eldest) { return size() > 32; }
    });

    public static Site at(int x, int z) {
        int cx = Math.floorDiv(x, 512), cz = Math.floorDiv(z, 512);
        // cx fills the high 32 bits and cz the low 32. The mask keeps a negative cz from
        // sign-extending over cx: cx=1, cz=-1 gives 0x1FFFFFFFF.
        long key = (((long) cx) << 32) ^ (cz & 0xffffffffL);
        // Generation runs only on a miss; a hit also marks the entry as most recently used.
        return CACHE.get().computeIfAbsent(key, ignored -> make(cx, cz));
    }

    private static Site make(int cx, int cz) {
        // Same centering as LunarRules.siteX. Only the first element of the natural sample is
        // used, truncated to int.
        int sx = cx * 512 + 128, sz = cz * 512 + 128;
        int y = (int) MoonChunkGenerator.naturalSample(sx, sz)[0];
        return new Site(sx, sz, y, LunarRules.siteKind(cx, cz));
    }

    /**
     * Scans the 9x9 block of cells around the query cell and returns the closest site of the given
     * kind by squared distance. It returns null if none of the 81 sites match, and on ties it
     * keeps the first one scanned because the comparison is strict.
     */
    public static Site nearest(int x, int z, int type) {
        Site best = null; long bestDistance = Long.MAX_VALUE;
        int cx = Math.floorDiv(x, 512), cz = Math.floorDiv(z, 512);
        for (int dx = -4; dx <= 4; dx++) for (int dz = -4; dz <= 4; dz++) {
            Site s = at((cx + dx) * 512 + 128, (cz + dz) * 512 + 128);
            // Long arithmetic keeps the squared distances from overflowing int.
            long ddx = (long) s.x - x, ddz = (long) s.z - z, d = ddx * ddx + ddz * ddz;
            if (s.kind == type && d < bestDistance) { best = s; bestDistance = d; }
        }
        return best;
    }

    /**
     * True only inside a kind-0 site's 69x69 footprint, from 3 blocks below the site height to 18
     * blocks above it.
     */
    public static boolean civic(BlockPos p) {
        Site s = at(p.m_123341_(), p.m_123343_());
        return s.kind == 0
                && Math.abs(p.m_123341_() - s.x) <= 34
                && Math.abs(p.m_123343_() - s.z) <= 34
                && p.m_123342_() >= s.y - 3 && p.m_123342_() <= s.y + 18;
    }

    /** Flattens the site core to the site height and blends back to the original height out to radius 46. */
    public static double terrace(int x, int z, double naturalHeight) {
        Site s = at(x, z);
        // Chebyshev distance, so the flat core and the blend ring are both squares.
        int radius = Math.max(Math.abs(x - s.x), Math.abs(z - s.z));
        if (radius <= 34) return s.y;
        if (radius >= 46) return naturalHeight;
        // Linear blend across the 12-block ring. With site y=60, natural height 72 and radius 40,
        // the result is 60+12*6/12=66; it meets y at 34 and the natural height at 46.
        return s.y + (naturalHeight - s.y) * (radius - 34) / 12.0;
    }

    public static BlockState structure(int x, int y, int z) {
        Site s = at(x, z);
        // All layouts use offsets from the site center, and rel=0 is the sampled site height.
        int dx = x - s.x, dz = z - s.z, rel = y - s.y;
        if (Math.abs(dx) > 34 || Math.abs(dz) > 34) return null;
        BlockState wall = ModBlocks.MOON_BASALT.get().m_49966_();
        if (s.kind == 0) {
            // The plaza floor is a cross, 5 blocks wide, along both axes.
            if (rel == 0 && (Math.abs(dx) < 3 || Math.abs(dz) < 3)) return Blocks.f_50470_.m_49966_();
            if (rel == 1 && dx == 0 && dz == 0) return LunarContent.BOARD.get().m_49966_();
            if (rel == 1 && dx == 4 && dz == 0) return LunarContent.BEACON.get().m_49966_();
            if (rel == 1 && dx == -4 && dz == 0) return LunarContent.CHARGER.get().m_49966_();
            if (rel == 1 && dx == 0 && dz == 4) return LunarContent.SCANNER.get().m_49966_();
            // Four houses centered at (±14, ±14); each call gets offsets relative to that house's
            // center, and the first non-null result wins.
            for (int ox : new int[]{-14, 14}) for (int oz : new int[]{-14, 14}) {
                BlockState lunarHouse = house(dx - ox, rel, dz - oz, false);
                if (lunarHouse != null) return lunarHouse;
            }
            // Corner pillars at (±30, ±30), wall from rel 1 to 4 with a different cap block at rel
            // 5.
            if (Math.abs(dx) == 30 && Math.abs(dz) == 30 && rel >= 1 && rel <= 5)
                return rel == 5 ? Blocks.f_50386_.m_49966_() : wall;
        } else if (s.kind == 1) {
            // A single house at the center with the outpost wall block; the RELAY and CACHE at dx
            // ±10 lie outside its 11x11 footprint.
            BlockState outpost = house(dx, rel, dz, true);
            if (outpost != null) return outpost;
            if (dx == 10 && dz == 0 && rel == 1) return LunarContent.RELAY.get().m_49966_();
            if (dx == -10 && dz == 0 && rel == 1) return LunarContent.CACHE.get().m_49966_();
        } else if (s.kind == 2) {
            if (Math.abs(dx) <= 9 && Math.abs(dz) <= 4 && rel >= 0 && rel <= 5) {
                // The doorway at dx=9 is tested before the shell test, or the shell would seal it.
                if (dx == 9 && Math.abs(dz) <= 1 && rel >= 1 && rel <= 3) return Blocks.f_50016_.m_49966_();
                // On the shell, positions where dx+dz+rel is a multiple of 7 get the interior
                // block, leaving gaps. For example, dx=9, dz=4, rel=1 sums to 14 and gets the
                // interior block.
                if (rel == 0 || rel == 5 || Math.abs(dz) == 4 || Math.abs(dx) == 9) return Math.floorMod(dx + dz + rel, 7) == 0 ? Blocks.f_50016_.m_49966_() : (rel == 3 ? Blocks.f_152504_.m_49966_() : Blocks.f_50075_.m_49966_());
                if (dx == 0 && dz == 0 && rel == 1) return LunarContent.CACHE.get().m_49966_();
                return Blocks.f_50016_.m_49966_();
            }
        } else if (s.kind == 3) {
            // Ladder shaft down to an underground chamber below the site.
            if (dx == 0 && dz == -6 && rel >= -23 && rel <= 2)
                return Blocks.f_50155_.m_49966_().m_61124_(LadderBlock.f_54337_, Direction.SOUTH);
            // This wall column sits behind the ladder.
            if (dx == 0 && dz == -7 && rel >= -23 && rel <= 2) return wall;
            // The clearing overlaps the ladder column, so the ladder must be tested first to
            // survive.
            if (Math.abs(dx) <= 1 && dz >= -6 && dz <= -5 && rel >= -23 && rel <= 2)
                return Blocks.f_50016_.m_49966_();
            // The chamber is tested after the shaft, so shaft blocks win where the shaft enters it
            // at dz -6..-5.
            if (Math.abs(dx) <= 9 && Math.abs(dz) <= 9 && rel >= -24 && rel <= -16) {
                // Same gap pattern as the kind-2 shell, on a modulo of 5 over dx+dz.
                if (rel == -24 || rel == -16 || Math.abs(dx) == 9 || Math.abs(dz) == 9)
                    return Math.floorMod(dx + dz, 5) == 0 ? Blocks.f_50386_.m_49966_() : Blocks.f_152555_.m_49966_();
                if (dx == 0 && dz == 0 && rel == -23) return LunarContent.ANCIENT_RELAY.get().m_49966_();
                if (dx == 5 && dz == 5 && rel == -23) return LunarContent.CACHE.get().m_49966_();
                if (rel == -23 && ((dx == -5 && dz == -5) || (dx == 5 && dz == -5) || (dx == -5 && dz == 5)))
                    return LunarContent.RELAY.get().m_49966_();
                return Blocks.f_50016_.m_49966_();
            }
            // Surface pillars at (±8, ±8) with a distinct top block at rel 6.
            if (rel >= 1 && rel <= 6 && Math.abs(dx) == 8 && Math.abs(dz) == 8)
                return rel == 6 ? Blocks.f_50386_.m_49966_() : Blocks.f_152593_.m_49966_();
        } else {
            // Ladder shaft down to a hollow vault deep below the site.
            if (Math.abs(dx) <= 2 && Math.abs(dz) <= 2 && rel >= -45 && rel <= 0) {
                // The ladder at dz=-1 rests against the wall row at dz=-2.
                if (dx == 0 && dz == -1) return Blocks.f_50155_.m_49966_().m_61124_(LadderBlock.f_54337_, Direction.SOUTH);
                if (dz == -2) return wall;
                return Blocks.f_50016_.m_49966_();
            }
            if (rel == 1 && dx == 5 && dz == 0) return LunarContent.RELAY.get().m_49966_();
            // This hollow is tested after the 5x5 shaft, so the shaft column, including its wall
            // row, keeps its own blocks through the hollow.
            if (rel >= -44 && rel <= -38 && Math.abs(dx) <= 7 && Math.abs(dz) <= 7) return Blocks.f_50016_.m_49966_();
        }
        return null;
    }

    /**
     * Builds an 11x11 room from rel 0 to rel 6: a floor, and a roof with a distinct center block.
     * The ring where |dx| or |dz| is 5 holds walls, with a 3-wide doorway at dz=5 up to rel 3 and
     * a band of another block at rel 3 and 4. Two fittings stand at (-3,-3) and (3,-3) at rel 1.
     */
    private static BlockState house(int dx, int rel, int dz, boolean outpost) {
        if (Math.abs(dx) > 5 || Math.abs(dz) > 5 || rel < 0 || rel > 6) return null;
        BlockState wall = outpost ? Blocks.f_50075_.m_49966_() : Blocks.f_50138_.m_49966_();
        if (rel == 0) return Blocks.f_50470_.m_49966_();
        if (rel == 6) return dx == 0 && dz == 0 ? Blocks.f_50386_.m_49966_() : wall;
        if (Math.abs(dx) == 5 || Math.abs(dz) == 5) {
            if (dz == 5 && Math.abs(dx) <= 1 && rel <= 3) return Blocks.f_50016_.m_49966_();
            if (rel == 3 || rel == 4) return Blocks.f_50209_.m_49966_();
            return wall;
        }
        if (rel == 1 && dx == -3 && dz == -3) return Blocks.f_50041_.m_49966_();
        if (rel == 1 && dx == 3 && dz == -3) return Blocks.f_50091_.m_49966_();
        return Blocks.f_50016_.m_49966_();
    }

    /** Winding tunnels plus an ellipsoid pocket in every 96-block cell. */
    public static boolean cave(int x, int y, int z, int terrain) {
        // Caves never reach below y 7 or within 5 blocks of the terrain height.
        if (y < 7 || y > terrain - 5) return false;
        // The tube's center height swings between 15 and 35.
        double primary = 25 + 6 * Math.sin(x * 0.025) + 4 * Math.sin(z * 0.021);
        boolean tube = Math.abs(y - primary) < 3.2 && Math.abs(Math.sin(x * 0.037) + Math.cos(z * 0.031)) < 0.32;
        int cx = Math.floorDiv(x, 96), cz = Math.floorDiv(z, 96);
        double ox = cx * 96 + 48, oz = cz * 96 + 48;
        double dx = (x - ox) / 17.0, dz = (z - oz) / 17.0, dy = (y - 22) / 9.0;
        // Each 96-block cell holds an ellipsoid at its center, at y 22, with radius 17 across and
        // 9 tall. The cell center at y 22 gives 0, which is carved.
        return tube || dx * dx + dy * dy + dz * dz < 1.0;
    }
}
