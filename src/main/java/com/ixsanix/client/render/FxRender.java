package com.ixsanix.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.ixsanix.IxsaNix;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Effect textures and unit shapes. Every shape is centred on the origin (quads and the cube have
 * side 1, the sphere radius 1), is sized by the pose stack, and writes its vertices to the
 * consumer it is given.
 */
public final class FxRender {

    public static final ResourceLocation WELL = IxsaNix.id("textures/fx/well.png");
    public static final ResourceLocation WELL_GLOW = IxsaNix.id("textures/fx/well_glow.png");
    public static final ResourceLocation RING = IxsaNix.id("textures/fx/ring.png");
    public static final ResourceLocation LOOP_GRID = IxsaNix.id("textures/fx/loop_grid.png");
    public static final ResourceLocation CLOCK = IxsaNix.id("textures/fx/clock.png");
    public static final ResourceLocation WHITE = IxsaNix.id("textures/fx/white.png");

    private static final float H = 0.5f;
    private static final float TAU = 6.2831855f;

    private FxRender() {}

    /** Upright quad in the XY plane, facing +Z; drawn on both sides. */
    public static void quadXY(PoseStack ps, VertexConsumer vc, float r, float g, float b, float a, int light) {
        Matrix4f m = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();
        face(vc, m, n, new float[][] {{-H, -H, 0}, {H, -H, 0}, {H, H, 0}, {-H, H, 0}},
                0, 0, 1, r, g, b, a, light, true);
    }

    /** Flat quad in the XZ plane, facing +Y; drawn on both sides. */
    public static void quadXZ(PoseStack ps, VertexConsumer vc, float r, float g, float b, float a, int light) {
        Matrix4f m = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();
        face(vc, m, n, new float[][] {{-H, 0, H}, {H, 0, H}, {H, 0, -H}, {-H, 0, -H}},
                0, 1, 0, r, g, b, a, light, true);
    }

    /** Closed unit cube: six outward faces, each with the whole texture. */
    public static void cube(PoseStack ps, VertexConsumer vc, float r, float g, float b, float a, int light) {
        Matrix4f m = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();
        face(vc, m, n, new float[][] {{-H, -H, H}, {H, -H, H}, {H, H, H}, {-H, H, H}}, 0, 0, 1, r, g, b, a, light, false);
        face(vc, m, n, new float[][] {{H, -H, -H}, {-H, -H, -H}, {-H, H, -H}, {H, H, -H}}, 0, 0, -1, r, g, b, a, light, false);
        face(vc, m, n, new float[][] {{H, -H, H}, {H, -H, -H}, {H, H, -H}, {H, H, H}}, 1, 0, 0, r, g, b, a, light, false);
        face(vc, m, n, new float[][] {{-H, -H, -H}, {-H, -H, H}, {-H, H, H}, {-H, H, -H}}, -1, 0, 0, r, g, b, a, light, false);
        face(vc, m, n, new float[][] {{-H, H, H}, {H, H, H}, {H, H, -H}, {-H, H, -H}}, 0, 1, 0, r, g, b, a, light, false);
        face(vc, m, n, new float[][] {{-H, -H, -H}, {H, -H, -H}, {H, -H, H}, {-H, -H, H}}, 0, -1, 0, r, g, b, a, light, false);
    }

    /**
     * Unit sphere of stacks x slices quads, drawn on both sides so it shows from inside too. The
     * texture repeats uRepeat times around and vRepeat times from pole to pole; with upperHalf
     * only the dome above the equator is drawn.
     */
    public static void sphere(PoseStack ps, VertexConsumer vc, int stacks, int slices, float uRepeat, float vRepeat,
                              float r, float g, float b, float a, int light, boolean upperHalf) {
        Matrix4f m = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();
        float span = upperHalf ? TAU / 4f : TAU / 2f;
        for (int i = 0; i < stacks; i++) {
            float t0 = span * i / stacks, t1 = span * (i + 1) / stacks;
            for (int j = 0; j < slices; j++) {
                float p0 = TAU * j / slices, p1 = TAU * (j + 1) / slices;
                // Corner order keeps the front face outward.
                float[][] c = {point(t0, p0), point(t0, p1), point(t1, p1), point(t1, p0)};
                float[][] uv = {
                        {p0 / TAU * uRepeat, t0 / (TAU / 2f) * vRepeat}, {p1 / TAU * uRepeat, t0 / (TAU / 2f) * vRepeat},
                        {p1 / TAU * uRepeat, t1 / (TAU / 2f) * vRepeat}, {p0 / TAU * uRepeat, t1 / (TAU / 2f) * vRepeat}};
                for (int k = 0; k < 4; k++)
                    vertex(vc, m, n, c[k][0], c[k][1], c[k][2], uv[k][0], uv[k][1], r, g, b, a, light, c[k][0], c[k][1], c[k][2]);
                // The back face, seen from inside, points its normal inward.
                for (int k = 3; k >= 0; k--)
                    vertex(vc, m, n, c[k][0], c[k][1], c[k][2], uv[k][0], uv[k][1], r, g, b, a, light, -c[k][0], -c[k][1], -c[k][2]);
            }
        }
    }

    /** Point of the unit sphere at polar angle theta (0 at the top) and azimuth phi. */
    private static float[] point(float theta, float phi) {
        float s = (float) Math.sin(theta);
        return new float[] {s * (float) Math.cos(phi), (float) Math.cos(theta), s * (float) Math.sin(phi)};
    }

    /**
     * One quad from four counter-clockwise corners, UV (0,1), (1,1), (1,0), (0,0) in that order.
     * A two-sided quad repeats the corners in reverse with the normal flipped.
     */
    private static void face(VertexConsumer vc, Matrix4f m, Matrix3f n, float[][] c, float nx, float ny, float nz,
                             float r, float g, float b, float a, int light, boolean twoSided) {
        float[][] uv = {{0, 1}, {1, 1}, {1, 0}, {0, 0}};
        for (int k = 0; k < 4; k++)
            vertex(vc, m, n, c[k][0], c[k][1], c[k][2], uv[k][0], uv[k][1], r, g, b, a, light, nx, ny, nz);
        if (!twoSided) return;
        for (int k = 3; k >= 0; k--)
            vertex(vc, m, n, c[k][0], c[k][1], c[k][2], uv[k][0], uv[k][1], r, g, b, a, light, -nx, -ny, -nz);
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, Matrix3f n, float x, float y, float z, float u, float v,
                               float r, float g, float b, float a, int light, float nx, float ny, float nz) {
        vc.m_252986_(m, x, y, z).m_85950_(r, g, b, a).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light).m_252939_(n, nx, ny, nz).m_5752_();
    }
}
