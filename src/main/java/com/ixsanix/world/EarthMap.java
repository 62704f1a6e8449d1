package com.ixsanix.world;

import com.ixsanix.IxsaNix;
import com.ixsanix.network.ModNetwork;
import com.ixsanix.network.S2CEarthMap;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Samples the Overworld's actual biome layout across latitude/longitude and
 * broadcasts it to clients, where it becomes the TEXTURE OF THE EARTH ITSELF.
 *
 * <p>Mapping Earth's lon [-pi,pi] onto the Overworld's X, and its colatitude
 * [0, pi] onto Z (a clipped 2:1 strip of the Overworld through y=63), the globe's
 * true surface terrain already exists in-world: oceans where the Overworld has
 * oceans, deserts where it has deserts, forests where it has forests.
 */
@Mod.EventBusSubscriber(modid = "ixsanix")
public final class EarthMap {

    /**
     * Grid is 2:1 because longitude spans 2π and latitude π, so each cell covers 2π/1024 rad in
     * both directions.
     */
    public static final int W = 1024;
    public static final int H = 512;

    /**
     * Codes must stay equal to their index in NAMES and fit in a byte.
     */
    public static final byte DEEP_OCEAN = 0, OCEAN = 1, WARM_OCEAN = 2, FROZEN_OCEAN = 3,
            RIVER = 4, BEACH = 5, DESERT = 6, BADLANDS = 7, SAVANNA = 8, PLAINS = 9,
            FOREST = 10, DARK_FOREST = 11, JUNGLE = 12, TAIGA = 13, SNOW = 14,
            MOUNTAIN = 15, SWAMP = 16, MUSHROOM = 17, POLAR_ICE = 18, CHERRY = 19, PEAK = 20;

    /** Index order matches the kind codes above. */
    public static final String[] NAMES = {
            "deep_ocean", "ocean", "warm_ocean", "frozen_ocean", "river", "beach",
            "desert", "badlands", "savanna", "plains", "forest", "dark_forest", "jungle",
            "taiga", "snow", "mountains", "swamp", "mushroom", "polar_ice", "cherry",
            "peaks" };

    /** The latest built map, or null while none is ready. */
    private static volatile byte[] map;

    /**
     * The thread whose result counts. It is replaced by each start and cleared on stop, and a
     * build that no longer matches discards its work.
     */
    private static volatile Thread worker;

    /** Latitude at the centre of row {@code cy}. */
    public static double latOfRow(double cy) {
        // Row 0 is the north edge. Row 0's centre gives π/2 − 0.5/512·π ≈ 1.5677 rad, and row 511
        // the mirror south value.
        return Math.PI / 2.0 - (cy + 0.5) / H * Math.PI;
    }

    /** Longitude at the centre of column {@code cx}. */
    public static double lonOfCol(double cx) {
        // Negated, so longitude falls as the column grows. Column 512 gives −512.5/1024·2π, just
        // past −π, which wraps to about π − 0.0031.
        return ModDimensions.wrapPi(-(cx + 0.5) / W * 2.0 * Math.PI);
    }

    /** Whether a point lies in the polar ice cap, whose edge wobbles with longitude. */
    public static boolean isPolar(double lat, double lon) {
        // The edge moves up to ±2.4° around POLAR_LAT. Integer frequencies keep the wobble
        // continuous across the ±π seam.
        double cap = ModDimensions.POLAR_LAT
                + Math.toRadians(1.6) * Math.sin(lon * 7.0)
                + Math.toRadians(0.8) * Math.sin(lon * 17.0 + 1.0);
        return Math.abs(lat) > cap;
    }

    /* ---------- build & broadcast ----------------------------------------------------------------------------- */

    @SubscribeEvent
    public static void started(ServerStartedEvent e) {
        // Cleared first, so players logging in during the build receive nothing from the previous
        // world.
        map = null;
        var server = e.getServer();
        ServerLevel ow = server.m_129880_(Level.f_46428_);
        if (ow == null) return;

        Thread t = new Thread(() -> {
            long t0 = System.currentTimeMillis();
            try {
                byte[] m = compute(ow);
                // A later start or a stop has replaced worker, so this result belongs to a world
                // no longer running.
                if (worker != Thread.currentThread()) return;       // a newer world superseded this
                map = m;
                IxsaNix.LOGGER.info("[earth map] {}x{} biome map built in {} ms",
                        W, H, System.currentTimeMillis() - t0);
                // The send is queued on the server thread rather than made from the worker.
                server.execute(() -> ModNetwork.CHANNEL.send(
                        PacketDistributor.ALL.noArg(), new S2CEarthMap(m)));
            } catch (Throwable ex) {
                // A build aborted by a stop also ends here, through the exception thrown in
                // compute.
                IxsaNix.LOGGER.warn("[earth map] failed, using the default Earth texture", ex);
            }
        }, "Pulsar Earth map");
        // Daemon, so an unfinished build does not keep the JVM alive.
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        // Set before start, so the new thread's checks see itself as the current worker.
        worker = t;
        t.start();
    }

