/*
 * Client-side drawing for the DoctorVector fight: the boss, its rockets, the left-behind suit and
 * the ejected pilot. Boss and Wreck both fetch one HeroModel by the HERO key, so each render calls
 * reset first and then writes every pose field it needs before drawing. Boss turns the current act
 * and the ticks since that act began (t) into part angles, plus a body drop and a tilt that pose
 * returns. It then draws a solid pass and a glow pass at fixed light 0xF000F0, followed by act
 * effects from VectorAnimator and VectorFx. Rocket, Wreck and Pilot time their motion from tick
 * counts and entity flags.
 */
package com.ixsanix.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.ixsanix.IxsaNix;
import com.ixsanix.client.HeroClientRegistry;
import com.ixsanix.client.HeroPoses;
import com.ixsanix.client.VectorAnimator;
import com.ixsanix.client.model.HeroModel;
import com.ixsanix.entity.DoctorVector;
import com.ixsanix.entity.VectorPilot;
import com.ixsanix.entity.VectorRocket;
import com.ixsanix.entity.VectorWreck;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Holds only static members and nested renderers; the private constructor stops it being created.
 */
public final class VectorRenderers {

    /**
     * Key for HeroClientRegistry.model; Boss and Wreck both look it up, so they get the same model
     * object and its leftover state.
     */
    public static final String HERO = "ixsanix:vector";

    /**
     * SUIT is drawn with world light; SUIT_GLOW is drawn over the same posed model with light
     * 0xF000F0.
     */
    public static final ResourceLocation SUIT = IxsaNix.id("textures/entity/hero/vector.png");
    public static final ResourceLocation SUIT_GLOW = IxsaNix.id("textures/entity/hero/vector_glow.png");
    public static final ResourceLocation ROCKET = IxsaNix.id("textures/entity/vector/rocket.png");
    public static final ResourceLocation ROCKET_GLOW = IxsaNix.id("textures/entity/vector/rocket_glow.png");
    public static final ResourceLocation PILOT = IxsaNix.id("textures/entity/vector/pilot.png");

    /**
     * Baked in Rocket's constructor, which takes the child named rocket from it.
     */
    public static final ModelLayerLocation ROCKET_LAYER = new ModelLayerLocation(IxsaNix.id("vector_rocket"), "main");

    private VectorRenderers() {}

    /**
     * Both renderers share the model, and pose adds to some fields with += or -= instead of
     * assigning them, so this must run before any pose write. Wreck sets f_104207_ false on glass
     * and pilot; the second loop sets it true on every part so a Boss drawn after a Wreck does not
     * inherit hidden parts.
     */
    private static void reset(HeroModel m) {
        m.f_102610_ = false; m.f_102609_ = false; m.f_102817_ = false; m.f_102608_ = 0;
        for (net.minecraft.client.model.geom.ModelPart p : m.allParts()) p.m_233569_();
        for (net.minecraft.client.model.geom.ModelPart p : m.allParts()) p.f_104207_ = true;
    }

    public static class Boss extends EntityRenderer<DoctorVector> {
        public Boss(EntityRendererProvider.Context ctx) { super(ctx); this.f_114477_ = 1.1f; }

        @Override
        public ResourceLocation m_5478_(DoctorVector e) { return SUIT; }

