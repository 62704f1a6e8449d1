/*
 * Pressing resets the rocket counter var, locks a target once with findTarget, and schedules six
 * launches at ticks 6, 9, ..., 21 plus a closing sound at tick 30. Launches alternate between pod
 * 0 and pod 1 using i % 2. Each launch aims at the lock while it is alive, or picks a fresh target
 * otherwise, and sets the counter to the number fired so far. findTarget scores candidates inside
 * a look cone and needs line of sight.
 */
package com.ixsanix.hero.vector;

import com.ixsanix.data.HeroData;
import com.ixsanix.entity.VectorRocket;
import com.ixsanix.event.HeroActions;
import com.ixsanix.hero.Ability;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * ROCKET BARRAGE — six homing rockets launched from alternating pods, one every three ticks.
 */
public class RocketBarrageAbility extends Ability {
    public RocketBarrageAbility() { super("rocket_barrage", 140, 24f); }

    @Override
    public boolean onPress(ServerPlayer p, HeroData d) {
        ServerLevel sl = p.m_284548_();
        long now = sl.m_46467_();
        // After all six launches the counter reads 6; aborted launches leave it lower.
        d.setVar(VectorHero.VAR_ROCKETS, 0);
        d.trigger(VectorHero.EV_ROCKET, now);
        sl.m_5594_(null, p.m_20183_(), SoundEvents.f_12312_, SoundSource.PLAYERS, 0.8f, 1.5f);
        sl.m_5594_(null, p.m_20183_(), SoundEvents.f_12012_, SoundSource.PLAYERS, 1f, 0.8f);

        // May be null, in which case every launch searches for its own target.
        LivingEntity locked = findTarget(p, 48);
        // 6 rockets, 1 per 3 ticks; the first target is kept while alive, otherwise re-picked per pod
        for (int w = 0; w < 6; w++) {
            final int i = w;
            HeroActions.schedule(sl, 6 + w * 3, () -> {
                // Checked per launch, so death, removing the suit or switching hero stops the
                // rest.
                if (!p.m_6084_() || !d.suit() || !(d.hero() instanceof VectorHero)) return;
                // A dead lock or no lock means a new search with the current look; aim may still
                // be null, and the current look is also passed to the rocket.
                LivingEntity aim = (locked != null && locked.m_6084_()) ? locked : findTarget(p, 48);
                Vec3 origin = VectorHero.podPos(p, i % 2, 2.0f);
                VectorRocket.launch(sl, p, origin, i % 2,
                        aim, p.m_20154_());
                d.setVar(VectorHero.VAR_ROCKETS, i + 1);
                d.trigger(VectorHero.EV_ROCKET, sl.m_46467_());
            });
        }
        // This task has no guard, so the closing sound plays even if the launches were cut short.
        HeroActions.schedule(sl, 30, () ->
                sl.m_5594_(null, p.m_20183_(), SoundEvents.f_12011_,
                        SoundSource.PLAYERS, 1f, 0.8f));
        return true;
    }

    /** Look-cone lock: nearest decent target with line of sight. */
    public static LivingEntity findTarget(ServerPlayer p, double range) {
        Vec3 eye = p.m_146892_(), look = p.m_20154_();
        LivingEntity best = null; double bestScore = 1e9;
        // The search box is a cube of half-size range, whose corners lie farther than range, which
        // is why distance is tested again below.
        for (LivingEntity e : p.m_284548_().m_6443_(LivingEntity.class,
                new AABB(eye, eye).m_82400_(range),
                c -> c != p && c.m_6084_() && c.m_6097_() && !c.m_7307_(p))) {
            Vec3 to = e.m_20191_().m_82399_().m_82546_(eye);
            double dist = to.m_82553_();
            double dot = to.m_82541_().m_82526_(look);
            // A dot of 0.82 is a cone about 35 degrees off the look direction.
            if (dot < 0.82 || dist > range) continue;     // outside the look cone or out of range
            // cone-ish scoring: prefer the most centred and closest target; hostiles and players weigh more
            double score = dist * (1.6 - dot) * (e instanceof Enemy
                    || e instanceof ServerPlayer ? 0.6 : 1.0);
            // Line of sight is tested only for candidates that would improve the score; null comes
            // back when none qualify.
            if (score < bestScore && p.m_142582_(e)) { bestScore = score; best = e; }
        }
        return best;
    }

}
