/*
 * Flies straight with no gravity from just below the owner's eyes. The client side trails glow
 * dust and occasional extra particles each tick, while the server discards the bolt once f_19797_
 * passes 100. On impact, the super call first dispatches entity hits to onHitEntity for damage,
 * then the server bursts particles and discards the bolt.
 */
package com.ixsanix.entity;

import com.ixsanix.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** Gravity-free dust orb fired by the Selenite; expires after 100 ticks.
 *  On hit it bursts dust, deals 5 damage and applies Slowness. */
public class SeleniteBolt extends ThrowableProjectile {

    public SeleniteBolt(EntityType<? extends SeleniteBolt> type, Level level) { super(type, level); }

    public SeleniteBolt(Level level, LivingEntity owner) {
        super(ModEntities.SELENITE_BOLT.get(), owner, level);
        // This point, 0.35 below eye height, is the origin Selenite aims from.
        m_6034_(owner.m_20185_(), owner.getEyeY() - 0.35, owner.m_20189_());
    }

    @Override protected void m_8097_() {}
    /**
     * Zero gravity keeps the flight on the line aimed by Selenite.performRangedAttack.
     */
    @Override protected float getGravity() { return 0f; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            for (int i = 0; i < 2; i++) {
                m_9236_().m_7106_(Selenite.GLOW,
                    m_20185_() + (f_19796_.m_188500_() - 0.5) * 0.2, m_20186_() + (f_19796_.m_188500_() - 0.5) * 0.2,
                    m_20189_() + (f_19796_.m_188500_() - 0.5) * 0.2, 0, 0, 0);
            }
            if (f_19796_.m_188503_(3) == 0) m_9236_().m_7106_(ParticleTypes.f_123810_, m_20185_(), m_20186_(), m_20189_(), 0, 0, 0);
        } else if (f_19797_ > 100) {
            m_146870_();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        Entity t = hit.m_82443_();
        Entity owner = m_19749_();
        // Skips hurting the owner, yet the bolt is still discarded by the generic hit handler.
        if (t == owner) return;
        t.m_6469_(m_269291_().m_269104_(this, owner instanceof LivingEntity le ? le : null), 5.0f);
        // Lasts 50 ticks at amplifier 1 and is credited to the owner.
        if (t instanceof LivingEntity le) le.addEffect(new MobEffectInstance(MobEffects.f_19597_, 50, 1), owner);
    }

    @Override
    protected void m_6532_(HitResult hit) {
        super.m_6532_(hit);
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(Selenite.GLOW, m_20185_(), m_20186_(), m_20189_(), 18, 0.25, 0.25, 0.25, 0.05);
            sl.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_(), m_20189_(), 6, 0.1, 0.1, 0.1, 0.08);
            m_146870_();
        }
    }
}
