// Stand-in for Minecraft's RenderTarget (not the real class): only what the mod calls.
package com.mojang.blaze3d.pipeline;

/** A framebuffer without GL: size, ids and clear colour. */
public abstract class RenderTarget {
    private static int nextId = 1;
    public int f_83915_;
    public int f_83916_;
    public int f_83920_ = -1;
    private int colorTextureId = -1;
    private int depthTextureId = -1;
    private final boolean useDepth;
    private final float[] clearColor = {1f, 1f, 1f, 0f};

    protected RenderTarget(boolean useDepth) { this.useDepth = useDepth; }

    public void m_83941_(int width, int height, boolean clearError) {
        f_83915_ = width;
        f_83916_ = height;
        f_83920_ = nextId++;
        colorTextureId = nextId++;
        depthTextureId = useDepth ? nextId++ : -1;
    }

    public void m_83931_(float r, float g, float b, float a) {
        clearColor[0] = r; clearColor[1] = g; clearColor[2] = b; clearColor[3] = a;
    }

    public void m_83954_(boolean clearError) { }

    public void m_83947_(boolean setViewport) { }

    public int m_83975_() { return colorTextureId; }

    public int m_83980_() { return depthTextureId; }
}
