package com.ixsanix.client;

import com.ixsanix.data.HeroData;
import com.ixsanix.hero.Hero;
import com.ixsanix.network.C2SFlight;
import com.ixsanix.network.ModNetwork;
import com.ixsanix.world.ModDimensions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * All flight state is static and belongs to the one local player; reset() clears it whenever
 * flight is not active, except sinceToggle, pendingOn and scripted.
 */
public final class FlightController {

    private FlightController() {}

    private static Vec3 vel = Vec3.f_82478_;
    private static float speed;
    private static boolean boomed;
    private static boolean wasFlying;
    private static boolean pendingOff;
    private static int groundTicks, takeoffDelay, sinceToggle, pendingOn;
    private static double lastVy;

    public static float speed() {
        return speed;
    }

    public static Vec3 velocity() {
        return vel;
    }

    /**
     * Predicts the toggle locally and asks the server to apply it.
     * Taking off from the ground starts a short takeoff delay.
     */
    public static void requestToggle(LocalPlayer p, boolean on) {
        if (on) {
            if (p.m_20096_()) takeoffDelay = 5;
            pendingOff = false;
            // For 40 ticks the predicted toggle-on waits for the server's flying flag; tick
            // returns early meanwhile, and reset() runs once the window expires.
            pendingOn = 40;
        } else {
            // While set, the data can still report flying; tick then steers nothing until that
            // flag clears and reset() runs.
            pendingOff = true;
            pendingOn = 0;
        }
        sinceToggle = 0;
        // Codes sent here: 0 on, 1 off; below, 2 is a sonic boom with the speed, 3 an impact with
        // the downward speed.
        ModNetwork.sendToServer(new C2SFlight(on ? C2SFlight.TOGGLE_ON : C2SFlight.TOGGLE_OFF, 0));
    }

    /** Autopilot input: when set it supplies
     *  {forward, strafe, up, boost} instead of the keyboard. */
    public static float[] scripted;

    /** Toggle: a vanilla flying toggle is swallowed and turned into a flight request. */
    public static void swallowToggle(LocalPlayer p) {
        HeroData d = HeroData.get(p);
        Hero h = d == null ? null : d.hero();
        if (d != null && d.suit() && h != null && h.flight() != null
                && !p.m_7500_() && !p.m_5833_() && p.m_150110_().f_35935_) {
            p.m_150110_().f_35935_ = false;
            p.m_6885_();
            requestToggle(p, !d.flying());
        }
    }

