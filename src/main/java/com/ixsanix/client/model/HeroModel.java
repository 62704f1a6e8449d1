package com.ixsanix.client.model;

import com.ixsanix.client.AnimState;
import com.ixsanix.client.HeroClientRegistry;
import com.ixsanix.client.HeroPoses;
import com.ixsanix.data.HeroData;
import com.ixsanix.hero.ComboMove;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.stream.Stream;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;

/** Player model with the hero extras — forearms, shins, cape, dial, gears, pods and more — driven
 *  by AnimState and the registered per-hero animator. */
public class HeroModel extends HumanoidModel<AbstractClientPlayer> {

    /**
     * The forearms, shins and the four cape segments are required: the constructor fetches them
     * without opt, so a layer lacking any of them makes construction fail.
     */
    public final ModelPart rightForearm, leftForearm, rightShin, leftShin, cape1, cape2, cape3, cape4;
    /**
     * These parts are null whenever the layer does not define them, so callers must null-check
     * before posing them.
     */
    public final ModelPart dialHour, dialMin, rightGear, leftGear;
    public final ModelPart podR, podL, lidR, lidL, glass;
    public final ModelPart pilot, jet, core;
    /**
     * Holds only the non-null extras, in declaration order.
     */
    private final ModelPart[] extras;

    public HeroModel(ModelPart root) {
        super(root);
        rightForearm = f_102811_.m_171324_("right_forearm");
        leftForearm  = f_102812_.m_171324_("left_forearm");
        rightShin    = f_102813_.m_171324_("right_shin");
        leftShin     = f_102814_.m_171324_("left_shin");
        cape1 = f_102810_.m_171324_("cape");
        // The cape is a chain: each segment is a child of the previous one, so their rotations add
        // up toward the tip.
        cape2 = cape1.m_171324_("cape2");
        cape3 = cape2.m_171324_("cape3");
        cape4 = cape3.m_171324_("cape4");
        dialHour  = opt(f_102810_, "dial_hour");
        dialMin   = opt(f_102810_, "dial_min");
        rightGear = opt(f_102811_, "right_gear");
        leftGear  = opt(f_102812_, "left_gear");
        podR      = opt(f_102810_, "pod_r");
        podL      = opt(f_102810_, "pod_l");
        // A lid is looked up only under its own pod; without the pod, the lid is null and no
        // lookup happens.
        lidR      = podR == null ? null : opt(podR, "lid_r");
        lidL      = podL == null ? null : opt(podL, "lid_l");
        glass     = opt(f_102810_, "glass");
        pilot     = opt(f_102810_, "pilot");
        jet       = opt(f_102810_, "jet");
        core      = opt(rightForearm, "core");
        // Dropping nulls lets restPose and allParts loop over the extras without per-part checks.
        extras = Stream.of(rightForearm, leftForearm, rightShin, leftShin, cape1, cape2, cape3, cape4,
                dialHour, dialMin, rightGear, leftGear, podR, podL, lidR, lidL, glass, pilot, jet, core)
                .filter(Objects::nonNull).toArray(ModelPart[]::new);
    }

    /** Optional child part: null when the layer doesn't define it. */
    private static ModelPart opt(ModelPart parent, String name) {
        // Only a missing child maps to null; any other exception from the lookup propagates.
        try { return parent.m_171324_(name); } catch (NoSuchElementException e) { return null; }
    }

    /** All regular parts (the humanoid's plus the hero extras). */
    public ModelPart[] allParts() {
        // Returns a new array on every call, with the seven humanoid parts first and then the
        // extras. With all twenty extras present, that is 27 entries.
        ModelPart[] main = {f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_};
        ModelPart[] out = new ModelPart[main.length + extras.length];
        System.arraycopy(main, 0, out, 0, main.length);
        System.arraycopy(extras, 0, out, main.length, extras.length);
        return out;
    }

    /**
     * Only the extras are reset; the humanoid parts keep whatever was set on them.
     */
    public void restPose() { for (ModelPart p : extras) p.m_233569_(); }

