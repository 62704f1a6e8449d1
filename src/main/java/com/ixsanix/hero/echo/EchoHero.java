/*
 * Defines the ECHO hero: it hands the Hero base fixed colours, stats, attribute bonuses, four
 * abilities and a combo list, and reacts to server ticks, dash movement events, soft landings,
 * overload and combo hits. Each tick it appends the player's state to a per-player EchoHistory
 * held in a static map, unless a rewind is running, and glitch and the abilities read that history
 * back. Phase and rewind state live in HeroData var slots shared with PhaseShiftAbility and
 * RewindAbility, and phase is counted down here one tick at a time. Each combo hit other than the
 * storm move schedules a weaker echoStrike on the same target ten ticks later.
 */
package com.ixsanix.hero.echo;

import com.ixsanix.IxsaNix;
import com.ixsanix.data.HeroData;
import com.ixsanix.event.HeroActions;
import com.ixsanix.hero.Ability;
import com.ixsanix.hero.ComboMove;
import com.ixsanix.hero.Hero;
import com.ixsanix.registry.ModItems;
import com.ixsanix.registry.ModSounds;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** ECHO — a hero built around a recorded history of its own movement.
 *  Cyan and white dust are the particle palette of this suit. */
public class EchoHero extends Hero {
    /**
     * Event ids handed to d.trigger together with the game time; PhaseShiftAbility, RewindAbility
     * and TimeLoopAbility fire EV_PHASE, EV_REWIND and EV_LOOP through these same constants.
     */
    public static final int EV_DASH = 0, EV_ECHO_HIT = 1, EV_STORM = 2, EV_CLONE = 3, EV_LOOP = 4, EV_PHASE = 5, EV_GLITCH = 6, EV_REWIND = 7;
    /**
     * HeroData var slots: VAR_PHASE holds the remaining phase ticks, VAR_REWIND is 1 while a
     * rewind is held and 0 otherwise, VAR_DASHES counts air-dashes used, and VAR_HIT_STEP stores
     * the combo step of the last echo hit.
     */
    public static final int VAR_PHASE = 0, VAR_REWIND = 1, VAR_DASHES = 2, VAR_STORM_TARGET = 3, VAR_HIT_STEP = 4;
    public static final int VAR_HOVER = 5;
    /**
     * With the counter starting at 0, three dashes are accepted and a fourth MOVE_DASH is ignored
     * until ground, water, a climbable or a soft landing resets VAR_DASHES.
     */
    public static final int MAX_DASHES = 3;
    public static final int MOVE_DASH = 16;

    public static final DustParticleOptions CYAN = new DustParticleOptions(new Vector3f(0.35f, 0.95f, 1f), 1.2f);
    public static final DustParticleOptions WHITE = new DustParticleOptions(new Vector3f(0.92f, 0.98f, 1f), 0.9f);

    /** Per-player movement memory, keyed by player UUID. */
    private static final Map<UUID, EchoHistory> HISTORY = new HashMap<>();

    /**
     * Creates the history on first use, so callers never get null; an entry stays in the map until
     * logout is called with that UUID.
     */
    public static EchoHistory history(ServerPlayer p) {
        return HISTORY.computeIfAbsent(p.m_20148_(), k -> new EchoHistory());
    }

    /** Drops the movement memory of a player who leaves the server. */
    public static void logout(UUID id) {
        HISTORY.remove(id);
    }

    /**
     * Each ability's markCast slot matches its index in this list: rewind 1, time loop 2, phase 3.
     */
    private final List<Ability> abilities = List.of(
            new EchoCloneAbility(), new RewindAbility(), new TimeLoopAbility(), new PhaseShiftAbility());
    /**
     * LinkedHashMap keeps the bonuses in the order the constructor puts them.
     */
    private final Map<Attribute, Double> attrs = new LinkedHashMap<>();

    public EchoHero() {
        super(IxsaNix.id("echo"));
        attrs.put(Attributes.f_22276_, 12.0);
        attrs.put(Attributes.f_22284_, 6.0);
        attrs.put(Attributes.f_22285_, 2.0);
        attrs.put(Attributes.f_22281_, 4.0);
        attrs.put(Attributes.f_22283_, 1.0);
        attrs.put(Attributes.f_22278_, 0.35);
        attrs.put(Attributes.f_22279_, 0.04);
    }

