package com.ixsanix.client;

import com.ixsanix.data.HeroData;
import com.ixsanix.hero.ComboMove;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

/**
 * Procedural hero poses built from {@link ModelPart} rotations.
 *
 * <p>The pose, per body part, is a blend of independent layers, each weighted
 * by an animation progress from {@code AnimState}:
 * <pre>
 *   0 flight · 1 forward flight · 2 speed boost · 3 head tilt
 *   5 charge · 6 idle stance · 7 landing · 8 deploy
 *   9 cast · 14 combo guard · 15 running · 16 dive
 * </pre>
 * plus the combo-specific body part overrides.
 */
public final class HeroPoses {

    /** When &ge;0, overrides the partial tick returned by {@link #pt()}. */
    public static float forcedPt = -1F;

    /**
     * A negative forcedPt (the default -1) falls through to the client's partial tick; any value
     * from 0 up is returned unchanged.
     */
    public static float pt() {
        return forcedPt >= 0 ? forcedPt : Minecraft.m_91087_().m_91296_();
    }

    private static final float PI = (float) Math.PI;

    /**
     * Poses any humanoid model for a suit wearer (no-op otherwise). First
     * resets the head and body offsets and roll, then delegates the limb
     * rotations to the hero's animator.
     */
    public static void apply(HumanoidModel<?> model, Player player, float t, float yawOffset, float pitch) {
        HeroData hero = HeroData.get(player);
        if (hero == null || !hero.suit()) {
            return;
        }
        // Only the head and body offsets and roll are cleared; their x and y rotations stay as the
        // model already has them, and later layers add to them with += and -=.
        model.f_102808_.f_104200_ = 0F;
        model.f_102808_.f_104202_ = 0F;
        model.f_102808_.f_104205_ = 0F;
        model.f_102810_.f_104200_ = 0F;
        model.f_102810_.f_104202_ = 0F;
        model.f_102810_.f_104205_ = 0F;
        AnimState anim = AnimManager.get(player);
        float pt = pt();
        HeroClientRegistry.animator(hero.heroId()).poseLimbs(model, player, hero, anim, pt, t);
        // Copied last so the hat picks up every change the animator made to the head.
        model.f_102809_.m_104315_(model.f_102808_); // hat follows the head
    }