        @Override
        public void m_7392_(DoctorVector e, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int light) {
            // Draws nothing and skips super when the registry has no model under HERO.
            HeroModel m = HeroClientRegistry.model(HERO);
            if (m == null) return;
            reset(m);
            // age is the tick count plus the partial tick and drives looping motion; t counts
            // ticks since actStartClient and is clamped at 0, so no act curve is fed a negative
            // time.
            float age = e.f_19797_ + pt;
            DoctorVector.Act act = e.act();
            float t = Math.max(0, e.f_19797_ - e.actStartClient + pt);

            // pose must run before the draw calls: it writes the model parts and returns the body
            // offset and tilt used below.
            float[] body = pose(m, e, act, t, pt, age);

            ps.m_85836_();
            float bodyYaw = Mth.m_14189_(pt, e.f_19859_, e.m_146908_());
            ps.m_252781_(Axis.f_252436_.m_252977_(180f - bodyYaw));
            // The two shake axes use different rates, 4.1 and 3.7, so the X and Z wobble stay out
            // of step.
            if (act == DoctorVector.Act.BREAK || act == DoctorVector.Act.STUN) {
                // temblor: magnitud según el acto
                float k = act == DoctorVector.Act.BREAK ? 0.05f : 0.015f;
                ps.m_252880_(Mth.m_14031_(age * 4.1f) * k, 0, Mth.m_14089_(age * 3.7f) * k);
            }
            ps.m_252880_(0, body[0], 0);     // hundimiento/impulso
            ps.m_252781_(Axis.f_252529_.m_252961_(body[1])); // inclinación del cuerpo
            // Same scale and -1.501 offset as Wreck, applied after the drop and tilt so those move
            // the whole model.
            ps.m_85841_(-2.0f, -2.0f, 2.0f);
            ps.m_252880_(0, -1.501f, 0);
            // Only the solid pass uses this entity-derived overlay; the glow pass uses the plain
            // overlay constant.
            int overlay = LivingEntityRenderer.m_115338_(e, 0.0F);
            m.m_7695_(ps, buf.m_6299_(RenderType.m_110473_(SUIT)), light, overlay, 1, 1, 1, 1);
            // hp is health over max health; below 0.25 the glow flickers as it does in STUN and
            // BREAK.
            float hp = e.m_21223_() / e.m_21233_();
            float glow = 0.8f + 0.2f * Mth.m_14031_(age * 0.2f);
            // Flicker test: 7 and 13 share no factor, so 4 of every 13 consecutive tick values
            // give a remainder under 4 and dim the glow to 0.15 of itself; the other 9 keep 0.9.
            if (act == DoctorVector.Act.STUN || act == DoctorVector.Act.BREAK || hp < 0.25f)
                glow *= (e.f_19797_ * 7 % 13 < 4) ? 0.15f : 0.9f; // intermitencia agonizante
            // Phase 1 and up add 0.2, capped at 1.3; for example a base of 0.9 becomes 1.1.
            if (e.phase() >= 1) glow = Math.min(1.3f, glow + 0.2f);
            // From phase 2 the second and third color factors fall to 0.55 and 0.4 of glow, while
            // the first stays at glow.
            m.m_7695_(ps, buf.m_6299_(RenderType.m_110488_(SUIT_GLOW)), 0xF000F0,
                OverlayTexture.f_118083_, glow, glow * (e.phase() >= 2 ? 0.55f : 1.0f),
                glow * (e.phase() >= 2 ? 0.4f : 1.0f), 1.0f);

            // Flames also show for RAM, and for LEAP strictly between t 7 and 30, which lines up
            // with the airborne arm pose that starts at t 8.
            boolean thrusting = e.thrusting() || act == DoctorVector.Act.RAM
                || (act == DoctorVector.Act.LEAP && t > 7 && t < 30);
            // Flame size depends on act time: 1.4 while t is under 12, otherwise 0.8. When
            // thrusting() is set outside these acts, t still counts from actStartClient.
            if (thrusting)
                VectorAnimator.jetFlames(ps, buf, m, t < 12 ? 1.4f : 0.8f, age);
            // Pushed and popped inside the body transform so the shield follows the shake and
            // tilt; the 0.62 offset is in that scaled space.
            if (e.shieldTicks() > 0) {
                ps.m_85836_();
                ps.m_85837_(0, 0.62, 0);
                VectorFx.shield(ps, buf, 1.55f, 0.8f, age);
                ps.m_85849_();
            }
            if (act == DoctorVector.Act.ABSORB) {
                // Half the m_82554_ value between muzzle and aim; the full beam after t 30 adds 2
                // to it.
                float len = (float) (e.muzzle().m_82554_(e.aim()) / 2.0);
                ps.m_85836_();
                // The right arm's transform is applied and then the forearm's, in that order,
                // before the 0.6 step out along the forearm.
                m.f_102811_.m_104299_(ps);
                m.rightForearm.m_104299_(ps); // mano alzada; el haz nace de ella
                ps.m_252880_(0, 0.6f, 0);
                // Charge until t 30, with a blink period of 3 ticks up to t 20 and 1.5 after. At t
                // 10, 10/3 truncates to 3, which is odd, so brightness is halved; at t 25, 25/1.5
                // truncates to 16, which is even, so it is full. The ball grows from 0.25 to 0.75
                // by t 30.
                if (t < 30) {
                    float blink = ((int) (t / (t > 20 ? 1.5f : 3.0f))) % 2 == 0 ? 1.0f : 0.5f;
                    VectorFx.beamY(ps, buf, len, 0.09f, 1.0f * blink, 0.1f * blink, 0.05f * blink, -age * 0.2f);
                    VectorFx.glowBall(ps, buf, 0.25f + t / 30f * 0.5f, 1.0f, 0.35f, 0.1f);
                } else if (t < 58) {
                    // Alpha ramps from 0 to 1 over t 30–33, holds, then falls over t 54–58; t 56
                    // gives 2/4 = 0.5. From t 58 no beam is drawn.
                    float a = t < 33 ? (t - 30) / 3f : t > 54 ? (58 - t) / 4f : 1f;
                    VectorAnimator.absorberBeam(ps, buf, len + 2.0f, age, a);
                }
                ps.m_85849_();
            }
            // Pops the outer push so super gets the stack as it was passed in.
            ps.m_85849_();
            super.m_7392_(e, yaw, pt, ps, buf, light);
        }

