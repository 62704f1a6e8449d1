package com.ixsanix.event;

import com.ixsanix.IxsaNix;
import com.ixsanix.data.HeroData;
import com.ixsanix.hero.Ability;
import com.ixsanix.hero.ComboMove;
import com.ixsanix.hero.Hero;
import com.ixsanix.hero.vector.VectorHero;
import com.ixsanix.lunar.LunarCitizen;
import com.ixsanix.network.C2SFlight;
import com.ixsanix.network.ModNetwork;
import com.ixsanix.registry.ModSounds;
import com.ixsanix.world.VectorMech;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/** Server-side interpretation of packets coming from the client. */
public final class HeroActions {

    private static final Map<ServerPlayer, Vec3> LAST_POS = new WeakHashMap<>();
    private static final Map<ServerPlayer, Integer> SLAM_TICKS = new WeakHashMap<>();
    /** Whether the modifier was held on the last ability key event. */
    public static final Map<ServerPlayer, Boolean> MODIFIER = new WeakHashMap<>();

    /** Switch hero. */
    public static void setHero(ServerPlayer p, Hero hero) {
        HeroData d = HeroData.get(p);
        if (d == null) return;
        d.setHero(hero == null ? "" : hero.id().toString());
        p.m_6210_();
        if (hero instanceof VectorHero) {
            d.trigger(VectorMech.ENTER, p.m_284548_().m_46467_());
        }
        if (hero == null) p.m_20242_(false);
        // Ticking at once applies attributes and mayfly for the new hero without waiting a tick.
        tick(p, d);
    }

    /** A keypress for one of the hero's abilities. */
    public static void abilityKey(ServerPlayer p, int slot, boolean pressed, boolean modifier) {
        HeroData d = HeroData.get(p);
        if (d == null) return;
        // Vector: piloting works without the suit; with it, presses cost mech energy.
        if (d.hero() instanceof VectorHero) {
            if (!d.suit()) {
                if (pressed) VectorMech.pilotAbility(p, d, slot);
                return;
            }
            if (pressed && !VectorMech.useEnergy(p, d, slot)) return;
        }
        if (!d.suit()) return;
        Hero h = d.hero();
        // Slots outside the hero's ability list are ignored before the modifier state is recorded.
        if (slot < 0 || slot >= h.abilities().size()) return;
        Ability a = h.abilities().get(slot);
        MODIFIER.put(p, modifier);

        if (pressed) {
            // Only one ability charges at a time. Presses on other slots are ignored until it is
            // released.
            if (d.charging() >= 0) return; // already charging something
            if (d.overheat() > 0) {
                p.m_5661_(Component.m_237115_("msg.ixsanix.overheated"), true);
                p.m_6330_(ModSounds.OVERHEAT.get(), SoundSource.PLAYERS, 0.5f, 1.4f);
                return;
            }
            if (d.cooldown(slot) > 0) return;
            if (a.chargeable()) {
                // Chargeable abilities defer cooldown and heat to release.
                if (a.onPress(p, d)) d.setCharging(slot);
            } else {
                if (a.onPress(p, d)) {
                    d.setCooldown(slot, a.cooldown());
                    d.addHeat(a.heatCost());
                }
            }
        } else if (d.charging() == slot) {
            release(p, d, a, slot);
        }
    }

    /** Releases whatever ability is currently charging. */
    public static void releaseCharge(ServerPlayer p, HeroData d) {
        int slot = d.charging();
        Hero h = d.hero();
        if (slot < 0 || h == null || slot >= h.abilities().size()) return;
        release(p, d, h.abilities().get(slot), slot);
    }

