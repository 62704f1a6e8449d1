/*
 * Implements a hostile mob that keeps its distance from its target. On the server, each tick
 * lowers blinkCooldown and calls blink once the target comes close; some successful hits also call
 * blink, and both paths share that cooldown. Ranged attacks spawn a SeleniteBolt aimed at the
 * target. The client side only draws glow particles and then returns early.
 */
package com.ixsanix.entity;

import com.ixsanix.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Hostile ranged mob. Fires SeleniteBolts at its target and blinks away when
 *  the target gets close or when it is hit; ignores the first 12 blocks of a fall. */
public class Selenite extends Monster implements RangedAttackMob {

    /**
     * Shared with SeleniteBolt for its trail and impact burst, so changing it restyles both.
     */
    public static final DustParticleOptions GLOW =
        new DustParticleOptions(new Vector3f(0.45f, 0.9f, 1.0f), 1.2f);

    /**
     * Ticks until another blink is allowed; zero or below means ready. blink sets it to 70 to 109
     * after a success or to 20 after a failure.
     */
    private int blinkCooldown;

    public Selenite(EntityType<? extends Monster> type, net.minecraft.world.level.Level level) {
        super(type, level);
        this.f_21364_ = 10;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 28.0)
            .m_22268_(Attributes.f_22279_, 0.27)
            .m_22268_(Attributes.f_22281_, 3.0)
            .m_22268_(Attributes.f_22277_, 34.0)
            .m_22268_(Attributes.f_22284_, 2.0);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        // Fires every 28 to 46 ticks while the target is within 18 blocks, and each shot calls
        // performRangedAttack.
        f_21345_.m_25352_(2, new RangedAttackGoal(this, 1.0, 28, 46, 18));
        f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.7));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 14));
        f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public float m_5610_(BlockPos pos, LevelReader level) {
        return 0.0f; // no preferred walk target
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // On the client, roughly one tick in three adds a glow speck 1.2 to 2.6 above the base
        // height, then returns so no cooldown or targeting logic runs there.
        if (m_9236_().f_46443_) {
            if (f_19796_.m_188503_(3) == 0) {
                m_9236_().m_7106_(GLOW, getRandomX(0.4),
                    m_20186_() + 1.2 + f_19796_.m_188500_() * 1.4, getRandomZ(0.4),
                    0, 0.01, 0);
            }
            return;
        }
        if (blinkCooldown > 0) blinkCooldown--;
        LivingEntity target = m_5448_();
        // Follows whether a target exists, so losing the target clears the flag on the next tick.
        setAggressive(target != null);
        // 20.0 is a squared distance, as the reach * reach test in TimeLoopEntity also shows, so
        // blinking starts inside about 4.47 blocks.
        if (target != null && blinkCooldown <= 0 && m_20280_(target) < 20.0) blink(target);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean r = super.m_6469_(source, amount);
        // Only a hit that landed, on the server, with the cooldown ready and a 45% roll, triggers
        // a blink.
        if (r && !m_9236_().f_46443_ && m_6084_() && blinkCooldown <= 0 && f_19796_.m_188501_() < 0.45f) {
            // blink away from the attacker, or from the current target if there is none
            blink(source.m_7639_() instanceof LivingEntity le ? le : m_5448_());
        }
        return r;
    }

    /** Blink: tries up to 16 random spots pushed away from the given entity; retries soon if none works. */
    private void blink(LivingEntity from) {
        for (int i = 0; i < 16; i++) {
            // With nothing to flee from, the push is zero and spots are purely random. Otherwise
            // the offset from that entity has its y zeroed by the (1,0,1) factor and is scaled to
            // length 6.
            Vec3 away = from == null ? Vec3.f_82478_
                : m_20182_().m_82546_(from.m_20182_()).m_82542_(1, 0, 1).m_82541_().m_82490_(6.0);
            // Example: fleeing east with away = (6,0,0), the jitter of -5 to +5 puts nx 1 to 11
            // blocks east of the current x.
            double nx = m_20185_() + away.f_82479_ + (f_19796_.m_188500_() - 0.5) * 10.0;
            // Whole-block vertical offset from -3 to +3.
            double ny = m_20186_() + f_19796_.m_188503_(7) - 3.0;
            double nz = m_20189_() + away.f_82481_ + (f_19796_.m_188500_() - 0.5) * 10.0;
            double ox = m_20185_(), oy = m_20186_(), oz = m_20189_();
            if (randomTeleport(nx, ny, nz, true)) {
                if (m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123760_, ox, oy + 1.3, oz, 30, 0.3, 0.8, 0.3, 0.05);
                    sl.m_8767_(GLOW, m_20185_(), m_20186_() + 1.3, m_20189_(), 20, 0.3, 0.8, 0.3, 0.02);
                }
                m_9236_().m_6263_(null, ox, oy, oz, SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 0.7f, 1.5f);
                // Success starts a wait of 70 to 109 ticks, so blinks cannot chain.
                blinkCooldown = 70 + f_19796_.m_188503_(40);
                return;
            }
        }
        // All 16 tries failed, so it retries after 20 ticks; this also blocks hit-triggered blinks
        // in the meantime.
        blinkCooldown = 20;
    }

    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        SeleniteBolt bolt = new SeleniteBolt(m_9236_(), this);
        double dx = target.m_20185_() - m_20185_();
        // Measured from the bolt's spawn height, which SeleniteBolt sets 0.35 below the owner's
        // eyes.
        double dy = target.m_20227_(0.5) - bolt.m_20186_();
        double dz = target.m_20189_() - m_20189_();
        bolt.shoot(dx, dy, dz, 1.1f, 2.5f);
        m_9236_().m_7967_(bolt);
        m_5496_(ModSounds.SELENITE_SHOOT.get(), 1.2f, 0.9f + f_19796_.m_188501_() * 0.2f);
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource src) {
        // Falls of 12 or less are ignored, and longer ones count only the excess, so a 15-block
        // fall is handled as 3.
        return fallDistance > 12.0f && super.m_142535_(fallDistance - 12.0f, multiplier, src);
    }

    @Override
    protected SoundEvent m_7515_() { return ModSounds.SELENITE_IDLE.get(); }
    @Override
    protected SoundEvent m_7975_(DamageSource s) { return ModSounds.SELENITE_HURT.get(); }
    @Override
    protected SoundEvent m_5592_() { return ModSounds.SELENITE_DEATH.get(); }
    @Override
    public int m_8100_() { return 200; }
}