        /** Devuelve {dy global, inclinación}; posa brazos/torso directamente. */
        private static float[] pose(HeroModel m, DoctorVector e, DoctorVector.Act act,
                                    float t, float pt, float age) {
            // ls feeds the step phase; amt scales every walk swing and is capped at 1 after the
            // ×1.4 factor.
            float ls = e.f_267362_.m_267590_(pt);
            float amt = Math.min(1, e.f_267362_.m_267711_(pt) * 1.4f);
            float drop = 0, pitch = 0;

            // —— reposo: cabeza, paso y respiración ——
            float headYaw = Mth.m_14189_(pt, e.f_20886_, e.f_20885_)
                - Mth.m_14189_(pt, e.f_20884_, e.f_20883_);
            // Head yaw relative to the body is clamped to ±60 and multiplied by π/180; the pitch
            // line adds a fixed 0.12.
            m.f_102808_.f_104204_ = Mth.m_14036_(headYaw, -60, 60) * 0.017453292f;
            m.f_102808_.f_104203_ = e.m_5686_(pt) * 0.017453292f + 0.12f;
            // ph is half of ls, so limbs swing at half its rate; each arm moves in opposite phase
            // to the leg on its side.
            float ph = ls * 0.5f;
            m.f_102813_.f_104203_ = Mth.m_14089_(ph) * 0.85f * amt;
            m.f_102814_.f_104203_ = -Mth.m_14089_(ph) * 0.85f * amt;
            m.f_102811_.f_104203_ = -Mth.m_14089_(ph) * 0.4f * amt;
            m.f_102812_.f_104203_ = Mth.m_14089_(ph) * 0.4f * amt;
            m.f_102811_.f_104205_ = 0.2f;  m.f_102812_.f_104205_ = -0.22f;
            m.f_102813_.f_104205_ = 0.06f; m.f_102814_.f_104205_ = -0.06f;
            // Shins bend only when the thigh value is negative: a thigh at -0.5 gives 0.5×1.1+0.08
            // = 0.63, and a thigh at 0.3 gives the base 0.08.
            m.rightShin.f_104203_ = Math.max(0, -m.f_102813_.f_104203_) * 1.1f + 0.08f;
            m.leftShin.f_104203_ = Math.max(0, -m.f_102814_.f_104203_) * 1.1f + 0.08f;
            m.rightForearm.f_104203_ = -0.25f; m.leftForearm.f_104203_ = -0.3f;
            // The body is lowered by up to 0.07×amt with the step.
            drop -= Math.abs(Mth.m_14031_(ph)) * 0.07f * amt;
            float br = Mth.m_14031_(age * 0.07f);
            m.f_102811_.f_104203_ += br * 0.03f; m.f_102812_.f_104203_ -= br * 0.03f;
            m.core.f_104204_ = age * 0.1f;        // núcleo girando
            m.pilot.f_104204_ = Mth.m_14031_(age * 0.03f) * 0.4f; // el piloto se balancea
            m.pilot.f_104203_ = Mth.m_14031_(age * 0.05f) * 0.08f;
            // While f_20916_ is positive the pilot part shifts by -0.05 per unit, so 10 gives
            // -0.5; this relies on reset having run first, because nothing here assigns
            // pilot.f_104202_.
            if (e.f_20916_ > 0) m.pilot.f_104202_ -= 0.5f * e.f_20916_ / 10.0f;
            if (e.thrusting()) { // impulso: piernas plegadas bajo el cuerpo
                // Assigns over the walk values set above rather than adding to them.
                m.f_102813_.f_104203_ = -0.35f; m.f_102814_.f_104203_ = 0.15f;
                m.rightShin.f_104203_ = 0.85f;  m.leftShin.f_104203_ = 1.1f;
                m.f_102811_.f_104203_ = 0.25f;  m.f_102812_.f_104203_ = 0.35f;
                drop += Mth.m_14031_(age * 0.13f) * 0.035f; pitch = -0.1f;
            }

            // —— el acto ——
            // párpados y retroceso de las cápsulas
            float lids = 0, rec = 0;
            // lids and rec feed the lid and pod writes after the switch. recSide 0 means the right
            // pod and 1 the left; it stays 0 when no shot is live, and rec 0 then adds nothing.
            int recSide = 0;
            // Each case overrides the idle pose for its act; default keeps the idle pose.
            switch (act) {
                case LEAP -> {
                    // crouch is taken from HeroPoses.sm(t/6) only before t 8 and is 0 from then
                    // on, while air starts from sm((t-8)/4). The air rot calls come after the
                    // crouch calls, so they act on the crouched values.
                    float crouch = t < 8 ? HeroPoses.sm(t / 6f) : 0;
                    float air = t >= 8 ? HeroPoses.sm((t - 8) / 4f) : 0;
                    drop -= 0.45f * crouch; pitch += 0.35f * crouch - 0.1f * air;
                    m.f_102813_.f_104203_ = Mth.m_14179_(crouch, m.f_102813_.f_104203_, -1.0f);
                    m.f_102814_.f_104203_ = Mth.m_14179_(crouch, m.f_102814_.f_104203_, -1.0f);
                    m.rightShin.f_104203_ = Mth.m_14179_(crouch, m.rightShin.f_104203_, 1.8f);
                    m.leftShin.f_104203_ = Mth.m_14179_(crouch, m.leftShin.f_104203_, 1.8f);
                    HeroPoses.rot(m.f_102811_, 0.5f, 0, 0.3f, crouch);
                    HeroPoses.rot(m.f_102812_, 0.5f, 0, -0.3f, crouch);
                    HeroPoses.rot(m.f_102811_, -2.6f, 0, 0.2f, air);
                    HeroPoses.rot(m.f_102812_, 0.6f, 0, -0.5f, air);
                    HeroPoses.rot(m.f_102813_, -0.6f, 0, 0.1f, air);
                    HeroPoses.rot(m.f_102814_, 0.2f, 0, -0.1f, air);
                    m.rightShin.f_104203_ = Mth.m_14179_(air, m.rightShin.f_104203_, 0.9f);
                    m.leftShin.f_104203_ = Mth.m_14179_(air, m.leftShin.f_104203_, 1.3f);
                }
                case RAM -> {
                    // k rises through sm(t/8) and is cancelled from t 21 by 1 - sm((t-21)/9); the
                    // shin values are fixed and not scaled by k.
                    float k = HeroPoses.sm(t / 8f) * (1 - HeroPoses.sm((t - 21) / 9f));
                    pitch += 0.8f * k;
                    m.f_102811_.f_104203_ = -1.5f * k; m.rightForearm.f_104203_ = -1.1f * k;
                    m.f_102812_.f_104203_ = 0.7f * k;  m.f_102813_.f_104203_ = -0.55f * k;
                    m.f_102814_.f_104203_ = 0.4f * k;  m.rightShin.f_104203_ = 0.7f;
                    m.leftShin.f_104203_ = 1.1f;
                }
                case SLAM -> { // tres tiempos: subir / martillo / soltar
                    // The sm arguments reach 1 at t 12 for up, t 16 for down and t 34 for rel.
                    // Because down starts at t 13, there is one tick of hold at the top.
                    float up = HeroPoses.sm(t / 12f);
                    float down = HeroPoses.sm((t - 13) / 3f);
                    float rel = HeroPoses.sm((t - 22) / 12f);
                    // Nested targets: -2.95 weighted by up, then -0.85 by down, then -0.2 by rel;
                    // both arms take the same value.
                    float armX = Mth.m_14179_(down, Mth.m_14179_(up, m.f_102811_.f_104203_, -2.95f), -0.85f);
                    armX = Mth.m_14179_(rel, armX, -0.2f);
                    m.f_102811_.f_104203_ = armX; m.f_102812_.f_104203_ = armX;
                    m.f_102811_.f_104205_ = Mth.m_14179_(up, 0.2f, -0.25f);
                    // The left roll mirrors the right.
                    m.f_102812_.f_104205_ = -m.f_102811_.f_104205_;
                    // The forearm weight up×(1-down) bends the forearms while raised and
                    // straightens them as the hammer falls.
                    m.rightForearm.f_104203_ = Mth.m_14179_(up * (1 - down), -0.25f, -1.1f);
                    m.leftForearm.f_104203_ = m.rightForearm.f_104203_;
                    pitch += Mth.m_14179_(down, -0.18f * up, 0.45f) * (1 - rel); // recuesta -> clava
                    drop -= (0.05f * up + 0.35f * down) * (1 - rel);
                    float kn = (0.2f * up + 0.9f * down) * (1 - rel);
                    m.f_102813_.f_104203_ = -kn * 0.8f; m.f_102814_.f_104203_ = -kn * 0.5f + 0.3f * down * (1 - rel);
                    m.rightShin.f_104203_ = kn * 1.5f; m.leftShin.f_104203_ = kn * 1.3f;
                    m.f_102808_.f_104203_ -= 0.3f * up * (1 - down);
                }
                case ROCKETS -> {
                    // The lid argument reaches 1 at t 8 and closing starts at t 46.
                    lids = t < 46 ? HeroPoses.sm(t / 8f) : 1 - HeroPoses.sm((t - 46) / 8f);
                    // Shots start at t 12, one every 4 ticks: six below phase 1, eight from phase
                    // 1. Each window is 4 ticks long and windows are 4 apart, so at most one
                    // matches. At t 17, i 1 gives k 1, so rec is 0.75 on the left pod because i is
                    // odd.
                    int n = e.phase() >= 1 ? 8 : 6;
                    for (int i = 0; i < n; i++) {
                        float k = t - (12 + i * 4);
                        if (k >= 0 && k < 4) { rec = 1 - k / 4f; recSide = i % 2; }
                    }
                    // w weights the braced stance and fades from t 50, after the last shot window,
                    // which ends by t 44.
                    float w = HeroPoses.sm(t / 6f) * (t > 50 ? 1 - HeroPoses.sm((t - 50) / 10f) : 1);
                    HeroPoses.rot(m.f_102811_, -0.35f, 0, 0.55f, w);
                    HeroPoses.rot(m.f_102812_, -0.35f, 0, -0.55f, w);
                    HeroPoses.rot(m.f_102813_, -0.2f, 0.15f, 0.18f, w);
                    HeroPoses.rot(m.f_102814_, 0.2f, -0.15f, -0.18f, w);
                    m.rightShin.f_104203_ = Mth.m_14179_(w, m.rightShin.f_104203_, 0.35f);
                    m.leftShin.f_104203_ = Mth.m_14179_(w, m.leftShin.f_104203_, 0.25f);
                    drop -= 0.12f * w; pitch -= rec * 0.05f;
                    m.f_102808_.f_104203_ -= 0.2f * w;
                }
                case ABSORB -> { // apunta el brazo hacia el objetivo
                    // Vector from 2.05 above the entity's position to the aim point; aimPitch is
                    // atan2 of its height over its horizontal length, so a level target gives 0.
                    net.minecraft.world.phys.Vec3 to = e.aim()
                        .m_82546_(e.m_20182_().m_82520_(0, 2.05, 0));
                    double h = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
                    float aimPitch = (float) Math.atan2(to.f_82480_, h);
                    // w fades from t 58, when the beam stops.
                    float w = HeroPoses.sm(t / 6f) * (t > 58 ? 1 - HeroPoses.sm((t - 58) / 6f) : 1);
                    float shake = t > 30 && t < 58 ? Mth.m_14031_(age * 3.3f) * 0.03f : 0;
                    // -π/2 minus aimPitch points the arm at the target: a level target gives
                    // -1.5708. The shake applies only during the t 30–58 beam.
                    HeroPoses.rot(m.f_102811_, -1.5707964f - aimPitch + shake, -0.08f, 0, w);
                    HeroPoses.rot(m.f_102812_, -1.5707964f - aimPitch + 0.3f + shake, 0.75f, 0, w);
                    m.rightForearm.f_104203_ = Mth.m_14179_(w, m.rightForearm.f_104203_, -0.02f);
                    m.leftForearm.f_104203_ = Mth.m_14179_(w, m.leftForearm.f_104203_, -0.6f);
                    m.leftForearm.f_104204_ = -0.4f * w;
                    // piernas abiertas para apoyarse
                    HeroPoses.rot(m.f_102813_, 0.3f, 0, 0.12f, w);
                    HeroPoses.rot(m.f_102814_, -0.35f, 0, -0.12f, w);
                    m.rightShin.f_104203_ = Mth.m_14179_(w, m.rightShin.f_104203_, 0.2f);
                    m.leftShin.f_104203_ = Mth.m_14179_(w, m.leftShin.f_104203_, 0.45f);
                    m.f_102808_.f_104203_ = -aimPitch * w + m.f_102808_.f_104203_ * (1 - w);
                    // Spin rate goes from 0.1 to 1.0 per age unit as w goes from 0 to 1.
                    m.core.f_104204_ = age * (0.1f + 0.9f * w); // el núcleo gira más rápido
                    pitch -= t > 30 && t < 58 ? 0.06f * w : 0;
                    drop -= 0.1f * w;
                }
                case BREAK -> {
                    // The argument reaches 1 only at t 40, giving a slow collapse.
                    float k = HeroPoses.sm(t / 40f);
                    drop -= 0.85f * k; pitch += 0.4f * k;
                    m.f_102813_.f_104203_ = Mth.m_14179_(k, m.f_102813_.f_104203_, -1.45f);
                    m.f_102814_.f_104203_ = Mth.m_14179_(k, m.f_102814_.f_104203_, -0.2f);
                    m.rightShin.f_104203_ = Mth.m_14179_(k, m.rightShin.f_104203_, 1.5f);
                    m.leftShin.f_104203_ = Mth.m_14179_(k, m.leftShin.f_104203_, 1.6f);
                    // The legs move in opposite directions in f_104202_: the left by +3k and the
                    // right by -1k.
                    m.f_102814_.f_104202_ += 3.0f * k; m.f_102813_.f_104202_ -= 1.0f * k;
                    HeroPoses.rot(m.f_102811_, 0.1f + Mth.m_14031_(age * 0.9f) * 0.15f, 0, 0.35f, k);
                    HeroPoses.rot(m.f_102812_, -0.4f, 0, -0.3f, k);
                    m.f_102808_.f_104203_ = Mth.m_14179_(k, m.f_102808_.f_104203_, 0.6f);
                    m.f_102808_.f_104205_ = 0.3f * k;
                    // Lids sit at 0.6×k plus an age-driven wobble that also scales with k.
                    lids = 0.6f * k + Mth.m_14031_(age * 2.3f) * 0.2f * k;
                    m.pilot.f_104202_ -= 0.3f * Mth.m_14031_(age * 1.9f);
                }
                case STUN -> {
                    // The weight fades from t 56.
                    float w = HeroPoses.sm(t / 6f) * (t > 56 ? 1 - HeroPoses.sm((t - 56) / 8f) : 1);
                    pitch += 0.35f * w; drop -= 0.25f * w;
                    m.f_102808_.f_104203_ = Mth.m_14179_(w, m.f_102808_.f_104203_, 0.75f);
                    m.f_102808_.f_104204_ += Mth.m_14031_(age * 0.4f) * 0.2f * w; // mareo
                    HeroPoses.rot(m.f_102811_, 0.25f + Mth.m_14031_(age * 0.3f) * 0.12f, 0, 0.12f, w);
                    HeroPoses.rot(m.f_102812_, 0.25f - Mth.m_14031_(age * 0.3f) * 0.12f, 0, -0.12f, w);
                    m.rightForearm.f_104203_ = Mth.m_14179_(w, m.rightForearm.f_104203_, 0);
                    m.leftForearm.f_104203_ = Mth.m_14179_(w, m.leftForearm.f_104203_, 0);
                    HeroPoses.rot(m.f_102813_, -0.45f, 0.1f, 0.15f, w);
                    HeroPoses.rot(m.f_102814_, -0.35f, -0.1f, -0.15f, w);
                    m.rightShin.f_104203_ = Mth.m_14179_(w, m.rightShin.f_104203_, 0.9f);
                    m.leftShin.f_104203_ = Mth.m_14179_(w, m.leftShin.f_104203_, 0.8f);
                    lids = 0.35f * w + 0.08f * Mth.m_14031_(age * 1.7f) * w;
                    m.pilot.f_104203_ = 0.5f * w; m.pilot.f_104204_ = Mth.m_14031_(age * 0.5f) * 0.6f * w;
                }
                case RAGE -> {
                    // g's argument reaches 1 at t 10; roar starts then and fades from t 36. The
                    // flex uses g×(1-roar), so it gives way as the arms rise.
                    float g = HeroPoses.sm(t / 10f); // flexión de furia
                    float roar = HeroPoses.sm((t - 10) / 4f) * (t > 36 ? 1 - HeroPoses.sm((t - 36) / 8f) : 1);
                    drop -= 0.2f * g * (1 - roar); pitch += 0.3f * g * (1 - roar) - 0.18f * roar;
                    HeroPoses.rot(m.f_102811_, 0.3f, 0, 0.5f, g * (1 - roar));
                    HeroPoses.rot(m.f_102812_, 0.3f, 0, -0.5f, g * (1 - roar));
                    HeroPoses.rot(m.f_102811_, -0.5f, 0, 2.1f, roar); // brazos alzados
                    HeroPoses.rot(m.f_102812_, -0.5f, 0, -2.1f, roar);
                    m.rightForearm.f_104203_ = -0.6f * roar; m.leftForearm.f_104203_ = -0.6f * roar;
                    m.f_102808_.f_104203_ = Mth.m_14179_(roar, m.f_102808_.f_104203_, -0.55f);
                    HeroPoses.rot(m.f_102813_, -0.1f, 0.2f, 0.25f, g);
                    HeroPoses.rot(m.f_102814_, 0.1f, -0.2f, -0.25f, g);
                    // The lids follow roar fully.
                    lids = roar;
                }
                default -> {
                }
            }

            // The left lid lags the right: 1.15×lids-0.15 stays 0 until lids passes about 0.13,
            // and equals the right at lids 1.
            m.lidR.f_104203_ = -1.95f * lids;
            m.lidL.f_104203_ = -1.95f * Math.max(0, lids * 1.15f - 0.15f);
            m.podR.f_104203_ = -0.3f * lids; m.podL.f_104203_ = -0.3f * lids;
            // Recoil pushes the firing pod by 0.9×rec in f_104201_.
            if (recSide == 0) m.podR.f_104201_ += rec * 0.9f; else m.podL.f_104201_ += rec * 0.9f;
            // Runs after every write to f_102808_ in this method, including the act cases.
            m.f_102809_.m_104315_(m.f_102808_);
            // drop and pitch collect the idle, thrust and act terms; render applies them as the
            // body offset and tilt.
            return new float[]{drop, pitch};
        }
    }