    private static void release(ServerPlayer p, HeroData d, Ability a, int slot) {
        int t = d.chargeTicks();
        // The tick count is read first. Charging is then cleared before onRelease runs, so a call
        // back into releaseCharge from the hook finds slot -1 and returns.
        d.setCharging(-1);
        a.onRelease(p, d, t);
        d.setCooldown(slot, a.cooldown());
        // Heat scales from half the cost on an instant release to the full cost at full charge,
        // e.g. heatCost 20, maxCharge 40 and t 20 give 20 * (0.5 + 0.25) = 15. Beyond maxCharge it
        // stays at the full cost. The cooldown applies whatever the charge.
        d.addHeat(a.heatCost() * (0.5f + 0.5f * Math.min(1f, (float) t / a.maxCharge())));
    }

    /** A movement/flight input from the client. */
    public static void flightEvent(ServerPlayer p, int type, float value) {
        HeroData d = HeroData.get(p);
        if (d == null) return;
        // Type 5 toggles the suit; without the suit no flight or combat input works.
        if (type == C2SFlight.SUIT_TOGGLE) {
            // Vector toggles its mech instead of a suit.
            if (!d.hasHero()) return;
            // Vector heroes toggle the mech here; the suit flag is not changed.
            if (d.hero() instanceof com.ixsanix.hero.vector.VectorHero) {
                VectorMech.toggle(p, d);
                return;
            }
            d.setSuit(!d.suit());
            ServerLevel lvl = p.m_284548_();
            lvl.m_8767_(ParticleTypes.f_123789_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 80,
                    0.4, 0.8, 0.4, 0.05);
            lvl.m_5594_(null, p.m_20183_(),
                    d.suit() ? ModSounds.SUIT_ON.get() : ModSounds.SUIT_OFF.get(),
                    SoundSource.PLAYERS, 0.9f, 1.0f);
            p.m_5661_(Component.m_237110_(d.suit() ? "msg.ixsanix.suit_on"
                            : "msg.ixsanix.suit_off", d.hero().name()), true);
            if (!d.suit()) p.m_20242_(false);
            return;
        }
        if (!d.suit()) return; // no suit -> no combat / flight
        Hero h = d.hero();
        ServerLevel lvl = p.m_284548_();
        switch (type) {
            case C2SFlight.TOGGLE_ON -> {
                if (h.flight() == null || d.overheat() > 0) return;
                // A locked villain mech needs energy and no failure to take off.
                if (d.villainLocked && (d.vectorEnergy < 5f || d.vectorFailure > 0)) {
                    VectorMech.message(p, "empty_energy");
                    return;
                }
                d.setFlying(true);
                p.m_20242_(true);
                p.f_19789_ = 0f;
                // Takeoff effects only play when launching from the ground.
                if (p.m_20096_()) {
                    d.triggerTakeoff(lvl.m_46467_());
                    // Debris ring and cloud under the launch spot.
                    BlockState below = lvl.m_8055_(p.m_20183_().m_7495_());
                    if (!below.m_60795_()) ring(lvl, p.m_20182_(), below, 2.5, 3);
                    lvl.m_8767_(ParticleTypes.f_123796_, p.m_20185_(), p.m_20186_() + 0.1, p.m_20189_(),
                            20, 0.6, 0.05, 0.6, 0.08);
                    lvl.m_5594_(null, p.m_20183_(), ModSounds.TAKEOFF.get(), SoundSource.PLAYERS, 1f, 1f);
                }
            }
            case C2SFlight.TOGGLE_OFF -> {
                d.setFlying(false);
                p.m_20242_(false);
            }
            case C2SFlight.BOOM -> {
                if (!d.flying()) return;
                d.triggerBoom(lvl.m_46467_());
                // This point is 1.5 blocks behind the look direction, at a height of 1.
                Vec3 back = p.m_20182_().m_82520_(0, 1, 0).m_82546_(p.m_20154_().m_82490_(1.5));
                lvl.m_8767_(ParticleTypes.f_235902_, back.f_82479_, back.f_82480_, back.f_82481_, 1, 0, 0, 0, 0);
                lvl.m_8767_(ParticleTypes.f_123796_, back.f_82479_, back.f_82480_, back.f_82481_, 25,
                        0.5, 0.5, 0.5, 0.15);
                lvl.m_5594_(null, p.m_20183_(), ModSounds.SONIC_BOOM.get(), SoundSource.PLAYERS, 2.5f, 1f);
                lvl.m_5594_(null, p.m_20183_(), ModSounds.FLIGHT_WIND.get(), SoundSource.PLAYERS, 0.5f, 1.2f);
            }
            case C2SFlight.LAND_IMPACT -> {
                if (!d.flying()) return;
                // The input maps to power 0.3 to 1.5, e.g. value 2.5 gives power 1: radius 5.5 and
                // damage 6. Any value of 3.75 or more caps at radius 7 and damage 9.
                float power = Mth.m_14036_(value / 2.5f, 0.3f, 1.5f);
                shockwave(p, p.m_20182_(), 2.5f + 3f * power, 6f * power, power);
                d.triggerLand(lvl.m_46467_(), power);
                d.setFlying(false);
                p.m_20242_(false);
            }
            case C2SFlight.PUNCH_MISS -> {
                if (p.m_21205_().m_41619_()) comboHit(p, d, null); // fists
            }
            default -> {
                if (type >= 16) h.movementEvent(p, d, type, value); // hero-specific movement
            }
        }
    }