    @Override public List<Ability> abilities() { return abilities; }
    @Override public Hero.FlightProfile flight() { return null; }  // no flight profile
    @Override public Map<Attribute, Double> attributeBonuses() { return attrs; }

    @Override public int color() { return 0xFF5CF2FF; }
    @Override public int accent() { return 0xFF1E8C9E; }
    @Override public int[] stats() { return new int[]{3, 5, 5, 2}; }
    @Override public int gaugeColor() { return 0xFF6FF6FF; }
    @Override public int gaugeHotColor() { return 0xFFFF4FD8; }

    @Override public float gaugeDecay(boolean flying) { return 0.42f; }   // passive drain
    @Override public int overloadTicks() { return 90; }
    @Override public float meleeBonus() { return 2.5f; }

    @Override public boolean heroicLanding() { return false; }   // soft landings instead

    @Override public ChatFormatting chatColor() { return ChatFormatting.AQUA; }
    @Override public Supplier<? extends Item> originItem() { return ModItems.SECOND_SHARD; }
    @Override public List<ComboMove> combo() { return EchoCombo.MOVES; }

    @Override
    public void serverTick(ServerPlayer p, HeroData d) {
        // One frame per tick is what lets EchoHistory.ago treat a frame count as a tick count.
        EchoHistory h = history(p);
        // Rewinding freezes the timeline — don't record.
        if (d.var(VAR_REWIND) == 0) h.record(p);
        // Ground, water or a climbable restores the air-dashes.
        if ((p.m_20096_() || p.m_20069_() || p.m_6147_()) && d.var(VAR_DASHES) != 0) d.setVar(VAR_DASHES, 0);

        // Phase: server-authoritative undetectability.
        int phase = d.var(VAR_PHASE);
        // The countdown is written with setVarQuiet, and dirty is raised only when phase is a
        // multiple of 10, so an 80-tick phase flags a sync at 80, 70, ..., 10 rather than every
        // tick.
        if (phase > 0) {
            d.setVarQuiet(VAR_PHASE, phase - 1);
            if (phase % 10 == 0) d.dirty = true;
            ServerLevel l = p.m_284548_();
            // Undetectability: aggro-holding mobs drop the target (CommonEvents.target refuses it back).
            for (var m : l.m_6443_(Mob.class,
                    p.m_20191_().m_82400_(24), mob -> mob.m_5448_() == p)) m.m_6710_(null);
            // Dust only every third tick of the countdown.
            if (phase % 3 == 0)
                l.m_8767_(CYAN, p.m_20185_(), p.m_20227_(0.5), p.m_20189_(), 2, 0.3, 0.5, 0.3, 0);
            // Phase 1 is the last counted tick: setVar writes 0 once more and the phase-out sound
            // and particles play exactly once.
            if (phase == 1) {
                d.setVar(VAR_PHASE, 0);
                l.m_5594_(null, p.m_20183_(), ModSounds.ECHO_PHASE_OUT.get(), SoundSource.PLAYERS, 0.8f, 1f);
                l.m_8767_(ParticleTypes.f_123810_, p.m_20185_(), p.m_20227_(0.5), p.m_20189_(), 20, 0.3, 0.6, 0.3, 0.05);
            }
        }

        // Static tick while hot.
        int period = d.heat() > 60 ? 10 : 20;
        // Heat above 25 gives a tick sound every 20 ticks, above 60 every 10; volume and pitch
        // rise with heat, e.g. heat 80 gives volume 0.38 and pitch 1.32.
        if (p.f_19797_ % period == 0 && d.heat() > 25) {
            p.m_284548_().m_6263_(null, p.m_20185_(), p.m_20186_() + 1, p.m_20189_(), ModSounds.ECHO_TICK.get(),
                    SoundSource.PLAYERS, 0.18f + d.heat() / 400f, 1f + d.heat() / 250f);
        }
    }

    @Override
    public void onOverload(ServerPlayer p, HeroData d) {
        // Overload cancels phase and rewind, then snaps you back 20 ticks.
        d.setVar(VAR_PHASE, 0);
        d.setVar(VAR_REWIND, 0);
        // glitch pulls the player back to the frame from 20 ticks ago, or to the oldest frame if
        // the history is shorter.
        glitch(p, d, 20);
    }