    @SubscribeEvent
    public static void stopping(ServerStoppingEvent e) {
        // A running build stops at its next row check and publishes nothing.
        worker = null;
        map = null;
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent e) {
        // Read the volatile once, so the null test and the send use the same array.
        byte[] m = map;
        if (m != null && e.getEntity() instanceof ServerPlayer sp)
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new S2CEarthMap(m));
    }

    private static byte[] compute(ServerLevel ow) {
        var source  = ow.m_7726_().m_8481_().m_62218_();
        var sampler = ow.m_7726_().m_214994_().m_224579_();

        /* Biome instances repeat across the whole globe; cache their classification. */
        Map<Holder<Biome>, Byte> cache = new IdentityHashMap<>();
        // Row-major: cell (cx, cy) is at cy·W + cx.
        byte[] out = new byte[W * H];

        for (int cy = 0; cy < H; cy++) {
            double lat = latOfRow(cy);
            // Z depends only on latitude, so it is computed once per row.
            int z = (int) Math.floor(ModDimensions.overworldZ(lat));

            for (int cx = 0; cx < W; cx++) {
                double lon = lonOfCol(cx);

                // Polar cells skip the biome lookup.
                if (isPolar(lat, lon)) {
                    out[cy * W + cx] = POLAR_ICE;
                    continue;
                }
                int x = (int) Math.floor(ModDimensions.overworldX(lon));
                // The right shift by 2 divides by 4, rounding toward negative infinity for
                // negative coordinates too.
                Holder<Biome> b = source.m_203407_(x >> 2, 16, z >> 2, sampler);
                // Identity keys: a holder instance that repeats is classified once.
                out[cy * W + cx] = cache.computeIfAbsent(b, EarthMap::classify);
            }
            // Checked once per row, so a stop takes effect within 1024 samples.
            if (worker != Thread.currentThread()) throw new IllegalStateException("server stopped");
        }
        return out;
    }

    /**
     * Maps a biome to its kind code, checking the tags first and falling back
     * to the registry path.
     */
    public static byte classify(Holder<Biome> b) {
        // A holder with no key yields an empty path, so it can match only through tags or
        // temperature.
        String path = b.m_203543_().map(k -> k.m_135782_().m_135815_()).orElse("");
        boolean cold = b.m_203334_().m_47554_() < 0.15f;

        if (b.m_203656_(BiomeTags.f_207603_)) {
            // "frozen" is tested before "warm".
            if (path.contains("frozen")) return FROZEN_OCEAN;
            if (path.contains("warm"))   return WARM_OCEAN;
            return b.m_203656_(BiomeTags.f_207602_) ? DEEP_OCEAN : OCEAN;
        }
        if (b.m_203656_(BiomeTags.f_207605_))               return cold ? FROZEN_OCEAN : RIVER;
        if (b.m_203565_(Biomes.f_48215_))                   return MUSHROOM;
        if (b.m_203656_(BiomeTags.f_207604_))               return cold ? SNOW : BEACH;
        // Tested before the snowy/cold rule, so peaks and glaciers give PEAK rather than SNOW.
        if (path.contains("peaks") || path.contains("glacier"))
            return PEAK;
        // Any cold biome stops here, so the checks below only see biomes at 0.15 or above.
        if (b.m_203656_(Tags.Biomes.IS_SNOWY) || cold)      return SNOW;
        if (b.m_203656_(BiomeTags.f_207607_))               return BADLANDS;
        if (b.m_203656_(Tags.Biomes.IS_DESERT) || path.contains("desert"))
            return DESERT;
        if (b.m_203656_(BiomeTags.f_207610_))               return JUNGLE;
        if (b.m_203656_(BiomeTags.f_215816_))               return SAVANNA;
        if (b.m_203656_(Tags.Biomes.IS_SWAMP) || path.contains("swamp"))
            return SWAMP;
        if (path.contains("cherry"))                        return CHERRY;
        if (b.m_203656_(BiomeTags.f_207606_) || path.contains("stony") || path.contains("windswept"))
            return MOUNTAIN;
        if (b.m_203656_(BiomeTags.f_207609_))               return TAIGA;
        // Tested before the tag check below, so a matching path gives DARK_FOREST even if that tag
        // also matches.
        if (path.contains("dark_forest"))                    return DARK_FOREST;
        if (b.m_203656_(BiomeTags.f_207611_))               return FOREST;
        // Anything unmatched becomes PLAINS.
        return PLAINS;
    }

    private EarthMap() {}
}
