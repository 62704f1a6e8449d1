package com.ixsanix.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.ixsanix.IxsaNix;
import com.ixsanix.world.ModDimensions;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Paints the globe from the server-sent 1024×512 region map into a 2048×1024
 * color texture plus half-size ocean and night-light masks.
 *
 * <p>The map is only 21 flat classes, so rendering it naively gives stair-stepped
 * outlines. Instead:
 * <ul>
 *   <li><b>smooth edges</b> — the map is sampled through a noise domain warp and
 *       bilinearly blended, never mixing land with water</li>
 *   <li><b>terrain relief</b> — blended class height + detail noise is hill-shaded</li>
 *   <li><b>ocean depth</b> — distance-to-land shallow→deep tinting and noise chop</li>
 *   <li><b>altitude tint</b> — the highest land turns snow white</li>
 * </ul>
 * The raw map is also kept for region lookups.
 */
public final class EarthMapClient {

    public static final ResourceLocation TEXTURE =
        IxsaNix.id("dynamic/earth_map");
    public static final ResourceLocation SPECULAR =
        IxsaNix.id("dynamic/earth_ocean");
    /** night-side city lights */
    public static final ResourceLocation LIGHTS =
        IxsaNix.id("dynamic/earth_lights");

    public static final int UP = 2;

    /** base color per region class */
    private static final int[] COLORS = {
        0x0E2A5C, // 0
        0x1A4C8C, // 1
        0x1F72A8, // 2
        0xC6DDEB, // 3
        0x2A64A4, // 4
        0xD8CB92, // 5
        0xD9BE84, // 6
        0xB45A2E, // 7
        0x9C9A4E, // 8
        0x6A9A3C, // 9
        0x3C7428, // 10
        0x24501C, // 11
        0x2E8A1E, // 12
        0x3E6248, // 13
        0xEAF0F6, // 14
        0x857F78, // 15
        0x4A5E36, // 16
        0x8E6A88, // 17
        0xF4F8FC, // 18
        0xC890A8, // 19
        0xD8DEE6, // 20
    };

    /** relief height per region class */
    private static final float[] HEIGHT = {
        -1.0f, -0.6f,
        -0.5f, -0.3f,
        -0.1f,
        0.02f, 0.08f, 0.35f, 0.12f, 0.08f, 0.14f, 0.16f, 0.12f, 0.20f, 0.30f,
        0.60f,
        0.03f, 0.10f, 0.25f, 0.30f, 0.95f
    };

    /**
     * Stored before painting starts, so regionAt works while the textures are still being built.
     */
    private static byte[] map;
    private static DynamicTexture texture, specular, lights;

    /** bumped per received map so a stale painting gets dropped */
    private static volatile int generation;

    public static void receive(byte[] data) {
        // Any other length is ignored and the previous map stays in use.
        if (data.length != 1024 * 512) return;
        map = data;
        // Each receive bumps the counter; a painter whose number is no longer current throws its
        // result away.
        final int gen = ++generation;
        Thread th = new Thread(() -> {
            try {
                long t0 = System.currentTimeMillis();
                NativeImage[] imgs = paint(data);
                // Stale images are closed here, since they will never reach upload.
                if (gen != generation) { for (var i : imgs) i.close(); return; }
                if (Boolean.getBoolean("ixsanix.showcase")) {
                    Files.write(
                        Path.of("earth_map.bin"), data);
                    imgs[0].m_85066_(Path.of("earth_painted.png"));
                }
                IxsaNix.LOGGER.info(
                    "[earth map] painted {}x{} globe in {} ms",
                    2048, 1024,
                    System.currentTimeMillis() - t0);
                // GL upload on the render thread
                Minecraft.m_91087_().execute(() -> upload(imgs));
            } catch (Throwable ex) {
                IxsaNix.LOGGER.warn("[earth map] painting failed", ex);
            }
        }, "Pulsar Earth painter");
        th.setDaemon(true);
        th.start();
    }

