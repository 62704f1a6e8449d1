/*
 * Drives the Vector hero's client-side animation as a HeroAnimator. tick() turns changes in the
 * HeroData event values into countdown timers and eases the AnimState channels H1, H2 and LOOK
 * toward their targets. poseLimbs, poseExtras and bodyTransform read those channels and timers
 * with the partial tick pt and layer poses over the HeroPoses.zenit, zenitExtras and ZENIT base,
 * with later blocks blending over earlier ones. renderAura draws thruster flames, the absorber
 * beam and the shield from the same state, and particles spawns exhaust and ground effects.
 * AnimState s holds all state shared between these calls.
 */
package com.ixsanix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.ixsanix.client.model.HeroModel;
import com.ixsanix.client.render.VectorFx;
import com.ixsanix.data.HeroData;
import com.ixsanix.hero.vector.AbsorberAbility;
import com.ixsanix.hero.vector.VectorHero;
import com.ixsanix.world.VectorMech;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

// Vector: Zenit-Basis + Thruster-Flammen + Energie-Absorber-Strahl + Schild.
public class VectorAnimator implements HeroAnimator {

    /**
     * Slots in s.seen that hold the last event value observed for each event, so tick() detects a
     * new event by plain inequality.
     */
    private static final int S_ROCKET = 0, S_RAM = 1, S_SHIELD = 2, S_BARRAGE = 3;
    /**
     * Slots in s.timers; T_SIDE is not a countdown but a 0/1 selector for the pod that fired.
     */
    private static final int T_RECOIL = 0, T_RAM = 1, T_SHIELD_FLASH = 2, T_LIDS = 3, T_SIDE = 4;

    /**
     * Events are compared by value, so any change of the stored long fires its effect once. The
     * first call only records the current values, so events from before the animator started do
     * not replay.
     */
    @Override
    public void tick(Player p, HeroData data, AnimState s) {
        long ev = data.event(VectorHero.EV_ROCKET), ram = data.event(VectorHero.EV_RAM), sh = data.event(VectorHero.EV_SHIELD);
        if (!s.seenInit) { s.seenInit = true; s.seen[S_ROCKET] = ev; s.seen[S_RAM] = ram; s.seen[S_SHIELD] = sh; }
        // Counts each countdown down by one per tick and never below zero; the loop bound T_SIDE
        // keeps the side selector at index 4 untouched.
        for (int i = 0; i < T_SIDE; i++) if (s.timers[i] > 0) s.timers[i]--;
        if (ev != s.seen[S_ROCKET]) {
            s.seen[S_ROCKET] = ev;
            s.timers[T_LIDS] = 40;                // Absorber-Klappen fuer 40 Ticks offen
            int n = data.var(VectorHero.VAR_ROCKETS);  // Rueckstoss nur bei echtem Abschuss (var0 > 0)
            // (n - 1) % 2 alternates pods: n=1 gives 0, n=2 gives 1, n=3 gives 0. When n <= 0 the
            // lids still open, but recoil and side keep their old values.
            if (n > 0) { s.timers[T_RECOIL] = 5; s.timers[T_SIDE] = (n - 1) % 2; }   // 0=rechter, 1=linker Pod
        }
        if (ram != s.seen[S_RAM]) { s.seen[S_RAM] = ram; s.timers[T_RAM] = 12; }
        if (sh != s.seen[S_SHIELD]) { s.seen[S_SHIELD] = sh; s.timers[T_SHIELD_FLASH] = 8; }
        // The lids target fully open only while more than 4 of their 40 ticks remain, so closing
        // starts shortly before the timer ends; opening uses the faster rate 0.45, closing 0.2.
        s.approach(AnimState.H1, s.timers[T_LIDS] > 4 ? 1f : 0f, s.timers[T_LIDS] > 4 ? 0.45f : 0.2f);
        // H2 is held at 1 for the first 10 of the 12 ram ticks, then eased back at the slower
        // 0.15.
        s.approach(AnimState.H2, s.timers[T_RAM] > 2 ? 1f : 0f, s.timers[T_RAM] > 2 ? 0.5f : 0.15f);
        // charging()==1: Absorber-Strahl aktiv -> Zielhaltung
        boolean beam = data.charging() == 1;
        // Advances the core spin phase by up to 0.6 per tick in proportion to LOOK, read before
        // LOOK is updated below. It wraps at 2π so the value stays bounded; poseExtras adds it to
        // the age-based spin.
        s.corePhase = (s.corePhase + 0.6f * s.now(AnimState.LOOK)) % 6.2831855f;
        s.approach(AnimState.LOOK, beam ? 1f : 0f, 0.35f);
    }

