package com.ixsanix.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.ixsanix.entity.GravityWellEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Black-hole entity: a spinning disc, a counter-rotating glow and two
 *  shrinking rings, all billboarded toward the camera and scaled by the
 *  entity's size. */
public class GravityWellRenderer extends EntityRenderer<GravityWellEntity> {
    public GravityWellRenderer(EntityRendererProvider.Context c) { super(c); }

    @Override
    public void m_7392_(GravityWellEntity e, float yaw, float pt, PoseStack ps,
                       MultiBufferSource buf, int light) {
        float t = e.f_19797_ + pt;
        float s = e.size(pt) * 2.4f;        // the visual size of the hole
        // Skips drawing while the hole is too small to see.
        if (s <= 0.01f) return;

        ps.m_85836_();
        // Applied once on the outer level, so the disc, glow and rings all share it.
        ps.m_252781_(f_114476_.m_253208_());     // billboard so the round faces you

        // disc
        ps.m_85836_();
        ps.m_252781_(Axis.f_252403_.m_252977_(t * 4f));
        ps.m_85841_(s, s, s);
        FxRender.quadXY(ps, buf.m_6299_(RenderType.m_110473_(FxRender.WELL)),
            1f, 1f, 1f, 1f, 0xF000F0);
        ps.m_85849_();
        // counter-rotating glow
        ps.m_85836_();
        ps.m_252781_(Axis.f_252403_.m_252977_(-t * 9f));
        ps.m_85841_(s * 1.35f, s * 1.35f, s * 1.35f);
        FxRender.quadXY(ps, buf.m_6299_(RenderType.m_110488_(FxRender.WELL_GLOW)),
            1f, 1f, 1f, 1f, 0xF000F0);
        ps.m_85849_();

        // two rings shrinking inward toward the core, brightening as they go
        for (int k = 0; k < 2; k++) {
            // One ring cycle lasts 25 ticks (1 / 0.04), and the two rings run half a cycle apart.
            // At ph 0, r is 3.6·s and b is 1. As ph nears 1, r nears 1.2·s and b nears 0.
            float ph = ((t * 0.04f) + k * 0.5f) % 1f;
            float b = 1f - ph;
            ps.m_85836_();
            float r = s * (1.2f + (1f - ph) * 2.4f);
            ps.m_85841_(r, r, r);
            FxRender.quadXY(ps, buf.m_6299_(RenderType.m_110488_(FxRender.RING)),
                0.6f * b, 0.35f * b, 0.9f * b, 1f, 0xF000F0);
            ps.m_85849_();
        }

        // Closes the billboard level before the base renderer's own drawing.
        ps.m_85849_();
        super.m_7392_(e, yaw, pt, ps, buf, light);
    }

    @Override
    public ResourceLocation m_5478_(GravityWellEntity e) { return FxRender.WELL; }
}