    private record Task(long at, ResourceKey<Level> dim, Runnable run) {}
    private static final List<Task> TASKS = new ArrayList<>();

    public static void schedule(ServerLevel lvl, int delay, Runnable r) {
        // The due time is the dimension's own game time, and runScheduled compares it against that
        // same dimension. A delay of 0 runs on the next call.
        TASKS.add(new Task(lvl.m_46467_() + delay, lvl.m_46472_(), r));
    }

    public static void runScheduled(MinecraftServer server) {
        if (TASKS.isEmpty()) return;
        // The loop works on a copy so finished tasks can be removed mid-loop. Tasks scheduled by a
        // running task wait for the next call.
        ArrayList<Task> copy = new ArrayList<>(TASKS);
        for (Task t : copy) {
            ServerLevel l = server.m_129880_(t.dim);
            // A task whose dimension cannot be found is dropped, not retried.
            if (l == null) { TASKS.remove(t); continue; } // dimension gone
            if (l.m_46467_() >= t.at) {
                // Removed before running so each task fires once, even if it throws.
                TASKS.remove(t);
                try { t.run.run(); }
                catch (Exception ex) { IxsaNix.LOGGER.error("hero task failed", ex); }
            }
        }
    }

    /**
     * Per-player tick: attributes, mayfly, flight state, heat and overheat,
     * cooldowns, charging, slam landing, regeneration, hero tick and sync.
     * Stat effects only apply while the suit is on.
     */
    public static void tick(ServerPlayer p, HeroData d) {
        Hero h = d.hero();
        // The vector mech's own simulation runs regardless of the suit.
        if (h instanceof VectorHero) VectorMech.tick(p, d);
        boolean active = d.suit() && h != null;
        // Passing null strips all hero bonuses whenever the suit is off or there is no hero.
        applyAttributes(p, active ? h : null);
        // Mayfly is wanted only with the suit on, a hero that has flight, and no overheat.
        updateMayfly(p, d, active && h.flight() != null && d.overheat() == 0);
        // Even without the suit, pending data is still synced before leaving.
        if (!active) {
            if (d.dirty) { ModNetwork.sync(p, d); d.dirty = false; }
            return;
        }

        // No-gravity follows our fly state. While flying, fall distance is
        // zeroed; spectating or riding ends the flight.
        if (d.flying()) {
            if (!p.m_20068_()) p.m_20242_(true);
            p.f_19789_ = 0f;
            if (p.m_5833_() || p.m_20159_()) d.setFlying(false);
        } else if (p.m_20068_() && !d.slamming()) {
            p.m_20242_(false);
        }

        // On a player's first tick the default is the current position, so sp starts at 0 rather
        // than the distance from the origin.
        Vec3 last = LAST_POS.getOrDefault(p, p.m_20182_());
        double sp = p.m_20182_().m_82554_(last);
        LAST_POS.put(p, p.m_20182_());

        float before = d.heat();
        // sp is blocks moved since the last tick, e.g. 3 blocks adds 0.15 heat. Moves of 20 or
        // more skip both the gain and the decay for that tick. While something charges, heat does
        // not decay.
        if (d.flying() && sp > 1.6 && sp < 20) {       // fast flight builds heat
            d.setHeat(d.heat() + (float) (sp * 0.1 / 2));
        } else if (d.charging() < 0) {
            d.setHeat(d.heat() - h.gaugeDecay(d.flying()));
        }

        if (d.overheat() > 0) {
            d.setHeat(d.heat() - 1f);
            h.overloadTick(p, d, d.overheat());
            // The last overheat tick uses the non-quiet setter so the end of overload is synced;
            // earlier steps count down quietly.
            if (d.overheat() == 1) d.setOverheat(0);
            else d.setOverheatQuiet(d.overheat() - 1);     // quiet — synced below
        } else if (Math.max(before, d.heat()) >= 99.99f) {   // full before or after this tick's decay
            d.setOverheat(h.overloadTicks());
            d.setFlying(false);                            // heat-out ends the flight,
            if (d.charging() >= 0) d.setCharging(-1);      // cancels charges, and
            p.m_20242_(false);                             // returns p to walking
            p.m_5661_(Component.m_264568_("msg.ixsanix.overheat." + h.id().m_135815_(),
                    Component.m_237115_("msg.ixsanix.overheat").getString()), true);
            h.onOverload(p, d);
            p.m_284548_().m_5594_(null, p.m_20183_(), ModSounds.OVERHEAT.get(),
                    SoundSource.PLAYERS, 1f, 0.8f);
            p.m_284548_().m_8767_(ParticleTypes.f_123755_, p.m_20185_(), p.m_20186_() + 1,
                    p.m_20189_(), 30, 0.3, 0.6, 0.3, 0.02);
        }
        // Sync heat changes at most every 5 ticks.
        if (++d.heatSyncTimer >= 5 && Math.abs(before - d.heat()) > 0.001f) {
            d.heatSyncTimer = 0;
            d.dirty = true;
        }

        d.tickCooldowns();
        // Every 10 ticks a sync is forced even with no other change.
        if (p.f_19797_ % 10 == 0) d.dirty = true; // keep cooldown bars fresh

        // Charging flow: build charge, hold effect, and safety auto-release.
        if (d.charging() >= 0 && d.charging() < h.abilities().size()) {
            Ability a = h.abilities().get(d.charging());
            d.tickCharge();
            a.onHold(p, d, d.chargeTicks());
            // This is the safety release, 40 ticks past full charge, e.g. maxCharge 60 releases at
            // chargeTicks 100.
            if (d.chargeTicks() >= a.maxCharge() + 40) release(p, d, a, d.charging());
        }

        // Flight-slam descent: when it lands, detonate; give up after 120 ticks.
        if (d.slamming()) {
            p.f_19789_ = 0f;
            // The counter starts at 1 on the first slam tick. After 121 airborne ticks the slam is
            // dropped with no shockwave, and the flying flag is left as it was.
            int t = SLAM_TICKS.merge(p, 1, Integer::sum);
            if (p.m_20096_() || p.m_20069_()) {
                SLAM_TICKS.remove(p);
                d.setSlamming(false);
                d.setFlying(false);
                p.m_20242_(false);
                shockwave(p, p.m_20182_(), 7f, 12f, 1.6f);
                d.triggerLand(p.m_284548_().m_46467_(), 1.5f);
            } else if (t > 120) {
                SLAM_TICKS.remove(p);
                d.setSlamming(false);
            }
        }

        // Suited heroes regenerate one health per second while fed.
        if (p.f_19797_ % 20 == 0 && p.m_21223_() < p.m_21233_()
                && p.m_36324_().m_38702_() > 0) {
            p.m_5634_(1f);
        }

        h.serverTick(p, d);
        if (d.dirty) { ModNetwork.sync(p, d); d.dirty = false; }
    }