    /**
     * Recoil falls linearly from a fresh 5-tick timer, and pt removes the part of the current tick
     * already elapsed: timer 3 at pt 0.5 gives 2.5 / 5 = 0.5. It is 0 once the timer ends.
     */
    private static float recoil(AnimState s, float pt) {
        return s.timers[T_RECOIL] > 0 ? Math.max(0, (s.timers[T_RECOIL] - pt) / 5f) : 0;
    }

    /**
     * Any positive VAR_SHIELD gives full weight, so the shield pose snaps in without easing.
     */
    private static float shieldA(HeroData d) { return d.var(VectorHero.VAR_SHIELD) > 0 ? 1f : 0f; }

    /**
     * Layers are applied in a fixed order (idle, flight, lids, shield, ram, aim) through weighted
     * HeroPoses.rot calls, so a later layer dominates as its weight nears 1. Every block that
     * touches m.f_102811_ scales it by armW except the ram and aim blocks.
     */
    @Override
    public void poseLimbs(HumanoidModel<?> m, Player p, HeroData data, AnimState s, float pt, float age) {
        HeroPoses.zenit(m, p, data, s, pt, age);
        float fly = s.get(AnimState.FLY, pt), spd = s.get(AnimState.SPEED, pt), boost = s.get(AnimState.BOOST, pt);
        float idle = s.get(AnimState.IDLE, pt), ram = s.get(AnimState.H2, pt), aim = s.get(AnimState.LOOK, pt);
        float swing = m.f_102608_ > 0 ? Mth.m_14031_(m.f_102608_ * 3.1415927f) : 0f;
        // Example: swing 1 leaves only 15% weight for these layers on m.f_102811_; m.f_102812_ is
        // never reduced.
        float armW = 1f - swing * 0.85f;                          // waehrend Arm-Schwung nimmt die andere Haltung zurueck

        // Ruhehaltung: leichtes Atmen, Arme und Beine leicht abgespreizt
        if (idle > 0.001f) {
            // The same br term is added to one arm part and subtracted from the other, so they
            // move in opposite directions.
            float br = Mth.m_14031_(age * 0.06f) * 0.03f;
            HeroPoses.rot(m.f_102811_, 0.08f + br, 0.05f, 0.2f, idle * armW);
            HeroPoses.rot(m.f_102812_, 0.04f - br, -0.05f, -0.22f, idle);
            HeroPoses.rot(m.f_102813_, 0.0f, 0.12f, 0.12f, idle);
            HeroPoses.rot(m.f_102814_, 0.0f, -0.12f, -0.12f, idle);
            m.f_102808_.f_104203_ += 0.08f * idle;
        }

        // Schwebeflug: Arme und Beine federn mit, mit Tempo weiter nach hinten
        if (fly > 0.001f) {
            float bob = Mth.m_14031_(age * 0.11f), bob2 = Mth.m_14031_(age * 0.11f + 1.4f);
            // The targets are arrays so lerp3 can blend them first toward the speed pose by spd
            // and then toward the boost pose by boost, followed by one rot per part; the legs use
            // a phase offset of 1.4 from the arms.
            float[] rA = { 0.10f + bob * 0.05f, 0.0f, 0.38f };
            float[] lA = { 0.10f - bob * 0.05f, 0.0f, -0.38f };
            float[] rL = { 0.08f + bob2 * 0.06f, 0.0f, 0.06f };
            float[] lL = { -0.12f - bob2 * 0.06f, 0.0f, -0.06f };
            HeroPoses.lerp3(rA, 0.42f, 0.0f, 0.22f, spd);
            HeroPoses.lerp3(lA, 0.42f, 0.0f, -0.22f, spd);
            HeroPoses.lerp3(rL, 0.12f, 0.0f, 0.04f, spd);
            HeroPoses.lerp3(lL, 0.22f, 0.0f, -0.04f, spd);
            HeroPoses.lerp3(rA, 0.60f, 0.0f, 0.12f, boost);                // Boost: Arme weiter zurueck
            HeroPoses.lerp3(lA, 0.60f, 0.0f, -0.12f, boost);
            HeroPoses.rot(m.f_102811_, rA[0], rA[1], rA[2], fly * armW);
            HeroPoses.rot(m.f_102812_, lA[0], lA[1], lA[2], fly);
            HeroPoses.rot(m.f_102813_, rL[0], rL[1], rL[2], fly);
            HeroPoses.rot(m.f_102814_, lL[0], lL[1], lL[2], fly);
        }

        // Absorber-Klappen offen: Arme leicht angehoben und abgespreizt, Rueckstoss hebt sie weiter
        float lids = s.get(AnimState.H1, pt), rec = recoil(s, pt);
        if (lids > 0.001f) {
            // Recoil pushes the first angle of both arm parts up to 0.2 further, at 70% of the lid
            // weight.
            HeroPoses.rot(m.f_102811_, -0.25f - rec * 0.2f, 0.0f, 0.45f, lids * 0.7f * armW);
            HeroPoses.rot(m.f_102812_, -0.25f - rec * 0.2f, 0.0f, -0.45f, lids * 0.7f);
            m.f_102808_.f_104203_ -= 0.15f * lids;
        }

        // Deckung: beide Unterarme vor die Brust
        float shield = shieldA(data);
        if (shield > 0) {
            HeroPoses.rot(m.f_102811_, -1.35f, -0.55f, 0.15f, shield * 0.85f * armW);
            HeroPoses.rot(m.f_102812_, -1.35f, 0.55f, -0.15f, shield * 0.85f);
        }

        // Impuls: ein Fuss strampelt vor, Arme drehen mit
        if (ram > 0.001f) {
            HeroPoses.rot(m.f_102811_, 0.75f, 0.0f, 0.35f, ram);
            HeroPoses.rot(m.f_102812_, -0.90f, 0.40f, -0.20f, ram);
            HeroPoses.rot(m.f_102813_, 0.35f, 0.0f, 0.05f, ram);
            HeroPoses.rot(m.f_102814_, 0.10f, 0.0f, -0.05f, ram);
        }

        // Fernkampf: Arme in Blickrichtung, dazu ein kleines Energie-Beben
        if (aim > 0.001f) {
            // This uses the head part's current angles, so it must run after the idle and lid
            // blocks have adjusted m.f_102808_.f_104203_; the -1.5707964 is a quarter turn added
            // to them.
            HeroPoses.rot(m.f_102811_, -1.5707964f + m.f_102808_.f_104203_, m.f_102808_.f_104204_, 0.0f, aim);
            HeroPoses.rot(m.f_102812_, -1.5707964f + m.f_102808_.f_104203_ + 0.25f, m.f_102808_.f_104204_ + 0.75f, 0.0f, aim);
            float shake = Mth.m_14031_(age * 2.7f) * 0.025f * aim;
            m.f_102811_.f_104203_ += shake;
            m.f_102812_.f_104203_ += shake;
        }
    }

