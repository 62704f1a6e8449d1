/*
 * Spawns and flies a homing rocket that pops off its launcher, coasts for EJECT ticks, then steers
 * each tick toward a target entity or a stored aim direction and detonates on contact, on damage
 * or after 110 ticks. The static launch method builds the rocket, sets its starting velocity and
 * fallback heading, and adds it to the level. Each tick, m_8119_ then computes velocity, checks
 * for hits through m_5603_, moves the rocket and either draws client particles or checks the
 * timeout on the server. The target id and frozen flag live in synced entity data, and explode
 * applies the area damage and removes the rocket.
 */
package com.ixsanix.entity;

import com.ixsanix.registry.ModEntities;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

import org.joml.Vector3f;

/**
 * Homing rocket. It coasts briefly after launch, then ignites and steers toward its target
 * (or the launch aim direction) with a fading corkscrew wobble. It can be shot down before
 * it detonates.
 */
public class VectorRocket extends Projectile {

    /** Ticks of unpowered coasting before the drive ignites. */
    public static final int EJECT = 7;

    /**
     * Holds the target's entity id as an int; -1 means no target, both as the registered default
     * and when setTarget gets null.
     */
    private static final EntityDataAccessor<Integer> TARGET = SynchedEntityData
        .m_135353_(VectorRocket.class, EntityDataSerializers.f_135028_);
    /**
     * When true, m_8119_ pins the rocket in place, and it can neither be hit nor damaged.
     */
    private static final EntityDataAccessor<Boolean> FROZEN = SynchedEntityData
        .m_135353_(VectorRocket.class, EntityDataSerializers.f_135035_);

    /**
     * Dust options with colour vector (1, 0.75, 0.3) and scale 0.7, shared by the exhaust sparks
     * and the explosion burst.
     */
    private static final DustParticleOptions SPARK = new DustParticleOptions(new Vector3f(1.0f, 0.75f, 0.3f), 0.7f);

    /**
     * Random start angle for the corkscrew, scaled by 6.28, added to age * 0.9 in the wobble so
     * rockets from one salvo spiral out of step.
     */
    private float phase;
    /**
     * Heading used with no target during the first four powered ticks, or whenever velocity is
     * almost zero; launch sets it from the aim, and it is saved as AimX/Y/Z.
     */
    private Vec3 fallbackDir = new Vec3(0, 0, 1);

    /**
     * Full blast damage at the centre; explode scales it by a falloff factor k between 1.0 and
     * 0.4.
     */
    public float damage = 6.0f;
    /** Tick the drive ignited. -1 = still cold. */
    public int ignited = -1;

    public VectorRocket(EntityType<? extends VectorRocket> type, Level level) {
        super(type, level);
        phase = this.f_19796_.m_188501_() * 6.28f;
    }

