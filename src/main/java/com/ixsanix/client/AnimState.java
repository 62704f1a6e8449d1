package com.ixsanix.client;

import com.ixsanix.data.HeroData;
import com.ixsanix.hero.Ability;
import com.ixsanix.hero.ComboMove;
import com.ixsanix.hero.Hero;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Per-player animation state, advanced once per client tick.
 *
 * The server sets facts in HeroData (charging, landing, casting…) and this
 * class turns them into smooth parameters the model reacts to.
 */
public class AnimState {
    /**
     * These are indices into cur and old. N must stay one past the highest index (H2 = 23, so N =
     * 24).
     */
    public static final int FLY = 0, SPEED = 1, BOOST = 2, TILT = 3, ROLL = 4,
            CHARGE = 5, IDLE = 6, LAND = 7, TAKE = 8, CAST = 9, HEAT = 10, CAPE = 11,
            FWD = 12, VY = 13, GUARD = 14, RUN = 15, DIVE = 16, AIR = 17,
            DASH = 18, PHASE = 19, REWIND = 20, LOOK = 21, H1 = 22, H2 = 23;
    private static final int N = 24;

    public final long[] seen = new long[8];
    public final int[] timers = new int[8];

    public boolean seenInit;

    private final float[] cur = new float[N];
    private final float[] old = new float[N];
    private int idleTicks;
    private int landTimer, takeTimer, castTimer;
    private long seenLand = -1, seenTake = -1, seenCast = -1, seenBoom = -1;
    private float lastYaw;
    private boolean first = true;
    public Vec3 vel = Vec3.f_82478_;

    /**
     * Interpolates by partial tick: pt 0 gives the previous tick's value, pt 1 the current one.
     */
    public float get(int i, float pt) { return old[i] + (cur[i] - old[i]) * pt; }
    /**
     * Exponential easing that never lands exactly on the target: from 0 toward 1 at rate 0.18
     * gives 0.18, then 0.33.
     */
    public void approach(int i, float target, float rate) { cur[i] += (target - cur[i]) * rate; }
    public void set(int i, float v) { cur[i] = v; }
    public float now(int i) { return cur[i]; }
    public int idleTicks() { return idleTicks; }
    /**
     * MIN_VALUE means unset. The first tick adopts the current stamp so an old combo does not
     * play.
     */
    private long seenCombo = Long.MIN_VALUE;
    /** Combo strike mirror — the pose starts when a new combo stamp arrives. */
    public int comboPose = -1, comboDur = 8; public float comboAge = 999f;
    /** Extra angle of Vector's core from aiming, accumulated per tick. */
    public float corePhase;

    /** Progress 0..1 through the current combo strike (1 when none active). */
    public float comboProgress(float pt) {
        // Age 4, pt 0.5, duration 8 gives 0.5625. The default age of 999 keeps idle progress at 1.
        return comboPose < 0 ? 1f : Mth.m_14036_((comboAge + pt) / comboDur, 0f, 1f);
    }

    public void tick(Player p, HeroData d) {
        // This must run before any update, so get() blends between last tick and this one.
        System.arraycopy(cur, 0, old, 0, N);
        boolean local = p == Minecraft.m_91087_().f_91074_;

        // Stamps from events that happened before this state existed are adopted here, so they
        // trigger no landing, takeoff or shake.
        if (first) {
            first = false;
            seenLand = d.landTick();
            seenTake = d.takeoffTick();
            seenCast = d.castTick();
            seenBoom = d.boomTick();
            lastYaw = p.f_20883_;
        }

        // — velocity: position delta since last tick; for the local player in
        //   flight the client motion is used when it is larger —
        vel = new Vec3(p.m_20185_() - p.f_19854_, p.m_20186_() - p.f_19855_, p.m_20189_() - p.f_19856_);
        boolean flying = d.flying();
        if (local && flying && p.m_20184_().m_82556_() > vel.m_82556_()) vel = p.m_20184_();
        double sp = vel.m_82553_();
        double hs = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);

        // — velocity→body yaw: in flight the body turns part of the way toward
        //   the horizontal travel direction —
        if (flying && hs > 0.25) {
            // Radians times 57.29578 gives degrees. The 90 degree shift lines the result up with
            // the player's yaw convention.
            float velYaw = (float)(Mth.m_14136_(vel.f_82481_, vel.f_82479_) * 57.29578F) - 90f;
            float diff = Mth.m_14177_(velYaw - p.f_20883_);
            // Gaps of 110 degrees or more are left alone, so backward travel does not spin the
            // body. Otherwise 35% closes each tick: a 40 degree gap turns 14 degrees.
            if (Math.abs(diff) < 110f) p.f_20883_ += diff * 0.35f;
        }