    /**
     * Blending order matters: idle forearm values first, then lids and pods, core, canopy and
     * pilot, then the aim, ram and shield overrides. The shield uses a fixed weight of 0.8, and
     * because it comes last it wins when several layers are active.
     */
    @Override
    public void poseExtras(HeroModel model, AbstractClientPlayer p, HeroData data, AnimState s, float pt, float age) {
        model.zenitExtras(p, s, pt, age);
        float lids = s.get(AnimState.H1, pt), rec = recoil(s, pt), aim = s.get(AnimState.LOOK, pt), ram = s.get(AnimState.H2, pt);
        int side = s.timers[T_SIDE];
        // Aiming and ramming suppress the idle weight: idle 1 with aim 0.5 and ram 0 gives 0.5.
        float idle = s.get(AnimState.IDLE, pt) * (1f - aim) * (1f - ram);        // Ruhehaltung nur ohne Zielen/Rammen
        model.rightForearm.f_104205_ = Mth.m_14179_(idle, model.rightForearm.f_104205_, 0.0f);
        model.leftForearm.f_104205_ = Mth.m_14179_(idle, model.leftForearm.f_104205_, 0.0f);
        model.rightForearm.f_104203_ = Mth.m_14179_(idle, model.rightForearm.f_104203_, -0.20f);
        model.leftForearm.f_104203_ = Mth.m_14179_(idle, model.leftForearm.f_104203_, -0.25f);

        // Absorber-Klappen und Pods: linke Klappe oeffnet etwas verzoegert
        if (model.lidR != null) {
            model.lidR.f_104203_ = -1.95f * HeroPoses.sm(lids);
            // The left lid lags: lids * 1.15 - 0.15 stays at 0 until lids reaches about 0.13 and
            // reaches 1 at lids 1; lids 0.5 gives 0.425.
            model.lidL.f_104203_ = -1.95f * HeroPoses.sm(Math.max(0, lids * 1.15f - 0.15f));
            model.podR.f_104203_ = -0.32f * lids;                      // Energie-Pods kippen beim Schuss
            model.podL.f_104203_ = -0.32f * lids;
            // side comes from T_SIDE set in tick(); 0 moves podR and any other value moves podL.
            if (side == 0) model.podR.f_104201_ += rec * 0.90f;    // Rueckstoss-Ruckeln am abgeschossenen Pod
            else model.podL.f_104201_ += rec * 0.90f;
        }
        // Kern dreht sich, beim Zielen schneller
        if (model.core != null) model.core.f_104204_ = age * 0.08f + s.corePhase + 0.6f * aim * pt;
        // Kanzeldach nach event(4) offen, schliesst sich ueber 24 Ticks
        if (model.glass != null) {
            // The input to Mth.m_14036_ is (p.m_9236_().m_46467_() minus the VectorMech.ENTER
            // event plus pt) / 24, limited to 0..1. A difference of 6 gives 0.25, so boot is 0.75
            // and the canopy angle is -0.9.
            float boot = 1f - Mth.m_14036_((p.m_9236_().m_46467_() - data.event(VectorMech.ENTER) + pt) / 24f, 0f, 1f);
            model.glass.f_104203_ = -1.2f * boot;
        }
        // Pilotenkopf leicht umsehen
        if (model.pilot != null) {
            model.pilot.f_104204_ = Mth.m_14031_(age * 0.031f) * 0.35f + model.f_102808_.f_104204_ * 0.4f;
            model.pilot.f_104203_ = Mth.m_14031_(age * 0.047f) * 0.08f - aim * 0.15f;
            // Shifts the pilot part by 0.04 per unit of p.f_20916_ while it is positive; 10 gives
            // -0.4.
            if (p.f_20916_ > 0) model.pilot.f_104202_ -= 0.4f * p.f_20916_ / 10f;
        }
        // Fernkampf-Fuehrung ueber der Zenit-Animation: rechter Unterarm raus, linker zur Schulter ziehen
        if (aim > 0.001f) {
            model.rightForearm.f_104203_ = Mth.m_14179_(aim, model.rightForearm.f_104203_, -0.05f);
            model.leftForearm.f_104203_ = Mth.m_14179_(aim, model.leftForearm.f_104203_, -0.55f);
            model.leftForearm.f_104204_ = Mth.m_14179_(aim, model.leftForearm.f_104204_, -0.40f);
        }
        if (ram > 0.001f) {  // Impuls: Vorschwung ueber die Basis, Fuss durchziehen
            model.leftForearm.f_104203_ = Mth.m_14179_(ram, model.leftForearm.f_104203_, -1.40f);
            model.rightShin.f_104203_ = Mth.m_14179_(ram, model.rightShin.f_104203_, 0.50f);
        }
        if (shieldA(data) > 0) {
            model.rightForearm.f_104203_ = Mth.m_14179_(0.8f, model.rightForearm.f_104203_, -0.2f);
            model.leftForearm.f_104203_ = Mth.m_14179_(0.8f, model.leftForearm.f_104203_, -0.2f);
        }
    }