    public static void tick(LocalPlayer p) {
        HeroData d = HeroData.get(p);
        Hero h = d == null ? null : d.hero();
        boolean canFly = d != null && d.suit() && h != null && h.flight() != null;

        swallowToggle(p);

        // Slamming overrides everything.
        if (d != null && d.slamming()) {
            // Fastfall: keep the fall fast.
            Vec3 m = p.m_20184_();
            // Vertical motion stays in [-3.2, -1.2]: y 0 becomes -1.2, y -3 becomes -3.2.
            // Horizontal motion loses 40% per tick.
            p.m_20334_(m.f_82479_ * 0.6, Math.max(-3.2, Math.min(m.f_82480_ - 0.6, -1.2)), m.f_82481_ * 0.6);
            p.m_183634_();
            // Clearing here makes flight re-seed from the current motion once slamming ends.
            reset();
            return;
        }

        if (canFly && d.flying()) {
            pendingOn = 0;
            if (pendingOff) return;            // echo window of a toggle-off
            Hero.FlightProfile fp = h.flight();
            sinceToggle++;

            if (!wasFlying) {
                // Seeding from current motion keeps momentum when flight starts.
                vel = p.m_20184_();
                speed = (float) vel.m_82553_();
                wasFlying = true;
            }

            // Takeoff: hold still for the delay, then launch upward.
            if (takeoffDelay > 0) {
                takeoffDelay--;
                vel = Vec3.f_82478_;
                if (takeoffDelay == 0) {
                    Vec3 l = p.m_20154_();
                    // After 5 still ticks, launch at 1.3 upward with a quarter of the horizontal
                    // look.
                    vel = new Vec3(l.f_82479_ * 0.25, 1.3, l.f_82481_ * 0.25);
                    speed = 1.3f;
                }
                p.m_20256_(vel);
                return;
            }

            Options opts = Minecraft.m_91087_().f_91066_;
            float fwd, strafe, up;
            boolean boostKey;
            if (scripted != null) {
                fwd = scripted[0];
                strafe = scripted[1];
                up = scripted[2];
                boostKey = scripted[3] > 0;
            } else {
                fwd = (opts.f_92085_.m_90857_() ? 1 : 0) - (opts.f_92087_.m_90857_() ? 1 : 0);
                strafe = (opts.f_92086_.m_90857_() ? 1 : 0) - (opts.f_92088_.m_90857_() ? 1 : 0);
                up = (opts.f_92089_.m_90857_() ? 1 : 0) - (opts.f_92090_.m_90857_() ? 1 : 0);
                boostKey = opts.f_92091_.m_90857_();
            }
            // Boost needs forward input and no overheat.
            boolean boost = boostKey && fwd > 0 && d.overheat() == 0;
            Vec3 look = p.m_20154_();
            float yaw = p.m_146908_() * 0.017453292F;
            Vec3 left = new Vec3(Mth.m_14089_(yaw), 0, Mth.m_14031_(yaw)); // local left, XZ

            // Strafe is weighted 0.7 and vertical 0.8 before normalising.
            Vec3 dir = look.m_82490_(fwd).m_82549_(left.m_82490_(strafe * 0.7)).m_82520_(0, up * 0.8, 0);
            // In the space dimension the full space speeds apply; elsewhere
            // altitude above 300 blends toward them.
            boolean inSpace = p.m_9236_().m_46472_() == ModDimensions.SPACE;
            // Worked: y 300 gives 0, y 375 gives 0.5, y 450 and above gives 1.
            double space = inSpace ? 1 : Mth.m_14008_((p.m_20186_() - 300) / 150.0, 0, 1);
            // Tested before normalising: no input gives target 0, which also drives the drag and
            // hover below.
            float target = dir.m_82556_() < 1.0e-4 ? 0
                    : boost ? (inSpace ? fp.spaceBoostSpeed() * SPACE_BOOST_MUL
                            : Mth.m_14179_((float) space, fp.boostSpeed(), fp.spaceBoostSpeed()))
                    : (fwd > 0 ? (inSpace ? fp.cruiseSpeed() * 2.2f : fp.cruiseSpeed()) : fp.hoverSpeed());
            // Normalised only when non-zero, so an idle direction stays zero.
            if (dir.m_82556_() > 1.0e-4) dir = dir.m_82541_();

            if (speed < target) {
                // While boosting, acceleration grows with the current speed.
                speed = Math.min(target, speed + (boost
                        ? fp.accel() * (1 + speed * 0.35f) : fp.accel() * 1.6f));
            } else {
                // Drops 10% per tick but at least 0.06, never below target: 3 becomes 2.7, 0.3
                // becomes 0.24.
                speed = Math.max(target, speed - Math.max(0.06f, speed * 0.10f)); // engines quench fast
            }
            // Steer velocity toward the wanted vector; boosting turns more slowly.
            Vec3 want = dir.m_82490_(speed);
            vel = vel.m_165921_(want, boost ? 0.13 : 0.3);
            // Drag when there is no input.
            if (target == 0) vel = vel.m_82490_(0.8);
            // Nearly still: a gentle hover bob.
            if (target == 0 && vel.m_82556_() < 0.01)
                vel = new Vec3(vel.f_82479_, Mth.m_14031_(p.f_19797_ * 0.08f) * 0.012, vel.f_82481_);
            // Hard impact at speed: shake and damp.
            if ((p.f_19862_ || (p.f_19863_ && vel.f_82480_ > 0)) && speed > 1.2f) {
                // Strength is speed / 3: speed 1.5 shakes at 0.5, and 3 or more at full.
                ClientFx.shake(Math.min(1f, speed / 3f));
                speed *= 0.3f;
                vel = vel.m_82490_(0.3);
            }

            // Keep the flight above the Moon's surface.
            if (inSpace) vel = moonFloor(p.m_20182_(), vel);

            p.m_20256_(vel);
            p.m_183634_();
            if (inSpace && speed > 0.7f) spaceDust(p);

            // Sonic boom once per crossing of the speed threshold.
            if (speed > 2.3f && !boomed) {
                boomed = true;
                ModNetwork.sendToServer(new C2SFlight(C2SFlight.BOOM, speed));
            }
            if (speed < 1.6f) boomed = false;

            // Landing.
            if (p.m_20096_() && sinceToggle > 8) {
                groundTicks++;
                // Uses the previous tick's vertical motion, stored at the end of the tick.
                if (lastVy < -0.9) {
                    // Impact: report the downward speed once; pendingOff
                    // holds until the server settles us.
                    ModNetwork.sendToServer(new C2SFlight(C2SFlight.LAND_IMPACT, (float) -lastVy));
                    pendingOff = true;
                } else if (up < 0 || (groundTicks > 3 && target == 0)) {
                    requestToggle(p, false);
                }
            } else groundTicks = 0;
            // Stored after setting velocity so the next tick's landing check reads it.
            lastVy = p.m_20184_().f_82480_;
            return;
        }

        if (canFly && pendingOn > 0) {
            pendingOn--;    // echo window of a toggle-on
            return;
        }
        reset();
    }