    /** Generic driver: reset extras, then hand off to the registered per-hero animator. */
    public void animateExtras(AbstractClientPlayer p, AnimState s, float pt, float age) {
        // Resetting first means a part the animator leaves alone falls back to its initial pose
        // instead of keeping last frame's pose or another hero's pose.
        restPose();
        HeroData data = HeroData.get(p);
        // A player without hero data gets an empty id and a null data argument, so the chosen
        // animator must accept null data.
        HeroClientRegistry.animator(data == null ? "" : data.heroId()).poseExtras(this, p, data, s, pt, age);
    }

    /** Zenit pose for the extras: forearms, shins and the four cape segments. */
    public void zenitExtras(AbstractClientPlayer p, AnimState s, float pt, float age) {
        float fly = s.get(AnimState.FLY, pt), spd = s.get(AnimState.SPEED, pt), boost = s.get(AnimState.BOOST, pt),
              charge = s.get(AnimState.CHARGE, pt), idle = s.get(AnimState.IDLE, pt),
              land = s.get(AnimState.LAND, pt), take = s.get(AnimState.TAKE, pt), tilt = s.get(AnimState.TILT, pt);
        float walk = Math.min(1f, p.f_267362_.m_267711_(pt));

        // ARMS
        float grA = 1f - fly;
        // The ground bend fades as fly rises. Walking at full speed on the ground (walk 1, fly 0)
        // gives -(0.12 + 0.35) = -0.47.
        float rE = -(0.12f + 0.35f * walk) * grA;
        float lE = rE;
        float skim = Mth.m_14031_(age * 0.08f);
        // Flight: forearm bend eases with speed and vanishes under boost.
        rE += fly * Mth.m_14179_(spd, -0.30f - skim * 0.05f, 0.00f) * (1f - boost);
        // The skim term has opposite signs on the two sides, so the forearms bob out of step. At
        // boost 1 the whole flight term is zero.
        lE += fly * Mth.m_14179_(spd, -0.30f + skim * 0.05f, -0.35f) * (1f - boost);
        rightForearm.f_104203_ = rE;
        leftForearm.f_104203_ = lE;
        // Each block below starts from the value the earlier blocks left. At full weight the later
        // block wins, so reordering these blocks changes the pose.
        if (idle > 0) {
            // Idle pose: forearms swung wide.
            rightForearm.f_104205_ = Mth.m_14179_(idle, rightForearm.f_104205_, -1.85f);
            leftForearm.f_104205_ = Mth.m_14179_(idle, leftForearm.f_104205_, 1.85f);
            rightForearm.f_104203_ = Mth.m_14179_(idle, rightForearm.f_104203_, -0.35f);
            leftForearm.f_104203_ = Mth.m_14179_(idle, leftForearm.f_104203_, -0.35f);
        }
        if (charge > 0) {          // charge: forearms bent and rolled inward
            rightForearm.f_104203_ = Mth.m_14179_(charge, rightForearm.f_104203_, -0.45f);
            leftForearm.f_104203_ = Mth.m_14179_(charge, leftForearm.f_104203_, -0.45f);
            rightForearm.f_104204_ = Mth.m_14179_(charge, rightForearm.f_104204_, -0.60f);
            leftForearm.f_104204_ = Mth.m_14179_(charge, leftForearm.f_104204_, 0.60f);
        }

        // LEGS — knee bend follows the thighs on the ground, fixed flight bend scaled by speed and boost.
        float grL = 1f - fly;
        // This reads the thigh angle as currently set, so it must run after the thighs are posed
        // for the frame. Only a negative thigh angle adds bend, and 0.04 is always added on top.
        float rK = Math.max(0, -f_102813_.f_104203_) * 0.9f * grL + 0.04f;
        float lK = Math.max(0, -f_102814_.f_104203_) * 0.9f * grL + 0.04f;
        rK += fly * Mth.m_14179_(spd, 0.18f + skim * 0.05f, 0.06f) * (1f - boost * 0.7f);
        lK += fly * Mth.m_14179_(spd, 0.85f - skim * 0.06f, 0.5f) * (1f - boost * 0.8f);
        float jump = Math.max(land, take * 0.75f);   // ground-crouch: landing & take-off
        if (jump > 0) {
            // A tie goes to landing. Take-off counts at 0.75 weight, both here and in jump.
            boolean lan = land >= take * 0.75f;
            rK = Mth.m_14179_(jump, rK, lan ? 1.6f : 1.5f);     // deep knee bend
            lK = Mth.m_14179_(jump, lK, lan ? 1.35f : 1.5f);
            rightForearm.f_104203_ = Mth.m_14179_(jump, rightForearm.f_104203_, lan ? -0.15f : -0.2f);
            leftForearm.f_104203_ = Mth.m_14179_(jump, leftForearm.f_104203_, lan ? -0.35f : -0.2f);
        }
        // RUN (ground only) — knee drive synced to the walk cycle, forearms bent.
        float runw = s.get(AnimState.RUN, pt) * grL;
        if (runw > 0.001f) {
            // The left knee is offset by pi, so the knees alternate. The max(0, ...) keeps each
            // knee target between 0.15 and 1.45, with the bend on only half of the cycle.
            float ph = p.f_267362_.m_267590_(pt) * 0.6662f;
            rightForearm.f_104203_ = Mth.m_14179_(runw, rightForearm.f_104203_, -1.45f);
            leftForearm.f_104203_ = Mth.m_14179_(runw, leftForearm.f_104203_, -1.45f);
            rK = Mth.m_14179_(runw, rK, 0.15f + 1.3f * Math.max(0, Mth.m_14031_(ph + 0.6f)));
            lK = Mth.m_14179_(runw, lK, 0.15f + 1.3f * Math.max(0, Mth.m_14031_(ph + 0.6f + 3.1415927f)));
        }
        // This peaks when fully flying at zero speed and is 0 once spd reaches 1.
        float skimIn = fly * (1f - spd);   // hovering, barely moving
        if (skimIn > 0.001f) {
            rK = Mth.m_14179_(skimIn, rK, 0.12f + skim * 0.04f);
            lK = Mth.m_14179_(skimIn, lK, 1.05f - skim * 0.06f);
            rightForearm.f_104203_ = Mth.m_14179_(skimIn, rightForearm.f_104203_, -0.32f);
            leftForearm.f_104203_ = Mth.m_14179_(skimIn, leftForearm.f_104203_, -0.32f);
        }
        // Combo: guard pose with the active move driving one or both forearms along its windup->strike phase.
        float guard = s.get(AnimState.GUARD, pt);
        // A negative comboPose means no active move. Any other value must be a valid index into
        // ComboMove.Pose.values(), or the Pose lookup below throws.
        if (guard > 0.001f && s.comboPose >= 0) {
            float total = s.comboProgress(pt), wind = HeroPoses.windup(total), str = HeroPoses.strike(total);
            ComboMove.Pose pose = ComboMove.Pose.values()[s.comboPose];
            float rG = -1.75f, lG = -1.75f;
            // A pose with no case here leaves both forearms at the -1.75 guard.
            switch (pose) {
                case JAB:      lG = Mth.m_14179_(str, lG - 0.20f * wind, -0.05f); break;                // left arm snaps straight
                case CROSS:    rG = Mth.m_14179_(str, rG - 0.20f * wind, -0.05f); break;                // right arm drives
                case HOOK:     lG = Mth.m_14179_(str, -1.20f, -1.00f); break;
                case UPPERCUT: rG = Mth.m_14179_(str, -1.90f, -0.85f); break;
                case SMASH:    rG = lG = Mth.m_14179_(str, -0.70f, -0.15f); break;                      // both arms together
            }
            rightForearm.f_104203_ = Mth.m_14179_(guard, rightForearm.f_104203_, rG);
            leftForearm.f_104203_ = Mth.m_14179_(guard, leftForearm.f_104203_, lG);
            // Knee bend per move: SMASH deepens on strike, UPPERCUT on windup, others a light fixed bend.
            float shin = pose == ComboMove.Pose.SMASH ? 0.9f * str : pose == ComboMove.Pose.UPPERCUT ? 0.6f * wind : 0.25f;
            // The max means the guard can only deepen the knee bend, never straighten it. Scaling
            // by grL removes the effect in flight. The left knee gets 0.15 more.
            rK = Mth.m_14179_(guard * grL, rK, Math.max(rK, shin));
            lK = Mth.m_14179_(guard * grL, lK, Math.max(lK, shin + 0.15f));
        }
        // Dive is blended last, so at full weight it overrides every earlier leg and forearm
        // target.
        float dive = s.get(AnimState.DIVE, pt);   // near-straight legs and forearms
        if (dive > 0.001f) {
            rK = Mth.m_14179_(dive, rK, 0.05f);
            lK = Mth.m_14179_(dive, lK, 0.09f);
            rightForearm.f_104203_ = Mth.m_14179_(dive, rightForearm.f_104203_, -0.08f);
            leftForearm.f_104203_ = Mth.m_14179_(dive, leftForearm.f_104203_, -0.08f);
        }
        // The shins are written once, after all the blends.
        rightShin.f_104203_ = rK;
        leftShin.f_104203_ = lK;

        // CAPE — lift follows the legs, flap is a travelling wave along the four segments.
        float capeLift = s.get(AnimState.CAPE, pt);
        float thigh = Math.max(0, Math.max(f_102813_.f_104203_, f_102814_.f_104203_)) * 0.6f; // legs back -> cape up
        float crawl = Math.max(0, -Math.min(f_102813_.f_104203_, f_102814_.f_104203_));        // legs forward -> droop
        float engine = Math.max(capeLift, thigh);
        // With no cape lift, straight legs, no crouch and no jump, the base is 0.06.
        float base = engine + 0.06f + (f_102817_ ? 0.35f : 0) + jump * 0.55f;   // + crouching + ground-crouch rise
        base -= crawl * 0.05f;
        // The amplitude ranges from 0.035 at rest up to 0.465 with spd, boost, walk and dive all
        // at 1.
        float flapAmp = 0.035f + 0.16f * spd + 0.12f * boost + walk * 0.05f + 0.10f * dive;
        float flapRate = 0.10f + 0.45f * spd + 0.35f * boost + walk * 0.12f;
        // One phase drives the flap; each segment lags the previous by 0.9 and swings wider toward the tip.
        float tt = age * flapRate * 2.2f;
        cape1.f_104203_ = base + Mth.m_14031_(tt) * flapAmp * 0.4f;
        // The parent's lift is partly cancelled in the lower segments, because their rotations
        // stack on cape1's.
        cape2.f_104203_ = Mth.m_14031_(tt - 0.9f) * flapAmp - base * 0.12f + jump * 0.10f;
        cape3.f_104203_ = Mth.m_14031_(tt - 1.8f) * flapAmp * 1.25f - base * 0.06f;
        cape4.f_104203_ = Mth.m_14031_(tt - 2.7f) * flapAmp * 1.5f;
        float sway = Mth.m_14031_(age * 0.05f) * 0.03f + Mth.m_14031_(tt * 0.7f) * flapAmp * 0.25f;
        cape1.f_104205_ = sway;
        cape2.f_104205_ = sway * 0.6f;
        // The sway sign flips on the lower two segments, bending the cape into an S.
        cape3.f_104205_ = -sway * 0.4f;
        cape4.f_104205_ = -sway * 0.6f;
        // Whenever |tilt| exceeds 0.5, cape1 is lifted to at least 0.04.
        if (Math.abs(tilt) > 0.5f) cape1.f_104203_ = Math.max(cape1.f_104203_, 0.04f);   // while banking, keep a slight lift
    }
}
