/*
 * Drives this hero's per-player animation from synced hero data. tick runs once per game tick: it
 * turns changes in event counters into short countdown timers and eases named AnimState channels
 * toward their targets. The render-time methods then read those channels with a partial tick.
 * poseLimbs layers idle, run, fall, dash, flip, land, combo and charge poses onto the limbs in
 * that order, and poseExtras then derives forearm, shin, cape, dial and gear angles, partly from
 * the limb angles just set. bodyTransform moves and spins the whole PoseStack, renderAura draws
 * glowing quads, and particles spawns world particles from the same state.
 */
package com.ixsanix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.ixsanix.client.model.HeroModel;
import com.ixsanix.client.render.FxRender;
import com.ixsanix.data.HeroData;
import com.ixsanix.hero.ComboMove;
import com.ixsanix.hero.echo.EchoHero;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Pulsar Echo animator: limb poses, forearm/shin bends, cape, clock dial and gears,
 *  whole-body transforms, aura quads and particles, plus the 5-move kick suite. */
public class EchoAnimator implements HeroAnimator {

    private static final float PI = (float) Math.PI;
    /**
     * Indices into s.timers; tick lowers each by one per tick, so a value is the number of ticks
     * left in that effect.
     */
    private static final int T_DASH = 0, T_FLIP = 1, T_GLITCH = 2;
    /**
     * Indices into s.seen, which holds the last event counter values acted on for this player.
     */
    private static final int S_DASH = 0, S_GLITCH = 1, S_PHASE = 2, S_REWIND = 3;
    /**
     * Dust particle with a cyan-leaning RGB colour and size 0.8, shared by the dash and phase
     * particles.
     */
    public static final DustParticleOptions CYAN =
            new DustParticleOptions(new Vector3f(0.4f, 0.95f, 1.0f), 0.8f);

    @Override public boolean translucent() { return true; }

    @Override
    public void tick(Player p, HeroData d, AnimState s) {
        // On the first tick the current counters are stored without acting on them, so counts that
        // already exist when this state is created do not replay a dash or glitch.
        if (!s.seenInit) { s.seenInit = true; s.seen[S_DASH] = d.event(EchoHero.EV_DASH); s.seen[S_GLITCH] = d.event(EchoHero.EV_GLITCH); }
        for (int i = 0; i < 3; i++) if (s.timers[i] > 0) s.timers[i]--;

        // Any change in the counter triggers the dash, not only an increase. The flip is added
        // only when VAR_DASHES has reached MAX_DASHES.
        if (d.event(EchoHero.EV_DASH) != s.seen[S_DASH]) {
            s.seen[S_DASH] = d.event(EchoHero.EV_DASH); s.timers[T_DASH] = 9;
            if (d.var(EchoHero.VAR_DASHES) >= EchoHero.MAX_DASHES) s.timers[T_FLIP] = 12;
        }
        if (d.event(EchoHero.EV_GLITCH) != s.seen[S_GLITCH]) {
            s.seen[S_GLITCH] = d.event(EchoHero.EV_GLITCH); s.timers[T_GLITCH] = 8;
            // The screen shakes only when p is the client's own player, not for other players'
            // glitches.
            if (p == Minecraft.m_91087_().f_91074_) ClientFx.shake(0.45f);
        }

        // DASH holds at 1 while the timer runs from 9 down to 4, then reads 0.75, 0.5 and 0.25 at
        // 3, 2 and 1, and after that shrinks by a factor of 0.6 each tick.
        s.set(AnimState.DASH, s.timers[T_DASH] > 0 ? Math.min(1f, s.timers[T_DASH] / 4f) : s.now(AnimState.DASH) * 0.6f);
        s.approach(AnimState.PHASE, d.var(EchoHero.VAR_PHASE) > 0 ? 1f : 0f, 0.25f);
        s.approach(AnimState.REWIND, d.var(EchoHero.VAR_REWIND) > 0 ? 1f : 0f, 0.3f);
        // After 50 idle ticks, the watch check plays while idleTicks mod 220 lies between 121 and
        // 199, so 79 ticks out of every 220; idle tick 341 gives 121 and starts it.
        s.approach(AnimState.LOOK, s.idleTicks() > 50 && (s.idleTicks() % 220) > 120 && (s.idleTicks() % 220) < 200 ? 1f : 0f, 0.12f);

        // Dial speed per tick is 0.015 when cool, plus up to 0.35 in proportion to heat over
        // MAX_HEAT, plus 0.6 while overheated; at half heat without overheat that is 0.015 + 0.175
        // = 0.19.
        float rate = 0.015f + d.heat() / HeroData.MAX_HEAT * 0.35f + (d.overheat() > 0 ? 0.6f : 0f);
        // Rewind replaces every other rate with a fixed backward one, so the hands run in reverse
        // while VAR_REWIND is positive.
        if (d.var(EchoHero.VAR_REWIND) > 0) rate = -0.9f;
        // H2 moves 12 times as fast as H1; neither wraps, and both are used only as angles or
        // multiples of them.
        s.set(AnimState.H1, s.now(AnimState.H1) + rate);            // hour hand
        s.set(AnimState.H2, s.now(AnimState.H2) + rate * 12f);      // minute hand
    }

