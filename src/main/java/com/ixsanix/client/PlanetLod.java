/*
 * Draws far terrain for the current planet as a quadtree of height tiles, plus a ring-shaped cloud
 * mesh and a mask of the chunks the normal world already covers. Each renderTerrain call advances
 * a frame counter, walks from level-2 tiles down to finer children near the camera, queues tiles
 * that have not arrived, and draws every selected tile that has a mesh with the TERRAIN shader.
 * Earth tiles are requested from the server and come back through receive; moon tiles are
 * generated on a small thread pool and handed to store on the client thread. Meshes are built
 * lazily from the heights, at most eight per frame, and rarely used tiles are evicted. All of this
 * state is static and is cleared by reset when setPlanet switches worlds.
 */
package com.ixsanix.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.ixsanix.client.compat.EmbeddiumCompat;
import com.ixsanix.network.C2SLodRequest;
import com.ixsanix.network.ModNetwork;
import com.ixsanix.network.S2CLodTile;
import com.ixsanix.world.EarthMap;
import com.ixsanix.world.TerrainLod;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.Mth;
import net.minecraft.world.level.biome.Biome;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Terrain beyond the loaded world, rendered as a quadtree of tiles. Each tile is 32x32 quads at a
 * level-specific spacing, draped on a globe by the terrain shader.
 */
public final class PlanetLod {

    /**
     * renderTerrain returns at once while this shader is null.
     */
    public static ShaderInstance TERRAIN;
    /**
     * renderClouds returns at once while this shader is null.
     */
    public static ShaderInstance CLOUDS;

    /**
     * One quadtree node, stored in tiles under TerrainLod.key(lod, tx, tz). It stays there until
     * evict or reset removes it, and those are the points where its buffer is closed.
     */
    private static final class Tile {
        final int lod;
        final int tx, tz;
        S2CLodTile data;        // null until the tile's heights arrive
        VertexBuffer vb;        // client-built geometry
        /**
         * Frame number of the last renderTerrain that drew this tile. evict sorts on it, and a
         * tile that has never been drawn keeps 0, so it goes first.
         */
        long used;
        /**
         * Bit j * 4 + i is set for each child (i, j) that is drawn this frame. The value is handed
         * to the shader through the Tile uniform. A value of 65535 would mean all sixteen children
         * are drawn, and then visit leaves the parent out entirely.
         */
        int mask;               // children drawn at finer detail

        Tile(int lod, int tx, int tz) {
            this.lod = lod;
            this.tx = tx;
            this.tz = tz;
        }
    }

    /**
     * Every entry is created in store, which sets data at the same time.
     */
    private static final Map<Long, Tile> tiles = new HashMap<>();
    /**
     * Maps each tile key to the frame it was requested in. want ignores a key for 900 frames after
     * this, store removes it once the tile arrives, and sendRequests counts recent entries as
     * requests still in flight.
     */
    private static final Map<Long, Long> asked = new HashMap<>();
    /**
     * Filled by want during select and emptied by every sendRequests call, so it only ever holds
     * the current frame's requests.
     */
    private static final List<long[]> wanted = new ArrayList<>();   // {key, lod, tx, tz, priority}

    /**
     * Built by buildClouds on the first renderClouds call and reused for every cloud layer after
     * that.
     */
    private static VertexBuffer cloudMesh;

    /**
     * Advanced once per renderTerrain that gets past its early return. Request expiry, the mask
     * refresh rate and the eviction schedule are all counted in these frames.
     */
    private static long frame;
    /**
     * Number of tiles actually drawn by the last renderTerrain, reported by drawnTiles.
     */
    private static int drawn;

    // Which planet the tiles are drawn for.
    public static final int EARTH = 0, MOON = 1;
    private static int planet = EARTH;
    /**
     * Created on the first moon request and kept for later ones.
     */
    private static ExecutorService moonWorker;
    /**
     * Set to 8 at the start of each renderTerrain. visit decrements it for every mesh it builds,
     * so a tile whose heights arrive after the budget is spent waits for a later frame.
     */
    private static int buildBudget;

    /**
     * Calling this with the current id does nothing. Otherwise every tile is dropped first, so
     * tiles from the old planet are never drawn on the new one.
     */
    public static void setPlanet(int planetId) {
        if (planetId != planet) {
            reset();
            planet = planetId;
        }
    }

    /**
     * Used by horizon and by the terrain shader's Planet uniform. The cloud pass passes its own
     * fixed radius instead.
     */
    public static double radius() {
        return planet == MOON ? 1440.0 : 6518.986469044033;
    }

    /** Builds a moon tile on the client, averaging k x k samples around each grid point. */
    private static com.ixsanix.network.S2CLodTile moonTile(int lod, int tx, int tz) {
        // 33 samples per side, one for each grid corner of the 32 by 32 quads that build emits.
        final int n = 33;
        final int s = TerrainLod.spacing(lod);
        // World block origin of the tile: tile index times TerrainLod.N samples times the level's
        // spacing.
        final int x0 = tx * TerrainLod.N * s, z0 = tz * TerrainLod.N * s;
        // Each output point averages k * k samples: 9 at level 0 and 16 at coarser levels.
        final int k = lod == 0 ? 3 : 4;
        short[] h = new short[n * n];
        short[] b = new short[n * n];
        for (int j = 0; j < n; j++) {
            for (int i = 0; i < n; i++) {
                double hs = 0, dark = 0;
                for (int a = 0; a < k; a++) {
                    for (int c = 0; c < k; c++) {
                        // Offsets spread evenly across one cell centred on the grid point. For k =
                        // 4 they are (a + 0.5) / 4 * s - s / 2, which is -3s/8, -s/8, s/8 and
                        // 3s/8, and the int cast truncates them toward zero.
                        int x = x0 + i * s + (int) ((a + 0.5) / k * s - s * 0.5);
                        int z = z0 + j * s + (int) ((c + 0.5) / k * s - s * 0.5);
                        double[] v = com.ixsanix.world.MoonChunkGenerator.sample(x, z);
                        // Each sample height is truncated to an int before it is added to the sum.
                        hs += (int) v[0];
                        // Samples counted as dark ground; the fraction is stored in thousandths.
                        if (com.ixsanix.lunar.LunarRules.region(x, z) == 3
                                || v[2] > 0.50 || v[1] > 0.55) dark++;
                    }
                }
                // Rounded mean height. For example, 16 samples summing to 1 000 give 62.5, which
                // rounds to 63.
                h[j * n + i] = (short) Math.round(hs / (k * k));
                // For example, 6 dark samples out of 16 are stored as 375.
                b[j * n + i] = (short) Math.round(dark / (k * k) * 1000);
            }
        }
        // The result is not stored from here. sendRequests posts it to store on the client thread.
        return new com.ixsanix.network.S2CLodTile(lod, tx, tz, (short) 72, h, b);
    }

