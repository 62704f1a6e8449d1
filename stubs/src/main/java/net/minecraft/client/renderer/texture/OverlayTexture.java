// Stand-in for Minecraft's OverlayTexture (not the real class): only what the mod calls.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates: u is the white flash (0-15), v is 3 when hurt (red) and 10 otherwise. */
public class OverlayTexture {
    public static final int f_118083_ = m_118093_(0, 10);

    public static int m_118093_(int u, int v) { return u | v << 16; }

    public static int m_118088_(float whiteFlash) { return (int) (whiteFlash * 15f); }

    public static int m_118096_(boolean hurt) { return hurt ? 3 : 10; }
}