    /**
     * Flip progress runs from 0 to 1 over the 12-tick T_FLIP timer, interpolated by pt: timer 12
     * at pt 0.5 gives 0.04, and timer 1 gives (11 + pt)/12. It returns 0 when no flip runs.
     */
    public static float flip(AnimState s, float pt) {
        int t = s.timers[T_FLIP];
        return t <= 0 ? 0f : Mth.m_14036_((12 - t + pt) / 12f, 0f, 1f);
    }

    @Override
    public void poseLimbs(HumanoidModel<?> m, Player p, HeroData d, AnimState s, float pt, float age) {
        // look is scaled by idle so the watch check fades out together with the idle pose.
        float idle = s.get(AnimState.IDLE, pt), look = s.get(AnimState.LOOK, pt) * idle, run = s.get(AnimState.RUN, pt),
              air = s.get(AnimState.AIR, pt), dash = s.get(AnimState.DASH, pt), land = s.get(AnimState.LAND, pt),
              cast = s.get(AnimState.CAST, pt), charge = s.get(AnimState.CHARGE, pt);
        // swing is the sine of the model's attack progress and peaks at 1 halfway through; armW
        // then drops to 0.15, so the limb weighted by armW mostly yields to the attack animation.
        float swing = m.f_102608_ > 0 ? Mth.m_14031_(m.f_102608_ * PI) : 0f;
        float armW = 1f - swing * 0.85f;

        // --- IDLE: elegant, slightly tilted, breathing ---
        if (idle > 0.001f) {
            float br = Mth.m_14031_(age * 0.06f);
            HeroPoses.rot(m.f_102811_, 0.05f + br * 0.02f, 0f, 0.12f, idle * armW);    // resting clear of face
            HeroPoses.rot(m.f_102812_, 0.08f - br * 0.02f, 0f, -0.10f, idle);
            HeroPoses.rot(m.f_102813_, 0.06f, 0.18f, 0.07f, idle);                     // feet turned slightly
            HeroPoses.rot(m.f_102814_, -0.10f, -0.25f, -0.12f, idle);
            // showcase check
            if (look > 0.001f) {
                HeroPoses.rot(m.f_102812_, -1.25f, 0.72f, 0.10f, look);                 // watch arm raised
                m.f_102808_.f_104203_ = Mth.m_14179_(look, m.f_102808_.f_104203_, 0.55f);
                m.f_102808_.f_104204_ = Mth.m_14179_(look, m.f_102808_.f_104204_, -0.42f);
            }
        }

        // --- RUN: compact, driven ---
        float r = run * (1f - air);
        if (r > 0.001f) {
            // amt reaches 1 once the walk speed hits 0.8, since 0.8 × 1.25 = 1.
            float ph = p.f_267362_.m_267590_(pt) * 0.6662f;
            float amt = Math.min(1f, p.f_267362_.m_267711_(pt) * 1.25f);
            float a = Mth.m_14089_(ph) * 0.85f * amt, l = Mth.m_14089_(ph) * 1.2f * amt;
            HeroPoses.rot(m.f_102811_, -a - 0.15f, 0.12f, 0.18f, r * armW);
            HeroPoses.rot(m.f_102812_, a - 0.15f, -0.12f, -0.18f, r * armW);
            HeroPoses.rot(m.f_102813_, l - 0.2f, 0f, 0.02f, r);
            HeroPoses.rot(m.f_102814_, -l - 0.2f, 0f, -0.02f, r);
            m.f_102808_.f_104203_ -= 0.10f * r;
        }

        // --- FALL: light float, arms out for balance ---
        if (air > 0.001f) {
            // fall scales downward speed so that 0.9 per tick or more gives 1: a vel.y of -0.45
            // gives 0.5, and rising gives 0. The lerp3 calls move each rest pose toward the
            // falling pose by this amount.
            float fall = Mth.m_14036_((float) -s.vel.f_82480_ / 0.9f, 0f, 1f);
            float b = Mth.m_14031_(age * 0.2f) * 0.05f;
            float[] rA = {-0.35f, 0.1f, 0.45f + b}, lA = {-0.35f, -0.1f, -0.45f - b};
            float[] rL = {-0.55f, 0f, 0.06f}, lL = {0.15f, 0f, -0.06f};
            HeroPoses.lerp3(rA, -0.25f, 0f, 1.25f, fall);
            HeroPoses.lerp3(lA, -0.25f, 0f, -1.25f, fall);
            HeroPoses.lerp3(rL, -0.25f, 0f, 0.18f, fall);
            HeroPoses.lerp3(lL, 0.25f, 0f, -0.18f, fall);
            HeroPoses.rot(m.f_102811_, rA[0], rA[1], rA[2], air * armW);
            HeroPoses.rot(m.f_102812_, lA[0], lA[1], lA[2], air);
            HeroPoses.rot(m.f_102813_, rL[0], rL[1], rL[2], air);
            HeroPoses.rot(m.f_102814_, lL[0], lL[1], lL[2], air);
        }

        // --- DASH: parallel mecha slide, arms swept back ---
        if (dash > 0.001f) {
            HeroPoses.rot(m.f_102811_, 0.95f, 0f, 0.3f, dash * armW);
            HeroPoses.rot(m.f_102812_, 0.95f, 0f, -0.3f, dash);
            HeroPoses.rot(m.f_102813_, -0.75f, 0f, 0.04f, dash);
            HeroPoses.rot(m.f_102814_, 0.6f, 0f, -0.04f, dash);
            m.f_102808_.f_104203_ -= 0.35f * dash;
        }
        // --- FLIP: tuck ---
        float fl = flip(s, pt);
        // The tuck weight sin(fl × PI) rises to 1 mid-flip and returns to 0, so the limbs open
        // again as the spin ends.
        if (fl > 0f) {
            float tuck = Mth.m_14031_(fl * PI);
            HeroPoses.rot(m.f_102811_, -0.9f, 0f, 0.2f, tuck);
            HeroPoses.rot(m.f_102812_, -0.9f, 0f, -0.2f, tuck);
            HeroPoses.rot(m.f_102813_, -1.6f, 0f, 0.05f, tuck);
            HeroPoses.rot(m.f_102814_, -1.6f, 0f, -0.05f, tuck);
        }
        // --- LAND ---
        if (land > 0.001f) {
            // Land writes these fields directly as blends from whatever the earlier sections left,
            // and the sections after it still build on the crouch.
            m.f_102810_.f_104203_ = Mth.m_14179_(land, m.f_102810_.f_104203_, 0.42f);
            m.f_102810_.f_104201_ = Mth.m_14179_(land, m.f_102810_.f_104201_, 3.2f);
            m.f_102808_.f_104201_ = Mth.m_14179_(land, m.f_102808_.f_104201_, 3.4f);
            m.f_102808_.f_104203_ = Mth.m_14179_(land, m.f_102808_.f_104203_, -0.3f);
            m.f_102811_.f_104201_ = Mth.m_14179_(land, m.f_102811_.f_104201_, 5.0f);
            m.f_102812_.f_104201_ = Mth.m_14179_(land, m.f_102812_.f_104201_, 5.0f);
            m.f_102811_.f_104202_ = Mth.m_14179_(land, m.f_102811_.f_104202_, 0.8f);
            m.f_102812_.f_104202_ = Mth.m_14179_(land, m.f_102812_.f_104202_, 0.8f);
            HeroPoses.rot(m.f_102811_, -0.5f, 0f, 0.35f, land);
            HeroPoses.rot(m.f_102812_, 0.35f, 0f, -0.55f, land);
            HeroPoses.rot(m.f_102813_, -1.35f, 0.15f, 0.12f, land);
            HeroPoses.rot(m.f_102814_, 0.35f, -0.1f, -0.08f, land);
            // legs tuck under the body for the crouch
            m.f_102813_.f_104202_ = Mth.m_14179_(land, m.f_102813_.f_104202_, 3.6f);
            m.f_102814_.f_104202_ = Mth.m_14179_(land, m.f_102814_.f_104202_, 4.2f);
            m.f_102813_.f_104201_ = Mth.m_14179_(land, m.f_102813_.f_104201_, 12.6f);
            m.f_102814_.f_104201_ = Mth.m_14179_(land, m.f_102814_.f_104201_, 12.6f);
        }
        // --- COMBO KICKS ---
        float guard = s.get(AnimState.GUARD, pt);
        // A comboPose below 0 means no move, and this check also keeps values()[comboPose] in
        // range from below.
        if (guard > 0.001f && s.comboPose >= 0) kicks(m, s, pt, guard, air);
        // --- CHARGE / CAST ---
        float rw = s.get(AnimState.REWIND, pt);
        if (charge > 0.001f || rw > 0.001f) {
            // Charging and rewinding share one two-hand pose, driven by whichever is stronger.
            float c = Math.max(charge, rw);
            HeroPoses.rot(m.f_102811_, -1.35f, -0.65f, 0.20f, c);
            HeroPoses.rot(m.f_102812_, -1.35f, 0.65f, -0.20f, c);
            m.f_102808_.f_104203_ = Mth.m_14179_(c, m.f_102808_.f_104203_, 0.25f);
        }
        // Cast aims the arm from the angles of m.f_102808_ set above, with PI/2 subtracted so the
        // arm points along them; it is suppressed once rewind passes half strength.
        if (cast > 0.001f && rw < 0.5f)
            HeroPoses.rot(m.f_102811_, -PI / 2f + m.f_102808_.f_104203_, m.f_102808_.f_104204_ - 0.05f, 0f, cast * armW);
    }

