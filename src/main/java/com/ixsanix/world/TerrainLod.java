/*
 * Samples overworld far-terrain tiles off the server thread and sends them to clients. request
 * answers from the shared access-ordered cache when it can, records each new tile key in the
 * player's pending set so duplicates are skipped, and hands the rest to a small daemon pool. Each
 * task runs sample, which finds the surface height with surface and the biome for every post, then
 * returns to the server thread to clear the pending key and send the packet. Server stop shuts the
 * pool down and clears the cache and pending sets, and the next request builds a new pool.
 */
package com.ixsanix.world;

import com.ixsanix.IxsaNix;
import com.ixsanix.network.ModNetwork;
import com.ixsanix.network.S2CLodTile;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/** Server-side far-terrain sampler: square tiles of overworld surface heights and biomes sent to clients.
 *
 * LOD k tile tx,tz covers (N+1)*(N+1) posts; post i,j sits at (tx*N + i) * 16 * 4^k in level coordinates.
 *
 * Samples run on a worker thread, and the resulting packets are cached so that later requests
 * for the same tile are answered without sampling again. */
@Mod.EventBusSubscriber(modid = "ixsanix")
public final class TerrainLod {
    /** posts per tile side; LOD k tile covers N * 4^k chunks */
    public static final int N = 32;
    public static final int LODS = 3; // LOD k tiles cover 32 * 4^k chunks of level side per axis

    /**
     * Upper bound on cached tile packets; past it the least recently accessed tile is evicted.
     */
    private static final int CACHE = 3000;
    /**
     * Per-player cap on tiles in flight; requests beyond it are dropped, not queued, so the client
     * has to ask again.
     */
    private static final int MAX_PENDING = 600;

    /**
     * Block distance between posts: 16 << 2*lod gives 16 at LOD 0, 64 at LOD 1 and 256 at LOD 2.
     */
    public static int spacing(int lod) { return 16 << 2 * lod; }
    /**
     * Tile side in blocks is 32 posts times the spacing, so 512, 2048 and 8192 for LOD 0 to 2.
     */
    public static int tileSize(int lod) { return N * spacing(lod); }