    /**
     * Runs after the ZENIT base transform, so the translations and rotations here stack on top of
     * it.
     */
    @Override
    public void bodyTransform(PoseStack ps, AbstractClientPlayer p, HeroData data, AnimState s, float pt) {
        HeroClientRegistry.ZENIT.bodyTransform(ps, p, data, s, pt);
        float fly = s.get(AnimState.FLY, pt), ram = s.get(AnimState.H2, pt), rec = recoil(s, pt);
        // walk is capped at 1 and fades out with flight and running, so the stride bob only shows
        // on foot.
        float walk = Math.min(1f, p.f_267362_.m_267711_(pt)) * (1f - fly) * (1f - s.get(AnimState.RUN, pt));
        if (walk > 0.01f) {  // leichtes Schreiten: Huepfen + Wiegen
            float ph = p.f_267362_.m_267590_(pt) * 0.6662f;
            ps.m_252880_(0, -Math.abs(Mth.m_14089_(ph)) * 0.05f * walk, 0);
            ps.m_252781_(Axis.f_252403_.m_252961_(Mth.m_14031_(ph) * 0.035f * walk));
        }
        if (ram > 0.001f || rec > 0.001f) {  // Rammstoss: Oberkoerper in Impulsrichtung, Rueckstoss setzt kurz auf
            // Translates up 0.9, rotates, then translates back, so the tilt pivots 0.9 above the
            // origin rather than at the feet. Ram leans up to -0.55, and recoil tilts back by up
            // to 0.06.
            ps.m_85837_(0, 0.9, 0);
            ps.m_252781_(Axis.f_252529_.m_252961_(-0.55f * ram + 0.06f * rec));
            ps.m_85837_(0, -0.9, 0);
        }
    }