    private static void kicks(HumanoidModel<?> m, AnimState s, float pt, float g, float air) {
        // k is the move's progress and is 1 or more once the move has finished; w and h are the
        // windup and strike weights taken from it.
        float k = s.comboProgress(pt), w = HeroPoses.windup(k), h = HeroPoses.strike(k);
        ComboMove.Pose pose = ComboMove.Pose.values()[s.comboPose];
        // Base guard: hands come down into the attack; the legs carry the move.
        HeroPoses.rot(m.f_102811_, -0.95f, -0.35f, 0.10f, g);
        HeroPoses.rot(m.f_102812_, -1.2f, 0.25f, -0.12f, g);
        if (air < 0.5f) {                       // on the ground: hint of tuck
            HeroPoses.rot(m.f_102813_, 0.22f, 0.12f, 0.05f, g * 0.7f);
            HeroPoses.rot(m.f_102814_, -0.26f, -0.12f, -0.05f, g * 0.7f);
        }
        // in zeroes every move-specific pose once k reaches 1, leaving only the base guard while
        // GUARD is still fading.
        float in = k < 1.0f ? 1f : 0f;
        switch (pose) {
            case FRONT_KICK -> {
                HeroPoses.rot(m.f_102813_, -1.35f, 0.05f, 0.05f, w * g * in);
                HeroPoses.rot(m.f_102813_, -1.6f, 0f, 0.02f, h * g * in);
                HeroPoses.rot(m.f_102811_, 0.6f, 0f, 0.35f, h * g * in);
                HeroPoses.rot(m.f_102812_, -0.4f, 0.2f, -0.5f, h * g * in);
            }
            case ROUNDHOUSE -> {
                HeroPoses.rot(m.f_102813_, -0.9f, 0.4f, 0.6f, w * g * in);
                HeroPoses.rot(m.f_102813_, -0.35f, 0f, 1.45f, h * g * in);
                HeroPoses.rot(m.f_102814_, 0.1f, 0f, -0.08f, h * g * in);
                HeroPoses.rot(m.f_102811_, 0.2f, 0f, 0.9f, h * g * in);
                HeroPoses.rot(m.f_102812_, -0.6f, 0f, -1.2f, h * g * in);
            }
            case SWEEP -> {
                // The sweep holds its low pose through both windup and strike by taking the larger
                // weight.
                float low = Math.max(w, h);
                HeroPoses.rot(m.f_102814_, -1.45f, -0.3f, -0.25f, low * g * in);
                HeroPoses.rot(m.f_102813_, -0.15f, 0f, 1.42f, low * g * in);
                HeroPoses.rot(m.f_102811_, -0.35f, 0f, 0.55f, low * g * in);
                HeroPoses.rot(m.f_102812_, -0.6f, 0f, -0.35f, low * g * in);
                // These two offsets are not scaled by the guard weight g.
                m.f_102810_.f_104203_ += 0.35f * low * in;
                m.f_102808_.f_104203_ -= 0.3f * low * in;
            }
            case FLIP_KICK -> {
                HeroPoses.rot(m.f_102813_, -2.6f, 0f, 0.05f, h * g * in);
                HeroPoses.rot(m.f_102814_, -0.9f, 0f, -0.05f, Math.max(w, h) * g * in);
                HeroPoses.rot(m.f_102811_, 0.4f, 0f, 1.2f, h * g * in);
                HeroPoses.rot(m.f_102812_, 0.4f, 0f, -1.2f, h * g * in);
            }
            case ECHO_STORM -> {
                float sp = Math.max(w, h);
                HeroPoses.rot(m.f_102813_, -1.55f, 0f, 0.35f, h * g * in);
                HeroPoses.rot(m.f_102814_, 0.95f, 0f, -0.3f, h * g * in);
                HeroPoses.rot(m.f_102811_, -0.2f, 0f, 1.5f, sp * g * in);
                HeroPoses.rot(m.f_102812_, -0.2f, 0f, -1.5f, sp * g * in);
            }
        }
    }