        float yb = p.f_20883_ * (float) (Math.PI / 180);
        // Velocity projected onto the adjusted facing. At yaw 0, velocity (0, 0, 0.5) gives fwd
        // 0.5.
        double fwd = -vel.f_82479_ * Mth.m_14031_(yb) + vel.f_82481_ * Mth.m_14089_(yb);
        float dYaw = Mth.m_14177_(p.f_20883_ - lastYaw);
        lastYaw = p.f_20883_;

        // — base locomotion —
        approach(FLY, flying ? 1f : 0f, 0.18f);
        // With sp 0.5, SPEED is 0.5. BOOST below reaches 0.5 at sp 1.9.
        approach(SPEED, flying ? (float) Mth.m_14008_((sp - 0.10) / 0.80, 0.0, 1.0) : 0f, 0.15f);
        approach(BOOST, flying ? (float) Mth.m_14008_((sp - 1.30) / 1.20, 0.0, 1.0) : 0f, 0.10f);

        // — pitch: from forward speed against vertical speed, weighted by overall
        //   speed; dives are capped while the forward component is shallow —
        float tilt = 0f;
        if (flying && sp > 0.15) {
            // Tilt weight w is 0.5 at sp 0.4.
            double w = Mth.m_14008_((sp - 0.15) / 0.5, 0.0, 1.0);
            double a;
            if (fwd >= 0.0) {
                // Angle from straight up: level forward flight gives about 1.57 rad.
                a = Mth.m_14136_(fwd, vel.f_82480_);
                if (vel.f_82480_ < 0) {
                    // Dive weight is 0.5 at a descent of 0.525.
                    double dive = Mth.m_14008_((-vel.f_82480_ - 0.30) / 0.45, 0.0, 1.0);
                    double slow = Math.min(a, 1.85);
                    // When descent is much steeper than forward speed, the cap drops to 0.30 + 0.8
                    // * fwd.
                    if (fwd < -vel.f_82480_ * 0.35) slow = Math.min(slow, 0.30 + fwd * 0.8);
                    a = Mth.m_14139_(dive, slow, a);
                }
            }
            else a = -Math.min(0.35, -fwd * 0.6); // moving backwards = slight lean back
            tilt = (float)(a * w);
        }
        approach(TILT, tilt, 0.16f);

        // — diving + airborne (fall pose) —
        approach(DIVE, flying ? Mth.m_14036_((cur[TILT] - 1.75f) / 0.9f, 0f, 1f) : 0f, 0.25f);
        approach(AIR, (!flying && !p.m_20096_() && !p.m_20069_() && !p.m_6147_() && !p.m_20159_()) ? 1f : 0f, 0.2f);

        // — roll: yaw-rate banking, scaled by flight speed —
        approach(ROLL, flying ? Mth.m_14036_(-dYaw * 2.2f, -50f, 50f) * get(SPEED, 1f) : 0f, 0.12f);

        // — charge pose while a chargeable ability is being charged —
        boolean charging = d.charging() >= 0 && d.hero() != null
                && d.charging() < d.hero().abilities().size()
                && d.hero().abilities().get(d.charging()).chargeable();
        // The pose starts at 0.4 and reaches 1 after 15 charge ticks.
        approach(CHARGE, charging ? Mth.m_14036_(0.4f + d.chargeTicks() / 25f, 0f, 1f) : 0f, 0.3f);

        // — idle pose after standing still for a while with an empty main hand —
        boolean still = p.m_20096_() && !flying && sp < 0.01 && p.f_20921_ == 0f && !p.m_6047_() && !charging;
        idleTicks = still ? idleTicks + 1 : 0;
        approach(IDLE, idleTicks > 50 && p.m_21205_().m_41619_() ? 1f : 0f, 0.09f);

