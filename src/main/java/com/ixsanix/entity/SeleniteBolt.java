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
        // Spawns 0.35 below the owner's eyes, which performRangedAttack relies on to aim its
        // vertical component.
        setPos(owner.getX(), owner.getEyeY() - 0.35, owner.getZ());
    }

    @Override protected void defineSynchedData() {}
    @Override protected float getGravity() { return 0f; }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            for (int i = 0; i < 2; i++) {
                level().addParticle(Selenite.GLOW,
                    getX() + (random.nextDouble() - 0.5) * 0.2, getY() + (random.nextDouble() - 0.5) * 0.2,
                    getZ() + (random.nextDouble() - 0.5) * 0.2, 0, 0, 0);
            }
            if (random.nextInt(3) == 0) level().addParticle(ParticleTypes.END_ROD, getX(), getY(), getZ(), 0, 0, 0);
        } else if (tickCount > 100) {
            discard();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        Entity t = hit.getEntity();
        Entity owner = getOwner();
        // A hit on the owner deals no damage or Slowness here, but onHit still bursts and discards
        // the bolt.
        if (t == owner) return;
        // If the owner is missing or not living, the damage has no attacker.
        t.hurt(damageSources().indirectMagic(this, owner instanceof LivingEntity le ? le : null), 5.0f);
        // Amplifier 1 is Slowness II, and 50 ticks is 2.5 seconds.
        if (t instanceof LivingEntity le) le.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 50, 1), owner);
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        // Discard only happens on the server, and the client follows once the removal is synced.
        if (level() instanceof ServerLevel sl) {
            sl.sendParticles(Selenite.GLOW, getX(), getY(), getZ(), 18, 0.25, 0.25, 0.25, 0.05);
            sl.sendParticles(ParticleTypes.END_ROD, getX(), getY(), getZ(), 6, 0.1, 0.1, 0.1, 0.08);
            discard();
        }
    }
}