    /**
     * Counts tiles whose heights have arrived. A tile without a mesh still counts.
     */
    public static int loadedTiles() {
        int n = 0;
        for (Tile t : tiles.values()) if (t.data != null) n++;
        return n;
    }

    public static int drawnTiles() {
        return drawn;
    }

    /**
     * Called for each tile that arrives from the server.
     */
    public static void receive(S2CLodTile tile) {
        // Tiles from the server are earth tiles, so they are dropped while the moon is shown.
        if (planet != MOON) store(tile);
    }

    /**
     * Either creates the node or replaces its heights. Any old mesh is closed so that visit builds
     * a new one, and the pending-request mark is cleared.
     */
    private static void store(S2CLodTile tile) {
        long k = TerrainLod.key(tile.lod(), tile.tx(), tile.tz());
        Tile t = tiles.computeIfAbsent(k, kk -> new Tile(tile.lod(), tile.tx(), tile.tz()));
        t.data = tile;
        if (t.vb != null) {
            t.vb.close();
            t.vb = null;        // rebuilt from the new data
        }
        asked.remove(k);
    }

    /**
     * GPU buffers are closed before the map is emptied. wanted is left alone, because the next
     * sendRequests clears it anyway.
     */
    public static void reset() {
        for (Tile t : tiles.values()) if (t.vb != null) t.vb.close();
        tiles.clear();
        asked.clear();
    }

    // ---- selection ----

    private static double rectDist(double cx, double cz, int lod, int tx, int tz) {
        // Distance from the camera point to the nearest point of the tile's square, which is 0
        // when the camera is inside it. For example, with a tile size of 1000, tile (0, 0) and the
        // camera at (1500, 500): dx = 1500 - 1000 = 500 and dz = 0, so the distance is 500.
        double size = TerrainLod.tileSize(lod);
        double x0 = tx * size, z0 = tz * size;
        double dx = Math.max(Math.max(x0 - cx, 0), cx - (x0 + size));
        double dz = Math.max(Math.max(z0 - cz, 0), cz - (z0 + size));
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** How close before a tile hands off to its sixteen children; grows with altitude. */
    private static double splitDist(int lod, double alt) {
        // At altitude 100 this gives 5700 for level 2 and 1490 for level 1. Level 0 never splits,
        // because visit only asks this for lod > 0.
        if (lod == 2) return 5500 + alt * 2.0;
        return 1400 + alt * 0.9;
    }

    /**
     * Returns null for a tile that is absent or whose heights have not arrived yet.
     */
    private static Tile ready(int lod, int tx, int tz) {
        Tile t = tiles.get(TerrainLod.key(lod, tx, tz));
        return t != null && t.data != null ? t : null;
    }

    /**
     * Tiles that already have data, and tiles requested fewer than 900 frames ago, are not queued
     * again.
     */
    private static void want(int lod, int tx, int tz, double dist) {
        long k = TerrainLod.key(lod, tx, tz);
        Tile t = tiles.get(k);
        if (t != null && t.data != null) return;
        Long at = asked.get(k);
        if (at != null && frame - at < 900) return;
        // Lower priority values are sent first. Each level adds 300, so a level-0 tile at distance
        // 1500 (priority 1500) goes ahead of a level-2 tile at distance 1000 (priority 1600).
        wanted.add(new long[]{k, lod, tx, tz, (long) (dist + lod * 300)});
    }

    /** Selects the tiles to draw, ASKING for the ones not here yet. A child that has not arrived
     *  must not punch a hole in the ground, so a parent is drawn in the gaps around it (its mask)
     *  instead of being dug out to make room. */
    private static void select(double cx, double cz, double alt, double radius, List<Tile> out) {
        // Level 2 is the coarsest level; every walk starts there.
        int top = 2;
        double size = TerrainLod.tileSize(top);
        // Range of level-2 tile indices that overlap the square around the circle of the given
        // radius. floor keeps negative coordinates on the correct tile.
        int x0 = (int) Math.floor((cx - radius) / size), x1 = (int) Math.floor((cx + radius) / size);
        int z0 = (int) Math.floor((cz - radius) / size), z1 = (int) Math.floor((cz + radius) / size);
        for (int tx = x0; tx <= x1; tx++) {
            for (int tz = z0; tz <= z1; tz++) {
                double d = rectDist(cx, cz, top, tx, tz);
                // Corner tiles of that square that lie outside the circle are skipped.
                if (d > radius) continue;
                visit(cx, cz, alt, radius, top, tx, tz, d, out);
            }
        }
    }

    private static void visit(double cx, double cz, double alt, double radius, int lod, int tx,
                              int tz, double d, List<Tile> out) {
        // Recursive step. Each level-1 or level-2 tile within split distance examines its sixteen
        // children one level down.
        Tile self = ready(lod, tx, tz);
        if (self == null) {
            // A missing tile is requested, but its children are still examined, so finer tiles can
            // show through even when the parent is absent.
            want(lod, tx, tz, d);
        } else if (self.vb == null && buildBudget > 0) {
            buildBudget--;
            build(self);
        }

        int mask = 0;
        // Children are considered only while the camera is within the split distance, so a far
        // tile is drawn whole with mask 0.
        if (lod > 0 && d < splitDist(lod, alt)) {
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {
                    // Child (i, j) of tile (tx, tz) has index (tx * 4 + i, tz * 4 + j) one level
                    // down.
                    int ctx = tx * 4 + i, ctz = tz * 4 + j;
                    double cd = rectDist(cx, cz, lod - 1, ctx, ctz);
                    if (cd > radius) continue;      // beyond the swept range: not drawn, not asked for
                    // A child whose heights have arrived is meshed here if budget remains, so it
                    // can take over on this same frame.
                    Tile c = ready(lod - 1, ctx, ctz);
                    if (c != null && c.vb == null && buildBudget > 0) {
                        buildBudget--;
                        build(c);
                    }
                    // Only meshed children recurse. The grandchildren of a child that is absent or
                    // not yet meshed are neither visited nor requested this frame.
                    if (c != null && c.vb != null) {
                        // For example, child i = 2, j = 1 sets bit 6.
                        mask |= 1 << (j * 4 + i);
                        visit(cx, cz, alt, radius, lod - 1, ctx, ctz, cd, out);
                    } else if (c == null) {
                        want(lod - 1, ctx, ctz, cd);
                    }
                }
            }
        }

        // Draw this tile only where its children cannot: at the cells that have not arrived
        // or that are not yet meshed.
        if (self != null && mask != 65535) {
            self.mask = mask;
            out.add(self);
        }
    }