    // ---------------- land/water helpers ----------------

    private static boolean water(int c) { return c <= 4 && c != 3; }

    // ---------------- rendering ----------------

    private static NativeImage[] paint(byte[] m) {
        final int w = 1024, h = 512;
        final int W = w * 2, H = h * 2;

        // distance (in map px) to the nearest land/water transition (wraps east-west)
        float[] dist = new float[w * h];
        // 64 caps the distance for pixels far from any coast.
        for (int i = 0; i < dist.length; i++) dist[i] = 64f;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                boolean wa = water(m[y * w + x]);
                for (int k = 0; k < 4; k++) {
                    // Neighbors wrap east-west but clamp at the poles.
                    int xx = Math.floorMod(x + (k == 0 ? 1 : k == 1 ? -1 : 0), w);
                    int yy = Mth.m_14045_(y + (k == 2 ? 1 : k == 3 ? -1 : 0), 0, h - 1);
                    // Pixels next to the coastline start at 0.5; all others are filled by the
                    // sweeps below.
                    if (water(m[yy * w + xx]) != wa) { dist[y * w + x] = 0.5f; break; }
                }
            }
        // A forward sweep then a backward sweep over 8 neighbors (diagonal cost 1.414) spreads the
        // coast distance; a pixel three steps from a border pixel ends near 3.5.
        for (int pass = 0; pass < 2; pass++)
            for (int q = 0; q < w * h; q++) {
                int i = pass == 0 ? q : w * h - 1 - q, y = i / w, x = i % w;
                float best = dist[i];
                for (int dy = -1; dy <= 1; dy++)
                    for (int dx = -1; dx <= 1; dx++) {
                        int yy = y + dy;
                        if (yy < 0 || yy >= h || (dx == 0 && dy == 0)) continue;
                        best = Math.min(best, dist[yy * w + Math.floorMod(x + dx, w)]
                            + (dx != 0 && dy != 0 ? 1.414f : 1f));
                    }
                dist[i] = best;
            }

        int[] cls = new int[W * H];
        float[] r = new float[W * H], g = new float[W * H], b = new float[W * H],
                ht = new float[W * H];