    /**
     * The Zenit stance set (flight, combat strikes, charges, grounded poses).
     * Assumes the shared reset of {@linkplain #apply apply}: everything is
     * lerped from the current pose towards its pose, so anything not driven stays
     * natural.
     */
    public static void zenit(HumanoidModel<?> model, Player player, HeroData hero, AnimState anim, float pt, float t) {
        // Each weight is read once at this partial tick. Later blocks blend from whatever earlier
        // ones left, so block order decides which pose wins.
        float flight = anim.get(AnimState.FLY, pt);
        float move = anim.get(AnimState.SPEED, pt);
        float boost = anim.get(AnimState.BOOST, pt);
        float tilt = anim.get(AnimState.TILT, pt);
        float charge = anim.get(AnimState.CHARGE, pt);
        float idle = anim.get(AnimState.IDLE, pt);
        float landing = anim.get(AnimState.LAND, pt);
        float deploy = anim.get(AnimState.TAKE, pt);
        float power = anim.get(AnimState.CAST, pt);

        // The vanilla attack swing downweights the right arm poses.
        float swing = model.f_102608_ > 0 ? Mth.m_14031_(model.f_102608_ * PI) : 0F;
        // At full swing the right-arm layers keep only 15% weight (1 - 0.85 = 0.15); with no swing
        // they apply fully.
        float armW = 1F - 0.85F * swing;

        // ---- idle stance -------------------------------------------------------------------
        if (idle > 0.001F) {
            rot(model.f_102811_, 0.18F, 0, 0.78F, idle * armW);
            rot(model.f_102812_, 0.18F, 0, -0.78F, idle);
            rot(model.f_102813_, 0, 0.05F, 0.10F, idle);
            rot(model.f_102814_, 0, -0.05F, -0.10F, idle);
            model.f_102808_.f_104203_ -= 0.12F * idle;
        }

        // ---- flight: super-hero pose, boost clenches into a cannon stance -----------------
        if (flight > 0.001F) {
            // The phase offsets keep the limbs from bobbing in step. The arrays start from the
            // hover pose and are bent towards the move, boost and dive targets in that order, so a
            // later target wins at equal weight.
            float d1 = Mth.m_14031_(t * 0.08F), d2 = Mth.m_14031_(t * 0.08F + 1.3F);
            float b1 = Mth.m_14031_(t * 0.05F), b2 = Mth.m_14031_(t * 0.05F + 1.7F);
            float[] rA = {0.05F + 0.06F * d1, 0.1F, 0.42F + 0.06F * b1};  // right arm
            float[] lA = {0.02F - 0.06F * d1, -0.1F, -0.46F - 0.06F * b2};
            float[] rL = {0.02F + 0.05F * d2, -0.05F, 0.07F + 0.02F * b1};
            float[] lL = {-0.38F - 0.06F * d2, 0.08F, -0.06F};
            lerp3(rA, -2.95F, 0, 0.06F, move);   // right arm forward-up
            lerp3(lA, 0.22F, 0, -0.14F, move);   // left arm trailing back
            lerp3(rL, 0, 0, 0.03F, move);
            lerp3(lL, 0.2F, 0, -0.03F, move);
            lerp3(rA, -3.05F, 0, 0.15F, boost); // boosting clenches into the cannon stance
            lerp3(lA, -3.05F, 0, -0.15F, boost);
            lerp3(rL, 0.02F, 0, 0.035F, boost);
            lerp3(lL, 0.07F, 0, -0.035F, boost);
            float dive = anim.get(AnimState.DIVE, pt);
            lerp3(rA, -3.0F, 0.05F, 0.12F, dive); // hands out front
            lerp3(lA, -3.0F, -0.05F, -0.12F, dive);
            lerp3(rL, 0.06F, 0, 0.02F, dive);
            lerp3(lL, 0.10F, 0, -0.02F, dive);
            // The head and body bob fades as forward flight takes over and is zero at move 1.
            float pitchW = flight * (1F - move);
            model.f_102808_.f_104203_ += 0.10F * pitchW * (0.5F + 0.5F * b1);
            // Body roll is assigned rather than blended, so it replaces the zero set in apply.
            model.f_102810_.f_104205_ = 0.03F * b1 * pitchW;
            rot(model.f_102811_, rA[0], rA[1], rA[2], flight * armW);
            rot(model.f_102812_, lA[0], lA[1], lA[2], flight);
            rot(model.f_102813_, rL[0], rL[1], rL[2], flight);
            rot(model.f_102814_, lL[0], lL[1], lL[2], flight);
            // Leg pivots are blended towards fixed values while flying, whatever earlier layers
            // set.
            model.f_102813_.f_104201_ = Mth.m_14179_(flight, model.f_102813_.f_104201_, 12);
            model.f_102814_.f_104201_ = Mth.m_14179_(flight, model.f_102814_.f_104201_, 12);
            model.f_102813_.f_104202_ = Mth.m_14179_(flight, model.f_102813_.f_104202_, 0.1F);
            model.f_102814_.f_104202_ = Mth.m_14179_(flight, model.f_102814_.f_104202_, 0.1F);
        }

        // ---- grounded landing / deploy crouch ---------------------------------------------
        float ground = Math.max(landing, deploy * 0.75F);
        if (ground > 0.001F) {
            float g = ground;
            model.f_102810_.f_104203_ = Mth.m_14179_(g, model.f_102810_.f_104203_, 0.62F);
            model.f_102810_.f_104201_ = Mth.m_14179_(g, model.f_102810_.f_104201_, 4.2F);
            model.f_102808_.f_104201_ = Mth.m_14179_(g, model.f_102808_.f_104201_, 4.6F);
            model.f_102808_.f_104203_ = Mth.m_14179_(g, model.f_102808_.f_104203_, -0.25F);
            model.f_102811_.f_104201_ = Mth.m_14179_(g, model.f_102811_.f_104201_, 6.2F);
            model.f_102812_.f_104201_ = Mth.m_14179_(g, model.f_102812_.f_104201_, 6.2F);
            model.f_102811_.f_104202_ = Mth.m_14179_(g, model.f_102811_.f_104202_, 1.0F);
            model.f_102812_.f_104202_ = Mth.m_14179_(g, model.f_102812_.f_104202_, 1.0F);
            // Picks the branch whose term produced ground, so g and the stance come from the same
            // source.
            if (landing >= deploy * 0.75F) {
                // landing: asymmetric split stance
                rot(model.f_102811_, -0.25F, 0, 0.10F, g);
                rot(model.f_102812_, 0.55F, 0, -1.05F, g);
                rot(model.f_102813_, -1.25F, 0.12F, 0.08F, g);
                rot(model.f_102814_, 0.20F, -0.10F, -0.10F, g);
                model.f_102813_.f_104202_ = Mth.m_14179_(g, model.f_102813_.f_104202_, 4.6F);
                model.f_102814_.f_104202_ = Mth.m_14179_(g, model.f_102814_.f_104202_, 5.4F);
            } else {
                // deploy: symmetric tuck with the hands flaring out
                rot(model.f_102811_, 0.60F, 0, 0.35F, g);
                rot(model.f_102812_, 0.60F, 0, -0.35F, g);
                rot(model.f_102813_, -0.90F, 0, 0.12F, g);
                rot(model.f_102814_, -0.90F, 0, -0.12F, g);
                model.f_102813_.f_104202_ = Mth.m_14179_(g, model.f_102813_.f_104202_, 4.8F);
                model.f_102814_.f_104202_ = Mth.m_14179_(g, model.f_102814_.f_104202_, 4.8F);
            }
            model.f_102813_.f_104201_ = Mth.m_14179_(g, model.f_102813_.f_104201_, 13F);
            model.f_102814_.f_104201_ = Mth.m_14179_(g, model.f_102814_.f_104201_, 13F);
        }

        // ---- running: walk-cycle swing on arms and legs -----------------------------------
        float runW = anim.get(AnimState.RUN, pt) * (1F - flight);
        if (runW > 0.001F) {
            float swing2 = player.f_267362_.m_267590_(pt) * 0.6662F;
            float amount = Math.min(1F, player.f_267362_.m_267711_(pt) * 1.25F);
            float arm = Mth.m_14089_(swing2) * 1.15F * amount;
            float leg = Mth.m_14089_(swing2) * 1.25F * amount;
            rot(model.f_102811_, -arm - 0.25F, 0.05F, 0.12F, runW * armW);
            rot(model.f_102812_, arm - 0.25F, -0.05F, -0.12F, runW * armW);
            rot(model.f_102813_, leg - 0.1F, 0, 0.03F, runW);
            rot(model.f_102814_, -leg - 0.1F, 0, -0.03F, runW);
            model.f_102808_.f_104203_ -= 0.25F * runW;
        }

        // ---- combat guard stance ----------------------------------------------------------
        float guard = anim.get(AnimState.GUARD, pt);
        // comboPose indexes ComboMove.Pose.values() in applyCombo, so a negative value must not
        // reach it.
        if (guard > 0.001F && anim.comboPose >= 0) {
            applyCombo(model, anim, pt, guard, flight, runW);
        }

        // ---- charge poses -----------------------------------------------------------------
        if (charge > 0.001F) { // both arms forward
            rot(model.f_102811_, -1.2F, -0.42F, 0, charge);
            rot(model.f_102812_, -1.2F, 0.42F, 0, charge);
        }
        if (power > 0.001F) { // right arm aims along the head
            // -1.5707964 is -π/2. Adding the head x rotation as it stands here follows the idle,
            // flight and run head changes, but not the tilt applied below.
            rot(model.f_102811_, -1.5707964F + model.f_102808_.f_104203_, model.f_102808_.f_104204_ - 0.1F, 0, power * armW);
        }

        // ---- head tilt, clamped -----------------------------------------------------------
        if (Math.abs(tilt) > 0.001F) {
            // Runs last so the -1.9 to 0.9 limit covers every head change above.
            model.f_102808_.f_104203_ = Mth.m_14036_(model.f_102808_.f_104203_ - tilt, -1.9F, 0.9F);
        }
    }

