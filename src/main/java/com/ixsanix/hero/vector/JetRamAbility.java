/*
 * Pressing fixes one thrust direction and then schedules nine tasks through HeroActions.schedule,
 * at delays of 0 to 8 ticks. Each task first checks again that the player is alive, suited, still
 * a VectorHero and has no vectorFailure. It then sets the player's motion, puffs exhaust and
 * strikes nearby entities. The hit set is shared by all nine closures, so each entity is struck at
 * most once per ram.
 */
package com.ixsanix.hero.vector;

import com.ixsanix.data.HeroData;
import com.ixsanix.event.HeroActions;
import com.ixsanix.hero.Ability;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * JET RAM — thrusters drive the player along the look for a few ticks; anything struck is
 * damaged and flung.
 */
public class JetRamAbility extends Ability {
    public JetRamAbility() { super("jet_ram", 90, 18f); }

    @Override
    public boolean onPress(ServerPlayer p, HeroData d) {
        ServerLevel sl = p.m_284548_();
        Vec3 dir = p.m_20154_();
        // On foot the vertical part is raised to at least 0.12 and the vector renormalized, so a
        // level or downward look still lifts. For example, (1, 0, 0) becomes about (0.993, 0.119,
        // 0).
        if (!d.flying()) dir = new Vec3(dir.f_82479_, Math.max(0.12, dir.f_82480_), dir.f_82481_).m_82541_();
        // The direction is frozen at press time, so turning mid-ram doesn't steer.
        final Vec3 fixedDir = dir;
        d.trigger(VectorHero.EV_RAM, sl.m_46467_());
        sl.m_5594_(null, p.m_20183_(), SoundEvents.f_11932_, SoundSource.PLAYERS, 1.4f, 0.6f);
        sl.m_5594_(null, p.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 1f, 0.6f);

        final Set<Integer> hit = new HashSet<>();
        for (int w = 0; w < 9; w++) {                 // ~0.45s of thrust
            final int step = w;
            // Task w runs w ticks after the press; step keeps its index for the speed choice.
            HeroActions.schedule(sl, w, () -> {
                // Checked per task, so death, removing the suit, switching hero or a vectorFailure
                // mid-ram cancels the remaining steps without undoing earlier ones.
                if (!p.m_6084_() || !d.suit() || !(d.hero() instanceof VectorHero)
                        || d.vectorFailure > 0) return;
                // strong push for most of the thrust, easing off at the end
                p.m_20256_(fixedDir.m_82490_(step < 7 ? 1.6 : 0.6));
                p.f_19864_ = true;
                p.m_183634_();
                // The exhaust point is one block up and 0.6 behind the player along the thrust.
                Vec3 bk = p.m_20182_().m_82520_(0, 1.0, 0).m_82546_(fixedDir.m_82490_(0.6));
                sl.m_8767_(ParticleTypes.f_123744_, bk.f_82479_, bk.f_82480_, bk.f_82481_,
                        6, 0.15, 0.15, 0.15, 0.05);
                sl.m_8767_(ParticleTypes.f_123755_, bk.f_82479_, bk.f_82480_, bk.f_82481_, 2, 0.1, 0.1, 0.1, 0.02);
                // collision damage: anything we close with during the thrust takes a hit once and launches
                for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                        p.m_20191_().m_82400_(1.2), c -> c != p && c.m_6084_()
                                && !hit.contains(c.m_19879_()))) {
                    // The id is recorded before the hit so that later steps skip this entity.
                    hit.add(e.m_19879_());
                    e.m_6469_(p.m_269291_().m_269075_(p), 9f);
                    // launch along the ram direction
                    e.m_20334_(fixedDir.f_82479_ * 1.8, 0.55, fixedDir.f_82481_ * 1.8);
                    e.f_19864_ = true;
                    HeroActions.NO_VANILLA_KNOCKBACK.add(e.m_19879_());
                    sl.m_8767_(ParticleTypes.f_123813_, e.m_20185_(), e.m_20227_(0.5), e.m_20189_(),
                            1, 0, 0, 0, 0);
                    sl.m_5594_(null, e.m_20183_(), SoundEvents.f_11668_,
                            SoundSource.PLAYERS, 0.8f, 0.7f);
                }
            });
        }
        return true;
    }
}