    /** The Moon's floor: if the next step would go below the surface
     *  radius, the inward part of the velocity is limited to the room
     *  left above it; tangential motion is kept. */
    private static Vec3 moonFloor(Vec3 pos, Vec3 v) {
        Vec3 c = ModDimensions.MOON_CENTER;
        final double floor = 528;
        Vec3 next = pos.m_82549_(v);
        double dn = next.m_82554_(c);
        if (dn >= floor) return v;
        Vec3 n = pos.m_82546_(c).m_82541_();     // outward normal
        double inward = v.m_82526_(n);           // negative = descending
        if (inward >= 0) return v;               // climbing already
        // Worked: 530 from centre, inward -5: room is 2, so the inward part becomes -2.
        double room = Math.max(0, pos.m_82554_(c) - floor);
        return v.m_82546_(n.m_82490_(inward)).m_82549_(n.m_82490_(-Math.min(room, -inward)));
    }

    /** Client-side dust particles ahead of the flight direction. */
    private static void spaceDust(LocalPlayer p) {
        RandomSource r = p.m_217043_();
        Vec3 dir = vel.m_82541_();
        // (int)(speed * 1.2), at most 8: speed 2 gives 2, and speeds just above 0.7 give none.
        int n = Math.min(8, (int) (speed * 1.2f));
        for (int i = 0; i < n; i++) {
            // Placed 20–60 blocks ahead, spread ±12 horizontally and ±8 vertically, raised by 1.
            double ahead = 20 + r.m_188500_() * 40;
            Vec3 at = p.m_20182_().m_82549_(dir.m_82490_(ahead))
                    .m_82520_((r.m_188500_() - 0.5) * 24, (r.m_188500_() - 0.5) * 16 + 1,
                            (r.m_188500_() - 0.5) * 24);
            p.m_9236_().m_7106_(ParticleTypes.f_123810_, at.f_82479_, at.f_82480_, at.f_82481_, 0, 0, 0);
        }
    }

    private static void reset() {
        wasFlying = false;
        speed = 0;
        vel = Vec3.f_82478_;
        takeoffDelay = 0;
        groundTicks = 0;
        boomed = false;
        pendingOff = false;
        lastVy = 0;
    }

    /** Boost multiplier in the space dimension. */
    public static final float SPACE_BOOST_MUL = 1.4f;
}