    /** Grants mayfly while the suited hero can fly; only revokes a grant we made. */
    private static void updateMayfly(ServerPlayer p, HeroData d, boolean want) {
        // Creative and spectator players keep their own flight.
        if (p.m_7500_() || p.m_5833_()) { d.grantedMayfly = false; return; }
        Abilities ab = p.m_150110_();
        // Mayfly is only marked as ours when we turned it on. Mayfly already granted elsewhere is
        // never recorded, so it is never revoked here.
        if (want && !ab.f_35936_) {
            ab.f_35936_ = true;
            d.grantedMayfly = true;
            p.m_6885_();
        } else if (!want && d.grantedMayfly) {
            ab.f_35936_ = false;
            ab.f_35935_ = false;
            d.grantedMayfly = false;
            p.m_6885_();
        }
        // Keep vanilla flying off while our grant is active.
        if (d.grantedMayfly && ab.f_35935_) { ab.f_35935_ = false; p.m_6885_(); }
    }

    /**
     * Install/remove hero attribute bonuses as modifiers with stable,
     * name-derived UUIDs, replacing a modifier only when its value changes.
     */
    private static void applyAttributes(ServerPlayer p, Hero h) {
        Map<Attribute, Double> bonus = h == null ? Map.of() : h.attributeBonuses();
        for (Attribute attr : ForgeRegistries.ATTRIBUTES.getValues()) {
            AttributeInstance inst = p.m_21051_(attr);
            if (inst == null) continue;
            // The UUID depends only on the attribute's registry key. A modifier from an earlier
            // session is then found and replaced instead of stacking a second one.
            UUID uuid = UUID.nameUUIDFromBytes(
                    ("ixsanix:" + ForgeRegistries.ATTRIBUTES.getKey(attr))
                            .getBytes());
            AttributeModifier cur = inst.m_22111_(uuid);
            Double want = bonus.get(attr);
            // Attributes the hero no longer boosts, or every attribute when h is null, lose our
            // modifier.
            if (want == null) {
                if (cur != null) inst.m_22120_(uuid);
                continue;
            }
            if (cur != null && cur.m_22218_() == want) continue; // already correct
            if (cur != null) inst.m_22120_(uuid);
            inst.m_22125_(new AttributeModifier(uuid,
                    "Pulsar hero", want,
                    AttributeModifier.Operation.ADDITION));
        }
        // Max health may have shrunk: clamp current health to it.
        if (p.m_21223_() > p.m_21233_()) p.m_21153_(p.m_21233_());
    }

