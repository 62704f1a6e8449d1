// Stand-in for Minecraft's NativeImage (not the real class): only what the mod calls.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** An RGBA image held as an int array; pixels are ABGR ints as the game's getPixelRGBA returns them. */
public class NativeImage implements AutoCloseable {
    private final int width, height;
    private int[] pixels;

    /**
     * zeroFill is ignored: a Java array always starts at zero, so every pixel begins as 0, whereas
     * the game leaves pixel memory uninitialised when zeroFill is false.
     */
    public NativeImage(int width, int height, boolean zeroFill) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage src = ImageIO.read(in);
        if (src == null) throw new IOException("Could not load image: unsupported format");
        NativeImage img = new NativeImage(src.getWidth(), src.getHeight(), false);
        for (int y = 0; y < img.height; y++)
            for (int x = 0; x < img.width; x++)
                img.pixels[y * img.width + x] = swapRB(src.getRGB(x, y));
        return img;
    }

    /** ARGB <-> ABGR. */
    private static int swapRB(int c) { return c & 0xFF00FF00 | (c & 0xFF) << 16 | c >> 16 & 0xFF; }

    public int m_84982_() { return width; }

    public int m_85084_() { return height; }

    public int m_84985_(int x, int y) {
        check(x, y);
        return pixels[y * width + x];
    }

    public void m_84988_(int x, int y, int abgr) {
        check(x, y);
        pixels[y * width + x] = abgr;
    }

    private void check(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
    }

    public void m_85066_(Path path) throws IOException {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                out.setRGB(x, y, swapRB(pixels[y * width + x]));
        ImageIO.write(out, "png", path.toFile());
    }

    @Override
    public void close() { pixels = null; }
}
