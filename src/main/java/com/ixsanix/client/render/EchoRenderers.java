/*
 * Draws the two entities of the recording effect, both lit with the same fixed light value and
 * without texture-bound models. Loop builds a time-sphere, a clock face and two hands, each scaled
 * by one open-and-close envelope computed from the entity's tick age plus partial tick. Clone
 * looks up the owner's recorded snapshot in EchoGhosts for the matching moment and draws it
 * through the echo hero's model at the recorded position, faded in and out over the clone's
 * lifetime.
 */
package com.ixsanix.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.ixsanix.client.EchoGhosts;
import com.ixsanix.client.HeroClientRegistry;
import com.ixsanix.client.model.HeroModel;
import com.ixsanix.entity.EchoCloneEntity;
import com.ixsanix.entity.TimeLoopEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** The recording effect's entities: the loop's time-sphere, and the fading
 *  past-self clone. The clone draws the owner's recorded snapshot (looked up by
 *  owner id in EchoGhosts). */
public final class EchoRenderers {

    /**
     * Every part of the loop is sized and dimmed by one envelope k, so all parts open and close
     * together.
     */
    public static class Loop extends EntityRenderer<TimeLoopEntity> {
        public Loop(EntityRendererProvider.Context c) { super(c); }
        @Override
        public void m_7392_(TimeLoopEntity e, float yaw, float pt, PoseStack ps,
                           MultiBufferSource buf, int light) {
            float age = e.f_19797_ + pt;
            float grow = Mth.m_14036_(age / 6f, 0f, 1f);
            float end = Mth.m_14036_((age - 45f) / 5f, 0f, 1f);
            // k rises quickly and then levels off; at age 3 grow is 0.5, so k is 1 - 0.5 * 0.5 =
            // 0.75, and at age 50 end is 1, so k is 0.
            float k = (1 - (1 - grow) * (1 - grow)) * (1 - end);   // ease open, fade shut
            // Skips all drawing once the envelope is near zero, which covers the first instant and
            // everything after the close.
            if (k <= 0.01f) return;
            // While closing, the sphere both shrinks by k and pushes out by end; with end 0.5 and
            // k 0.5, r is radius * 0.7 + 0.75.
            float r = e.radius() * (0.4f + 0.6f * k) + end * 1.5f; // expand outward as it closes
            float pulse = 0.8f + 0.2f * Mth.m_14031_(age * 0.6f);
            // The fraction of a ten-tick cycle; at age 23, cyc is 0.3.
            float cyc = (age % 10f) / 10f;

            ps.m_85836_();
            ps.m_252781_(Axis.f_252436_.m_252961_(age * 0.02f - cyc * 0.3f));
            ps.m_85841_(r, r, r);
            float b = 0.55f * k * pulse;
            FxRender.sphere(ps, buf.m_6299_(RenderType.m_110488_(FxRender.LOOP_GRID)),
                16, 32, 4f, 2f, 0.3f * b, 0.85f * b, 1f * b, 1f, 0xF000F0, true);
            ps.m_85849_();

            ps.m_85836_();
            ps.m_85837_(0, 0.06, 0);
            ps.m_252781_(Axis.f_252436_.m_252961_(-age * 0.05f));
            ps.m_85841_(r * 2f, 1f, r * 2f);
            FxRender.quadXZ(ps, buf.m_6299_(RenderType.m_110488_(FxRender.CLOCK)),
                0.35f * k, 0.95f * k, 1f * k, 1f, 0xF000F0);
            ps.m_85849_();

            for (int hnd = 0; hnd < 2; hnd++) {
                ps.m_85836_();
                ps.m_85837_(0, 0.08 + hnd * 0.01, 0);
                // Hand 0 turns by 6.2831855 over each ten-tick cycle, and hand 1 turns at one
                // twelfth of that rate.
                ps.m_252781_(Axis.f_252436_.m_252961_(-(hnd == 0 ? cyc * 6.2831855f : (age / 10f) * 6.2831855f / 12f)));
                float len = r * (hnd == 0 ? 0.8f : 0.5f);
                ps.m_252880_(0, 0, len / 2f);
                ps.m_85841_(0.12f + hnd * 0.08f, 1f, len);
                FxRender.quadXZ(ps, buf.m_6299_(RenderType.m_110488_(FxRender.WHITE)),
                    0.6f * k, 1f * k, 1f * k, 1f, 0xF000F0);
                ps.m_85849_();
            }
        }
        /**
         * Returns true whatever frustum and position are passed in.
         */
        @Override public boolean m_5523_(TimeLoopEntity e, Frustum f,
                                         double x, double y, double z) { return true; }
        @Override public ResourceLocation m_5478_(TimeLoopEntity e) { return FxRender.WHITE; }
    }

    public static class Clone extends EntityRenderer<EchoCloneEntity> {
        public Clone(EntityRendererProvider.Context c) { super(c); }
        @Override
        public void m_7392_(EchoCloneEntity e, float yaw, float pt, PoseStack ps,
                            MultiBufferSource buf, int light) {
            HeroModel model = HeroClientRegistry.model("ixsanix:echo");
            HeroClientRegistry.Visual vis = HeroClientRegistry.visual("ixsanix:echo");
            // Without the echo hero's model or visual, nothing is drawn.
            if (model == null || vis == null) return;
            float age = e.f_19797_ + pt;
            // snapshot keyed by the round's start time plus the clone's age
            EchoGhosts.Snap s = EchoGhosts.at(e.ownerId(), e.startTime() + age);
            if (s == null) return;
            // Fades in over the first 4 ticks and out over the last 5; with length 40, age 2 gives
            // 0.5 and age 37 gives 0.6.
            float fade = Mth.m_14036_(Math.min(age / 4f, (e.length() - age) / 5f), 0f, 1f);
            float flicker = 0.85f + 0.15f * Mth.m_14031_(age * 1.7f);
            ps.m_85836_();
            // offset from the mob's interpolated position to the recorded position
            double ex = Mth.m_14139_(pt, e.f_19854_, e.m_20185_());
            double ey = Mth.m_14139_(pt, e.f_19855_, e.m_20186_());
            double ez = Mth.m_14139_(pt, e.f_19856_, e.m_20189_());
            ps.m_85837_(s.x - ex, s.y - ey, s.z - ez);
            // The final argument combines the lifetime fade with the flicker; for example, fade
            // 0.5 and flicker 0.85 give 0.62 * 0.425, about 0.26.
            EchoGhosts.drawLocal(ps, buf, model, vis, s, s.yaw, 0.6f, 1f, 1f, 0.62f * fade * flicker);
            ps.m_85849_();
        }
        @Override public ResourceLocation m_5478_(EchoCloneEntity e) { return FxRender.WHITE; }
    }

    /**
     * Only the nested renderers are used, so the holder class is never instantiated.
     */
    private EchoRenderers() {}
}