    /** Misil: cohete + llama de tobera. */
    public static class Rocket extends EntityRenderer<VectorRocket> {
        /**
         * The rocket child of ROCKET_LAYER, drawn twice per frame: a solid pass and a glow pass.
         */
        private final net.minecraft.client.model.geom.ModelPart model;
        public Rocket(EntityRendererProvider.Context ctx) {
            super(ctx);
            this.model = ctx.m_174023_(ROCKET_LAYER).m_171324_("rocket");
        }

        @Override
        public ResourceLocation m_5478_(VectorRocket e) { return ROCKET; }

        @Override
        public void m_7392_(VectorRocket e, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int light) {
            float age = e.f_19797_ + pt;
            // Unlit for the first 7 ticks unless frozen; an unlit rocket tumbles and spins slowly.
            boolean lit = e.frozen() || e.f_19797_ >= 7;
            ps.m_85836_();
            ps.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14189_(pt, e.f_19859_, e.m_146908_())));
            // Pitch is negated before it is applied.
            ps.m_252781_(Axis.f_252529_.m_252977_(-Mth.m_14179_(pt, e.f_19860_, e.m_146909_())));
            if (!lit) ps.m_252781_(Axis.f_252529_.m_252977_(age * 40)); // rueda en el aire
            // Spin about Z is 25 per age unit when lit and 8 when unlit.
            ps.m_252781_(Axis.f_252403_.m_252977_(age * (lit ? 25 : 8))); // giro sobre su eje
            ps.m_85841_(1.25f, 1.25f, 1.25f);
            // The solid pass uses world light; the glow pass uses the fixed 0xF000F0.
            model.m_104301_(ps, buf.m_6299_(RenderType.m_110458_(ROCKET)), light, OverlayTexture.f_118083_);
            model.m_104301_(ps, buf.m_6299_(RenderType.m_110488_(ROCKET_GLOW)), 0xF000F0, OverlayTexture.f_118083_);
            if (lit) {
                ps.m_85836_();
                ps.m_252880_(0, 0, -0.3375f); // tobera junto al fondo
                // Turns the frame -90 about X before the flameY calls.
                ps.m_252781_(Axis.f_252529_.m_252977_(-90));
                // fl mixes two terms at different rates, 5.3 and 11.1, so the flicker does not
                // repeat evenly.
                float fl = 0.85f + 0.15f * Mth.m_14031_(age * 5.3f) + 0.1f * Mth.m_14031_(age * 11.1f);
                // ign ramps over 3 ticks after tick 7: tick 8 with pt 0.5 gives 1.5/3 = 0.5. It is
                // capped at 1 and is 1 at once when frozen.
                float ign = e.frozen() ? 1 : Math.min(1, (e.f_19797_ - 7 + pt) / 3f);
                // Three layers shrink in length and radius; the innermost, at 0.18, ignores fl.
                VectorFx.flameY(ps, buf, 0.9f * fl * ign, 0.32f, 0.95f, 0.42f, 0.08f);
                VectorFx.flameY(ps, buf, 0.55f * fl * ign, 0.16f, 1.0f, 0.9f, 0.6f);
                VectorFx.flameY(ps, buf, 0.18f * ign, 0.09f, 0.5f, 0.75f, 1.0f);
                VectorFx.glowBall(ps, buf, 0.5f + 0.1f * fl, 1.0f, 0.55f, 0.15f);
                ps.m_85849_();
            }
            ps.m_85849_();
            super.m_7392_(e, yaw, pt, ps, buf, light);
        }
    }

    /** El traje vacío: en reposo o destrozado. */
    public static class Wreck extends EntityRenderer<VectorWreck> {
        public Wreck(EntityRendererProvider.Context ctx) { super(ctx); this.f_114477_ = 1.2f; }

        @Override
        public ResourceLocation m_5478_(VectorWreck e) { return SUIT; }

        @Override
        public void m_7392_(VectorWreck e, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int light) {
            // Uses the same model as Boss, so reset is needed to clear Boss's pose first.
            HeroModel m = HeroClientRegistry.model(HERO);
            if (m == null) return;
            reset(m);
            float age = e.f_19797_ + pt;
            if (e.owned() && !e.broken()) { // sin piloto: traje en reposo, cristal abriéndose
                // The glass opening is timed by e.age, not the entity tick count, and its sm
                // argument reaches 1 after 16.
                m.pilot.f_104207_ = false; m.glass.f_104203_ = -1.2f * HeroPoses.sm((e.age + pt) / 16f);
                m.glass.f_104201_ = -2.0f * HeroPoses.sm((e.age + pt) / 16f); m.glass.f_104202_ = -1.5f;
                m.f_102808_.f_104203_ = 0.12f; m.f_102811_.f_104205_ = 0.2f;
                m.f_102812_.f_104205_ = -0.2f; m.rightForearm.f_104203_ = -0.2f; m.leftForearm.f_104203_ = -0.3f;
                // The core spins slowly, 0.04 per age unit against Boss's idle 0.1.
                m.core.f_104204_ = age * 0.04f;
                ps.m_85836_();
                ps.m_252781_(Axis.f_252436_.m_252977_(180f - e.m_146908_()));
                ps.m_85841_(-2.0f, -2.0f, 2.0f);
                ps.m_252880_(0, -1.501f, 0);
                m.m_7695_(ps, buf.m_6299_(RenderType.m_110473_(SUIT)), light, OverlayTexture.f_118083_, 1, 1, 1, 1);
                // The glow pass is dimmed to 0.4 in every color factor.
                m.m_7695_(ps, buf.m_6299_(RenderType.m_110488_(SUIT_GLOW)), 0xF000F0, OverlayTexture.f_118083_, 0.4f, 0.4f, 0.4f, 1);
                // This branch pops, calls super and returns on its own, skipping the wrecked pose
                // below.
                ps.m_85849_(); super.m_7392_(e, yaw, pt, ps, buf, light); return;
            }
            m.glass.f_104207_ = false; m.pilot.f_104207_ = false; // sin cristal ni piloto
            m.f_102808_.f_104203_ = -0.5f; m.f_102808_.f_104204_ = 0.55f; // cabeza ladeada
            m.f_102808_.f_104205_ = 0.2f;
            m.f_102811_.f_104205_ = 1.1f;  m.f_102811_.f_104203_ = -0.3f; // brazo derecho caído
            m.rightForearm.f_104203_ = -0.5f;
            m.f_102812_.f_104205_ = -0.5f; m.f_102812_.f_104203_ = -1.2f;
            m.leftForearm.f_104203_ = -1.1f; // codo izquierdo doblado
            m.f_102813_.f_104203_ = -0.25f; m.f_102813_.f_104205_ = 0.35f; m.rightShin.f_104203_ = 0.3f;
            m.f_102814_.f_104203_ = -0.9f;  m.f_102814_.f_104205_ = -0.15f; m.leftShin.f_104203_ = 1.3f;
            // el párpado derecho aún se mueve levemente
            m.lidR.f_104203_ = -1.3f + Mth.m_14031_(age * 0.07f) * 0.02f;
            m.lidL.f_104203_ = -0.35f; m.lidL.f_104205_ = 0.4f;
            m.podL.f_104205_ = 0.5f;
            m.f_102809_.m_104315_(m.f_102808_);
            ps.m_85836_();
            // Turned by yaw first, then shifted 0.55 up and 0.6 along Z before the 78-degree tip
            // about X, so the shift is not tipped.
            ps.m_252781_(Axis.f_252436_.m_252977_(180f - e.m_146908_()));
            ps.m_85837_(0, 0.55, 0.6); ps.m_252781_(Axis.f_252529_.m_252977_(78)); // acostado
            ps.m_85841_(-2.0f, -2.0f, 2.0f);
            ps.m_252880_(0, -1.501f, 0);
            m.m_7695_(ps, buf.m_6299_(RenderType.m_110473_(SUIT)), light, OverlayTexture.f_118083_, 0.78f, 0.74f, 0.7f, 1); // apagado
            // 13 and 29 share no factor, so 3 of every 29 consecutive tick values flash at 0.8 and
            // the rest stay at 0.12.
            float flick = (e.f_19797_ * 13 % 29 < 3) ? 0.8f : 0.12f; // chispas erráticas
            m.m_7695_(ps, buf.m_6299_(RenderType.m_110488_(SUIT_GLOW)), 0xF000F0,
                OverlayTexture.f_118083_, flick, flick * 0.7f, flick * 0.5f, 1);
            ps.m_85849_();
            super.m_7392_(e, yaw, pt, ps, buf, light);
        }
    }

    /**
     * Humanoid renderer built on a PilotModel over the player layer; it adds whole-body motion for
     * EJECT and KNEEL.
     */
    public static class Pilot extends HumanoidMobRenderer<VectorPilot, PilotModel> {
        public Pilot(EntityRendererProvider.Context ctx) {
            super(ctx, new PilotModel(ctx.m_174023_(ModelLayers.f_171162_)), 0.5f);
        }
        @Override
        public ResourceLocation m_5478_(VectorPilot e) { return PILOT; }

        @Override
        protected void m_7523_(VectorPilot e, PoseStack ps, float bob, float yaw, float pt) {
            // super runs first, so the steps below add to its transforms.
            super.m_7523_(e, ps, bob, yaw, pt);
            // t counts ticks since stateStartClient, plus pt.
            float t = e.f_19797_ - e.stateStartClient + pt;
            // Tumbles only while e.m_20096_() is false. Moving up 0.9, rotating 32 per tick of t,
            // then moving back puts the pivot 0.9 above the origin.
            if (e.state() == VectorPilot.EJECT && !e.m_20096_()) {
                ps.m_85837_(0, 0.9, 0);
                ps.m_252781_(Axis.f_252529_.m_252977_(t * 32)); // cae dando vueltas
                ps.m_85837_(0, -0.9, 0);
            } else if (e.state() == VectorPilot.KNEEL) { // se hunde al sentarse
                // Sinks by 0.1 scaled by HeroPoses.sm(t/10).
                ps.m_252880_(0, -0.1f * HeroPoses.sm(t / 10f), 0);
            }
        }
    }

    public static class PilotModel extends net.minecraft.client.model.PlayerModel<VectorPilot> {
        public PilotModel(net.minecraft.client.model.geom.ModelPart root) { super(root, false); }

        @Override
        public void m_6973_(VectorPilot e, float ls, float la, float age, float hy, float hx) {
            // super sets the base pose first; each case below overwrites or scales parts of it.
            super.m_6973_(e, ls, la, age, hy, hx);
            // Adds the fractional part of age to the whole-tick difference since stateStartClient.
            float t = e.f_19797_ - e.stateStartClient + (age - (int) age);
            switch (e.state()) {
                case VectorPilot.EJECT -> { // agarrándose a la nada
                    // The two arms use two different age terms at the same rate, so they move out
                    // of step; the left leg mirrors the right.
                    this.f_102811_.f_104203_ = -2.8f + Mth.m_14031_(age * 1.6f) * 0.5f;
                    this.f_102812_.f_104203_ = -2.8f + Mth.m_14089_(age * 1.6f) * 0.5f;
                    this.f_102811_.f_104205_ = 0.4f; this.f_102812_.f_104205_ = -0.4f;
                    this.f_102813_.f_104203_ = Mth.m_14031_(age * 1.2f) * 0.8f;
                    this.f_102814_.f_104203_ = -this.f_102813_.f_104203_;
                }
                case VectorPilot.FLEE -> { // de pie, brazos en alto, balanceándose
                    this.f_102811_.f_104203_ = -2.7f + Mth.m_14031_(age * 0.9f) * 0.45f;
                    this.f_102812_.f_104203_ = -2.7f + Mth.m_14031_(age * 0.9f + 2) * 0.45f;
                    this.f_102811_.f_104205_ = 0.35f + Mth.m_14031_(age * 1.3f) * 0.15f;
                    this.f_102812_.f_104205_ = -0.35f - Mth.m_14031_(age * 1.1f) * 0.15f;
                    // back is clamped to 0..1: it is 0 whenever the m_14031_ term is at or below
                    // 0.5 and full at or above about 0.833, so the head turns only part of the
                    // time.
                    float back = Mth.m_14036_(Mth.m_14031_(age * 0.12f) * 3 - 1.5f, 0, 1);
                    this.f_102808_.f_104204_ = Mth.m_14179_(back, this.f_102808_.f_104204_, 1.2f); // mira atrás a ratos
                    this.f_102810_.f_104203_ = 0.2f;
                }
                case VectorPilot.KNEEL -> { // sentado, brazos alzados y temblando
                    float k = HeroPoses.sm(t / 10f);
                    float tr = Mth.m_14031_(age * 2.1f) * 0.05f + Mth.m_14031_(age * 3.7f) * 0.03f;
                    // The legs go to π/2 scaled by k; the arms head toward -2.85, and tr is added
                    // with opposite signs on each side.
                    this.f_102813_.f_104203_ = 1.5707964f * k; this.f_102814_.f_104203_ = 1.5707964f * k;
                    this.f_102813_.f_104204_ = 0.1f; this.f_102814_.f_104204_ = -0.1f;
                    this.f_102811_.f_104203_ = Mth.m_14179_(k, this.f_102811_.f_104203_, -2.85f + tr);
                    this.f_102812_.f_104203_ = Mth.m_14179_(k, this.f_102812_.f_104203_, -2.85f - tr);
                    this.f_102811_.f_104205_ = 0.3f * k + tr; // temblor
                    this.f_102812_.f_104205_ = -0.3f * k - tr;
                    this.f_102811_.f_104204_ = 0; this.f_102812_.f_104204_ = 0;
                    this.f_102808_.f_104203_ = Mth.m_14179_(k, this.f_102808_.f_104203_, 0.2f + tr);
                    this.f_102808_.f_104205_ = tr;
                    this.f_102810_.f_104203_ = 0.08f * k;
                }
                case VectorPilot.SPARED -> { // cabeza gacha, brazos caídos
                    this.f_102808_.f_104203_ = 0.45f;
                    // Scales whatever arm X value super set, down to 0.4 of it.
                    this.f_102811_.f_104203_ *= 0.4f; this.f_102812_.f_104203_ *= 0.4f;
                }
                default -> {
                }
            }
            // Must stay after the switch: each call is passed a part whose values the cases above
            // may have just written.
            this.f_102809_.m_104315_(this.f_102808_);
            this.f_103378_.m_104315_(this.f_102810_);
            this.f_103375_.m_104315_(this.f_102811_);
            this.f_103374_.m_104315_(this.f_102812_);
            this.f_103377_.m_104315_(this.f_102813_);
            this.f_103376_.m_104315_(this.f_102814_);
        }
    }
}