    /**
     * Returns early when no HeroModel is registered for the hero id, because every effect here is
     * placed relative to model parts.
     */
    @Override
    public void renderAura(PoseStack ps, MultiBufferSource buf, AbstractClientPlayer p, HeroData data, AnimState s, float pt, float age) {
        HeroModel model = HeroClientRegistry.model(data.heroId());
        if (model == null) return;
        float fly = s.get(AnimState.FLY, pt), spd = s.get(AnimState.SPEED, pt), boost = s.get(AnimState.BOOST, pt), ram = s.get(AnimState.H2, pt);
        // Thrust is the larger of the flight drive and the ram drive: fly 1, spd 0.5, boost 0
        // gives 0.65, while full ram gives 1.3.
        float thrust = Math.max(fly * (0.45f + 0.4f * spd + 0.5f * boost), ram * 1.3f);
        if (thrust > 0.02f) jetFlames(ps, buf, model, thrust, age);
        // Absorber-Strahl aus dem rechten Unterarm, bis zum ersten Block oder Ziel
        if (data.charging() == 1 && data.chargeTicks() >= 6) {
            // Drawn only after 6 charge ticks. The length starts at 22, is shortened to the block
            // hit when the raycast does not miss, and shortened again when
            // AbsorberAbility.beamTarget finds a living target.
            Vec3 eye = p.m_20299_(pt), look = p.m_20252_(pt);
            double len = 22.0;
            HitResult bh = p.m_19907_(22.0, pt, false);
            if (bh.m_6662_() != HitResult.Type.MISS) len = bh.m_82450_().m_82554_(eye);
            LivingEntity hit = AbsorberAbility.beamTarget(p, eye, look, len);
            if (hit != null) len = Math.min(len, hit.m_20191_().m_82399_().m_82554_(eye));
            ps.m_85836_();
            // Applies the transforms of m.f_102811_ and then rightForearm inside the pushed pose,
            // so the beam leaves the forearm and follows both parts.
            model.f_102811_.m_104299_(ps);
            model.rightForearm.m_104299_(ps);
            ps.m_252880_(0, 0.6f, 0);                 // Strahlrichtung = +Y im Arm-Raum
            absorberBeam(ps, buf, (float) len, age, 1f);
            ps.m_85849_();
        }
        if (data.var(VectorHero.VAR_SHIELD) > 0 || s.timers[T_SHIELD_FLASH] > 0) {  // Deckung umhuellen
            // flash runs from 1 down to 0 over the 8 flash ticks. With the shield up, alpha is 0.8
            // plus up to 0.8 more; otherwise only the fading flash is drawn. The size term flash *
            // (1 - flash) peaks at 0.5, adding 0.075.
            float flash = s.timers[T_SHIELD_FLASH] > 0 ? (s.timers[T_SHIELD_FLASH] - pt) / 8f : 0;
            float a = data.var(VectorHero.VAR_SHIELD) > 0 ? 0.8f + flash * 0.8f : flash;
            ps.m_85836_();
            ps.m_85837_(0, 0.62, 0);
            VectorFx.shield(ps, buf, 1.45f + flash * 0.3f * (1f - flash), a, age);
            ps.m_85849_();
        }
    }