    /**
     * Fires only while more than 15 ticks remain and left is a multiple of 17 (e.g. 85, 68, 51,
     * 34, 17), each time on a random roll below 0.85, snapping back 8 ticks plus a random offset.
     */
    @Override
    public void overloadTick(ServerPlayer p, HeroData d, int left) {
        // Periodic state desync: yank back to a recent position of your own past.
        if (left > 15 && left % 17 == 0 && p.m_217043_().m_188501_() < 0.85f)
            glitch(p, d, 8 + p.m_217043_().m_188503_(25));
    }

    /**
     * The first burst marks the spot being left; the player is moved only if a frame exists, lies
     * above the level's minimum height and is closer than 30 blocks (squared distance under 900),
     * while the second burst, the sound and EV_GLITCH happen even when no move was made.
     */
    private static void glitch(ServerPlayer p, HeroData d, int ticksAgo) {
        EchoHistory.Frame f = history(p).ago(ticksAgo);
        ServerLevel l = p.m_284548_();
        l.m_8767_(ParticleTypes.f_123789_, p.m_20185_(), p.m_20227_(0.5), p.m_20189_(), 25, 0.3, 0.6, 0.3, 0.1);
        // Yank back — only above the world floor and within 30 blocks.
        if (f != null && f.y() > l.m_141937_()
                && p.m_20182_().m_82531_(f.x(), f.y(), f.z()) < 30 * 30) {
            p.f_8906_.m_9774_(f.x(), f.y(), f.z(), p.m_146908_(), p.m_146909_());
            p.m_183634_();
        }
        l.m_8767_(CYAN, p.m_20185_(), p.m_20227_(0.5), p.m_20189_(), 30, 0.3, 0.7, 0.3, 0);
        l.m_5594_(null, p.m_20183_(), ModSounds.ECHO_GLITCH.get(), SoundSource.PLAYERS,
                0.9f, 0.85f + p.m_217043_().m_188501_() * 0.3f);
        d.trigger(EV_GLITCH, l.m_46467_());
    }

    @Override
    public void movementEvent(ServerPlayer p, HeroData d, int type, float value) {
        // Dashes are refused while overheated; each accepted dash adds 6 heat, so three in a row
        // add 18.
        if (type != MOVE_DASH || d.overheat() > 0) return;
        int n = d.var(VAR_DASHES);
        if (n >= MAX_DASHES) return;
        d.setVar(VAR_DASHES, n + 1);
        d.addHeat(6);
        p.m_183634_();
        ServerLevel l = p.m_284548_();
        d.trigger(EV_DASH, l.m_46467_());
        l.m_8767_(ParticleTypes.f_123810_, p.m_20185_(), p.m_20227_(0.5), p.m_20189_(), 12, 0.25, 0.5, 0.25, 0.04);
        l.m_8767_(CYAN, p.m_20185_(), p.m_20227_(0.5), p.m_20189_(), 16, 0.3, 0.6, 0.3, 0);
        // Pitch climbs with each dash used: 1.03, 1.11 and 1.19 for the first to third.
        l.m_5594_(null, p.m_20183_(), ModSounds.ECHO_DASH.get(), SoundSource.PLAYERS, 0.7f, 0.95f + (n + 1) * 0.08f);
    }

    @Override
    public void onSoftLanding(ServerPlayer p, HeroData d, float distance) {
        d.setVar(VAR_DASHES, 0);   // landing restores the air-dashes
        // Drops shorter than 3.5 blocks only reset the dashes, with no effects.
        if (distance < 3.5f) return;
        // Power is distance / 20 clamped to 0.25..1.2: 10 blocks gives 0.5, anything up to 5
        // blocks gives 0.25, and 24 blocks or more gives 1.2.
        float power = Mth.m_14036_(distance / 20f, 0.25f, 1.2f);
        ServerLevel l = p.m_284548_();
        d.triggerLand(l.m_46467_(), power);
        // 24 points evenly spaced on a ring of radius 1.2 + power * 1.3, e.g. 1.85 at power 0.5.
        for (int i = 0; i < 24; i++) {
            double a = i * Math.PI * 2 / 24;
            double r = 1.2 + power * 1.3;
            l.m_8767_(CYAN, p.m_20185_() + Math.cos(a) * r, p.m_20186_() + 0.08, p.m_20189_() + Math.sin(a) * r, 1, 0, 0, 0, 0);
        }
        l.m_8767_(ParticleTypes.f_123810_, p.m_20185_(), p.m_20186_() + 0.1, p.m_20189_(), 10, 0.5, 0.02, 0.5, 0.02);
        l.m_5594_(null, p.m_20183_(), ModSounds.ECHO_LAND.get(), SoundSource.PLAYERS, 0.8f, 1f);
    }

