/*
 * Charged ability that throws a gravity well. Pressing plays a charge sound. Holding shows
 * particles at the hands every fourth tick and chimes once the charge is full. Releasing spawns a
 * GravityWellEntity whose power grows with how long the button was held. hands() gives the point
 * used both for the particles and for the throw.
 */
package com.ixsanix.hero.zenit;

import com.ixsanix.data.HeroData;
import com.ixsanix.entity.GravityWellEntity;
import com.ixsanix.hero.Ability;
import com.ixsanix.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/** Hold to charge (up to 2s), release to throw a Gravity Well. */
public class GravityWellAbility extends Ability {

    public GravityWellAbility() { super("gravity_well", 70, 22f); }

    @Override public boolean chargeable() { return true; }
    @Override public int maxCharge() { return 40; } // 2s

    @Override
    public boolean onPress(ServerPlayer p, HeroData d) {
        p.m_284548_().m_5594_(null, p.m_20183_(), ModSounds.WELL_CHARGE.get(),
                SoundSource.PLAYERS, 0.9f, 1.0f);
        return true;
    }

    @Override
    public void onHold(ServerPlayer p, HeroData d, int ticks) {
        // With a 40-tick maximum this gives about ten particle bursts over a full charge.
        if (ticks % 4 == 0) {
            Vec3 hand = hands(p);
            p.m_284548_().m_8767_(ParticleTypes.f_123760_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 6, 0.4, 0.4, 0.4, 0.6);
        }
        // An equality check, so the ready sound plays once at exactly 40 ticks and not on every
        // later hold tick.
        if (ticks == maxCharge()) {
            p.m_284548_().m_5594_(null, p.m_20183_(), ModSounds.ABILITY_READY.get(),
                    SoundSource.PLAYERS, 0.8f, 0.7f);
        }
    }

    @Override
    public void onRelease(ServerPlayer p, HeroData d, int ticks) {
        // Power runs from 0.35 to 1.0. A 10-tick tap gives 0.35 + 0.65 × 0.25 = 0.5125, and holds
        // past 40 ticks are clamped to 1.0.
        float power = 0.35f + 0.65f * Math.min(1f, ticks / (float) maxCharge());
        Vec3 look = p.m_20154_();
        // The well starts at the hand point, with the look vector scaled to 0.55 as its starting
        // velocity.
        GravityWellEntity e = new GravityWellEntity(p.m_284548_(), p, power, hands(p), look.m_82490_(0.55));
        p.m_284548_().m_7967_(e);
        d.triggerCast(p.m_284548_().m_46467_());
        p.m_284548_().m_5594_(null, p.m_20183_(), ModSounds.ORBIT_THROW.get(),
                SoundSource.PLAYERS, 1f, 0.8f);
    }

    private static Vec3 hands(ServerPlayer p) {
        // Eye position lowered by 0.45 and pushed 0.9 along the look direction.
        return p.m_146892_().m_82520_(0, -0.45, 0).m_82549_(p.m_20154_().m_82490_(0.9));
    }
}