    /**
     * Draws two mirrored thrusters, side -1 and +1, each in its own pose pushed inside the outer
     * body-space pose; all flame layers start at the same nozzle point.
     */
    public static void jetFlames(PoseStack ps, MultiBufferSource buf, HeroModel model, float thrust, float age) {
        ps.m_85836_();
        model.f_102810_.m_104299_(ps);                               // Koerperraum: Jetposition = Modellpart
        if (model.jet != null) model.jet.m_104299_(ps);   // Flammen folgen der Jet-Neigung
        for (int side = -1; side <= 1; side += 2) {
            ps.m_85836_();
            ps.m_252880_(side * 2.2f / 16f, 0.70625f, 0.25f);
            // Two flicker terms at different rates modulate length around 0.85, and adding side to
            // the phase keeps the two flames out of step.
            float fl = 0.85f + 0.15f * Mth.m_14031_(age * 3.1f + side) + 0.08f * Mth.m_14031_(age * 7.3f);
            // At thrust 0 the flames keep base length 0.28 and width 0.20; thrust 1 gives 1.03 and
            // 0.28 before flicker.
            float len = (0.28f + 0.75f * thrust) * fl;
            float w = 0.20f + 0.08f * thrust;
            // Jet-Rauchfahne: dunkel-orange, breit
            VectorFx.flameY(ps, buf, len * 1.35f, w * 1.6f, 0.9f * thrust, 0.38f * thrust, 0.08f * thrust);
            VectorFx.flameY(ps, buf, len, w, 1.0f, 0.85f, 0.55f);        // Flamme
            VectorFx.flameY(ps, buf, len * 0.45f, w * 0.55f, 0.55f, 0.75f, 1.0f); // heisser blauer Kern
            VectorFx.glowBall(ps, buf, 0.35f + 0.15f * thrust, 0.9f, 0.5f, 0.15f);
            ps.m_85849_();
        }
        ps.m_85849_();
    }