    /**
     * Smoothstep easing: sm(0)=0, sm(0.5)=0.5, sm(1)=1, with zero slope at both ends.
     */
    public static float sm(float v) {
        v = Mth.m_14036_(v, 0, 1);
        return v * v * (3 - 2 * v);
    }

    /** Rises 0 -> 1 over the first 22% of the move, then falls back over the next 10%. */
    public static float windup(float k) {
        // Example: k=0.11 gives 0.5, k=0.22 gives 1, k=0.27 gives 0.5, k=0.32 gives 0.
        return k < 0.22F ? sm(k / 0.22F) : 1F - sm((k - 0.22F) / 0.10F);
    }

    /** Rises over 22..34% of the move, holds until 55%, then eases back to 0. */
    public static float strike(float k) {
        // Overlaps windup between 0.22 and 0.32, so the strike rises while the windup falls.
        // Example: k=0.28 gives 0.5, k=0.775 gives 0.5, k=1 gives 0.
        return k < 0.22F ? 0 : k < 0.34F ? sm((k - 0.22F) / 0.12F) : k < 0.55F ? 1F : 1F - sm((k - 0.55F) / 0.45F);
    }

    /**
     * Guard pose plus the current combo move's windup and strike, with body yaw
     * and lean carrying the arms and head along.
     */
    public static void applyCombo(HumanoidModel<?> model, AnimState anim, float pt, float guard, float flight, float runW) {
        float k = anim.comboProgress(pt);
        float wind = windup(k);
        float hit = strike(k);
        // comboPose must be a valid ordinal of ComboMove.Pose here, or the array lookup throws.
        ComboMove.Pose pose = ComboMove.Pose.values()[anim.comboPose];

        // Guard first; the fighting hand overrides it below.
        rot(model.f_102811_, -1.25F, -0.42F, 0.05F, guard);
        rot(model.f_102812_, -1.3F, 0.45F, -0.05F, guard);
        // The leg guard is skipped while mostly flying or running so it does not fight those
        // layers.
        if (flight < 0.5F && runW < 0.3F) {
            rot(model.f_102813_, 0.28F, 0.1F, 0.06F, guard * 0.8F);
            rot(model.f_102814_, -0.3F, -0.1F, -0.06F, guard * 0.8F);
        }

        // Poses that set neither value leave both at 0 and skip the body carry below.
        float yaw = 0, pitch = 0;
        switch (pose) {
            case JAB -> {
                rot(model.f_102812_, -0.95F, 0.35F, -0.1F, wind * guard);
                rot(model.f_102812_, -1.62F, 0.12F, 0F, hit * guard);
                yaw = 0.12F * wind * 0 + 0.32F * hit;
            }
            case CROSS -> {
                rot(model.f_102811_, -0.9F, -0.3F, 0.1F, wind * guard);
                rot(model.f_102811_, -1.62F, -0.1F, 0F, hit * guard);
                yaw = 0.18F * wind + -0.55F * hit;
            }
            case HOOK -> {
                rot(model.f_102812_, -1.35F, -0.85F, -0.35F, wind * guard);
                rot(model.f_102812_, -1.5F, 0.75F, -0.15F, hit * guard);
                yaw = -0.30F * wind + 0.62F * hit;
            }
            case UPPERCUT -> {
                rot(model.f_102811_, 0.15F, 0, 0.25F, wind * guard);
                rot(model.f_102811_, -2.75F, -0.3F, 0.05F, hit * guard);
                yaw = 0.25F * wind + -0.45F * hit;
                pitch = 0.22F * wind + -0.16F * hit;
            }
            case SMASH -> { // two-fisted overhead slam
                rot(model.f_102811_, -3.05F, -0.28F, 0, wind * guard);
                rot(model.f_102812_, -3.05F, 0.28F, 0, wind * guard);
                rot(model.f_102811_, -0.75F, -0.38F, 0, hit * guard);
                rot(model.f_102812_, -0.75F, 0.38F, 0, hit * guard);
                pitch = -0.18F * wind + 0.60F * hit;
            }
            case KICK -> {
                rot(model.f_102813_, -1.55F, 0.2F, 0.1F, hit * guard);
                yaw = -0.2F * hit;
            }
            default -> {
            }
        }

        // Body yaw carries the shoulders and arms with it.
        if (Math.abs(yaw) > 0.001F) {
            model.f_102810_.f_104204_ += yaw;
            // The arm x and z offsets are replaced, not added, and follow the total body yaw,
            // including any yaw the body already had.
            model.f_102811_.f_104202_ = Mth.m_14031_(model.f_102810_.f_104204_) * 5F;
            model.f_102811_.f_104200_ = -Mth.m_14089_(model.f_102810_.f_104204_) * 5F;
            model.f_102812_.f_104202_ = -Mth.m_14031_(model.f_102810_.f_104204_) * 5F;
            model.f_102812_.f_104200_ = Mth.m_14089_(model.f_102810_.f_104204_) * 5F;
            model.f_102811_.f_104204_ += yaw;
            model.f_102812_.f_104204_ += yaw;
        }
        if (Math.abs(pitch) > 0.001F) {
            model.f_102810_.f_104203_ += pitch;
            float fwd = Mth.m_14031_(pitch) * 7F;
            float up = (1F - Mth.m_14089_(pitch)) * 6F;
            model.f_102811_.f_104202_ -= fwd;
            model.f_102812_.f_104202_ -= fwd;
            // The extra 1.5 per unit of pitch applies only to positive pitch; negative pitch gets
            // just the up term.
            model.f_102811_.f_104201_ += up + Math.max(0, pitch) * 1.5F;
            model.f_102812_.f_104201_ += up + Math.max(0, pitch) * 1.5F;
            // Head z is assigned, overriding any earlier head z offset. The 1.1 factor moves the
            // head slightly further than the arms.
            model.f_102808_.f_104202_ = -fwd * 1.1F;
            model.f_102808_.f_104201_ += up + Math.max(0, pitch) * 1.5F;
        }
    }

    /** Weighted single-limb rotation; {@code weight} is the layer application weight. */
    public static void rot(ModelPart part, float x, float y, float z, float weight) {
        // A zero or negative weight leaves the part untouched. Weights above 1 are not capped and
        // go straight into the blend.
        if (weight <= 0F) {
            return;
        }
        part.f_104203_ = Mth.m_14179_(weight, part.f_104203_, x);
        part.f_104204_ = Mth.m_14179_(weight, part.f_104204_, y);
        part.f_104205_ = Mth.m_14179_(weight, part.f_104205_, z);
    }

    /**
     * Same weighted blend as rot, on a three-value array, with no early return at weight 0.
     */
    public static void lerp3(float[] a, float x, float y, float z, float w) {
        a[0] = Mth.m_14179_(w, a[0], x);
        a[1] = Mth.m_14179_(w, a[1], y);
        a[2] = Mth.m_14179_(w, a[2], z);
    }

    private HeroPoses() {
    }
}