    /** Reusable: a damaging/knockback shockwave from a point. */
    public static void shockwave(ServerPlayer p, Vec3 c, float radius, float damage, float power) {
        ServerLevel lvl = p.m_284548_();
        // The box is squashed to 0.6 of the radius vertically, e.g. radius 10 spans ±6 in height.
        // The distance check below then trims it to a sphere.
        AABB box = new AABB(c, c).m_82377_(radius, radius * 0.6, radius);
        for (LivingEntity e : lvl.m_6443_(LivingEntity.class, box,
                e -> e != p && e.m_6084_() && !e.m_5833_())) {
            // Citizens, villagers and tamed animals are spared.
            if (e instanceof LunarCitizen
                    || e instanceof Villager) continue;
            if (e instanceof TamableAnimal tm && tm.m_21824_()) continue;
            double dist = e.m_20182_().m_82554_(c);
            if (dist > radius) continue;
            // Falloff f runs from 1 at the centre to 0 at the edge. Damage runs from 100% down to
            // 40%, e.g. damage 12 at half radius deals 12 * 0.7 = 8.4.
            float f = (float) (1.0 - dist / radius);
            e.m_6469_(p.m_269291_().m_269075_(p), damage * (0.4f + 0.6f * f));
            // Radial horizontal push plus lift, scaled by falloff.
            Vec3 dir = e.m_20182_().m_82546_(c);
            // An entity at the centre gets no sideways push but still gets the lift.
            dir = dir.m_82556_() < 1e-4 ? Vec3.f_82478_
                    : new Vec3(dir.f_82479_, 0, dir.f_82481_).m_82541_();
            // Lift is at least 0.30 even at the edge of the blast.
            e.m_20256_(e.m_20184_().m_82520_(dir.f_82479_ * power * f * 1.4,
                    0.30 + 0.45 * power * f, dir.f_82481_ * power * f * 1.4));
            e.f_19864_ = true;
        }
        // Impact pop plus a debris ring.
        BlockPos below = BlockPos.m_274561_(c.f_82479_, c.f_82480_ - 0.5, c.f_82481_);
        BlockState state = lvl.m_8055_(below);
        // If the block under the point is air, the one below it is tried, so a point slightly
        // above the ground still finds debris.
        if (state.m_60795_()) state = lvl.m_8055_(below.m_7495_());
        if (!state.m_60795_()) ring(lvl, c, state, radius, 4);

        lvl.m_8767_(ParticleTypes.f_123813_,
                c.f_82479_, c.f_82480_ + 0.3, c.f_82481_, 3, 0.6, 0.1, 0.6, 0.0);
        lvl.m_8767_(ParticleTypes.f_123789_,
                c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 60, radius * 0.3, 0.2, radius * 0.3, 0.2);
        lvl.m_5594_(null, BlockPos.m_274446_(c), ModSounds.LAND_IMPACT.get(),
                SoundSource.PLAYERS, 2f, 1f);
        lvl.m_5594_(null, BlockPos.m_274446_(c), SoundEvents.f_11913_,
                SoundSource.PLAYERS, 0.3f, 0.6f);
    }