    // Absorber-Strahl: breiter oranger Mantel, heller Kern, Gluehkugeln an Start und Ende.
    public static void absorberBeam(PoseStack ps, MultiBufferSource buf, float len, float age, float a) {
        // pulse scales the outer mantle and both glow balls, and a multiplies every colour so a
        // caller can fade the whole beam.
        float pulse = 0.8f + 0.2f * Mth.m_14031_(age * 1.3f);
        VectorFx.beamY(ps, buf, len, 0.55f * pulse, 1f * a, 0.45f * a, 0.05f * a, -age * 0.35f);
        VectorFx.beamY(ps, buf, len, 0.20f, 1f * a, 0.92f * a, 0.6f * a, -age * 0.6f);
        VectorFx.glowBall(ps, buf, 0.7f * pulse, 1f * a, 0.6f * a, 0.15f * a);
        ps.m_85836_();
        // Moves len along +Y to the beam's far end for the end glow.
        ps.m_252880_(0, len, 0);
        VectorFx.glowBall(ps, buf, 0.9f * pulse, 1f * a, 0.5f * a, 0.1f * a);
        ps.m_85849_();
    }

    /**
     * Emits nothing while both FLY and H2 are below 0.1. It reads s.now instead of interpolated
     * values because no partial tick is passed in.
     */
    @Override
    public void particles(Player p, HeroData data, AnimState s, double speed) {
        float fly = s.now(AnimState.FLY), ram = s.now(AnimState.H2);
        if (fly < 0.1f && ram < 0.1f) return;
        // 0.017453292 converts p.f_20883_ from degrees to radians. The forward and right vectors
        // built from it place each emitter 0.38 behind the player and 0.14 to the side.
        float yaw = p.f_20883_ * 0.017453292f;
        double fx = -Mth.m_14031_(yaw), fz = Mth.m_14089_(yaw);      // Vorwaertsvektor
        double rx = -Mth.m_14089_(yaw), rz = -Mth.m_14031_(yaw);     // rechts
        Level l = p.m_9236_();
        for (int side = -1; side <= 1; side += 2) {
            double x = p.m_20185_() - fx * 0.38 + rx * side * 0.14;
            double y = p.m_20186_() + 0.75;
            double z = p.m_20189_() - fz * 0.38 + rz * side * 0.14;
            // Each emitter draws independently: the first particle appears on draws below 0.25 and
            // falls faster while ramming; the second appears on draws below 0.35, 0.3 lower.
            if (p.m_217043_().m_188501_() < 0.25f)
                l.m_7106_(ParticleTypes.f_175834_, x, y, z, (p.m_217043_().m_188500_() - 0.5) * 0.02, -0.12 - ram * 0.1, (p.m_217043_().m_188500_() - 0.5) * 0.02);
            if (p.m_217043_().m_188501_() < 0.35f)
                l.m_7106_(ParticleTypes.f_123762_, x, y - 0.3, z, 0, -0.05, 0);
        }
        // Ground effect when p.m_20096_() holds or when the player is less than 2.5 above the
        // MOTION_BLOCKING heightmap, on half of the draws, scattered over a 1.5-wide square.
        if ((p.m_20096_() || p.m_20186_() - p.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING, p.m_146903_(), p.m_146907_()) < 2.5)
                && p.m_217043_().m_188501_() < 0.5f)
            l.m_7106_(ParticleTypes.f_123796_, p.m_20185_() + (p.m_217043_().m_188500_() - 0.5) * 1.5, p.m_20186_() - 0.1,
                    p.m_20189_() + (p.m_217043_().m_188500_() - 0.5) * 1.5, 0, 0.02, 0);
    }

    // Erste Person: Combo-Armhaltung
    @Override
    public void firstPersonArm(PoseStack ps, AbstractClientPlayer p, AnimState s, boolean right) {
        // Delegates entirely to the shared combo arm pose.
        ClientForgeEvents.firstPersonCombo(ps, p, right);
    }

    @Override
    public boolean translucent() { return true; }
}