    @Override
    public void poseExtras(HeroModel md, AbstractClientPlayer p, HeroData d, AnimState s, float pt, float age) {
        float idle = s.get(AnimState.IDLE, pt), look = s.get(AnimState.LOOK, pt) * idle, run = s.get(AnimState.RUN, pt),
              air = s.get(AnimState.AIR, pt), dash = s.get(AnimState.DASH, pt), land = s.get(AnimState.LAND, pt);
        // The walk amount, capped at 1, sets the resting elbow bend: rE starts at -0.15 standing
        // and -0.45 at full walk.
        float walk = Math.min(1f, p.f_267362_.m_267711_(pt));
        float rE = -(0.15f + 0.3f * walk), lE = rE;
        // The knee bend follows the thigh angle already on the model, so it depends on the legs
        // being posed before this call. A thigh pitch of -1.0 gives 0.9, and pitches at or above 0
        // leave just 0.05.
        float rK = Math.max(0f, -md.f_102813_.f_104203_) * 0.85f + 0.05f;
        float lK = Math.max(0f, -md.f_102814_.f_104203_) * 0.85f + 0.05f;
        if (idle > 0f) {
            rE = Mth.m_14179_(idle, rE, -0.20f); lE = Mth.m_14179_(idle, lE, -0.25f);
        }
        if (look > 0f) {
            lE = Mth.m_14179_(look, lE, -1.45f);   // watch up at eye-level: elbow lifted
            md.leftForearm.f_104204_ = Mth.m_14179_(look, 0f, 0.5f);
        }
        float r = run * (1f - air);
        if (r > 0.001f) {
            float ph = p.f_267362_.m_267590_(pt) * 0.6662f;
            rE = Mth.m_14179_(r, rE, -1.2f); lE = Mth.m_14179_(r, lE, -1.2f);
            // The knee bend leads the leg phase by 0.7 rad; adding PI for the other leg makes the
            // knees alternate.
            rK = Mth.m_14179_(r, rK, 0.2f + 1.5f * Math.max(0f, Mth.m_14031_(ph + 0.7f)));
            lK = Mth.m_14179_(r, lK, 0.2f + 1.5f * Math.max(0f, Mth.m_14031_(ph + 0.7f + PI)));
        }
        if (air > 0.001f) {
            float fall = Mth.m_14036_((float) -s.vel.f_82480_ / 0.9f, 0f, 1f);
            // In the air the knees blend from a rising pose (1.1 and 0.7) to a falling one (0.5
            // and 0.9) by fall.
            rK = Mth.m_14179_(air, rK, Mth.m_14179_(fall, 1.1f, 0.5f));
            lK = Mth.m_14179_(air, lK, Mth.m_14179_(fall, 0.7f, 0.9f));
            rE = Mth.m_14179_(air, rE, -0.5f); lE = Mth.m_14179_(air, lE, -0.5f);
        }
        if (dash > 0f) { rK = Mth.m_14179_(dash, rK, 0.15f); lK = Mth.m_14179_(dash, lK, 0.9f);
            rE = Mth.m_14179_(dash, rE, -0.1f); lE = Mth.m_14179_(dash, lE, -0.1f); }
        float fl = flip(s, pt);
        if (fl > 0f) { float t = Mth.m_14031_(fl * PI); rK = Mth.m_14179_(t, rK, 2.2f); lK = Mth.m_14179_(t, lK, 2.2f); }
        if (land > 0f) { rK = Mth.m_14179_(land, rK, 1.5f); lK = Mth.m_14179_(land, lK, 1.75f); rE = Mth.m_14179_(land, rE, -0.1f); }
        // COMBO: the working leg's knee bend follows the kick phase
        float guard = s.get(AnimState.GUARD, pt);
        if (guard > 0.001f && s.comboPose >= 0) {
            float k = s.comboProgress(pt), w = HeroPoses.windup(k), h = HeroPoses.strike(k);
            ComboMove.Pose pose = ComboMove.Pose.values()[s.comboPose];
            rE = Mth.m_14179_(guard, rE, -1.5f); lE = Mth.m_14179_(guard, lE, -0.9f);
            float in = k < 1f ? 1f : 0f;
            switch (pose) {
                // Front kick: the knee chambers to 2.1w + 0.3, which is 2.4 at full windup, then
                // straightens toward 0.02 as the strike weight h rises.
                case FRONT_KICK -> rK = Mth.m_14179_(in, rK, Mth.m_14179_(h, 2.1f * w + 0.3f, 0.02f));
                case ROUNDHOUSE -> rK = Mth.m_14179_(in, rK, Mth.m_14179_(h, 1.8f * w, 0.05f));
                // The sweep bends the supporting knee deep and keeps the kicking one almost
                // straight.
                case SWEEP -> { lK = Mth.m_14179_(in * Math.max(w, h), lK, 2.3f); rK = Mth.m_14179_(in, rK, 0.05f); }
                case FLIP_KICK -> { rK = Mth.m_14179_(in, rK, Mth.m_14179_(h, 1.4f * w, 0.0f)); lK = Mth.m_14179_(in, lK, 1.6f); }
                case ECHO_STORM -> { rK = Mth.m_14179_(in * h, rK, 0.02f); lK = Mth.m_14179_(in * h, lK, 0.4f); }
            }
        }
        // All four bends are assigned outright, so each frame starts from the values computed
        // above rather than from last frame's.
        md.rightForearm.f_104203_ = rE; md.leftForearm.f_104203_ = lE;
        md.rightShin.f_104203_ = rK; md.leftShin.f_104203_ = lK;

        // CAPE: lift follows leg swing and movement; swing speed and amplitude
        // rise with horizontal speed.
        float lift = s.get(AnimState.CAPE, pt);
        // Only positive thigh pitches lift the cape, at 0.6 of the larger one.
        float legBack = Math.max(0f, Math.max(md.f_102813_.f_104203_, md.f_102814_.f_104203_)) * 0.6f;
        float base = Math.max(lift * 0.9f, legBack) + 0.12f + air * 0.35f + dash * 0.6f + land * 0.4f;
        // spd saturates at a velocity length of about 0.33; at 0.1 it is 0.3, giving amp = 0.08 +
        // 0.048 = 0.128 without a dash.
        float spd = (float) Math.min(1.0, s.vel.m_165924_() * 3.0);   // movement drives drag
        float amp = 0.08f + 0.16f * spd + 0.25f * dash;
        float t = age * (0.18f + 0.4f * spd);    // a slow, heavy swing
        // Each lower segment lags 0.8 rad further in phase, so the wave travels down the cape.
        md.cape1.f_104203_ = base + Mth.m_14031_(t) * amp * 0.3f;          // heaviest, barely stirs
        md.cape2.f_104203_ = Mth.m_14031_(t - 0.8f) * amp + base * 0.15f;
        md.cape3.f_104203_ = Mth.m_14031_(t - 1.6f) * amp * 1.3f + base * 0.1f;
        md.cape4.f_104203_ = Mth.m_14031_(t - 2.4f) * amp * 1.6f;          // tip flutters most
        // side-sway plus a per-segment twist
        float sway = Mth.m_14031_(age * 0.07f) * 0.08f;
        md.cape1.f_104205_ = sway;
        md.cape2.f_104205_ = sway * 1.2f; md.cape3.f_104205_ = -sway * 0.8f; md.cape4.f_104205_ = -sway * 1.4f;
        md.cape2.f_104204_ = Mth.m_14031_(t * 0.7f) * 0.12f; md.cape3.f_104204_ = -md.cape2.f_104204_;
        if (guard > 0.001f && s.comboPose >= 0) {          // big spinning kicks whip the cape
            ComboMove.Pose pose = ComboMove.Pose.values()[s.comboPose];
            if (pose == ComboMove.Pose.ROUNDHOUSE || pose == ComboMove.Pose.SWEEP
                    || pose == ComboMove.Pose.ECHO_STORM) {
                // fan peaks at k = 0.5 and is 0 at the start and end of the move; clamping k keeps
                // it non-negative past the end.
                float k = s.comboProgress(pt), fan = Mth.m_14031_(Mth.m_14036_(k, 0f, 1f) * PI);
                md.cape1.f_104203_ += 0.9f * fan; md.cape2.f_104203_ += 0.3f * fan; md.cape1.f_104205_ += 0.5f * fan;
            }
        }
        // CLOCK HANDS animate with time flow + heat; gears spin with heat
        if (md.dialHour != null) {
            // The dial parts are optional on the model, and dialMin and leftGear are used under
            // the same checks as their partners. The roll angles are the negated H1 and H2
            // channels.
            md.dialHour.f_104205_ = -s.get(AnimState.H1, pt);
            md.dialMin.f_104205_ = -s.get(AnimState.H2, pt);
        }
        if (md.rightGear != null) {
            // The gears spin faster as heat rises and also follow the hour channel; left and right
            // take opposite signs so they counter-rotate.
            float g = age * (0.04f + d.heat() / HeroData.MAX_HEAT * 0.25f) + s.get(AnimState.H1, pt) * 0.5f;
            md.rightGear.f_104203_ = g; md.leftGear.f_104203_ = -g;
        }
    }