    @Override
    public boolean ignoresDamage(ServerPlayer p, HeroData d, DamageSource src) {
        if (d.var(VAR_PHASE) <= 0) return false;
        // While phased, only damage caused by an entity is ignored;
        // environmental damage (fall, fire, suffocation) still applies.
        return src.m_7639_() != null || src.m_7640_() != null;
    }

    // --- Phased queries ---
    public static boolean phased(Player p) {
        // Static check for any Player: true only when hero data exists, the suit is on, the hero
        // is ECHO and phase ticks remain.
        HeroData d = HeroData.get(p);
        return d != null && d.suit() && d.hero() instanceof EchoHero && d.var(VAR_PHASE) > 0;
    }

    // --- Combo: delayed echo strikes ---
    @Override
    public void afterComboMove(ServerPlayer p, HeroData d, int step, ComboMove move, LivingEntity target) {
        // Mark history with the combo step.
        history(p).markCombo(step);
        // Every combo hit repeats as an echo strike 10 ticks later — except the storm move.
        if (target == null || move.pose == ComboMove.Pose.ECHO_STORM) return;
        ServerLevel l = p.m_284548_();
        // Damage is 45% of (attribute value + meleeBonus 2.5) times the move's damageMul, fixed at
        // swing time; an attribute of 6 and damageMul 1 gives 3.825.
        float dmg = (float) ((p.m_21133_(Attributes.f_22281_) + meleeBonus()) * move.damageMul * 0.45f);
        HeroActions.schedule(l, 10, () -> {
            // The task re-checks both entities before striking, since either may have changed
            // during the 10-tick delay.
            if (p.m_6084_() && target.m_6084_() && target.m_9236_() == p.m_9236_()) {
                echoStrike(p, target, dmg, 0.35f);
                HeroData dd = HeroData.get(p);
                // HeroData is looked up again inside the task, and the step is stored before
                // EV_ECHO_HIT fires.
                if (dd != null) { dd.setVar(VAR_HIT_STEP, step); dd.trigger(EV_ECHO_HIT, l.m_46467_()); }
            }
        });
    }

    /** The echo-stamp: same strike, one beat later — bypassing the hurt-resistance window
     *  so it really lands. */
    public static void echoStrike(ServerPlayer p, LivingEntity t, float dmg, float push) {
        ServerLevel l = p.m_284548_();
        // Both lines must come before the damage call: f_19802_ is zeroed and the target is
        // registered in NO_VANILLA_KNOCKBACK, so the push below is the only knockback added here.
        t.f_19802_ = 0;
        HeroActions.NO_VANILLA_KNOCKBACK.add(t.m_19879_());
        t.m_6469_(p.m_269291_().m_269075_(p), dmg);
        Vec3 dir = t.m_20182_().m_82546_(p.m_20182_());
        // Direction is the horizontal unit vector from player to target; if they overlap (squared
        // length under 1e-4) the unflattened p.m_20154_() is used instead.
        dir = dir.m_82556_() < 1e-4 ? p.m_20154_() : new Vec3(dir.f_82479_, 0, dir.f_82481_).m_82541_();
        // Adds push along that direction plus a fixed 0.08 upward, e.g. push 0.35 toward +x adds
        // (0.35, 0.08, 0).
        t.m_20256_(t.m_20184_().m_82520_(dir.f_82479_ * push, 0.08, dir.f_82481_ * push));
        t.f_19864_ = true;
        l.m_8767_(CYAN, t.m_20185_(), t.m_20227_(0.6), t.m_20189_(), 18, 0.25, 0.35, 0.25, 0);
        l.m_8767_(ParticleTypes.f_123810_, t.m_20185_(), t.m_20227_(0.6), t.m_20189_(), 5, 0.1, 0.2, 0.1, 0.06);
        l.m_6263_(null, t.m_20185_(), t.m_20186_(), t.m_20189_(), ModSounds.ECHO_HIT_ECHO.get(),
                SoundSource.PLAYERS, 0.8f, 0.9f + l.f_46441_.m_188501_() * 0.2f);
    }
}