    /** Rings of block debris around a point (landing pads, impacts). */
    public static void ring(ServerLevel lvl, Vec3 c, BlockState state, double radius, int perPoint) {
        BlockParticleOption opt =
                new BlockParticleOption(ParticleTypes.f_123794_, state);
        // Rings sit at radii 0.8, 1.7, 2.6 and so on, with r * 8 points each. Radius 2.5 gives 6 +
        // 13 = 19 points. A radius under 0.8 draws nothing.
        for (double r = 0.8; r <= radius; r += 0.9) {
            int n = (int) (r * 8);
            for (int i = 0; i < n; i++) {
                double a = (Math.PI * 2 * i) / n;
                lvl.m_8767_(opt, c.f_82479_ + Math.cos(a) * r, c.f_82480_ + 0.1,
                        c.f_82481_ + Math.sin(a) * r, perPoint,
                        0.1, 0.1, 0.1, 0.15);
            }
        }
    }

    /** A ring of the block beneath a point, plus a dust burst — for areas. */
    public static void ringParticles(ServerLevel lvl, Vec3 c, double radius) {
        BlockPos below = BlockPos.m_274561_(c.f_82479_, c.f_82480_ - 0.5, c.f_82481_);
        BlockState state = lvl.m_8055_(below);
        if (state.m_60795_()) state = lvl.m_8055_(below.m_7495_());
        if (!state.m_60795_()) ring(lvl, c, state, radius, 3);
        lvl.m_8767_(ParticleTypes.f_123789_,
                c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 50, radius * 0.3, 0.2, radius * 0.3, 0.2);
    }