    @Override
    public void bodyTransform(PoseStack ps, AbstractClientPlayer p, HeroData d, AnimState s, float pt) {
        float run = s.get(AnimState.RUN, pt) * (1f - s.get(AnimState.AIR, pt)), land = s.get(AnimState.LAND, pt),
              dash = s.get(AnimState.DASH, pt), guard = s.get(AnimState.GUARD, pt);
        float age = p.f_19797_ + pt;
        // Jitter of up to 0.06 in X and Z is applied during a glitch. While overheated it also
        // fires on ticks where tick × 7 mod 11 is 0; since 7 and 11 share no factor, that is one
        // tick in eleven.
        if (s.timers[T_GLITCH] > 0 || (d.overheat() > 0 && p.f_19797_ * 7 % 11 == 0)) {
            ps.m_252880_((p.m_217043_().m_188501_() - 0.5f) * 0.12f, 0f,
                         (p.m_217043_().m_188501_() - 0.5f) * 0.12f);
        }
        // Sinks the body by 0.3 at full landing.
        ps.m_252880_(0f, -land * 0.3f, 0f);
        if (run > 0.001f) {
            float ph = p.f_267362_.m_267590_(pt) * 0.6662f;
            // The bob uses the absolute sine so each step bounces upward, peaking at 0.13.
            ps.m_252880_(0f, Math.abs(Mth.m_14031_(ph)) * 0.13f * run, 0f);
            ps.m_252781_(Axis.f_252529_.m_252961_(-0.14f * run));
        }
        // Rotating between translations of 0.9 up and back turns the body about a point 0.9 above
        // the current origin; the flip and kicks use the same pattern.
        if (dash > 0.001f) { ps.m_85837_(0, 0.9, 0); ps.m_252781_(Axis.f_252529_.m_252961_(-0.6f * dash)); ps.m_85837_(0, -0.9, 0); }
        float fl = flip(s, pt);
        // The flip makes one full turn, eased by sm.
        if (fl > 0f) { ps.m_85837_(0, 0.9, 0); ps.m_252781_(Axis.f_252529_.m_252961_(-HeroPoses.sm(fl) * 2f * PI)); ps.m_85837_(0, -0.9, 0); }
        // KICKS: whole-body lean, spins and hops per move
        if (guard > 0.001f && s.comboPose >= 0) {
            float k = s.comboProgress(pt);
            ComboMove.Pose pose = ComboMove.Pose.values()[s.comboPose];
            if (k < 1.0f) {
                switch (pose) {
                    case FRONT_KICK -> { float h = HeroPoses.strike(k); ps.m_85837_(0, 0.9, 0);
                        ps.m_252781_(Axis.f_252529_.m_252961_(0.22f * h)); ps.m_85837_(0, -0.9, 0); }
                    // The roundhouse completes one full yaw spin by k = 0.75 while rolling by up
                    // to 0.3 with the strike.
                    case ROUNDHOUSE -> { ps.m_252781_(Axis.f_252436_.m_252961_(-HeroPoses.sm(Math.min(1f, k / .75f)) * 2f * PI));
                        ps.m_85837_(0, 0.9, 0); ps.m_252781_(Axis.f_252403_.m_252961_(0.3f * HeroPoses.strike(k)));
                        ps.m_85837_(0, -0.9, 0); }
                    // The sweep dips by up to 0.55 at k = 0.5 and turns 1.5 PI over the move.
                    case SWEEP -> { float low = Mth.m_14031_(Math.min(1f, k) * PI); ps.m_252880_(0f, -0.55f * low, 0f);
                        ps.m_252781_(Axis.f_252436_.m_252961_(-HeroPoses.sm(k) * PI * 1.5f)); }
                    // The flip kick finishes its full pitch turn by k = 0.85, hopping by up to 0.9
                    // when u is 0.5.
                    case FLIP_KICK -> { float u = HeroPoses.sm(Math.min(1f, k / .85f));
                        ps.m_252880_(0f, Mth.m_14031_(u * PI) * 0.9f, 0f); ps.m_85837_(0, 0.9, 0);
                        ps.m_252781_(Axis.f_252529_.m_252961_(u * 2f * PI)); ps.m_85837_(0, -0.9, 0); }
                    // The echo storm makes two full yaw turns by k = 0.7, with a hop of up to
                    // 0.75.
                    case ECHO_STORM -> { float u = HeroPoses.sm(Math.min(1f, k / .7f));
                        ps.m_252880_(0f, Mth.m_14031_(u * PI) * 0.75f, 0f);
                        ps.m_252781_(Axis.f_252436_.m_252961_(-u * 2f * PI * 2)); }
                }
            } else {
                // After the move ends, the body bounces lightly while the guard fades.
                ps.m_252880_(0f, Math.abs(Mth.m_14031_(age * 0.32f)) * 0.03f * guard, 0f);   // lithe spring
            }
        }
    }

