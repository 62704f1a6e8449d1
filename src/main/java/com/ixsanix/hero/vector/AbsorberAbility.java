/*
 * Runs a held drain beam that the hold loop drives tick by tick. onPress only plays a start sound.
 * onHold ignores the first six ticks and forces a release once the charge passes maxCharge; in
 * between it re-picks a target with beamTarget on every tick and stores that target's id in the
 * beam-target var. Every fifth tick it damages the target, heals the caster and draws the beam,
 * and at tick 40 it calls steal, which force-cools a random ability of a player victim. onRelease
 * writes 0 back to the var, so 0 stands for no target.
 */
package com.ixsanix.hero.vector;

import com.ixsanix.data.HeroData;
import com.ixsanix.event.HeroActions;
import com.ixsanix.hero.Ability;
import com.ixsanix.hero.Hero;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Chargeable drain beam: while held it damages the target along the look, heals the caster,
 * and after enough charge puts one of the victim's abilities on cooldown.
 */
public class AbsorberAbility extends Ability {

    /**
     * Amber dust used for the points drawn along the beam in onHold.
     */
    public static final DustParticleOptions AMBER =
            new DustParticleOptions(new Vector3f(1.0f, 0.7f, 0.15f), 1.2f);

    public AbsorberAbility() { super("absorber", 120, 30f); }

    @Override public boolean chargeable()   { return true; }
    /**
     * onHold releases the charge when held exceeds this, so the beam works for held 6 through 60
     * and the steal at 40 falls inside that window.
     */
    @Override public int     maxCharge()     { return 60; }

    @Override
    public boolean onPress(ServerPlayer p, HeroData d) {
        // Only the start sound plays here; all targeting, damage and healing wait for onHold.
        p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.9f, 1.8f);
        return true;
    }

    @Override
    public void onHold(ServerPlayer p, HeroData d, int held) {
        ServerLevel sl = p.m_284548_();
        // Ticks 0 to 5 skip everything, including the target update, so a tap leaves the beam var
        // untouched.
        if (held < 6) return;                       // short hold = nothing
        // At held 61 the charge is handed to HeroActions.releaseCharge and nothing else runs on
        // that tick.
        if (held > maxCharge()) { HeroActions.releaseCharge(p, d); return; }

        // beam out to the nearest target along the look
        Vec3 eye = p.m_146892_();
        Vec3 dir = p.m_20154_();
        // The target is picked again on every tick, so the beam follows whatever the caster looks
        // at, up to 22 blocks away.
        LivingEntity target = beamTarget(p, eye, dir, 22.0);
        // Written on every active tick, with 0 when nothing is hit, so the var tracks the current
        // pick rather than the last hit.
        d.setVarQuiet(VectorHero.VAR_BEAM_TARGET, target == null ? 0 : target.m_19879_());

        // The hum plays on held 8, 12, 16 and so on.
        if (held % 4 == 0) sl.m_5594_(null, p.m_20183_(), SoundEvents.f_11737_, SoundSource.PLAYERS, 0.8f, 1.9f);

        if (target == null) return;
        // Drain pulses fall on held 10, 15, ..., 60, because 5 is below the 6-tick threshold. A
        // target held the whole time takes 11 pulses: 27.5 damage in total, and the caster gains
        // 16.5 health.
        if (held % 5 == 0) {
            target.m_6469_(p.m_269291_().m_269104_(p, p), 2.5f);
            p.m_5634_(1.5f);                        // the drain heals the caster
            d.trigger(VectorHero.EV_ABSORB, sl.m_46467_());
            // beam visual: a few particles along the line
            Vec3 c = target.m_20191_().m_82399_();
            // Six points at fractions 0, 1/6, ..., 5/6 of the way from the target centre toward
            // the eye; i never reaches 6, so no point lands on the eye itself.
            for (int i = 0; i < 6; i++) {
                Vec3 pt = c.m_165921_(eye, i / 6.0);
                sl.m_8767_(AMBER, pt.f_82479_, pt.f_82480_, pt.f_82481_, 1, 0.05, 0.05, 0.05, 0);
            }
            sl.m_8767_(ParticleTypes.f_175830_, c.f_82479_, c.f_82480_, c.f_82481_, 6, 0.3, 0.4, 0.3, 0.2);
        }
        // Fires only on the exact tick 40, so at most once per hold. If no target is found on that
        // tick, the early return above skips it and that hold steals nothing.
        if (held == 40) steal(p, target);           // once enough charge is drawn
    }

    @Override
    public void onRelease(ServerPlayer p, HeroData d, int held) {
        // Clears the target id so nothing keeps pointing at the last victim after the beam stops.
        d.setVar(VectorHero.VAR_BEAM_TARGET, 0);
        p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 0.8f, 1.7f);
    }

    /** Ray pick: nearest living, pickable non-caster along the look, stopped by blocks. */
    public static LivingEntity beamTarget(LivingEntity from, Vec3 eye, Vec3 dir, double range) {
        // dir is scaled by range as given, so range is measured in blocks only when dir has unit
        // length.
        Vec3 end = eye.m_82549_(dir.m_82490_(range));
        BlockHitResult hit = from.m_9236_().m_45547_(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, from));
        // The segment is cut at the first solid block, so entities behind a wall are never picked.
        if (hit.m_6662_() != HitResult.Type.MISS) end = hit.m_82450_();
        LivingEntity best = null; double bestD = 1e9;
        // Candidates come from the segment's bounding box grown by 1 and must not be the caster.
        for (LivingEntity e : from.m_9236_().m_6443_(LivingEntity.class,
                new AABB(eye, end).m_82400_(1.0),
                c -> c != from && c.m_6084_() && c.m_6087_())) {
            // Each candidate's box, grown by 0.45, is clipped against the segment; an empty result
            // means the ray misses it.
            Optional<Vec3> opt = e.m_20191_().m_82400_(0.45).m_82371_(eye, end);
            if (opt.isEmpty()) continue;
            // Squared distance from the eye to the entry point. The 1e9 start lets any hit win, a
            // tie keeps the entity found first, and null is returned when nothing is hit.
            double dd = opt.get().m_82557_(eye);
            if (dd < bestD) { bestD = dd; best = e; }
        }
        return best;
    }

    /** Puts a random ability of a player victim on a long cooldown. Server-side. */
    public static void steal(LivingEntity from, LivingEntity to) {
        // Non-player targets return silently, so only players lose an ability.
        if (!(to instanceof ServerPlayer victim)) return;
        HeroData vd = HeroData.get(victim);
        Hero vh = HeroData.active(victim);
        if (vh == null || vd == null) return;
        int idx = victim.m_217043_().m_188503_(vh.abilities().size());
        // borrow by force-cooling it on the victim
        vd.setCooldown(idx, Math.max(vd.cooldown(idx), 300));
        // If the victim was charging the chosen ability, that charge is cancelled by setting -1.
        if (vd.charging() == idx) vd.setCharging(-1);
        // Sent as an action-bar message (flag true), naming the ability taken.
        victim.m_5661_(Component.m_237110_("msg.ixsanix.absorbed",
                vh.abilities().get(idx).name()).m_130940_(ChatFormatting.GOLD), true);
        victim.m_284548_().m_5594_(null, victim.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 1f, 0.6f);
        // The caster is told only when the caster is a player.
        if (from instanceof ServerPlayer attacker) {
            attacker.m_5661_(Component.m_237110_("msg.ixsanix.absorbed_by",
                    vh.abilities().get(idx).name()).m_130940_(ChatFormatting.GOLD), true);
        }
    }
}