        for (int Y = 0; Y < H; Y++)
            for (int X = 0; X < W; X++) {
                // domain warp (a few map px) so coasts meander instead of following
                // the stair-stepped map pixels
                float wx = (fbm(X, Y, 48, 3, W, 11) - 0.5f) * 7f
                         + (fbm(X, Y, 8, 2, W, 23) - 0.5f) * 3f;
                float wy = (fbm(X, Y, 48, 3, W, 37) - 0.5f) * 7f
                         + (fbm(X, Y, 8, 2, W, 41) - 0.5f) * 3f;
                // Two output pixels per map pixel: X=0 maps to -0.25 and X=1 to 0.25 before
                // warping.
                float sx = (X + 0.5f) / 2f - 0.5f + wx;
                // Clamped just below h-1, so iy stays at most h-2 and iy+1 is still a valid row.
                float sy = Mth.m_14036_((Y + 0.5f) / 2f - 0.5f + wy,
                    0f, h - 1.001f);
                int ix = Mth.m_14143_(sx), iy = Mth.m_14143_(sy);
                float fx = sx - ix, fy = sy - iy;

                int c = m[Mth.m_14045_(Math.round(sy), 0, h - 1) * w
                    + Math.floorMod(Math.round(sx), w)] & 0xFF;
                boolean wa = water(c);

                // bilinear blend the four neighbors; a neighbor across the
                // coastline counts as the nearest class so land and water never mix
                float cr = 0, cg = 0, cb = 0, chh = 0, dd = 0;
                for (int k = 0; k < 4; k++) {
                    int xx = Math.floorMod(ix + (k & 1), w);
                    int yy = Mth.m_14045_(iy + (k >> 1), 0, h - 1);
                    float wt = ((k & 1) == 1 ? fx : 1 - fx) * ((k >> 1) == 1 ? fy : 1 - fy);
                    int n = m[yy * w + xx] & 0xFF;
                    // A neighbor on the other side of the coastline is replaced by the center
                    // class, so colors never bleed across it.
                    if (water(n) != wa) n = c;
                    // Class values above 20 reuse the last color and height.
                    int rgb = COLORS[Math.min(n, COLORS.length - 1)];
                    cr += wt * ((rgb >> 16) & 0xFF);
                    cg += wt * ((rgb >> 8) & 0xFF);
                    cb += wt * (rgb & 0xFF);
                    chh += wt * HEIGHT[Math.min(n, HEIGHT.length - 1)];
                    dd += wt * dist[yy * w + xx];
                }

                int i = Y * W + X;
                cls[i] = c;
                float tex = fbm(X, Y, 6, 3, W, 77); // texture noise 0..1

                if (wa) {
                    // ocean depth: 0 at shore → 1 deep
                    float depth = Mth.m_14036_((dd - 0.5f) / 9f + (tex - 0.5f) * 0.25f, 0f, 1f);
                    float sh = 1f - depth;
                    // Squared so the shallow tint falls off quickly: depth 0.5 leaves a 0.1875
                    // blend.
                    sh *= sh;
                    cr = Mth.m_14179_(sh * 0.75f, cr * 0.85f, 0x28);
                    cg = Mth.m_14179_(sh * 0.75f, cg * 0.90f, 0x96);
                    cb = Mth.m_14179_(sh * 0.75f, cb, 0xB9);
                    // gentle chop noise
                    float v = 0.94f + 0.12f * fbm(X, Y, 28, 3, W, 91);
                    cr *= v; cg *= v; cb *= v;
                    // Water height 0 keeps the ocean out of hill-shading, which only touches
                    // heights above 0.
                    ht[i] = 0;
                } else {
                    // land: per-class surface + detail
                    float v = 0.86f + 0.28f * tex;
                    // clumpy texture for classes 10..13
                    if (c == 10 || c == 11 || c == 12 || c == 13)
                        v *= 0.88f + 0.24f * fbm(X, Y, 2, 2, W, 55);
                    // dunes
                    if (c == 6 || c == 7) {
                        float dune = Mth.m_14031_(X * 0.9f + Y * 0.4f + fbm(X, Y, 20, 2, W, 66) * 30f) * 0.04f;
                        v += dune;
                    }
                    // sandy tint right at the shore
                    if (dd < 1f && c != 14 && c != 18 && c != 20) {
                        // dd 0.5 gives a 0.225 blend toward sand; dd of 1 or more gives none.
                        float k = (1f - dd) * 0.45f;
                        cr = Mth.m_14179_(k, cr, 0xCD);
                        cg = Mth.m_14179_(k, cg, 0xBE);
                        cb = Mth.m_14179_(k, cb, 0x8C);
                    }
                    cr *= v; cg *= v; cb *= v;
                    // terrain relief: base class height + detail + distance from coast
                    float rough = (c == 15 || c == 20) ? 0.55f : (c == 7) ? 0.30f : 0.12f;
                    // The detail term spans -0.35..0.65 times rough, and the coast term adds at
                    // most 0.09 once dd reaches 6.
                    ht[i] = Math.max(0, chh) + rough * (fbm(X, Y, 14, 4, W, 123) - 0.35f)
                          + Math.min(dd, 6f) * 0.015f;
                    // altitude tint → snow on the highest ground
                    if (ht[i] > 0.85f) {
                        // Snow starts at height 0.85 and is fully white at 1.05.
                        float s = Mth.m_14036_((ht[i] - 0.85f) * 5f, 0f, 1f);
                        cr = Mth.m_14179_(s, cr, 0xEC);
                        cg = Mth.m_14179_(s, cg, 0xF0);
                        cb = Mth.m_14179_(s, cb, 0xF6);
                    }
                }
                r[i] = cr; g[i] = cg; b[i] = cb;
            }