    /**
     * Sends this frame's queued tile requests, closest and finest first, within a cap on requests
     * still in flight.
     */
    private static void sendRequests() {
        if (wanted.isEmpty()) return;
        wanted.sort(Comparator.comparingLong(a -> a[4]));
        // Requests still awaiting an answer.
        int inFlight = 0;
        // Requests from the last 900 frames that store has not yet answered.
        for (Long at : asked.values()) if (frame - at < 900) inFlight++;
        // At most 48 per frame, and at most 260 in flight. For example, 300 wanted with 230 in
        // flight gives min(300, min(48, 30)) = 30.
        int n = Math.min(wanted.size(), Math.min(48, 260 - inFlight));
        if (n <= 0) {
            // Requests that do not fit are dropped; select queues them again on a later frame.
            wanted.clear();
            return;
        }
        int[] lods = new int[n], xs = new int[n], zs = new int[n];
        for (int i = 0; i < n; i++) {
            long[] req = wanted.get(i);
            lods[i] = (int) req[1];
            xs[i] = (int) req[2];
            zs[i] = (int) req[3];
            // Marked before sending. store removes the mark, and an unanswered request expires
            // after 900 frames.
            asked.put(req[0], frame);
        }
        wanted.clear();
        if (planet == MOON) {
            // Moon tiles are generated here, on worker threads off the render thread.
            if (moonWorker == null) {
                // Two daemon threads, so pending generation work does not keep the JVM from
                // exiting.
                moonWorker = java.util.concurrent.Executors.newFixedThreadPool(2, r -> {
                    Thread t = new Thread(r, "Pulsar moon terrain");
                    t.setDaemon(true);
                    return t;
                });
            }
            for (int i = 0; i < n; i++) {
                // Copied into final locals so that each task captures its own tile coordinates.
                final int li = lods[i], xi = xs[i], zi = zs[i];
                moonWorker.execute(() -> {
                    com.ixsanix.network.S2CLodTile t = moonTile(li, xi, zi);
                    // store is posted back through Minecraft's execute instead of being called
                    // on the worker thread.
                    net.minecraft.client.Minecraft.m_91087_().execute(() -> {
                        // The player may have left the moon while the tile was being made.
                        if (planet == MOON) store(t);
                    });
                });
            }
            return;
        }
        // Earth requests go out as a single message holding three parallel arrays.
        ModNetwork.sendToServer(new C2SLodRequest(lods, xs, zs));
    }

    /**
     * Splits 0xRRGGBB into 0 to 1 floats. For example, 0xFF8000 gives 1, about 0.502, and 0.
     */
    private static float[] rgb(int color) {
        return new float[]{((color >> 16) & 255) / 255f, ((color >> 8) & 255) / 255f, (color & 255) / 255f};
    }

    /** Stable hash noise in [0,1], so the same position always gets the same speckle. */
    private static float noise(int x, int z) {
        // Multiplies by large odd constants and folds in the high bits with xor-shifts. The low 16
        // bits divided by 65535 give a value from 0 to 1.
        int h = x * 374761393 + z * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        return ((h ^ (h >>> 16)) & 0xFFFF) / 65535f;
    }

    /**
     * One scratch position reused for every cold test instead of allocating one per vertex.
     */
    private static final net.minecraft.core.BlockPos.MutableBlockPos SNOW_POS =
            new net.minecraft.core.BlockPos.MutableBlockPos();

    /** Side of the loaded-chunk mask, in chunks. */
    private static final int MASK = 128;
    /**
     * Created on first use by renderTerrain or updateChunkMask.
     */
    private static net.minecraft.client.renderer.texture.DynamicTexture maskTex;
    /**
     * Starts far in the past, so the first update is never skipped.
     */
    private static long maskFrame = -1000;
    /**
     * maskX0 and maskZ0 are the chunk at the mask's corner. maskCells counts cells marked full;
     * when it is 0, the shader is told not to apply the mask.
     */
    private static int maskX0, maskZ0, maskCells;
    /**
     * Raw per-chunk coverage, before the neighbour test shrinks it.
     */
    private static final boolean[] COVER = new boolean[MASK * MASK];

    /** Colour of a block texture from the palette. */
    private static float[] tex(String name) {
        return SurfacePalette.of(name);
    }