    /** Spawns a rocket on the server already coasting; {@code side} 0 or 1 picks which side it pops out on. */
    public static VectorRocket launch(ServerLevel l, LivingEntity owner, Vec3 at, int side,
                                      LivingEntity target, Vec3 aim) {
        VectorRocket r = new VectorRocket(ModEntities.VECTOR_ROCKET.get(), l);
        r.m_5602_(owner);
        r.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        // Popped up off the launcher with a small sideways kick, a little forward along the aim
        // and a touch of random jitter.
        float yaw = owner.f_20883_ * 0.017453292f;
        // Converts the owner's f_20883_ from degrees to radians (0.017453292 is pi/180) to build a
        // horizontal side vector. Side 0 adds +0.16 along it and side 1 adds -0.16.
        Vec3 right = new Vec3(-Mth.m_14089_(yaw), 0, -Mth.m_14031_(yaw));
        Vec3 up = new Vec3(0, 1, 0);
        // Initial velocity is about 0.42 up plus the 0.16 sideways kick plus 0.18 along the aim,
        // with up to ±0.03 random jitter on x and z.
        Vec3 v = up.m_82490_(0.42)
            .m_82549_(right.m_82490_(side == 0 ? 0.16 : -0.16))
            .m_82549_(aim.m_82490_(0.18))
            .m_82520_((l.f_46441_.m_188500_() - 0.5) * 0.06, 0, (l.f_46441_.m_188500_() - 0.5) * 0.06);
        r.m_20256_(v);
        r.fallbackDir = aim.m_82541_();
        r.setTarget(target);
        // Computes rotation from the new velocity, then copies it into f_19860_ and f_19859_ so
        // both pairs agree before the rocket is added to the level.
        r.updateRot();
        r.f_19860_ = r.m_146909_();
        r.f_19859_ = r.m_146908_();
        l.m_7967_(r);
        l.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11798_, SoundSource.HOSTILE,
            0.9f, 1.4f + l.f_46441_.m_188501_() * 0.2f);
        l.m_8767_(ParticleTypes.f_123759_, at.f_82479_, at.f_82480_, at.f_82481_, 4, 0.05, 0.05, 0.05, 0.03);
        return r;
    }

    public void setTarget(LivingEntity t) {
        // Stores only the id, so target() must look the entity up again on every call.
        f_19804_.m_135381_(TARGET, t == null ? -1 : t.m_19879_());
    }

    /** Switches the rocket to a new target mid-flight. */
    public void retarget(LivingEntity t) {
        setTarget(t);
        // Never moves the recorded ignition tick later than now.
        ignited = Math.min(ignited, this.f_19797_);
    }

    public LivingEntity target() {
        Entity e = m_9236_().m_6815_(f_19804_.m_135370_(TARGET));
        // Gives null when the id no longer resolves to a LivingEntity or it fails the m_6084_
        // check, which makes the tick logic fall back to fallbackDir or the current heading.
        return e instanceof LivingEntity le && le.m_6084_() ? le : null;
    }

    public boolean frozen() {
        return f_19804_.m_135370_(FROZEN);
    }

    public void setFrozen(boolean f) {
        f_19804_.m_135381_(FROZEN, f);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(TARGET, -1);
        f_19804_.m_135372_(FROZEN, false);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // A frozen rocket skips movement, hit checks and the 110-tick self-destruct below; it only
        // holds still and puffs on the client.
        if (frozen()) {
            m_20256_(Vec3.f_82478_);
            this.f_19860_ = m_146909_();
            this.f_19859_ = m_146908_();
            if (m_9236_().f_46443_) clientFx(true);
            return;
        }

        Vec3 v = m_20184_();
        int age = this.f_19797_;

        // With 0.8 damping and 0.025 drop, an upward speed of 0.42 becomes 0.42*0.8-0.025 = 0.311
        // after one tick.
        if (age < EJECT) {
            // Coasting: decelerate toward the apex with a little gravity.
            v = v.m_82490_(0.8).m_82520_(0, -0.025, 0);
        } else {
            // Runs only on the tick age equals EJECT, so a rocket whose restored age is already
            // past 7 never plays the ignition sounds.
            if (age == EJECT) ignite();
            LivingEntity t = target();
            Vec3 dir = v.m_82556_() > 1.0e-6 ? v.m_82541_() : fallbackDir;
            // Aims at the centre of the target's bounding box. Without a target it flies
            // fallbackDir for ages 7 to 10, then keeps its current heading.
            Vec3 want = t != null
                ? t.m_20191_().m_82399_().m_82546_(m_20182_()).m_82541_()
                : (age < EJECT + 4 ? fallbackDir : dir);
            // Tracking that sharpens the longer it's been flying.
            float turn = Math.min(0.32f, 0.12f + (age - EJECT) * 0.012f);
            // Turn rate is 0.12 at age 7 and grows by 0.012 a tick; age 24 would give 0.324, so it
            // is capped at 0.32 from then on.
            Vec3 nd = dir.m_165921_(want, turn).m_82541_();
            // Corkscrew wobble in the plane perpendicular to travel, fading out over time.
            Vec3 side = nd.m_82537_(new Vec3(0, 1, 0));
            // When travel is straight up or down, the cross product with the vertical collapses,
            // so the x axis stands in.
            if (side.m_82556_() < 1.0e-4) side = new Vec3(1, 0, 0);
            side = side.m_82541_();
            Vec3 up = side.m_82537_(nd).m_82541_();
            // Wobble size 0.09 at age 7, 0.045 at age 20, and zero from age 33 on.
            float w = 0.09f * Math.max(0, 1f - (age - EJECT) / 26f);
            nd = nd.m_82549_(side.m_82490_(Mth.m_14089_(age * 0.9f + phase) * w))
                .m_82549_(up.m_82490_(Mth.m_14031_(age * 0.9f + phase) * w))
                .m_82541_();
            // Accelerates each tick up to a capped speed.
            double speed = Math.min(1.3, Math.max(0.2, v.m_82553_()) + 0.11);
            v = nd.m_82490_(speed);
        }
        m_20256_(v);

        // Hits during ages 0 to 2 are ignored so the rocket can clear its launcher; a Forge impact
        // event that returns true also cancels the hit.
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hit.m_6662_() != HitResult.Type.MISS && age > 2
            && !ForgeEventFactory.onProjectileImpact(this, hit)) {
            m_6532_(hit);
        }
        // explode removes the rocket, so this return stops a detonated rocket from moving or
        // drawing particles afterwards.
        if (m_213877_()) return;

        // Position is advanced by hand with the velocity computed above.
        m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
        updateRot();
        if (m_9236_().f_46443_) {
            clientFx(false);
        } else if (age > 110) { // self-destructs after 110 ticks
            explode();
        }
    }

    private void updateRot() {
        Vec3 v = m_20184_();
        if (v.m_82556_() < 1.0e-6) return;
        double h = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
        // 57.2957763671875 converts radians to degrees; yaw comes from x and z, pitch from y
        // against the horizontal length h.
        m_146922_((float) (Mth.m_14136_(v.f_82479_, v.f_82481_) * 57.2957763671875));
        m_146926_((float) (Mth.m_14136_(v.f_82480_, h) * 57.2957763671875));
    }

    private void ignite() {
        this.ignited = this.f_19797_;
        // Sounds are played only on the server, though ignited is recorded on both sides.
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11932_, SoundSource.HOSTILE,
                1.1f, 0.75f + this.f_19796_.m_188501_() * 0.2f);
            sl.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11705_, SoundSource.HOSTILE,
                0.5f, 1.6f);
        }
    }

    private void clientFx(boolean still) {
        Vec3 v = m_20184_();
        // Exhaust points opposite travel; when still, the direction is taken from the stored
        // rotation, and a near-zero velocity gives a zero offset.
        Vec3 back = still ? Vec3.m_82498_(-m_146909_(), -m_146908_()).m_82548_()
            : v.m_82556_() > 1.0e-6 ? v.m_82541_().m_82548_() : Vec3.f_82478_;
        // Trail anchor sits 0.35 blocks behind the rocket's position.
        double tx = m_20185_() + back.f_82479_ * 0.35;
        double ty = m_20186_() + back.f_82480_ * 0.35;
        double tz = m_20189_() + back.f_82481_ * 0.35;

        if (this.f_19797_ < EJECT && !still) {
            // Just a tiny launch puff, every other tick.
            if (this.f_19797_ % 2 == 0) {
                m_9236_().m_7106_(ParticleTypes.f_123762_, tx, ty, tz, 0, 0.01, 0);
            }
            return;
        }

        // Drive ignition moment.
        if (this.f_19797_ == EJECT && !still) {
            m_9236_().m_7106_(ParticleTypes.f_123747_, tx, ty, tz, 0, 0, 0);
            for (int i = 0; i < 8; i++) {
                m_9236_().m_7106_(ParticleTypes.f_123744_, tx, ty, tz,
                    (f_19796_.m_188500_() - 0.5) * 0.2, (f_19796_.m_188500_() - 0.5) * 0.2, (f_19796_.m_188500_() - 0.5) * 0.2);
            }
        }

        // Short exhaust trail (one puff while frozen).
        int n = still ? 1 : 3;
        for (int i = 0; i < n; i++) {
            // Puffs are spread back along the last step at fractions 0, 1/3 and 2/3 of the
            // velocity. Only the first puff has a 1-in-3 chance of using the alternate particle.
            double k = (double) i / n;
            double px = tx - v.f_82479_ * k, py = ty - v.f_82480_ * k, pz = tz - v.f_82481_ * k;
            m_9236_().m_7106_(i == 0 && f_19796_.m_188503_(3) == 0 ? ParticleTypes.f_123755_ : ParticleTypes.f_123777_,
                px, py, pz, (f_19796_.m_188500_() - 0.5) * 0.01, 0.004, (f_19796_.m_188500_() - 0.5) * 0.01);
        }
        if (f_19796_.m_188503_(2) == 0) {
            m_9236_().m_7106_(SPARK, tx, ty, tz,
                back.f_82479_ * 0.2 + (f_19796_.m_188500_() - 0.5) * 0.1, back.f_82480_ * 0.2,
                back.f_82481_ * 0.2 + (f_19796_.m_188500_() - 0.5) * 0.1);
        }
        if (f_19796_.m_188503_(3) == 0) {
            m_9236_().m_7106_(ParticleTypes.f_175834_, tx, ty, tz, back.f_82479_ * 0.05, back.f_82480_ * 0.05, back.f_82481_ * 0.05);
        }
    }

    @Override
    protected boolean m_5603_(Entity e) {
        // Rockets never collide with each other, so a salvo doesn't detonate itself.
        if (e instanceof VectorRocket) return false;
        Entity owner = m_19749_();
        if (owner != null && (e == owner || e.m_20365_(owner))) return false;
        // Rockets fired by a DoctorVector pass through DoctorVectors and VectorPilots.
        if (owner instanceof DoctorVector && (e instanceof DoctorVector || e instanceof VectorPilot)) return false;
        // Any LivingEntity is accepted even when the base rule rejects it.
        return super.m_5603_(e) || e instanceof LivingEntity;
    }

    @Override
    protected void m_6532_(HitResult r) {
        // Only the server detonates; the client's hit result is ignored.
        if (!m_9236_().f_46443_) explode();
    }

    @Override
    public boolean m_6087_() {
        return !frozen();
    }

    @Override
    public float m_6143_() {
        return 0.35f;
    }

    @Override
    public boolean m_6469_(DamageSource src, float amount) {
        // Returns false for sources m_6673_ rejects and while frozen. Otherwise it reports true
        // even on the client or in the first three ticks, where nothing happens.
        if (m_6673_(src) || frozen()) return false;
        // Anything that hurts it detonates it on the spot.
        if (!m_9236_().f_46443_ && this.f_19797_ > 2) explode();
        return true;
    }

    public void explode() {
        // This guard makes a second call in the same tick, such as hit plus damage, a no-op once
        // the rocket is removed.
        if (!(m_9236_() instanceof ServerLevel sl) || m_213877_()) return;
        Entity owner = m_19749_();
        Vec3 c = m_20182_();
        double radius = 3.2;
        // The box is a cube of half-width 3.2; the check below trims it to a sphere measured from
        // each entity's bounding-box centre.
        for (LivingEntity e : sl.m_6443_(LivingEntity.class,
            new AABB(c, c).m_82400_(radius),
            e -> e.m_6084_() && e != owner)) {
            if (owner instanceof DoctorVector && (e instanceof DoctorVector || e instanceof VectorPilot)) continue;
            double d = e.m_20191_().m_82399_().m_82554_(c);
            if (d > radius) continue;
            // At d = 0, k is 1.0 (6 damage); at d = 1.6, k is 0.7 (4.2); at the edge, k is 0.4
            // (2.4).
            float k = (float) (1 - d / radius * 0.6);
            e.m_6469_(m_269291_().m_269036_(this, owner), damage * k);
            // Knockback is 0.55*k horizontally away from the blast and 0.25*k upward.
            Vec3 push = e.m_20182_().m_82546_(c).m_82541_().m_82490_(0.55 * k);
            e.m_5997_(push.f_82479_, 0.25 * k, push.f_82481_);
            e.f_19864_ = true;
        }
        sl.m_8767_(ParticleTypes.f_123813_, c.f_82479_, c.f_82480_, c.f_82481_, 2, 0.3, 0.3, 0.3, 0);
        sl.m_8767_(ParticleTypes.f_123744_, c.f_82479_, c.f_82480_, c.f_82481_, 16, 0.2, 0.2, 0.2, 0.12);
        sl.m_8767_(ParticleTypes.f_123756_, c.f_82479_, c.f_82480_, c.f_82481_, 4, 0.2, 0.2, 0.2, 0);
        sl.m_8767_(ParticleTypes.f_123755_, c.f_82479_, c.f_82480_, c.f_82481_, 10, 0.4, 0.4, 0.4, 0.04);
        sl.m_8767_(SPARK, c.f_82479_, c.f_82480_, c.f_82481_, 20, 0.5, 0.5, 0.5, 0.2);
        sl.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE,
            1.0f, 1.25f + this.f_19796_.m_188501_() * 0.2f);
        // Removal comes last, after damage, particles and sound have all used the rocket's
        // position.
        m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag t) {
        super.m_7380_(t);
        t.m_128379_("Frozen", frozen());
        t.m_128350_("Damage", damage);
        // Age and Ignited are saved so a reloaded rocket resumes its coast, steering and timeout
        // schedule where it left off.
        t.m_128405_("Age", this.f_19797_);
        t.m_128405_("Ignited", ignited);
        t.m_128347_("AimX", fallbackDir.f_82479_);
        t.m_128347_("AimY", fallbackDir.f_82480_);
        t.m_128347_("AimZ", fallbackDir.f_82481_);
    }

    @Override
    protected void m_7378_(CompoundTag t) {
        super.m_7378_(t);
        setFrozen(t.m_128471_("Frozen"));
        if (t.m_128441_("Damage")) damage = t.m_128457_("Damage");
        if (t.m_128441_("Age")) this.f_19797_ = t.m_128451_("Age");
        if (t.m_128441_("Ignited")) ignited = t.m_128451_("Ignited");
        // AimY and AimZ are read only when AimX is present, keeping the (0,0,1) default otherwise.
        if (t.m_128441_("AimX")) {
            fallbackDir = new Vec3(t.m_128459_("AimX"), t.m_128459_("AimY"), t.m_128459_("AimZ"));
        }
    }

    @Override
    public boolean m_6783_(double d) {
        // d is compared as a squared distance: it returns true only below 128*128 = 16384.
        return d < 128.0 * 128.0;
    }
}