    /**
     * Created lazily by the first request and set back to null on server stop, so a later server
     * start gets a fresh pool.
     */
    private static ExecutorService worker;
    /**
     * Access order (the true flag) makes every get count as a use, so removeEldestEntry drops the
     * least recently requested tile.
     */
    private static final Map<Long, S2CLodTile> cache = Collections.synchronizedMap(
            new LinkedHashMap<>(256, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Long, S2CLodTile> e) { return size() > CACHE; }
            });
    /**
     * Tile keys queued or sampling, per player UUID; a key is removed when its tile is sent or its
     * task fails.
     */
    private static final Map<UUID, Set<Long>> pending = new ConcurrentHashMap<>();
    /**
     * Running totals for the showcase log: tiles sampled and nanoseconds spent sampling.
     */
    private static volatile long sampled, nanos;

    /**
     * Packs lod into the top byte and the low 28 bits of tx and tz below it; for lod 1, tx 2, tz
     * -1 that is 1<<56 | 2<<28 | 0xFFFFFFF.
     */
    public static long key(int lod, int tx, int tz) {
        return ((long) lod << 56) | (((long) tx & 0xFFFFFFF) << 28) | ((long) tz & 0xFFFFFFF);
    }

    /** the client's request batch: parallel lod/tx/tz arrays, dedupe in flight */
    public static void request(ServerPlayer p, int[] lods, int[] txs, int[] tzs) {
        MinecraftServer server = p.getServer();
        ServerLevel ow = server.m_129880_(Level.f_46428_);
        if (ow == null) return;
        // One to three threads, half the processors; daemon threads do not keep the JVM alive, and
        // low priority keeps sampling behind the server's own work.
        if (worker == null) worker = Executors.newFixedThreadPool(
                Math.max(1, Math.min(3, Runtime.getRuntime().availableProcessors() / 2)),
                r -> { Thread t = new Thread(r, "Pulsar far terrain"); t.setDaemon(true); t.setPriority(Thread.MIN_PRIORITY + 1); return t; });
        // Fetched once per batch; the tasks below capture this same set, so their removals land in
        // it even if the map entry is cleared later.
        Set<Long> mine = pending.computeIfAbsent(p.m_20148_(), u -> ConcurrentHashMap.newKeySet());
        final UUID id = p.m_20148_();
        final ExecutorService pool = worker;
        for (int i = 0; i < lods.length; i++) {
            int lod = lods[i], tx = txs[i], tz = tzs[i];
            if (lod < 0 || lod >= LODS) continue;
            if (mine.size() >= MAX_PENDING) continue;
            long k = key(lod, tx, tz);
            S2CLodTile cached = cache.get(k);
            // Cache hits are sent straight away on the calling thread and never enter the pending
            // set.
            if (cached != null) { send(server, id, cached); continue; }
            if (!mine.add(k)) continue;                        // already sampling for this player
            worker.execute(() -> {
                try {
                    S2CLodTile t = cache.get(k);
                    // The cache is checked again because another player's task may have sampled
                    // the tile meanwhile. The result is stored only while the pool that ran the
                    // task is still current, so a task finishing after server stop does not refill
                    // the cleared cache.
                    if (t == null) { t = sample(ow, lod, tx, tz); synchronized (cache) { if (worker == pool) cache.put(k, t); } }
                    S2CLodTile tile = t;
                    // Clearing the pending key and sending happen on the server thread, where the
                    // player is looked up again by UUID.
                    server.execute(() -> { mine.remove(k); send(server, id, tile); });
                } catch (Throwable ex) {
                    // Freeing the key lets the same tile be requested again after a failure.
                    mine.remove(k);
                    IxsaNix.LOGGER.warn("[far terrain] tile {} {} {} failed: {}", lod, tx, tz, ex.toString());
                }
            });
        }
    }

    private static void send(MinecraftServer server, UUID id, S2CLodTile t) {
        // A player who left in the meantime is not found, and the tile is dropped.
        ServerPlayer sp = server.m_6846_().m_11259_(id);
        if (sp != null) ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), t);
    }

    // solid where the final density is positive
    private static boolean solid(DensityFunction f, int x, int y, int z) {
        return f.compute(new DensityFunction.SinglePointContext(x, y, z)) > 0;
    }

    // first non-solid y above the ground: start at the depth estimate, step outward with growing
    // steps until the solid/air boundary is bracketed, then binary search it
    static int surface(DensityFunction depth,
                       DensityFunction density,
                       int x, int z, int minY, int maxY) {
        // The depth value gives a starting height of 128 + 128*(d0 - 1), so d0 = 0.5 starts at y
        // 64, clamped to 8 blocks inside the level's height range.
        double d0 = depth.compute(new DensityFunction.SinglePointContext(x, 0, z));
        int y = Mth.m_14045_((int) (128.0 + 128.0 * (d0 - 1.0)), minY + 8, maxY - 8);
        int step = 8;
        int lo, hi;
        // Starting solid means the surface lies above, so climb with steps of 8, 16, then 32 until
        // air; starting in air, descend the same way until solid. Either loop stops at minY or
        // maxY.
        if (solid(density, x, y, z)) {
            lo = y; hi = y + step;
            while (hi < maxY && solid(density, x, hi, z)) { lo = hi; step = Math.min(step * 2, 32); hi = Math.min(maxY, hi + step); }
        } else {
            hi = y; lo = y - step;
            while (lo > minY && !solid(density, x, lo, z)) { hi = lo; step = Math.min(step * 2, 32); lo = Math.max(minY, lo - step); }
        }
        // Halves the bracket until lo and hi are adjacent: a solid midpoint moves lo up, an air
        // midpoint moves hi down.
        while (hi - lo > 1) {
            int m = (lo + hi) >>> 1;
            if (solid(density, x, m, z)) lo = m; else hi = m;
        }
        // The block above the highest solid one found; solid at 70 and air at 71 returns 71.
        return lo + 1;
    }

    private static S2CLodTile sample(ServerLevel ow, int lod, int tx, int tz) {
        long t0 = System.nanoTime();
        ChunkGenerator gen = ow.m_7726_().m_8481_();
        RandomState rs = ow.m_7726_().m_214994_();
        BiomeSource src = gen.m_62218_();
        Climate.Sampler sampler = rs.m_224579_();
        Registry<Biome> biomes = ow.m_9598_().m_175515_(Registries.f_256952_);
        // n is 33, so the last post of tile tx sits at (tx*N + N)*s, the same place as the first
        // post of tile tx+1, and neighbouring tiles share their edge posts.
        int s = spacing(lod), n = N + 1, x0 = tx * N * s, z0 = tz * N * s;
        // Row-major grids indexed j*n + i, holding heights and biome registry ids as shorts.
        short[] h = new short[n * n], b = new short[n * n];
        int sea = gen.m_6337_();
        NoiseRouter router = rs.router();
        DensityFunction depth = router.depth();
        DensityFunction density = router.finalDensity();
        int minY = gen.m_142062_(), maxY = minY + gen.m_6331_() - 1;
        for (int j = 0; j < n; j++) for (int i = 0; i < n; i++) {
            int x = x0 + i * s, z = z0 + j * s;
            int y = surface(depth, density, x, z, minY, maxY);
            h[j * n + i] = (short) y;
            // biome at ground level, or at sea level where the ground is under water
            Holder<Biome> biome = src.m_203407_(x >> 2, Math.max(y, sea) >> 2, z >> 2, sampler);
            b[j * n + i] = (short) biomes.getId(biome.m_203334_());
        }
        long dt = System.nanoTime() - t0;
        // These totals feed the showcase log, which prints on the 1st, 51st, 101st tile and so on.
        sampled++; nanos += dt;
        if (Boolean.getBoolean("ixsanix.showcase") && sampled % 50 == 1)
            IxsaNix.LOGGER.info("[far terrain] {} tiles sampled, avg {} ms/tile", sampled, nanos / sampled / 1_000_000);
        return new S2CLodTile(lod, tx, tz, (short) sea, h, b);
    }

    @SubscribeEvent
    public static void stopping(ServerStoppingEvent e) {
        // shutdownNow interrupts running samples; clearing pending gives reconnecting players
        // empty in-flight sets.
        if (worker != null) worker.shutdownNow();
        worker = null; cache.clear(); pending.clear();
    }

    private TerrainLod() {}
}