        // shade and write: hill-shade land by its slope toward the left and upper neighbors
        NativeImage img = new NativeImage(W, H, false);
        NativeImage spec = new NativeImage(W / 2, H / 2, false);
        NativeImage night = new NativeImage(W / 2, H / 2, false);
        for (int Y = 0; Y < H; Y++)
            for (int X = 0; X < W; X++) {
                int i = Y * W + X;
                float shade = 1f;
                if (ht[i] > 0) {
                    // Left wraps east-west; the top row compares against itself.
                    float hl = ht[Y * W + Math.floorMod(X - 1, W)];
                    float hu = ht[Math.max(0, Y - 1) * W + X];
                    // A combined rise of 0.1 over both neighbors gives shade 1.22; results are
                    // held to 0.6..1.35.
                    shade = Mth.m_14036_(1f + (ht[i] - hl) * 2.2f + (ht[i] - hu) * 2.2f, 0.6f, 1.35f);
                }
                int cr = Mth.m_14045_((int) (r[i] * shade), 0, 255);
                int cg = Mth.m_14045_((int) (g[i] * shade), 0, 255);
                int cb = Mth.m_14045_((int) (b[i] * shade), 0, 255);
                // Red goes in the low byte and blue in bits 16–23.
                img.m_84988_(X, Y, 0xFF000000 | (cb << 16) | (cg << 8) | cr);
            }

