/*
 * Records each Echo-suited player's model pose every tick into a bounded, time-ordered ring and
 * replays those poses as tinted, translucent ghosts. tick() owns all mutable state: it captures
 * snapshots, freezes and trims the ring around a rewind, and turns combo and storm counter changes
 * into timed Special entries. at() interpolates a pose for any fractional time, and apply() writes
 * it onto the shared echo model. overridePose and renderWorld read that state during rendering, so
 * they only see snapshots and specials that tick() has already stored. Changing level clears every
 * track and special.
 */
package com.ixsanix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.ixsanix.client.model.HeroModel;
import com.ixsanix.data.HeroData;
import com.ixsanix.hero.echo.EchoHero;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Echo's ghosts: a per-player ring of captured {@link HeroModel} poses that is
 * replayed as translucent ghost shells.
 * <ul>
 *   <li>Suit: 3 trailing ghosts, 6 with a tint flicker while phased.</li>
 *   <li>Combo echo: a short ghost replaying the player's movement from the
 *       moment a combo was registered.</li>
 *   <li>Storm: five ghosts in a ring around the targeted entity, replaying
 *       the most recent combo moments.</li>
 *   <li>Rewind: the live pose steps back along the player's own ring.</li>
 * </ul>
 */
public final class EchoGhosts {
    private EchoGhosts() {}

    /** One frame of a model pose (6 floats per part). */
    public static final class Snap {
        /**
         * Value of the level clock in tick() when captured; at() relies on these rising strictly
         * along a track.
         */
        public long time;
        public double x, y, z;
        public float yaw;
        /**
         * Six floats per part, in allParts() order; apply() reads them back in that same order.
         */
        public float[] parts; // x,y,z,xr,yr,zr
        /**
         * Copy of the pose-stack matrix built by bodyTransform, multiplied in before drawing the
         * ghost.
         */
        public Matrix4f body;

        public Vec3 pos() {
            return new Vec3(x, y, z);
        }
    }

    /** Maximum snapshots kept per player. */
    public static final int CAPACITY = 140;

    /**
     * Per-player state; rewindStart is -1 when not rewinding, and the two MIN_VALUE fields mean
     * "counter not seen yet".
     */
    private static final class Track {
        final ArrayList<Snap> snaps = new ArrayList<>();
        /**
         * rewindCursor is a fractional time that moves back 2 per tick while rewinding.
         */
        long lastCombo = Long.MIN_VALUE, rewindStart = -1;
        long lastStorm = Long.MIN_VALUE;
        double rewindCursor;
        /**
         * Holds at most the 5 latest combo times, oldest first, which storm ghosts replay from.
         */
        final ArrayDeque<Long> comboTimes = new ArrayDeque<>();
    }

    /**
     * kind 0 follows the player's own recorded path; kind 1 stands at fixedPos and replays from
     * replayFrom. targetId is -1 when there is no target.
     */
    private record Special(int playerId, long start, int delay, int life, float alpha,
                           int kind, // 0 combo 1 storm
                           Vec3 fixedPos, float fixedYaw, long replayFrom, int targetId) {}
    private static final Map<Integer, Track> TRACKS = new HashMap<>();
    private static final List<Special> SPECIALS = new ArrayList<>();
    private static Object lastLevel;

    private static boolean isEcho(Player p) {
        HeroData d = HeroData.get(p);
        return d != null && d.suit() && d.hero() instanceof EchoHero;
    }

    public static Track track(int id) {
        return TRACKS.get(id);
    }

    // ------------------------------------------------------------------
    // ring capture (real model poses)
    // ------------------------------------------------------------------
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        // Entity ids and times from the previous level mean nothing in a new one, so all state is
        // dropped when the level object changes.
        if (mc.f_91073_ != lastLevel) {
            TRACKS.clear();
            SPECIALS.clear();
            lastLevel = mc.f_91073_;
        }
        if (mc.f_91073_ == null || mc.m_91104_()) return;
        HeroModel model = HeroClientRegistry.model("ixsanix:echo");
        if (model == null) return;
        long now = mc.f_91073_.m_46467_();

