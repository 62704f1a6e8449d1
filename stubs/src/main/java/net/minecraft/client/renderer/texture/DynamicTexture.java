// Stand-in for Minecraft's DynamicTexture (not the real class): only what the mod calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** A texture backed by an in-memory image; upload only counts. */
public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;
    private int uploads;

    public DynamicTexture(NativeImage image) {
        pixels = image;
        m_117985_();
    }

    public DynamicTexture(int width, int height, boolean zeroFill) {
        pixels = new NativeImage(width, height, zeroFill);
    }

    public void m_117985_() {
        if (pixels == null) throw new IllegalStateException("Trying to upload disposed texture " + m_117963_());
        uploads++;
    }

    public NativeImage m_117991_() { return pixels; }

    public void m_117988_(NativeImage image) {
        if (pixels != null && pixels != image) pixels.close();
        pixels = image;
    }

    public int uploads() { return uploads; }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
        super.close();
    }
}