    /**
     * Returns r, g, b plus a marker: 2 for ice, -1 for sea floor, and 1 for land. build checks the
     * marker against 1.5 to detect ice before it overwrites the fourth value with relief.
     */
    private static float[] surfaceColor(net.minecraft.world.level.biome.Biome b, String path,
                                        byte cls, int x, int z, int h, int sea, float slope) {
        // POLAR_ICE counts as dry ground even below sea level.
        boolean underwater = h < sea && cls != EarthMap.POLAR_ICE;
        // Under water, the cold test is made at the water surface rather than on the sea floor.
        int top = underwater ? sea : h;
        boolean cold = b.m_198904_(SNOW_POS.m_122178_(x, top, z));
        // One jitter value per 16 by 16 block cell, so neighbouring vertices in the same cell
        // share it.
        float jit = noise(x >> 4, z >> 4);

        if (underwater) {
            if (cold && (cls == EarthMap.FROZEN_OCEAN || cls == EarthMap.RIVER || cls == EarthMap.SNOW
                    || path.contains("frozen"))) {
                // The snow share runs from 0.25 to 0.55, depending on the jitter.
                return withA(SurfacePalette.mix(tex("minecraft:block/ice"),
                        tex("minecraft:block/snow"), 0.25f + 0.3f * jit), 2f);
            }
            // Sea floor tinted by the biome's water colour. The fourth component marks ice (2)
            // or sea floor (-1) for build().
            float[] floor = tex(cls != EarthMap.WARM_OCEAN && sea - h >= 7
                    ? "minecraft:block/gravel" : "minecraft:block/sand");
            int wc = b.m_47560_();
            float[] t = {((wc >> 16) & 255) / 63f, ((wc >> 8) & 255) / 118f, (wc & 255) / 228f};
            float[] f = {net.minecraft.util.Mth.m_14036_(floor[0] * t[0], 0, 1),
                    net.minecraft.util.Mth.m_14036_(floor[1] * t[1], 0, 1),
                    net.minecraft.util.Mth.m_14036_(floor[2] * t[2], 0, 1)};
            return withA(f, -1f);
        }

        float[] grass = SurfacePalette.tint(tex("minecraft:block/grass_block_top"), b.m_47464_(x, z));
        float[] leaves = SurfacePalette.tint(tex("minecraft:block/oak_leaves"), b.m_47542_());
        // The dry-ground base colour comes from the biome class. Several classes refine it further
        // by substrings of the biome's registry path.
        float[] c = switch (cls) {
            case EarthMap.BEACH -> path.contains("stony") ? tex("minecraft:block/stone")
                    : tex("minecraft:block/sand");
            case EarthMap.DESERT -> tex("minecraft:block/sand");
            case EarthMap.BADLANDS -> {
                // Badlands: the average of the terracotta bands, modulated by height, blended in
                // over red sand as the ground rises and steepens.
                String[] bands = {"orange_terracotta", "terracotta", "yellow_terracotta", "brown_terracotta",
                        "red_terracotta", "white_terracotta", "light_gray_terracotta", "terracotta"};
                float[] band = {0, 0, 0};
                for (String bn : bands) {
                    float[] t = tex("minecraft:block/" + bn);
                    for (int q = 0; q < 3; q++) band[q] += t[q] / bands.length;
                }
                // Lies between 0.88 and 1.0, repeating with height.
                float wave = 0.94f + 0.06f * net.minecraft.util.Mth.m_14031_(h * 0.12f);
                band = new float[]{band[0] * wave, band[1] * wave, band[2] * wave};
                // Pure red sand below sea + 12. Above that, the band share is slope * 0.8 + (h -
                // sea - 12) / 30. For example, with sea 63, h 90 and slope 0.5, this is 0.4 + 0.5
                // = 0.9.
                yield h < sea + 12 ? tex("minecraft:block/red_sand")
                        : SurfacePalette.mix(tex("minecraft:block/red_sand"), band,
                        net.minecraft.util.Mth.m_14036_(slope * 0.8f
                        + (h - sea - 12) / 30f, 0, 1));
            }
            case EarthMap.SAVANNA -> SurfacePalette.mix(grass,
                    SurfacePalette.tint(tex("minecraft:block/acacia_leaves"), b.m_47542_()), 0.22f);
            case EarthMap.JUNGLE ->
                    SurfacePalette.mix(grass, SurfacePalette.tint(tex("minecraft:block/jungle_leaves"),
                            b.m_47542_()), path.contains("sparse") ? 0.45f : 0.9f);
            case EarthMap.TAIGA -> {
                float[] ground = path.contains("old_growth") ? tex("minecraft:block/podzol_top") : grass;
                yield SurfacePalette.mix(ground,
                        SurfacePalette.tint(tex("minecraft:block/spruce_leaves"), 0x619961), 0.65f);
            }
            case EarthMap.DARK_FOREST -> {
                float[] l = SurfacePalette.tint(tex("minecraft:block/dark_oak_leaves"), b.m_47542_());
                yield new float[]{l[0] * 0.8f, l[1] * 0.8f, l[2] * 0.8f};
            }
            case EarthMap.SWAMP -> path.contains("mangrove")
                    ? SurfacePalette.mix(tex("minecraft:block/mud"),
                    SurfacePalette.tint(tex("minecraft:block/mangrove_leaves"), b.m_47542_()), 0.6f)
                    : SurfacePalette.mix(
                    SurfacePalette.mix(grass,
                            SurfacePalette.tint(tex("minecraft:block/water_still"),
                                    b.m_47560_()), 0.35f), leaves, 0.4f);
            case EarthMap.FOREST -> path.contains("birch")
                    ? SurfacePalette.mix(grass, SurfacePalette.tint(
                    tex("minecraft:block/birch_leaves"), 0x80A755), 0.75f)
                    : path.contains("flower")
                    ? SurfacePalette.mix(grass, leaves, 0.45f)
                    : SurfacePalette.mix(grass, leaves, 0.72f);
            case EarthMap.CHERRY ->
                    SurfacePalette.mix(grass, tex("minecraft:block/cherry_leaves"), 0.65f);
            case EarthMap.SNOW, EarthMap.POLAR_ICE -> path.contains("ice_spikes")
                    ? SurfacePalette.mix(tex("minecraft:block/snow"),
                    tex("minecraft:block/packed_ice"), 0.3f)
                    : path.contains("taiga")
                    ? SurfacePalette.mix(tex("minecraft:block/snow"),
                    SurfacePalette.tint(tex("minecraft:block/spruce_leaves"), 0x619961), 0.18f)
                    : tex("minecraft:block/snow");
            case EarthMap.PEAK -> path.contains("frozen")
                    ? SurfacePalette.mix(tex("minecraft:block/snow"),
                    tex("minecraft:block/packed_ice"), 0.35f)
                    : path.contains("stony") ? tex("minecraft:block/stone")
                    : tex("minecraft:block/snow");
            case EarthMap.MOUNTAIN -> path.contains("gravelly")
                    ? SurfacePalette.mix(tex("minecraft:block/gravel"), grass, 0.4f)
                    : path.contains("stony") || path.contains("savanna")
                    ? SurfacePalette.mix(tex("minecraft:block/stone"), grass, 0.25f)
                    : path.contains("forest")
                    ? SurfacePalette.mix(grass, SurfacePalette.tint(
                    tex("minecraft:block/spruce_leaves"), 0x619961), 0.5f) : grass;
            case EarthMap.MUSHROOM -> tex("minecraft:block/mycelium_top");
            default -> {
                if (path.contains("sunflower") || path.contains("meadow")) {
                    yield SurfacePalette.mix(grass, new float[]{0.85f, 0.80f, 0.35f}, 0.1f);
                }
                yield grass;
            }
        };

        c = c.clone();
        // Rock shows through on steep slopes, less so in desert and badlands.
        float rock = net.minecraft.util.Mth.m_14036_((slope - 0.9f) / 0.9f, 0, 1)
                * (cls == EarthMap.DESERT || cls == EarthMap.BADLANDS ? 0.3f : 0.75f);
        if (rock > 0) c = SurfacePalette.mix(c, tex("minecraft:block/stone"), rock);
        // Snow cover weakens as rock increases, and peaks are skipped because their own case
        // already chose snow or stone.
        if (cold && cls != EarthMap.DESERT && cls != EarthMap.BADLANDS && cls != EarthMap.PEAK) {
            c = SurfacePalette.mix(c, tex("minecraft:block/snow"),
                    cls == EarthMap.SNOW || cls == EarthMap.POLAR_ICE
                            ? 1f - rock * 0.4f : 0.9f - rock * 0.5f);
        }
        // Brightness varies between 0.94 and 1.06 per cell, using the same jitter as above.
        float v = 0.94f + 0.12f * jit;
        return new float[]{c[0] * v, c[1] * v, c[2] * v, 1f};
    }