    /**
     * Ids of entities that should not take the vanilla knockback on their
     * next hit — combo moves set their own launch.
     */
    public static final Set<Integer> NO_VANILLA_KNOCKBACK = new HashSet<>();

    /**
     * Server-side melee combo step: advances the chain by timing, launches
     * the target, plays sounds and runs the move's hit hooks.
     *
     * @param target the entity hit, or null for a swing at air
     * @return the damage multiplier of the chosen move
     */
    public static float comboHit(ServerPlayer p, HeroData d, LivingEntity target) {
        Hero h = d.hero();
        List<ComboMove> moves = h.combo();
        // With no combo moves, nothing is recorded and damage is unchanged.
        if (moves.isEmpty()) return 1f;

        long now = p.m_284548_().m_46467_();
        int step = d.comboStep();
        // A stored step outside the list counts as no previous move, so the chain restarts at 0.
        ComboMove prev = step >= 0 && step < moves.size() ? moves.get(step) : null;
        long since = now - d.comboTick();

        // Air swings are ignored while the previous move's animation is still early.
        if (prev != null && since < Math.max(3, prev.animTicks * 0.55f)
                && target == null) return 1f;

        // Advance the chain within the previous move's window, otherwise restart.
        if (prev != null && since <= prev.window) {
            // The chain wraps, e.g. with 3 moves, step 2 goes back to 0.
            step = (step + 1) % moves.size();
        } else {
            step = 0;
        }
        ComboMove m = moves.get(step);
        d.triggerCombo(step, now);
        // This reads a JVM system property, so the log only appears when the game starts with
        // -Dixsanix.showcase=true.
        if (Boolean.getBoolean("ixsanix.showcase")) {
            IxsaNix.LOGGER.info(
                    "[combo] step {} ({}) after {} ticks", step, moves.get(step).id, since);
        }

        Vec3 look = p.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_);
        // When looking straight up or down, the horizontal look is zero, so +Z is used instead.
        flat = flat.m_82556_() < 1e-4 ? new Vec3(0, 0, 1) : flat.m_82541_();
        ServerLevel lvl = p.m_284548_();
        if (target != null) {
            NO_VANILLA_KNOCKBACK.add(target.m_19879_());
            // Push and side-shift scaled by knockback resistance; a non-negative
            // lift never lowers the target's current upward speed.
            Vec3 side = new Vec3(-flat.f_82481_, 0, flat.f_82479_);
            // Full knockback resistance leaves 30% of the push, and 0.5 leaves 65%.
            double resist = 1.0 - target.m_21133_(
                    Attributes.f_22278_) * 0.7;
            Vec3 v = flat.m_82490_(m.push).m_82549_(side.m_82490_(m.side)).m_82490_(resist);
            target.m_20334_(v.f_82479_,
                    m.lift >= 0 ? Math.max(target.m_20184_().f_82480_, m.lift * resist) : m.lift,
                    v.f_82481_);
            target.f_19864_ = true;
            lvl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    m.sound.get(), SoundSource.PLAYERS, 1.1f,
                    0.92f + p.m_217043_().m_188501_() * 0.16f);
        } else {
            // Missed: a swing sound (smash moves use their own sound).
            lvl.m_6263_(null, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(),
                    m.pose == ComboMove.Pose.SMASH ? m.sound.get()
                            : ModSounds.PUNCH_SWING.get(),
                    SoundSource.PLAYERS, 0.8f, 0.9f + p.m_217043_().m_188501_() * 0.2f);
        }
        // Hit effects run on a connected hit, or always for smash and echo-storm moves.
        if (target != null || m.pose == ComboMove.Pose.SMASH
                || m.pose == ComboMove.Pose.ECHO_STORM) {
            m.onHit(p, d, target, look);
        }
        // Per-hero hook, run whether or not the hit connected.
        h.afterComboMove(p, d, step, m, target);
        return m.damageMul;
    }

    private HeroActions() {}
}
