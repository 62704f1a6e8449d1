package com.ixsanix.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * One mean colour per texture, averaged in LINEAR light from the real
 * file and read through the resource manager so texture packs take part.
 */
public final class SurfacePalette {
    /**
     * Failures cache the fallback too, so a missing file is not reread. Entries persist until
     * clear(). Callers get the cached array itself.
     */
    private static final Map<String, float[]> cache = new HashMap<>();

    public static float[] of(String texture, float[] fallback) {
        float[] c = cache.get(texture);
        if (c != null) return c;
        c = fallback;
        try {
            ResourceLocation id = new ResourceLocation(texture);
            // Example: "minecraft:block/stone" reads "minecraft:textures/block/stone.png".
            ResourceLocation file = new ResourceLocation(id.m_135827_(), "textures/" + id.m_135815_() + ".png");
            Optional<Resource> res = Minecraft.m_91087_().m_91098_().m_213713_(file);
            if (res.isPresent()) {
                try (InputStream in = res.get().m_215507_(); NativeImage img = NativeImage.m_85058_(in)) {
                    // Height capped at width reads only the top square.
                    int w = img.m_84982_(), h = Math.min(img.m_85084_(), w); // first frame of vertical strips
                    double r = 0, g = 0, b = 0;
                    int n = 0;
                    for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
                        int p = img.m_84985_(x, y);
                        // If every pixel is skipped, n stays 0 and the fallback is kept.
                        if ((p >>> 24) < 128) continue; // skip cutouts
                        // The pixel value is read with red in the low byte and blue in bits 16 to
                        // 23.
                        r += srgbToLin((p & 0xFF) / 255f);
                        g += srgbToLin((p >> 8 & 0xFF) / 255f);
                        b += srgbToLin((p >> 16 & 0xFF) / 255f);
                        n++;
                    }
                    // Averaging in linear light: one black and one white pixel give linear 0.5,
                    // which returns as about 0.73, not 0.5.
                    if (n > 0) c = new float[] {linToSrgb((float) (r / n)), linToSrgb((float) (g / n)), linToSrgb((float) (b / n))};
                }
            }
        } catch (Throwable ignored) {
            // Any read failure falls back to the given flat colour.
        }
        cache.put(texture, c);
        return c;
    }

    public static float[] of(String texture) {
        return of(texture, new float[] {0.5f, 0.5f, 0.5f});
    }

    // sRGB <-> linear approximated by gamma 2.2.
    private static float srgbToLin(float v) { return (float) Math.pow(v, 2.2); }
    private static float linToSrgb(float v) { return (float) Math.pow(v, 1.0 / 2.2); }

    public static void clear() { cache.clear(); }

    /** Texture colour multiplied by an RGB tint, channel for channel. */
    public static float[] tint(float[] tex, int rgb) {
        return new float[] {tex[0] * ((rgb >> 16) & 0xFF) / 255f,
                tex[1] * ((rgb >> 8) & 0xFF) / 255f, tex[2] * (rgb & 0xFF) / 255f};
    }

    public static float[] mix(float[] a, float[] b, float t) {
        return new float[] {a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t, a[2] + (b[2] - a[2]) * t};
    }

    private SurfacePalette() {
    }
}