        // — COMBO STRIKE: keyed off the combo stamp in HeroData —
        if (seenCombo == Long.MIN_VALUE) seenCombo = d.comboTick();
        if (d.comboTick() != seenCombo) {
            seenCombo = d.comboTick();
            Hero h = d.hero();
            // An out-of-range step is ignored, but its stamp is already consumed, so it is not
            // retried.
            if (h != null && d.comboStep() >= 0 && d.comboStep() < h.combo().size()) {
                ComboMove mv = h.combo().get(d.comboStep());
                comboPose = mv.pose.ordinal();
                comboDur = mv.animTicks;
                comboAge = 0f;
                if (local && mv.pose == ComboMove.Pose.SMASH) ClientFx.shake(0.5f);
            }
        } else comboAge += 1f;
        // Guard eases in fast and out slowly once the age passes 34.
        approach(GUARD, comboAge < 34f ? 1f : 0f, comboAge < 34f ? 0.45f : 0.12f);

        // — RUN: ground run cycle from horizontal speed —
        // RUN is 0.5 at a horizontal speed of 0.19.
        approach(RUN, (!flying && p.m_20096_()) ? (float) Mth.m_14008_((hs - 0.13) / 0.12, 0.0, 1.0) : 0f, 0.15f);

        // — one-shot mirror timers —
        if (d.landTick() != seenLand) {
            seenLand = d.landTick();
            // The timer drops to 23 in this same tick. LAND stays at 1 until the timer falls below
            // 7, then ramps down.
            landTimer = 24;
            if (local) ClientFx.shake(0.4f + d.landPower() * 0.6f);
        }
        if (d.takeoffTick() != seenTake) { seenTake = d.takeoffTick(); takeTimer = 9; }
        if (d.castTick() != seenCast) { seenCast = d.castTick(); castTimer = 12; }
        if (d.boomTick() != seenBoom) {
            seenBoom = d.boomTick();
            if (local) ClientFx.shake(0.35f);
        }
        if (landTimer > 0) landTimer--;
        if (takeTimer > 0) takeTimer--;
        if (castTimer > 0) castTimer--;
        // These poses are set directly rather than eased. A land timer of 3 gives about 0.43.
        cur[LAND] = landTimer > 0 ? Math.min(1f, landTimer / 7f) : approachVal(cur[LAND], 0f, 0.3f);
        // Takeoff pose rises quickly while the timer holds, then eases out.
        cur[TAKE] = takeTimer > 3 ? Math.min(1f, cur[TAKE] + 0.45f) : approachVal(cur[TAKE], 0f, 0.5f);
        // CAST cuts straight to 0 when the timer ends.
        cur[CAST] = castTimer > 0 ? Math.min(1f, castTimer / 4f) : 0f;

        // — heat bloom from the speed/altitude band —
        double y = p.m_20186_();
        // Trapezoid over height: 0 at or below y 170, 1 from y 210 to y 340, and 0 from y 380.
        float band = (float)(Mth.m_14008_((y - 170) / 40.0, 0.0, 1.0) * Mth.m_14008_((380 - y) / 40.0, 0.0, 1.0));
        // sp 2.15 gives 0.5. Anything other than climbing faster than 0.2 keeps only 40% of it.
        float heatT = flying ? band * (float)Mth.m_14008_((sp - 1.4) / 1.5, 0.0, 1.0) * (vel.f_82480_ > 0.2 ? 1f : 0.4f) : 0f;
        // Fast descents in the overworld between y 200 and 720 also heat up.
        if (flying && p.m_9236_().m_46472_() == Level.f_46428_
                && y > 200 && y < 720 && vel.f_82480_ < -0.6) {
            // A descent of 1.2 gives 0.5.
            heatT = Math.max(heatT, (float) Mth.m_14008_((-vel.f_82480_ - 0.6) / 1.2, 0.0, 1.0));
        }
        approach(HEAT, heatT, 0.08f);

        // — cape lift from forward speed and descent, fading to a small base
        //   as the body tilts away from upright —
        double upright = Math.cos(cur[TILT]);
        float lift = (float)(Mth.m_14008_(fwd * 2.4, 0.0, 1.15) + Mth.m_14008_(-vel.f_82480_ * 1.3, 0.0, 1.0));
        lift = (float)(lift * Math.max(0.0, upright) + 0.06 * (1.0 - Math.max(0.0, upright)));
        // Raw lift can reach 2.15, so this cap matters.
        approach(CAPE, Math.min(lift, 1.35f), 0.22f);
        approach(FWD, (float) fwd, 0.3f);
        approach(VY, (float) vel.f_82480_, 0.3f);