        // A special is kept 2 ticks past its visible window. A combo echo started at 100 (delay 9,
        // life 12) is removed once now exceeds 123.
        SPECIALS.removeIf(s -> now > s.start + s.delay + s.life + 2);

        Set<Integer> alive = new HashSet<>();
        for (Player p : mc.f_91073_.m_6907_()) {
            if (!isEcho(p)) continue;
            alive.add(p.m_19879_());
            HeroData d = HeroData.get(p);
            Track t = TRACKS.computeIfAbsent(p.m_19879_(), k -> new Track());

            // --- rewind ---
            if (d.var(EchoHero.VAR_REWIND) > 0) {
                // On the first rewind tick the cursor starts at the current time; after that it
                // falls by 2 per tick, so 10 ticks of rewind reach 20 ticks back.
                if (t.rewindStart < 0) {
                    t.rewindStart = now;
                    t.rewindCursor = now;
                }
                t.rewindCursor -= 2.0;
                // Skipping capture keeps the ring unchanged, so the cursor walks back over fixed
                // snapshots.
                continue; // freeze ring
            }
            if (t.rewindStart >= 0) {
                // drop snapshots after the point the rewind reached
                long cut = (long) t.rewindCursor;
                // Poses later than where the rewind stopped are discarded, so trailing ghosts
                // continue from the rewound point instead of replaying the undone motion.
                t.snaps.removeIf(s -> s.time > cut);
                t.rewindStart = -1;
            }

            Snap s = capture(model, p, d);
            s.time = now;
            // A second capture within one tick replaces the last entry, which keeps times strictly
            // increasing for at()'s binary search.
            if (!t.snaps.isEmpty() && t.snaps.get(t.snaps.size() - 1).time >= now) {
                t.snaps.remove(t.snaps.size() - 1);
            }
            t.snaps.add(s);
            while (t.snaps.size() > CAPACITY) t.snaps.remove(0);

            // --- combo echo ---
            if (t.lastCombo == Long.MIN_VALUE)
                t.lastCombo = d.comboTick();
            if (d.comboTick() != t.lastCombo) {
                t.lastCombo = d.comboTick();
                // A 9-tick delay with 12 ticks of life; renderWorld replays the pose from the
                // moment of the combo.
                SPECIALS.add(new Special(p.m_19879_(), now, 9, 12, 0.6f, 0, null, 0, 0, -1));
                t.comboTimes.addLast(now);
                while (t.comboTimes.size() > 5)
                    t.comboTimes.removeFirst();
            }
            // --- storm: five ghosts in a ring around the target ---
            if (t.lastStorm == Long.MIN_VALUE)
                t.lastStorm = d.event(EchoHero.EV_STORM);
            if (d.event(EchoHero.EV_STORM) != t.lastStorm) {
                t.lastStorm = d.event(EchoHero.EV_STORM);
                Entity target = mc.f_91073_.m_6815_(d.var(EchoHero.VAR_STORM_TARGET));
                Vec3 c = target != null ? target.m_20182_()
                        : p.m_20182_().m_82549_(p.m_20154_().m_82542_(2.0, 0.0, 2.0));
                List<Long> times = new ArrayList<>(t.comboTimes);
                for (int i = 0; i < 5; i++) {
                    // The five ghosts sit 72 degrees apart, turned by the player's yaw, at radius
                    // 1.5 around the centre.
                    double a = i * Math.PI * 2 / 5 + p.m_146908_() * 0.017453292F;
                    Vec3 pos = c.m_82520_(Math.cos(a) * 1.5, 0, Math.sin(a) * 1.5);
                    float yaw = (float) (Mth.m_14136_(Math.cos(a), -Math.sin(a)) * 57.2957763671875D);
                    // The replay start is chosen from recent combo times. With 5 stored times,
                    // ghosts 0..4 use indices 3,2,1,0,3. With 3 times they use 1,0,1,0,1. With one
                    // time every ghost uses index 0. With none, each ghost starts 10 ticks back.
                    long from = times.isEmpty() ? now - 10 : times.get(Math.max(0, times.size() - 2 - (i % Math.max(1, times.size() - 1))));
                    // Delays 1,4,7,10,13 make the ghosts appear one after another. replayFrom is
                    // one tick earlier than the chosen time.
                    SPECIALS.add(new Special(p.m_19879_(), now, 1 + i * 3, 12, 0.7f, 1,
                            pos, yaw, from - 1, target != null ? target.m_19879_() : -1));
                }
            }
        }
        // A track is kept while its entity still resolves even if the player is not currently an
        // Echo, so ghosts can fade out over the existing ring.
        TRACKS.keySet().removeIf(id -> !alive.contains(id) && mc.f_91073_.m_6815_(id) == null);
    }

    private static Snap capture(HeroModel m, Player p, HeroData d) {
        AnimState s = AnimManager.get(p);
        m.f_102608_ = p.m_21324_(1f);
        m.f_102817_ = p.m_6047_();
        m.f_102609_ = p.m_20159_();
        m.f_102610_ = false;
        m.f_102816_ = HumanoidModel.ArmPose.EMPTY;
        m.f_102815_ = HumanoidModel.ArmPose.EMPTY;
        // forcedPt is set only for this capture, and the finally block resets it to -1 even if
        // posing throws.
        HeroPoses.forcedPt = 1.0f;
        try {
            float headYaw = Mth.m_14177_(p.m_6080_() - p.f_20883_);
            m.m_6973_((AbstractClientPlayer) p, p.f_267362_.m_267590_(1f), p.f_267362_.m_267711_(1f),
                    p.f_19797_, headYaw, p.m_146909_());
            if (p instanceof AbstractClientPlayer ap)
                m.animateExtras(ap, s, 1f, p.f_19797_);

            Snap out = new Snap();
            out.x = p.m_20185_();
            out.y = p.m_20186_();
            out.z = p.m_20189_();
            out.yaw = p.f_20883_;
            ModelPart[] parts = m.allParts();
            out.parts = new float[parts.length * 6];
            for (int i = 0; i < parts.length; i++) {
                ModelPart q = parts[i];
                int o = i * 6;
                out.parts[o] = q.f_104200_;
                out.parts[o + 1] = q.f_104201_;
                out.parts[o + 2] = q.f_104202_;
                out.parts[o + 3] = q.f_104203_;
                out.parts[o + 4] = q.f_104204_;
                out.parts[o + 5] = q.f_104205_;
            }
            PoseStack ps = new PoseStack();
            if (p instanceof AbstractClientPlayer ap)
                HeroClientRegistry.ECHO.bodyTransform(ps, ap, d, s, 1f);
            // The matrix is copied so the snapshot does not share the local pose stack's storage.
            out.body = new Matrix4f(ps.m_85850_().m_252922_());
            return out;
        } finally {
            HeroPoses.forcedPt = -1.0f;
        }
    }

    /** Interpolated snapshot at continuous game-time {@code t} (or null). */
    public static Snap at(int playerId, double t) {
        Track tr = TRACKS.get(playerId);
        if (tr == null || tr.snaps.isEmpty()) return null;
        var list = tr.snaps;
        // Times up to 2 ticks before the oldest snapshot clamp to it; anything earlier returns
        // null, so callers skip that ghost.
        if (t <= list.get(0).time) return t < list.get(0).time - 2 ? null : list.get(0);
        Snap last = list.get(list.size() - 1);
        if (t >= last.time) return last;
        int lo = 0, hi = list.size() - 1;
        // Binary search keeps list[lo].time <= t < list[hi].time; the first and last cases were
        // handled above.
        while (hi - lo > 1) {
            int mid = (lo + hi) >>> 1;
            if (list.get(mid).time <= t) lo = mid;
            else hi = mid;
        }
        Snap a = list.get(lo), b = list.get(hi);
        // Example: with a at 100, b at 101 and t = 100.25, f = 0.25. Math.max(1, ...) guards the
        // division.
        float f = (float) Mth.m_14008_((t - a.time) / Math.max(1, b.time - a.time), 0.0, 1.0);
        // Across a gap wider than 3 ticks, such as one left by a rewind cut or a pause in capture,
        // blending would sweep the ghost between distant poses, so the nearer snapshot is returned
        // instead.
        if (b.time - a.time > 3) return f < 0.5f ? a : b;
        Snap s = new Snap();
        s.time = (long) t;
        s.x = Mth.m_14139_(f, a.x, b.x);
        s.y = Mth.m_14139_(f, a.y, b.y);
        s.z = Mth.m_14139_(f, a.z, b.z);
        s.yaw = Mth.m_14189_(f, a.yaw, b.yaw);
        s.parts = new float[a.parts.length];
        for (int i = 0; i < s.parts.length; i++) {
            // The last three of each six floats are rotations and go through lerpAngle; positions
            // blend linearly.
            boolean angle = i % 6 >= 3;
            s.parts[i] = angle ? lerpAngle(f, a.parts[i], b.parts[i])
                    : Mth.m_14179_(f, a.parts[i], b.parts[i]);
        }
        s.body = new Matrix4f(a.body).lerp(b.body, f);
        return s;
    }

    /**
     * The difference is wrapped into [-pi, pi] to take the short way round. For a = 3.0 and b =
     * -3.0, d = -6 becomes about 0.283, not a near-full turn.
     */
    private static float lerpAngle(float f, float a, float b) {
        float d = b - a;
        while (d > 3.1415927F) d -= 6.2831855F;
        while (d < -3.1415927F) d += 6.2831855F;
        return a + d * f;
    }

    /** Pose {@code model} to a snapshot (parts). */
    public static void apply(HeroModel m, Snap s) {
        ModelPart[] parts = m.allParts();
        // Copies only as many parts as both the model and the snapshot have, so a length mismatch
        // leaves extra parts untouched rather than failing.
        int n = Math.min(parts.length, s.parts.length / 6);
        for (int i = 0; i < n; i++) {
            int o = i * 6;
            parts[i].f_104200_ = s.parts[o];
            parts[i].f_104201_ = s.parts[o + 1];
            parts[i].f_104202_ = s.parts[o + 2];
            parts[i].f_104203_ = s.parts[o + 3];
            parts[i].f_104204_ = s.parts[o + 4];
            parts[i].f_104205_ = s.parts[o + 5];
        }
    }

    // ------------------------------------------------------------------
    // rendering hooks
    // ------------------------------------------------------------------

    /** Applies the rewound pose to the live model; returns false when not rewinding. */
    public static boolean overridePose(Player p, HeroData d, HeroModel model, float pt) {
        Track t = TRACKS.get(p.m_19879_());
        // The rewind variable is checked as well as rewindStart because tick() clears rewindStart
        // only on the next tick after rewind ends.
        if (t == null || t.rewindStart < 0 || d.var(EchoHero.VAR_REWIND) == 0) return false;
        // Subtracting 2*pt matches the cursor's per-tick step, so the pose moves smoothly between
        // ticks.
        Snap s = at(p.m_19879_(), t.rewindCursor - 2.0F * pt);
        if (s == null) return false;
        apply(model, s);
        return true;
    }

    /** Renders the player's own suit, with a colour-split pass while phased. */
    public static void renderSelf(PoseStack ps, MultiBufferSource buf, int light, int overlay,
                                  AbstractClientPlayer p, HeroData d, HeroModel model,
                                  HeroClientRegistry.Visual vis, AnimState s, float pt, float age) {
        float phase = s.get(AnimState.PHASE, pt);
        float heat = d.heat() / HeroData.MAX_HEAT;
        float pulse = 0.75f + 0.25f * Mth.m_14031_(age * 0.16f) + heat * 0.35f;
        // (p.f_19797_ / 2) % 2 is 0 or 1 for non-negative values, so the glow alternates between
        // 40% and full strength every two counts.
        if (d.overheat() > 0) pulse *= 0.4f + 0.6f * ((p.f_19797_ / 2) % 2);
        pulse = Math.min(1.3f, pulse);
        // At full phase the body is drawn at 0.55 alpha.
        float alpha = 1.0f - 0.45f * phase;
        model.m_7695_(ps, buf.m_6299_(RenderType.m_110473_(vis.texture())),
                light, overlay, 1, 1, 1, alpha);
        model.m_7695_(ps, buf.m_6299_(RenderType.m_110488_(vis.glow())), 0xF000F0,
                OverlayTexture.f_118083_, pulse, pulse, pulse, 1.0f);
        if (phase > 0.02f) { // colour split while phased
            // The split offset moves between 0.025 and 0.065 over time. The two copies, shifted
            // each way on x, take reddish and cyan tints scaled by phase.
            float j = 0.045f + 0.020f * Mth.m_14031_(age * 0.9f);
            ps.m_85836_();
            ps.m_252880_(j, 0.0F, 0.0F);
            model.m_7695_(ps, buf.m_6299_(RenderType.m_110488_(vis.texture())), 0xF000F0,
                    OverlayTexture.f_118083_, 0.55f * phase, 0.05f, 0.45f * phase, 1);
            ps.m_85849_();
            ps.m_85836_();
            ps.m_252880_(-j, 0.0F, 0.0F);
            model.m_7695_(ps, buf.m_6299_(RenderType.m_110488_(vis.texture())), 0xF000F0,
                    OverlayTexture.f_118083_, 0.0f, 0.5f * phase, 0.55f * phase, 1);
            ps.m_85849_();
        }
    }

    /** Renders trailing ghosts and combo/storm echoes in world space. */
    public static void renderWorld(PoseStack ps, Vec3 cam, float pt) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        HeroModel model = HeroClientRegistry.model("ixsanix:echo");
        HeroClientRegistry.Visual vis = HeroClientRegistry.visual("ixsanix:echo");
        if (model == null || vis == null || TRACKS.isEmpty()) return;
        MultiBufferSource.BufferSource buf = mc.m_91269_().m_110104_();
        double now = mc.f_91073_.m_46467_() + pt;
        boolean fp = mc.f_91066_.m_92176_().m_90612_();

        // --- trailing ghosts ---
        for (var en : TRACKS.entrySet()) {
            if (!(mc.f_91073_.m_6815_(en.getKey()) instanceof Player p)
                    || !isEcho(p) || p.m_20145_())
                continue;
            HeroData d = HeroData.get(p);
            Track t = en.getValue();
            Vec3 cur = p.m_20318_(pt);
            boolean self = p == mc.f_91074_ && fp;
            boolean phased = d.var(EchoHero.VAR_PHASE) > 0;
            boolean rewinding = t.rewindStart >= 0;
            // While rewinding, ghosts are sampled around the rewind cursor instead of the present.
            double base = rewinding ? t.rewindCursor - 2.0f * pt : now;
            int n = phased ? 6 : 3;
            for (int i = 1; i <= n; i++) {
                // Normal delays are 4, 8 and 12 ticks. Phased delays are 3, 5, 7, 9, 11 and 13.
                int delay = phased ? 1 + i * 2 : i * 4;
                if (rewinding)
                    delay = -i * 5; // ghosts ahead of the rewind cursor
                Snap s = at(en.getKey(), rewinding ? base + delay : base - delay);
                if (s == null) continue;
                double dist = s.pos().m_82554_(cur);
                // Alpha falls off with index. When not phased, i = 1..3 gives 0.30, 0.225 and
                // 0.15.
                float a = (phased ? 0.42f : 0.30f) * (1 - (i - 1) / (float) (n + 1));
                // Unphased ghosts fade as they near the player: 0 at 0.12 blocks or less, full at
                // 0.82 or more, so a standing player shows no trail.
                if (!phased) a *= (float) Mth.m_14008_((dist - 0.12) / 0.7, 0.0, 1.0);
                if (d.overheat() > 0 && (p.f_19797_ + i) % 3 == 0)
                    a *= 1.8f;
                if (self && s.pos().m_82520_(0, 1.6, 0).m_82554_(cam) < 1.3)
                    continue; // too close to the first-person camera
                if (a < 0.01f)
                    continue;
                // Phased ghosts 1 and 4 are tinted reddish; the others use the cyan tint.
                int tint = phased ? (i % 3) : 0;
                float r = tint == 1 ? 1.0f : 0.45f;
                float g = tint == 1 ? 0.35f : 0.95f;
                float b = 1.0f;
                draw(ps, buf, cam, model, vis, s, s.pos(), s.yaw, r, g, b, a);
            }
        }

        // --- combo + storm specials ---
        for (Special sp : SPECIALS) {
            // age counts from the end of the delay; a special draws only while 0 <= age <= life.
            double age = now - sp.start - sp.delay;
            if (age < 0 || age > sp.life)
                continue;
            // Fade in over 2 ticks and out over 3. With life 12, age 1 gives 0.5, age 6 gives 1
            // and age 10.5 gives 0.5.
            float fade = (float) Math.min(1.0, Math.min(age / 2.0, (sp.life - age) / 3.0));
            float a = sp.alpha * fade;
            if (sp.kind == 0) {
                // Starts half a tick before the combo moment and moves forward in step with age.
                Snap s = at(sp.playerId, sp.start + age - 0.5);
                if (s == null) continue;
                Entity pl = mc.f_91073_.m_6815_(sp.playerId);
                if (pl == mc.f_91074_ && fp
                        && s.pos().m_82520_(0, 1.6, 0).m_82554_(cam) < 1.0)
                    continue;
                draw(ps, buf, cam, model, vis, s, s.pos(), s.yaw, 0.55f, 1.0f, 1.0f, a);
            } else {
                Snap s = at(sp.playerId, sp.replayFrom + age);
                if (s == null) continue;
                Vec3 pos = sp.fixedPos;
                Entity target = sp.targetId >= 0 ? mc.f_91073_.m_6815_(sp.targetId) : null;
                // The ring keeps its fixed x and z, but its height follows the target each frame.
                if (target != null) pos = new Vec3(pos.f_82479_, target.m_20186_(), pos.f_82481_);
                draw(ps, buf, cam, model, vis, s, pos, sp.fixedYaw, 0.5f, 0.95f, 1.0f, a);
            }
        }
        // Called once, after every trail and special has been queued.
        buf.m_109911_();
    }

    public static void draw(PoseStack ps, MultiBufferSource buf, Vec3 cam, HeroModel model,
                            HeroClientRegistry.Visual vis, Snap s, Vec3 pos, float yaw,
                            float r, float g, float b, float a) {
        ps.m_85836_();
        // Positions are made relative to the camera before drawing.
        ps.m_85837_(pos.f_82479_ - cam.f_82479_, pos.f_82480_ - cam.f_82480_, pos.f_82481_ - cam.f_82481_);
        drawLocal(ps, buf, model, vis, s, yaw, r, g, b, a);
        ps.m_85849_();
    }

    public static void drawLocal(PoseStack ps, MultiBufferSource buf, HeroModel model,
                                 HeroClientRegistry.Visual vis, Snap s, float yaw,
                                 float r, float g, float b, float a) {
        ps.m_85836_();
        // Applies the yaw rotation, then the captured body matrix, then the sign flip, 0.9375
        // scale and -1.501 offset. Reordering these moves or mirrors the ghost.
        ps.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));
        ps.m_252931_(s.body);
        ps.m_85841_(-1.0F, -1.0F, 1.0F);
        ps.m_85841_(0.9375F, 0.9375F, 0.9375F);
        ps.m_85837_(0.0, -1.501, 0.0);
        // The live model is reposed for every ghost, so each draw must come right after its own
        // apply.
        apply(model, s);

        // Translucent tinted body plus an additive glow pass.
        VertexConsumer solid = buf.m_6299_(RenderType.m_110473_(vis.texture()));
        model.m_7695_(ps, solid, 0xF000F0, OverlayTexture.f_118083_,
                r, g, b, 0.75f * a);
        VertexConsumer glow = buf.m_6299_(RenderType.m_110488_(vis.glow()));
        // The glow pass scales its colour by a and keeps alpha at 1, so a fading ghost's glow dims
        // instead of turning transparent.
        model.m_7695_(ps, glow, 0xF000F0, OverlayTexture.f_118083_,
                r * a, g * a, b * a, 1);
        ps.m_85849_();
    }
}