    @Override
    public void renderAura(PoseStack ps, MultiBufferSource buf, AbstractClientPlayer p, HeroData d,
                           AnimState s, float pt, float age) {
        float dash = s.get(AnimState.DASH, pt);
        // Each effect is wrapped in a push and pop so that its translate, rotate and scale do not
        // leak into the next effect or into the caller's stack.
        if (dash > 0.02f) {
            // The dash ring grows and dims as the dash fades: dash 1 gives scale 0.6, and dash
            // 0.25 gives 0.6 + 0.75 × 1.6 = 1.8 with brightness 0.2.
            float q = 1f - dash;
            ps.m_85836_(); ps.m_85837_(0.0, 1.45, 0.2);
            float r = 0.6f + q * 1.6f;
            ps.m_85841_(r, r, r);
            float b = dash * 0.8f;
            FxRender.quadXZ(ps, buf.m_6299_(RenderType.m_110488_(FxRender.RING)),
                    0.35f * b, 0.95f * b, 1.0f * b, 1.0f, 15728880);
            ps.m_85849_();
        }
        // backpack CHRONO CORE charging
        float rw = s.get(AnimState.REWIND, pt), charge = s.get(AnimState.CHARGE, pt), c = Math.max(rw, charge * 0.6f);
        if (c > 0.02f) {
            ps.m_85836_();
            ps.m_85837_(0.0, 0.25, 0.55);              // on the temporal core, back
            // The scale runs from 1.52 at c = 0 to 1.9 at c = 1.
            float sc = 1.9f * (0.8f + 0.2f * c);        // small enough to ring just the core
            ps.m_85841_(sc, sc, sc);
            ps.m_252781_(Axis.f_252403_.m_252961_(s.get(AnimState.H1, pt) * 0.3f));   // turns with the hour hand
            FxRender.quadXY(ps, buf.m_6299_(RenderType.m_110488_(FxRender.CLOCK)),
                    0.35f * c, 0.9f * c, 1.0f * c, 1.0f, 15728880);
            // The ring is drawn on top of the clock's transforms, so it turns further by the
            // minute channel and is 0.75 the size of the clock face.
            ps.m_252781_(Axis.f_252403_.m_252961_(s.get(AnimState.H2, pt) * 0.08f));
            ps.m_85841_(0.75f, 0.75f, 0.75f);
            FxRender.quadXY(ps, buf.m_6299_(RenderType.m_110488_(FxRender.RING)),
                    0.5f * c, 1.0f * c, 1.0f * c, 1.0f, 15728880);
            ps.m_85849_();
        }
        // PHASE swap ghost
        float ph = s.get(AnimState.PHASE, pt);
        if (ph > 0.02f) {
            ps.m_85836_(); ps.m_85837_(0, 0.75, 0);
            ps.m_252781_(Axis.f_252436_.m_252961_(age * 0.25f));
            ps.m_252781_(Axis.f_252529_.m_252961_(0.35f)); ps.m_85841_(1.6f, 1.6f, 1.6f);
            // The colour channels are scaled by 0.6 of the phase strength.
            FxRender.quadXZ(ps, buf.m_6299_(RenderType.m_110488_(FxRender.RING)),
                    0.9f * ph * 0.6f, 0.3f * ph * 0.6f, 1.0f * ph * 0.6f, 1.0f, 15728880);
            ps.m_85849_();
        }
    }