    private static float[] withA(float[] c, float a) {
        return new float[]{c[0], c[1], c[2], a};
    }

    /**
     * Turns a tile's 33 by 33 heights into one static mesh: a vertex position, colour and normal
     * for each grid point, then the 32 by 32 quads, then skirts down each of the four edges.
     */
    private static void build(Tile t) {
        Minecraft mc = Minecraft.m_91087_();
        // A level is needed to look up biomes, so without one the tile stays unmeshed and visit
        // tries again on a later frame.
        if (mc.f_91073_ == null) return;
        Registry<Biome> reg = mc.f_91073_.m_9598_().m_175515_(Registries.f_256952_);

        S2CLodTile d = t.data;
        final int n = 33;
        int s = TerrainLod.spacing(t.lod);
        int x0 = t.tx * TerrainLod.N * s, z0 = t.tz * TerrainLod.N * s;
        int sea = d.sea();

        // Heights below this are flattened to it when taking slopes; the moon has no sea.
        final int gsea = planet == MOON ? -100000 : sea;

        // Each array is indexed j * n + i, matching the layout of the tile data.
        float[][] pos = new float[n * n][];
        float[][] col = new float[n * n][];
        float[][] nor = new float[n * n][];

        // Biome class and path, cached by id for this build only, because many vertices share a
        // biome.
        java.util.Map<Integer, Byte> clsCache = new java.util.HashMap<>();
        java.util.Map<Integer, String> pathCache = new java.util.HashMap<>();

        for (int j = 0; j < n; j++) {
            for (int i = 0; i < n; i++) {
                int idx = j * n + i;
                int h = d.heights()[idx];
                // Neighbour indices are pinned at the tile edges, so edge vertices use the point
                // itself in place of the missing neighbour.
                int hl = d.heights()[j * n + Math.max(0, i - 1)];
                int hr = d.heights()[j * n + Math.min(n - 1, i + 1)];
                int hu = d.heights()[Math.max(0, j - 1) * n + i];
                int hd = d.heights()[Math.min(n - 1, j + 1) * n + i];

                // Uphill direction, in world (x, z).
                float gx = (Math.max(hr, gsea) - Math.max(hl, gsea)) / (2f * s);
                float gz = (Math.max(hd, gsea) - Math.max(hu, gsea)) / (2f * s);
                // The slope is scaled by s / 16. At spacing 64, the same gradient therefore counts
                // four times as steep as at spacing 16.
                float slope = (float) Math.sqrt(gx * gx + gz * gz) * (s / 16f);

                int bid = d.biomes()[idx];
                float[] c;
                if (planet == MOON) {
                    // The dark fraction from the tile data shades regolith toward basalt; polar
                    // ground is ice.
                    float dark = bid / 1000f;
                    float v = 0.97f + 0.06f * noise((x0 + i * s) >> 4, (z0 + j * s) >> 4);
                    float[] g = SurfacePalette.mix(tex("ixsanix:block/moon_regolith"),
                            tex("ixsanix:block/moon_basalt"), dark);
                    if (com.ixsanix.lunar.LunarRules.region(x0 + i * s, z0 + j * s)
                            == 2) {
                        g = tex("ixsanix:block/polar_ice");
                    }
                    // Steep ground shows bare rock.
                    float rock = net.minecraft.util.Mth.m_14036_((slope - 0.8f) / 1.0f, 0, 1) * 0.35f;
                    if (rock > 0) g = SurfacePalette.mix(g, tex("ixsanix:block/moon_rock"), rock);
                    c = new float[]{g[0] * v, g[1] * v, g[2] * v, 1f};
                    col[idx] = c;
                    // Moon vertices sit one block above the sampled height, and no sea level is
                    // applied.
                    pos[idx] = new float[]{i * s, h + 1, j * s};
                    Vector3f nm = new Vector3f(-gx, 1f, -gz).normalize();
                    nor[idx] = new float[]{nm.x, nm.y, nm.z};
                    continue;
                }
                Biome b = reg.m_7942_(bid);
                // An id missing from the registry falls back to the first biome.
                if (b == null) b = reg.m_7942_(0);              // fall back to the first biome
                byte cls = clsCache.computeIfAbsent(bid,
                        id -> reg.m_203300_(id).map(EarthMap::classify).orElse(EarthMap.PLAINS));
                // The registry key's path, or an empty string when there is none. The colour rules
                // match substrings against this value.
                String path = pathCache.computeIfAbsent(bid, id -> reg.m_203300_(id)
                        .flatMap(h2 -> h2.m_203543_())
                        .map(kk -> kk.m_135782_().m_135815_()).orElse(""));
                c = surfaceColor(b, path, cls, x0 + i * s, z0 + j * s, h, sea, slope);

                boolean water = h < sea && cls != EarthMap.POLAR_ICE;
                // Alpha carries the signed height relative to sea level (depth under ice),
                // square-root compressed up to 64 blocks and centred on 0.5.
                float relief = c[3] > 1.5f ? Math.max(sea - h, 2)
                        : water ? h - sea : Math.max(h - sea, 0) + 1.0f;
                c[3] = net.minecraft.util.Mth.m_14036_(0.5f + Math.signum(relief)
                        * (float) Math.sqrt(Math.min(Math.abs(relief), 64) / 64.0f) * 0.5f,
                        0f, 1f);

                // Under water the vertex sits on the sea surface.
                pos[idx] = new float[]{i * s, water ? sea : h + 1, j * s};
                col[idx] = c;
                // Water is flat; land takes its normal from the grid slope.
                Vector3f nv = water ? new Vector3f(0, 1, 0)
                        : new Vector3f(-gx, 1, -gz).normalize();
                nor[idx] = new float[]{nv.x, nv.y, nv.z};
            }
        }

        // Quads with position, colour and normal per vertex.
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_166851_);
        for (int j = 0; j < n - 1; j++) {
            for (int i = 0; i < n - 1; i++) {
                // Corners in the order (i, j), (i, j+1), (i+1, j+1), (i+1, j).
                int[] q = {j * n + i, (j + 1) * n + i, (j + 1) * n + i + 1, j * n + i + 1};
                for (int v : q) put(bb, pos[v], col[v], nor[v], 0f);
            }
        }
        // Skirts hide cracks against neighbouring tiles; they drop further the more relief the
        // tile has.
        int hmin = Integer.MAX_VALUE, hmax = Integer.MIN_VALUE;
        for (float[] p : pos) {
            hmin = Math.min(hmin, (int) p[1]);
            hmax = Math.max(hmax, (int) p[1]);
        }
        // 6 plus 0.35 per block of vertical range, with 6 and the larger of 12 and 0.75 * s given
        // as its limits. A range of 40 blocks gives 20 before those limits apply.
        float drop = net.minecraft.util.Mth.m_14036_(6 + (hmax - hmin) * 0.35f, 6,
                Math.max(12f, s * 0.75f));
        // Side 0 is row j = 0, side 1 is the last row, side 2 is column i = 0, and side 3 is the
        // last column.
        for (int side = 0; side < 4; side++) {
            for (int k = 0; k < n - 1; k++) {
                int a, b;
                switch (side) {
                    case 0 -> {
                        a = k;
                        b = k + 1;
                    }
                    case 1 -> {
                        a = (n - 1) * n + k;
                        b = (n - 1) * n + k + 1;
                    }
                    case 2 -> {
                        a = k * n;
                        b = (k + 1) * n;
                    }
                    default -> {
                        a = k * n + n - 1;
                        b = (k + 1) * n + n - 1;
                    }
                }
                // Each skirt quad joins an edge segment to a copy of it lowered by drop. It reuses
                // the edge colour and normal, so it matches the surface above it.
                put(bb, pos[a], col[a], nor[a], 0f);
                put(bb, pos[b], col[b], nor[b], 0f);
                put(bb, pos[b], col[b], nor[b], drop);
                put(bb, pos[a], col[a], nor[a], drop);
            }
        }