        // ocean spec mask: share of water pixels in each 2x2 block
        for (int Y = 0; Y < H / 2; Y++)
            for (int X = 0; X < W / 2; X++) {
                int wc = 0;
                for (int k = 0; k < 4; k++)
                    if (water(cls[(Y * 2 + (k >> 1)) * W + X * 2 + (k & 1)])) wc++;
                // 0 to 4 water pixels give 0, 63, 127, 191, 255.
                int v = wc * 255 / 4;
                spec.m_84988_(X, Y, 0xFF000000 | v << 16 | v << 8 | v);
                // night lights: noise clusters over land, skipping some classes,
                // denser near coasts and thinner over classes 6, 12 and 13
                int c = cls[Y * 2 * W + X * 2];
                float lv = 0f;
                if (!water(c) && c != 14 && c != 18 && c != 20
                        && c != 15 && c != 17) {
                    float cluster = fbm(X, Y, 16, 3, W / 2, 301);
                    // Y*2/2 is Y, so lights pixel (X,Y) reads map pixel (X,Y); both grids are
                    // 1024×512.
                    float coast = dist[Mth.m_14045_(Y * 2 / 2, 0, h - 1) * w
                        + Math.floorMod(X * 2 / 2, w)];
                    // Cluster 0.55 or below gives no density, 0.8 or above gives full.
                    float dens = Mth.m_14036_((cluster - 0.55f) * 4f, 0f, 1f)
                        * (coast < 4f ? 1f : 0.45f);
                    if (c == 6 || c == 12 || c == 13) dens *= 0.35f;
                    // bright points scattered within the dense cores, plus a
                    // faint wash that follows the density
                    float sp = hash(X, Y, 999);
                    // A point lights with probability dens*0.55 at brightness 0.5 to 1.
                    if (sp < dens * 0.55f) lv = 0.5f + 0.5f * hash(X, Y, 1001);
                    lv = Math.max(lv, dens * 0.18f);
                }
                // Warm tint: lv 1 gives (255, 200, 110).
                int lr = (int) (lv * 255), lg = (int) (lv * 200), lb = (int) (lv * 110);
                night.m_84988_(X, Y, 0xFF000000 | lb << 16 | lg << 8 | lr);
            }
        return new NativeImage[]{ img, spec, night };
    }

    private static void upload(NativeImage[] imgs) {
        TextureManager tm = Minecraft.m_91087_().m_91097_();
        texture = put(tm, texture, TEXTURE, imgs[0]);
        specular = put(tm, specular, SPECULAR, imgs[1]);
        lights = put(tm, lights, LIGHTS, imgs[2]);
        IxsaNix.LOGGER.info("[earth map] globe texture updated");
    }

    private static DynamicTexture put(TextureManager tm, DynamicTexture t,
                                      ResourceLocation id, NativeImage img) {
        // An existing texture whose image matches on m_84982_ is reused; otherwise a new one is
        // registered under the id.
        if (t != null && t.m_117991_() != null
                && t.m_117991_().m_84982_() == img.m_84982_()) {
            t.m_117988_(img);
            t.m_117985_();
        } else {
            t = new DynamicTexture(img);
            tm.m_118495_(id, t);
        }
        t.m_117960_(true, false);
        return t;
    }

    // ---------------- noise plumbing ----------------

    private static float hash(int x, int y, int seed) {
        int k = x * 73856093 ^ y * 19349663 ^ seed * 83492791;
        k = (k ^ (k >>> 13)) * 1274126177;
        // The low 16 bits give a value in 0..1.
        return ((k ^ (k >>> 16)) & 0xFFFF) / 65535f;
    }

    private static float vnoise(float x, float y, int period, int seed) {
        int ix = Mth.m_14143_(x), iy = Mth.m_14143_(y);
        float fx = x - ix, fy = y - iy;
        // Smoothstep fade, so cell edges show no creases.
        fx = fx * fx * (3 - 2 * fx);
        fy = fy * fy * (3 - 2 * fy);
        // Only x wraps at period, so the noise repeats east-west but not north-south.
        int x0 = Math.floorMod(ix, period), x1 = Math.floorMod(ix + 1, period);
        float a = hash(x0, iy, seed), b = hash(x1, iy, seed);
        float c = hash(x0, iy + 1, seed), d = hash(x1, iy + 1, seed);
        return Mth.m_14179_(fy, Mth.m_14179_(fx, a, b), Mth.m_14179_(fx, c, d));
    }

    private static float fbm(int X, int Y, int scale, int oct, int width, int seed) {
        float s = 0, amp = 1, tot = 0;
        for (int o = 0; o < oct; o++) {
            // Cells halve per octave, never below 1: scale 48 at width 2048 uses cells 48, 24, 12
            // with periods 42, 85, 170.
            int cell = Math.max(1, scale >> o);
            int period = Math.max(1, width / cell);
            s += amp * vnoise((float) X / cell, (float) Y / cell, period, seed + o * 7);
            tot += amp;
            amp *= 0.5f;
        }
        // Dividing by the amplitude sum keeps the result in 0..1.
        return s / tot;
    }

    // ---------------- lookups ----------------

    /** the best globe texture available */
    public static ResourceLocation texture() {
        // SpaceSky.EARTH is used until the painted texture has been uploaded.
        return texture != null ? TEXTURE : SpaceSky.EARTH;
    }

    public static boolean painted() { return texture != null; }

    public static boolean hasMap() { return map != null; }

    /** region class at a space-side position, or -1 if no map has arrived yet */
    public static int regionAt(double spaceX, double spaceZ) {
        if (map == null) return -1;
        double lat = ModDimensions.latOf(spaceZ);
        double lon = ModDimensions.lonOf(spaceX);
        // The sign flips east-west; lon 0 maps to column 0 and lon -π/2 to column 256.
        int cx = Math.floorMod((int) Math.floor(-lon / (Math.PI * 2) * 1024),
                               1024);
        // Lat π/2 maps to row 0, lat 0 to row 256, and -π/2 is clamped to row 511.
        int cy = Mth.m_14045_((int) Math.floor(
                (Math.PI / 2 - lat) / Math.PI * 512),
            0, 512 - 1);
        return map[cy * 1024 + cx] & 0xFF;
    }

    private EarthMapClient() {}
}
