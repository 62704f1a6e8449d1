/*
 * Static helpers that build effect geometry into a caller's pose stack and buffer source. The
 * flame and beam columns come from quads placed by hand through the private vertex helper v, and
 * the glow and shield shapes come from FxRender quads and spheres. Each public helper saves the
 * pose state before its own transforms and restores it afterwards, so the caller's stack is left
 * as it was passed in. Every call passes light 0xF000F0, and colour is passed through as given.
 */
package com.ixsanix.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.ixsanix.IxsaNix;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Billboard helpers for spells and trails. */
public final class VectorFx {

    public static final ResourceLocation FLAME = IxsaNix.id("textures/fx/flame.png");
    public static final ResourceLocation BEAM = IxsaNix.id("textures/fx/beam.png");
    public static final ResourceLocation HEX = IxsaNix.id("textures/fx/hex.png");
    public static final ResourceLocation GLOW = IxsaNix.id("textures/fx/glow.png");

    private VectorFx() {}

    /** Column rising from the origin (3 crossed double-sided quads). */
    public static void flameY(PoseStack ps, MultiBufferSource buf, float len, float w, float r, float g, float b) {
        // One consumer is fetched and reused for all three planes.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110488_(FLAME));
        for (int k = 0; k < 3; k++) {
            ps.m_85836_();
            // Angles of 0, 60 and 120 degrees spread three planes evenly through a half turn,
            // which gives a six-pointed star when seen end on.
            ps.m_252781_(Axis.f_252436_.m_252977_(k * 60));
            Matrix4f m = ps.m_85850_().m_252922_();
            Matrix3f n = ps.m_85850_().m_252943_();
            v(vc, m, n, -w / 2, 0, 0, 0f, 0f, r, g, b);
            v(vc, m, n, w / 2, 0, 0, 1f, 0f, r, g, b);
            // V runs from 0 at the base to 1 at the top, along the length of the column.
            v(vc, m, n, w / 2, len, 0, 1f, 1f, r, g, b);
            v(vc, m, n, -w / 2, len, 0, 0f, 1f, r, g, b);
            // These four corners repeat the first four in reverse order, so the quad is wound both
            // ways and shows from either side; both faces share the normal set in v.
            v(vc, m, n, -w / 2, len, 0, 0f, 1f, r, g, b);
            v(vc, m, n, w / 2, len, 0, 1f, 1f, r, g, b);
            v(vc, m, n, w / 2, 0, 0, 1f, 0f, r, g, b);
            v(vc, m, n, -w / 2, 0, 0, 0f, 0f, r, g, b);
            ps.m_85849_();
        }
    }

    /** Straight beam along local +Y (2 crossed quads, scrolling U). */
    public static void beamY(PoseStack ps, MultiBufferSource buf, float len, float w, float r, float g, float b, float scroll) {
        VertexConsumer vc = buf.m_6299_(RenderType.m_110488_(BEAM));
        // U spans from scroll to scroll + 1.5·len, so the texture repeats 1.5 times per unit of
        // length; with len 4 and scroll 0.2 it runs from 0.2 to 6.2. Unlike flameY, U here runs
        // along the length and V runs across the width.
        float u1 = scroll + len * 1.5f;
        for (int k = 0; k < 2; k++) {
            ps.m_85836_();
            // Turns of 45 and 135 degrees give two planes at right angles, set diagonally to the
            // local axes.
            ps.m_252781_(Axis.f_252436_.m_252977_(45 + k * 90));
            Matrix4f m = ps.m_85850_().m_252922_();
            Matrix3f n = ps.m_85850_().m_252943_();
            v(vc, m, n, -w / 2, 0, 0, scroll, 0f, r, g, b);
            v(vc, m, n, w / 2, 0, 0, scroll, 1f, r, g, b);
            v(vc, m, n, w / 2, len, 0, u1, 1f, r, g, b);
            v(vc, m, n, -w / 2, len, 0, u1, 0f, r, g, b);
            v(vc, m, n, -w / 2, len, 0, u1, 0f, r, g, b);
            v(vc, m, n, w / 2, len, 0, u1, 1f, r, g, b);
            v(vc, m, n, w / 2, 0, 0, scroll, 1f, r, g, b);
            v(vc, m, n, -w / 2, 0, 0, scroll, 0f, r, g, b);
            ps.m_85849_();
        }
    }

    /** Small glowing cross (3 planes) centered at the origin. */
    public static void glowBall(PoseStack ps, MultiBufferSource buf, float size, float r, float g, float b) {
        VertexConsumer vc = buf.m_6299_(RenderType.m_110488_(GLOW));
        ps.m_85836_();
        ps.m_85841_(size, size, size);
        FxRender.quadXY(ps, vc, r, g, b, 1f, 0xF000F0);
        // The turns accumulate: each quad is drawn after all earlier turns, so the third carries
        // both.
        ps.m_252781_(Axis.f_252436_.m_252977_(90));
        FxRender.quadXY(ps, vc, r, g, b, 1f, 0xF000F0);
        ps.m_252781_(Axis.f_252529_.m_252977_(90));
        FxRender.quadXY(ps, vc, r, g, b, 1f, 0xF000F0);
        ps.m_85849_();
    }

    /** Shield: spinning, pulsing lattice + bright core, centered at the origin. */
    public static void shield(PoseStack ps, MultiBufferSource buf, float radius, float a, float age) {
        ps.m_85836_();
        ps.m_85841_(radius, radius, radius);
        // The lattice spins 1.2 degrees per unit of age.
        ps.m_252781_(Axis.f_252436_.m_252977_(age * 1.2f));
        float pulse = 0.75f + 0.25f * Mth.m_14031_(age * 0.25f);
        // Lattice shell (additive).
        FxRender.sphere(ps, buf.m_6299_(RenderType.m_110488_(HEX)), 14, 20,
                4.0f, 2.0f, 1.0f * a * pulse, 0.72f * a * pulse, 0.2f * a * pulse, 1f, 0xF000F0, false);
        // Faint bright core.
        ps.m_85841_(0.97f, 0.97f, 0.97f);
        // The core colour is scaled by a only, so it fades with the shell but does not pulse.
        FxRender.sphere(ps, buf.m_6299_(RenderType.m_110488_(GLOW)), 10, 16,
                1.0f, 1.0f, 0.25f * a, 0.15f * a, 0.03f * a, 1f, 0xF000F0, false);
        ps.m_85849_();
    }

    private static void v(VertexConsumer vc, Matrix4f m, Matrix3f n, float x, float y, float z,
                          float u, float vv, float r, float g, float b) {
        // Alpha is fixed at 1; the normal (0,0,1) is in the plane's local frame and is carried
        // through n.
        vc.m_252986_(m, x, y, z).m_85950_(r, g, b, 1f).m_7421_(u, vv).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0xF000F0).m_252939_(n, 0f, 0f, 1f).m_5752_();
    }
}