        // This runs last so the hero animator sees this tick's finished values.
        var anim = HeroClientRegistry.animator(d.heroId());
        anim.tick(p, d, this);
        anim.particles(p, d, this, sp);
    }

    private static float approachVal(float v, float t, float k) { return v + (t - v) * k; }

    /** Speed/state particle trail, emitted client-side. */
    public void zenitParticles(Player p, double sp) {
        Level lvl = p.m_9236_();
        RandomSource r = p.m_217043_();
        // In first person the front flame is replaced by a spread in front of the eyes.
        boolean firstPerson = p == Minecraft.m_91087_().f_91074_
                && Minecraft.m_91087_().f_91066_.m_92176_().m_90612_();
        // Hover is high when flying slowly. It is zero when not flying or at full SPEED.
        float boost = cur[BOOST], heat = cur[HEAT], fly = cur[FLY], hover = fly * (1f - cur[SPEED]);

        if (boost > 0.05f) { // trail from the back, at speed
            Vec3 back = p.m_20182_().m_82520_(0, 0.9, 0).m_82546_(vel.m_82541_().m_82490_(1.3));
            for (int i = 0; i < 2; i++)
                lvl.m_7106_(ParticleTypes.f_123789_, back.f_82479_ + r.m_188583_() * 0.2,
                        back.f_82480_ + r.m_188583_() * 0.2, back.f_82481_ + r.m_188583_() * 0.2, 0, 0, 0);
            if (r.m_188501_() < boost * 0.6f)
                lvl.m_7106_(ParticleTypes.f_123810_, back.f_82479_, back.f_82480_, back.f_82481_,
                        -vel.f_82479_ * 0.05, -vel.f_82480_ * 0.05, -vel.f_82481_ * 0.05);
        }
        if (heat > 0.05f && !firstPerson) { // heat across the front of the body
            Vec3 front = p.m_20182_().m_82520_(0, 0.9, 0).m_82549_(vel.m_82541_().m_82490_(0.8));
            // The count is truncated: heat 0.5 gives 3 particles.
            for (int i = 0; i < (int)(heat * 6); i++)
                lvl.m_7106_(ParticleTypes.f_123744_, front.f_82479_ + r.m_188583_() * 0.35,
                        front.f_82480_ + r.m_188583_() * 0.35, front.f_82481_ + r.m_188583_() * 0.35,
                        -vel.f_82479_ * 0.25, -vel.f_82480_ * 0.25, -vel.f_82481_ * 0.25);
            if (r.m_188501_() < heat)
                lvl.m_7106_(ParticleTypes.f_123755_, front.f_82479_, front.f_82480_, front.f_82481_, -vel.f_82479_ * 0.3, -vel.f_82480_ * 0.3, -vel.f_82481_ * 0.3);
        }
        if (heat > 0.05f && firstPerson) { // wide spread 2.5 blocks ahead along the look direction
            Vec3 eye = p.m_146892_().m_82549_(p.m_20154_().m_82490_(2.5));
            for (int i = 0; i < (int)(heat * 5); i++)
                lvl.m_7106_(ParticleTypes.f_123744_, eye.f_82479_ + r.m_188583_() * 1.2,
                        eye.f_82480_ + r.m_188583_() * 1.2, eye.f_82481_ + r.m_188583_() * 1.2,
                        -vel.f_82479_ * 0.3, -vel.f_82480_ * 0.3, -vel.f_82481_ * 0.3);
        }
        if (hover > 0.5f && r.m_188501_() < 0.35f) // particles below the feet when hovering slow
            lvl.m_7106_(ParticleTypes.f_123789_, p.m_20185_() + r.m_188583_() * 0.25, p.m_20186_() - 0.1,
                    p.m_20189_() + r.m_188583_() * 0.25, 0, -0.05, 0);
        if (cur[CHARGE] > 0.1f) { // energy gather in front of the body while charging
            float yb = p.f_20883_ * (float) (Math.PI / 180);
            // This uses the same facing as fwd: 0.6 blocks ahead of the body, at height 1.05.
            Vec3 hand = p.m_20182_().m_82520_(-Mth.m_14031_(yb) * 0.6, 1.05, Mth.m_14089_(yb) * 0.6);
            for (int i = 0; i < 3; i++)
                lvl.m_7106_(ParticleTypes.f_123760_, hand.f_82479_, hand.f_82480_, hand.f_82481_,
                        r.m_188583_() * 0.8, r.m_188583_() * 0.8, r.m_188583_() * 0.8);
        }
    }
}