    @Override
    public void particles(Player p, HeroData d, AnimState s, double sp) {
        Level lvl = p.m_9236_();
        RandomSource r = p.m_217043_();
        // Channels are read with now rather than interpolated, since no partial tick is passed in
        // here.
        if (s.now(AnimState.DASH) > 0.3f) for (int i = 0; i < 2; i++)
            lvl.m_7106_(CYAN, p.m_20185_() + r.m_188583_() * 0.25, p.m_20186_() + 0.3 + r.m_188501_() * 1.4,
                    p.m_20189_() + r.m_188583_() * 0.25, 0, 0, 0);
        // Rewind particles drift upward with a vertical speed between 0.12 and 0.22.
        if (s.now(AnimState.REWIND) > 0.3f) for (int i = 0; i < 3; i++)
            lvl.m_7106_(ParticleTypes.f_123810_, p.m_20185_() + r.m_188583_() * 0.6,
                    p.m_20186_() + r.m_188501_() * 0.3, p.m_20189_() + r.m_188583_() * 0.6,
                    0, 0.12 + r.m_188501_() * 0.1, 0);
        if (s.now(AnimState.PHASE) > 0.3f && r.m_188501_() < 0.5f)
            lvl.m_7106_(CYAN, p.m_20185_() + r.m_188583_() * 0.35, p.m_20186_() + r.m_188501_() * 1.8,
                    p.m_20189_() + r.m_188583_() * 0.35, 0, 0.01, 0);
        if (s.now(AnimState.LOOK) > 0.6f && r.m_188501_() < 0.15f) {          // watch glints
            // Body yaw in radians; (-sin, cos) is the facing direction, so the glint sits 0.35 in
            // front, 0.1 to the side and 1.15 up.
            float yb = p.f_20883_ * (float) (Math.PI / 180);
            Vec3 w = p.m_20182_().m_82520_(-Mth.m_14031_(yb) * 0.35 + Mth.m_14089_(yb) * 0.1, 1.15,
                    Mth.m_14089_(yb) * 0.35 + Mth.m_14031_(yb) * 0.1);
            lvl.m_7106_(ParticleTypes.f_123810_, w.f_82479_, w.f_82480_, w.f_82481_, 0, 0.01, 0);
        }
        // The heat particle chance rises from 0 at heat 70 to 0.5 at heat 100 and reaches
        // certainty at heat 130.
        if (d.heat() > 70f && r.m_188501_() < (d.heat() - 70f) / 60f)
            lvl.m_7106_(ParticleTypes.f_123789_, p.m_20185_() + r.m_188583_() * 0.3,
                    p.m_20186_() + r.m_188501_() * 1.8, p.m_20189_() + r.m_188583_() * 0.3, 0, 0, 0);
    }

    @Override
    public void firstPersonArm(PoseStack ps, AbstractClientPlayer p, AnimState s, boolean right) {
        // Acts only during a combo move; the partial tick comes from the client instance because
        // none is passed in.
        if (s.comboPose < 0) return;
        float k = s.comboProgress(Minecraft.m_91087_().m_91296_());
        if (k >= 1f) return;
        // a peaks at 1 at k = 0.5, and side mirrors the X offset and roll for the left arm.
        float a = Mth.m_14031_(Math.min(1f, k) * PI);
        float side = right ? 1f : -1f;
        ps.m_85837_(0.25 * side * a, -0.35 * a, 0.15 * a);
        ps.m_252781_(Axis.f_252403_.m_252977_(side * 25f * a));
    }
}