        // The tile owns this buffer; store, evict and reset close it.
        t.vb = new VertexBuffer(VertexBuffer.Usage.STATIC);
        t.vb.m_85921_();
        t.vb.m_231221_(bb.m_231175_());
        VertexBuffer.m_85931_();
    }

    /**
     * drop lowers only y, so skirt vertices lie directly below their edge vertices.
     */
    private static void put(BufferBuilder bb, float[] p, float[] c, float[] n, float drop) {
        bb.m_5483_(p[0], p[1] - drop, p[2])
                .m_85950_(net.minecraft.util.Mth.m_14036_(c[0], 0, 1),
                        net.minecraft.util.Mth.m_14036_(c[1], 0, 1),
                        net.minecraft.util.Mth.m_14036_(c[2], 0, 1),
                        net.minecraft.util.Mth.m_14036_(c[3], 0, 1))
                .m_5601_(n[0], n[1], n[2]).m_5752_();
    }

    // ---- clouds ----

    private static void buildClouds() {
        // Builds a flat disc of 44 rings by 128 segments, 30 000 units across in radius, with
        // position-only vertices. Each cloud layer redraws this same disc.
        final int rings = 44, segs = 128;
        final double rmax = 30000;
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        // Concentric rings around the camera. The radius grows as a power of the ring index,
        // concentrating vertices under the player.
        for (int i = 0; i < rings; i++) {
            // For example, ring 22 starts at 30 000 * 0.5^2.3, about 6 090, so half of the rings
            // lie within the inner fifth of the radius.
            double r0 = rmax * Math.pow((double) i / rings, 2.3);
            double r1 = rmax * Math.pow((double) (i + 1) / rings, 2.3);
            for (int j = 0; j < segs; j++) {
                double a0 = 2 * Math.PI * j / segs, a1 = 2 * Math.PI * (j + 1) / segs;
                // Every vertex has y = 0; the layer height is passed separately through the Layer
                // uniform on each draw.
                bb.m_5483_(Math.cos(a0) * r0, 0, Math.sin(a0) * r0).m_5752_();
                bb.m_5483_(Math.cos(a0) * r1, 0, Math.sin(a0) * r1).m_5752_();
                bb.m_5483_(Math.cos(a1) * r1, 0, Math.sin(a1) * r1).m_5752_();
                bb.m_5483_(Math.cos(a1) * r0, 0, Math.sin(a1) * r0).m_5752_();
            }
        }
        cloudMesh = new VertexBuffer(VertexBuffer.Usage.STATIC);
        cloudMesh.m_85921_();
        cloudMesh.m_231221_(bb.m_231175_());
        VertexBuffer.m_85931_();
    }

    /**
     * Per-frame camera and lighting input shared by the terrain and cloud passes; owX and owZ are
     * the camera's world x and z.
     */
    public record View(Matrix4f modelView, Matrix4f projection, double owX, double owZ,
                       double alt, float scale, float hole, Vector3f sun, float daylight,
                       Vector3f haze, float visibility, float maxHaze, float flat, float relief) {
        /**
         * Without the last two values, flat defaults to 0 and relief to 1.
         */
        public View(Matrix4f mv, Matrix4f pr, double ox, double oz, double alt, float scale,
                    float hole, Vector3f sun, float daylight, Vector3f haze, float vis, float mx) {
            this(mv, pr, ox, oz, alt, scale, hole, sun, daylight, haze, vis, mx, 0f, 1f);
        }
    }

    /** Copy of a projection with its near and far planes replaced. */
    public static Matrix4f farProjection(Matrix4f proj, float near, float far) {
        // Only m22 and m32 hold the depth mapping of a standard OpenGL perspective matrix, so the
        // field of view and aspect ratio are kept.
        Matrix4f m = new Matrix4f(proj);
        m.m22((far + near) / (near - far));
        m.m32(2f * far * near / (near - far));
        return m;
    }

    /** Distance to the horizon from the given altitude. */
    public static double horizon(double alt) {
        // sqrt(2Ra + a^2) is the tangent distance from height a above a sphere of radius R. For
        // example, with R = 1440 and a = 100, this is sqrt(298 000), about 546.
        double R = radius();
        // The altitude is raised to at least 1, so the camera is never treated as lying on the
        // surface.
        double a = Math.max(alt, 1);
        return Math.sqrt(2 * R * a + a * a);
    }

    public static void renderTerrain(View v, float alpha) {
        renderTerrain(v, alpha, false);
    }

    /**
     * Each frame's order is: the mask update, tile selection and requests, uniform setup, then one
     * draw per selected meshed tile. Eviction runs every 600 frames.
     */
    public static void renderTerrain(View v, float alpha, boolean chunkMask) {
        if (TERRAIN == null || alpha <= 0.003f) {
            return;
        }
        frame++;

        // Only where the mask will actually be sampled, which is the full-planet view.
        if (chunkMask) updateChunkMask(v.owX, v.owZ);

        // Far enough to reach the horizon, capped.
        double radius = Math.min(26000, horizon(v.alt) * 1.25 + 2500);
        List<Tile> selected = new ArrayList<>();
        buildBudget = 8;        // tile meshes built this frame
        select(v.owX, v.owZ, v.alt, radius, selected);
        // Runs after select, so this frame's queue is the one that gets sent.
        sendRequests();

        int built = 0;

        RenderSystem.clear(256, Minecraft.f_91002_); // depth only; the ground occludes the sky
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(515);
        RenderSystem.depthMask(true);
        RenderSystem.disableCull();     // skirts are viewed from both sides
        // Blending is needed only while the terrain is fading in or out.
        if (alpha < 0.999f) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
        } else {
            RenderSystem.disableBlend();
        }

        ShaderInstance sh = TERRAIN;
        // Planet radius, view scale, camera altitude and hole, packed into one four-component
        // uniform.
        sh.m_173356_("Planet").m_5805_((float) radius(), v.scale, (float) v.alt, v.hole);
        sh.m_173356_("SunDir").m_5889_(v.sun.x, v.sun.y, v.sun.z);
        sh.m_173356_("HazeColor").m_5889_(v.haze.x, v.haze.y, v.haze.z);
        sh.m_173356_("Haze").m_5805_(v.visibility, v.maxHaze, alpha, v.daylight);
        // The two values passed are 0.82 of the selection radius and the full radius.
        sh.m_173356_("Edge").m_7971_((float) radius * 0.82f, (float) radius);
        float[] w = SurfacePalette.tint(SurfacePalette.of("minecraft:block/water_still"), 0x3F76E4);
        sh.m_173356_("Water").m_5889_(w[0], w[1], w[2]);
        sh.m_173356_("Shape").m_5889_(Atmosphere.dbg("noflat") ? 0f : v.flat, v.relief,
                planet == MOON ? 1f : 0f);

        // The camera x and z, wrapped into 0 to 1024 with their fractions kept, so the values stay
        // small enough for float precision far from the origin. For example, -3.25 becomes 1020 +
        // 0.75 = 1020.75.
        sh.m_173356_("Detail").m_5889_(
                (float) Math.floorMod((long) Math.floor(v.owX), 1024) + (float) (v.owX - Math.floor(v.owX)),
                (float) Math.floorMod((long) Math.floor(v.owZ), 1024) + (float) (v.owZ - Math.floor(v.owZ)),
                1f);

        // The loaded-chunk mask; applied only when requested and not under a shader overlay.
        if (maskTex == null) maskTex = new net.minecraft.client.renderer.texture.DynamicTexture(MASK, MASK, true);
        sh.m_173350_("Sampler0", maskTex);
        RenderSystem.setShaderTexture(0, maskTex.m_117963_());
        // Offset of the mask's corner from the camera in blocks, the mask size in chunks, and a
        // flag of 1 only when the mask was requested, no shader overlay is drawing, and at least
        // one cell is full.
        sh.m_173356_("ChunkMask").m_5805_((float) (maskX0 * 16 - v.owX), (float) (maskZ0 * 16 - v.owZ),
                MASK, chunkMask && !ShaderOverlay.drawing() && maskCells > 0 ? 1f : 0f);

        drawn = 0;
        // select may return tiles whose heights have arrived but whose mesh is not built yet;
        // these are skipped.
        for (Tile t : selected) {
            if (t.vb == null) continue;
            if (Atmosphere.dbg("nolod0") && t.lod == 0) continue;
            if (Atmosphere.dbg("onlylod0") && t.lod != 0) continue;
            t.used = frame;
            double size = TerrainLod.tileSize(t.lod);
            sh.m_173356_("Tile").m_7971_((float) size, t.mask);
            // Origin of the tile relative to the camera in x and z, with the tile's sea level in
            // y.
            sh.m_173356_("TileOrigin").m_5889_(
                    (float) (t.tx * size - v.owX),
                    t.data.sea(),
                    (float) (t.tz * size - v.owZ));
            t.vb.m_85921_();
            t.vb.m_253207_(v.modelView, v.projection, sh);
            drawn++;
        }
        VertexBuffer.m_85931_();

        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();

        if (frame % 600 == 0) evict();
    }

    // ---- clouds ----

    public static void renderClouds(View v, float alpha, float time) {
        // A cut range of 0 to 1e9 draws the clouds at every distance.
        renderClouds(v, alpha, time, 0f, 1e9f);
    }

    /** cutMin and cutMax bound the drawn cloud range, in world units before scaling. */
    public static void renderClouds(View v, float alpha, float time, float cutMin, float cutMax) {
        if (CLOUDS == null || alpha <= 0.003f) {
            return;
        }
        // The disc is built once, on the first call that gets this far.
        if (cloudMesh == null) {
            buildClouds();
        }
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(515);
        // Depth writes are off so the translucent layers do not hide each other, while the depth
        // test still hides them behind terrain.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);

        ShaderInstance sh = CLOUDS;
        RenderSystem.setShaderTexture(0, SpaceSky.CLOUDS);
        sh.m_173350_("Sampler0", Minecraft.m_91087_().m_91097_().m_118506_(SpaceSky.CLOUDS));
        // The cloud pass always uses this radius, whichever planet is selected.
        sh.m_173356_("Planet").m_5805_(6518.9863f, v.scale, (float) v.alt, 0f);
        sh.m_173356_("CamOw").m_7971_((float) v.owX, (float) v.owZ);
        sh.m_173356_("SunDir").m_5889_(v.sun.x, v.sun.y, v.sun.z);
        sh.m_173356_("HazeColor").m_5889_(v.haze.x, v.haze.y, v.haze.z);
        sh.m_173356_("Haze").m_5805_(v.visibility, v.maxHaze, 1f, v.daylight);
        sh.m_173356_("Time").m_5985_(time);
        // Converted into the shader's units by dividing by the view scale.
        sh.m_173356_("Cut").m_7971_(cutMin / v.scale, cutMax / v.scale);

        float drift = SpaceSky.cloudDrift(time);
        // Three decks around the base height, each with its own density bias.
        float base = 185, thick = 40;
        float[] hs = {base - thick * 0.4f, base, base + thick * 0.4f};
        float[] bias = {-0.04f, 0.00f, -0.10f};

        // Drawn farthest from the camera first.
        Integer[] order = {0, 1, 2};
        // Sorted from the farthest deck to the nearest. For example, at altitude 200 the decks at
        // 169, 185 and 201 lie 31, 15 and 1 away, so they are drawn in the order 0, 1, 2.
        java.util.Arrays.sort(order, (a, b) -> Float.compare(
                Math.abs(hs[b] - (float) v.alt),
                Math.abs(hs[a] - (float) v.alt)));

        cloudMesh.m_85921_();
        for (int i : order) {
            sh.m_173356_("Layer").m_5805_(hs[i], bias[i], alpha * 0.8f, drift);
            cloudMesh.m_253207_(v.modelView, v.projection, sh);
        }
        VertexBuffer.m_85931_();

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Marks the chunks, out to the render distance, whose surface the world renderer currently
     * shows. It writes into COVER, then erodes the result into the mask texture.
     */
    private static void updateChunkMask(double camX, double camZ) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        if (maskTex == null) maskTex = new net.minecraft.client.renderer.texture.DynamicTexture(MASK, MASK, true);

        // The camera's chunk; >> 4 rounds negative block coordinates down, so -1 falls in chunk
        // -1.
        int ccx = Mth.m_14107_(camX) >> 4, ccz = Mth.m_14107_(camZ) >> 4;
        // Rebuilt when the camera enters another chunk, otherwise every 5 frames.
        if (frame - maskFrame < 5 && ccx - maskX0 == MASK / 2 && ccz - maskZ0 == MASK / 2) {
            return;
        }
        maskFrame = frame;
        maskX0 = ccx - MASK / 2;
        maskZ0 = ccz - MASK / 2;

        // At most 62 chunks each way, so dx + 64 stays between 2 and 126 inside the 128-wide mask.
        int rd = Math.min(62, mc.f_91066_.m_193772_() + 1);

        java.util.Arrays.fill(COVER, false);
        if (mc.f_91060_.m_109821_() == 0) rd = -1;  // nothing rendered: the mask stays empty
        net.minecraft.core.BlockPos.MutableBlockPos pos = new net.minecraft.core.BlockPos.MutableBlockPos();
        net.minecraft.client.renderer.LevelRenderer lr = mc.f_91060_;
        int min = mc.f_91073_.m_141937_();
        // When the compat layer is active, it is asked first whether a section is visible.
        boolean sphere = EmbeddiumCompat.active();
        double camY = mc.f_91063_.m_109153_().m_90583_().f_82480_;
        // Chunk surfaces beyond the render distance are left out.
        double far = mc.f_91066_.m_193772_() * 16.0 - 24;
        double far2 = far * far;

        for (int dz = -rd; dz <= rd; dz++) {
            for (int dx = -rd; dx <= rd; dx++) {
                // `false`: never load or generate a chunk here.
                net.minecraft.world.level.chunk.LevelChunk c = mc.f_91073_.m_7726_()
                        .m_7587_(ccx + dx, ccz + dz, net.minecraft.world.level.chunk.ChunkStatus.f_62326_, false);
                if (c == null || c.m_6430_()) continue;

                // Each chunk is tested at its surface, not at the camera.
                int x = (ccx + dx) * 16 + 8, z = (ccz + dz) * 16 + 8;
                // The surface height at the chunk's centre column, minus one, and never below the
                // world's minimum height.
                int top = Math.max(min, c.m_5885_(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, 8, 8) - 1);
                double ex = x - camX, ey = top - camY, ez = z - camZ;
                if (ex * ex + ey * ey + ez * ez > far2) continue;

                if (sphere) {
                    Boolean vis = EmbeddiumCompat
                            .sectionVisible(ccx + dx, top >> 4, ccz + dz);
                    if (vis != null) {
                        // Grid index: the row is dz + 64 and the column is dx + 64.
                        if (vis) COVER[(dz + MASK / 2) * MASK + dx + MASK / 2] = true;
                        continue;
                    }
                    // No answer from Embeddium: fall back to the vanilla renderer's test.
                }

                if (lr.m_202430_(pos.m_122178_(x, top, z))) {
                    COVER[(dz + MASK / 2) * MASK + dx + MASK / 2] = true;
                }
            }
        }

        net.minecraft.client.renderer.texture.DynamicTexture tex = maskTex;
        NativeImage img = tex.m_117991_();
        // A cell is full only where it and all eight neighbours are covered.
        maskCells = 0;
        for (int z = 0; z < MASK; z++) {
            for (int x = 0; x < MASK; x++) {
                boolean in = x > 0 && z > 0 && x < MASK - 1 && z < MASK - 1 && COVER[z * MASK + x];
                for (int k = -1; in && k <= 1; k++)
                    for (int l = -1; l <= 1; l++)
                        if (!COVER[(z + k) * MASK + x + l]) { in = false; break; }
                if (in) maskCells++;
                // Opaque white marks a full cell, and transparent black marks any other cell.
                img.m_84988_(x, z, in ? 0xFFFFFFFF : 0x00000000);
            }
        }
        // Sends the edited image to the GPU texture.
        tex.m_117985_();
    }

    /** Number of cells marked full in the last mask update. */
    public static int maskedChunks() {
        return maskCells;
    }

    /**
     * Does nothing below 1400 tiles. Otherwise it removes the least recently drawn tiles until
     * 1100 remain; for example, 1500 tiles loses its 400 oldest.
     */
    private static void evict() {
        if (tiles.size() < 1400) return;
        List<Map.Entry<Long, Tile>> entries = new ArrayList<>(tiles.entrySet());
        entries.sort(Comparator.comparingLong(e -> e.getValue().used));
        for (int i = 0; i < entries.size() - 1100; i++) {
            Tile t = entries.get(i).getValue();
            if (t.vb != null) t.vb.close();
            tiles.remove(entries.get(i).getKey());
        }
    }

    /**
     * Holds only static members and is never instantiated.
     */
    private PlanetLod() {
    }
}
