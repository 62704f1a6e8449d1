package com.ixsanix.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.ixsanix.client.AnimManager;
import com.ixsanix.client.AnimState;
import com.ixsanix.client.EchoGhosts;
import com.ixsanix.client.HeroAnimator;
import com.ixsanix.client.HeroClientRegistry;
import com.ixsanix.client.VectorCockpit;
import com.ixsanix.client.model.HeroModel;
import com.ixsanix.data.HeroData;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

/**
 * Hero suit model layer. Identifies the active hero from HeroData and routes
 * to that hero's HeroAnimator for its aura.
 */
public class HeroLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    public HeroLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    /**
     * Draws nothing without hero data, with the suit off, when p.m_20145_() is true, or when the
     * hero's visual or model is missing.
     */
    @Override
    public void m_6494_(PoseStack ps, MultiBufferSource buf, int light, AbstractClientPlayer p,
                        float limbSwing, float limbAmount, float pt, float age, float headYaw, float headPitch) {
        HeroData d = HeroData.get(p);
        if (d == null || !d.suit() || p.m_20145_()) return;
        HeroClientRegistry.Visual vis = HeroClientRegistry.visual(d.heroId());
        HeroModel model = HeroClientRegistry.model(d.heroId());
        if (vis == null || model == null) return;
        AnimState s = AnimManager.get(p);
        HeroAnimator anim = HeroClientRegistry.animator(d.heroId());

        // Runs before animateExtras and the Echo pose override, so their adjustments are not
        // replaced by the parent model's pose.
        m_117386_().m_102872_(model);
        model.animateExtras(p, s, pt, age);
        // the recording hero (Echo) drives the body pose from its ghosts
        if (anim == HeroClientRegistry.ECHO) EchoGhosts.overridePose(p, d, model, pt);
        // villain lock: hide the pilot part so the Vector cockpit head shows instead
        if (d.villainLocked && model.pilot != null) model.pilot.f_104207_ = false;
        // Computed once and shared by the body, the Echo ghosts and the cockpit head.
        int overlay = LivingEntityRenderer.m_115338_(p, 0f);

        // the recording hero draws its recorded ghosts in place of the normal body
        if (anim == HeroClientRegistry.ECHO) {
            // Echo returns after this, so it never gets the normal body, cockpit head, glow shell
            // or heat shell.
            EchoGhosts.renderSelf(ps, buf, light, overlay, p, d, model, vis, s, pt, age);
            anim.renderAura(ps, buf, p, d, s, pt, age);
            return;
        }

        // translucent heroes use a translucent body layer, the rest a cutout one
        if (anim.translucent()) {
            model.m_7695_(ps, buf.m_6299_(RenderType.m_110473_(vis.texture())), light, overlay, 1, 1, 1, 1f);
        } else {
            model.m_7695_(ps, buf.m_6299_(RenderType.m_110458_(vis.texture())), light, overlay, 1, 1, 1, 1);
        }
        // villain: the Vector cockpit head, drawn with the player's skin, follows the head rotation
        if (d.villainLocked) {
            ps.m_85836_();
            model.f_102810_.m_104299_(ps);
            // Offsets and scale are relative to the body part transform applied above.
            ps.m_252880_(0, 0.2125f, -0.2375f);
            ps.m_85841_(0.375f, 0.375f, 0.375f);
            ModelPart vh = VectorCockpit.model().skinHead;
            // The cockpit head follows the player's head only partly: 40% of its yaw and 25% of
            // its pitch.
            vh.f_104204_ = model.f_102808_.f_104204_ * 0.4f;
            vh.f_104203_ = model.f_102808_.f_104203_ * 0.25f;
            vh.m_104301_(ps, buf.m_6299_(RenderType.m_110458_(p.m_108560_())), light, overlay);
            ps.m_85849_();
        }

        // power-glow shell: brightens with charge, dims and flickers while overheated
        float charge = s.get(AnimState.CHARGE, pt);
        // Without charge this ranges from 0.56 to 1.0. Full charge adds 0.3, giving up to 1.3,
        // which the cap below limits to 1.25. Overheat scales it by 0.1 to 0.6.
        float pulse = 0.78f + 0.22f * Mth.m_14031_(age * 0.16f) + charge * 0.3f;
        if (d.overheat() > 0) pulse *= 0.35f + 0.25f * Mth.m_14031_(age * 0.8f);
        pulse = Math.min(1.25f, pulse);
        model.m_7695_(ps, buf.m_6299_(RenderType.m_110488_(vis.glow())), 0xF000F0,
            OverlayTexture.f_118083_, pulse, pulse, pulse, 1f);
        // heat: an orange-red shell that flickers with the heat level
        float heat = s.get(AnimState.HEAT, pt);
        if (heat > 0.02f) {
            // Flickers between 50% and 100% of the heat level.
            float h = heat * (0.75f + 0.25f * Mth.m_14031_(age * 1.7f));
            model.m_7695_(ps, buf.m_6299_(RenderType.m_110488_(FxRender.WHITE)), 0xF000F0,
                OverlayTexture.f_118083_, 0.95f * h, 0.38f * h, 0.08f * h, 1f);
        }
        anim.renderAura(ps, buf, p, d, s, pt, age);
    }

    // ---- Zenit's aura: boost rings, hover rings with orbiting cubes, and the
    //   chest charge gem ----
    public static void zenitAura(PoseStack ps, MultiBufferSource buf, AnimState s, float pt, float age, HeroData d) {
        float fly = s.get(AnimState.FLY, pt), spd = s.get(AnimState.SPEED, pt);
        float boost = s.get(AnimState.BOOST, pt);
        if (boost > 0.02f) {
            // rings rising and widening while boosting
            for (int k = 0; k < 3; k++) {
                // Three rings a third of a cycle apart, with a cycle of about 11 ticks. Each rises
                // 1.9, widens from 0.55 to 2.05 and fades to 0 as ph nears 1.
                float ph = (age * 0.09f + k / 3f) % 1f;
                float b = (1f - ph) * boost * 0.9f;
                ps.m_85836_();
                ps.m_85837_(0, 1.45 + ph * 1.9, 0);
                float r = 0.55f + ph * 1.5f;
                ps.m_85841_(r, r, r);
                ps.m_252781_(Axis.f_252436_.m_252977_(age * 7f + k * 40));
                FxRender.quadXZ(ps, buf.m_6299_(RenderType.m_110488_(FxRender.RING)),
                    0.75f * b, 0.5f * b, 1f * b, 1f, 0xF000F0);
                ps.m_85849_();
            }
        }
        // rising rings while hovering
        float hover = fly * (1f - spd);
        if (hover > 0.02f) {
            float ph = (age * 0.05f) % 1f;
            for (int k = 0; k < 2; k++) {
                float q = (ph + k * 0.5f) % 1f;
                float b = hover * (1f - q) * 0.6f;
                ps.m_85836_();
                ps.m_85837_(0, 1.55 + q * 0.4, 0);
                float r = 0.6f + q * 0.9f;
                ps.m_85841_(r, r, r);
                FxRender.quadXZ(ps, buf.m_6299_(RenderType.m_110488_(FxRender.RING)),
                    0.7f * b, 0.45f * b, 1f * b, 1f, 0xF000F0);
                ps.m_85849_();
            }
            // cubes orbiting the torso while hovering
            for (int i = 0; i < 5; i++) {
                // Five cubes evenly spaced around a circle of radius 0.85. Each bobs ±0.3 on its
                // own phase.
                float a = age * 0.07f + i * 6.2831855f / 5f;
                ps.m_85836_();
                ps.m_252880_(Mth.m_14089_(a) * 0.85f, 0.85f + Mth.m_14031_(age * 0.05f + i * 1.3f) * 0.3f, Mth.m_14031_(a) * 0.85f);
                ps.m_252781_(Axis.f_252436_.m_252977_(age * 5f + i * 30));
                ps.m_252781_(Axis.f_252529_.m_252977_(age * 3f));
                // size and brightness follow the hover amount
                float sc = 0.07f * hover;
                ps.m_85841_(sc, sc, sc);
                FxRender.cube(ps, buf.m_6299_(RenderType.m_110488_(FxRender.WHITE)),
                    0.7f * hover, 0.45f * hover, 1f * hover, 1f, 0xF000F0);
                ps.m_85849_();
            }
        }

        // chest gem: grows and spins up with charge, with a tilted ring around it
        float charge = s.get(AnimState.CHARGE, pt);
        if (charge > 0.02f) {
            ps.m_85836_();
            ps.m_85837_(0, 0.45, -0.68);     // in front of the chest
            // Ranges from 0.08 at no charge to 0.224–0.24 at full charge.
            float sc = 0.08f + 0.16f * charge * (0.9f + 0.1f * Mth.m_14031_(age * 0.9f));
            // core cube spinning about two axes
            ps.m_85836_();
            ps.m_252781_(Axis.f_252436_.m_252977_(age * 9f));
            ps.m_252781_(Axis.f_252529_.m_252977_(age * 7f));
            ps.m_85841_(sc, sc, sc);
            FxRender.cube(ps, buf.m_6299_(RenderType.m_110488_(FxRender.WHITE)),
                0.55f, 0.30f, 0.95f, 1f, 0xF000F0);
            ps.m_85849_();
            // counter-spinning inner cube
            ps.m_85836_();
            ps.m_252781_(Axis.f_252436_.m_252977_(-age * 13f));
            ps.m_252781_(Axis.f_252403_.m_252977_(age * 5f));
            ps.m_85841_(sc * 0.55f, sc * 0.55f, sc * 0.55f);
            FxRender.cube(ps, buf.m_6299_(RenderType.m_110488_(FxRender.WHITE)),
                1f, 1f, 1f, 1f, 0xF000F0);
            ps.m_85849_();
            // the tilted charge ring
            float rr = sc * 3.2f;
            ps.m_252781_(Axis.f_252529_.m_252977_(70));
            ps.m_252781_(Axis.f_252436_.m_252977_(age * 10f));
            ps.m_85841_(rr, rr, rr);
            FxRender.quadXZ(ps, buf.m_6299_(RenderType.m_110488_(FxRender.RING)),
                0.80f * charge, 0.50f * charge, 1f * charge, 1f, 0xF000F0);
            ps.m_85849_();
        }
    }
}
