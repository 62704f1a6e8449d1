/*
 * Defines a hostile monster whose LeapGoal, at goal priority 2, launches it toward its target. The
 * launch arc is flatter when the level's key equals ModDimensions.MOON. Starting a leap sets the
 * synced LEAPING flag. While f_46443_ is false, m_8107_ then counts down leapCooldown, ages the
 * leap, lands one contact hit per leap, and clears LEAPING on landing. m_142535_ returns false for
 * every fall, and m_5610_ returns 0 for every position.
 */
package com.ixsanix.entity;

import com.ixsanix.registry.ModSounds;
import com.ixsanix.world.ModDimensions;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A hostile crawler that leaps at its target; its leap arc is flatter on the Moon.
 * It takes no fall damage.
 */
public class MoonCrawler extends Monster {

    /**
     * Set true in LeapGoal.m_8056_, and cleared on landing in m_8107_ or when the goal stops in
     * m_8041_.
     */
    private static final EntityDataAccessor<Boolean> LEAPING =
            SynchedEntityData.m_135353_(MoonCrawler.class, EntityDataSerializers.f_135035_);

    /**
     * Set to 50–89 at each leap and decremented once per server-side m_8107_ call; LeapGoal cannot
     * start until it reaches 0.
     */
    private int leapCooldown;
    /**
     * Counts updates since takeoff. Landing is accepted only after 4, and m_8045_ ends the goal at
     * 120.
     */
    private int leapAge;
    /**
     * Limits each leap to a single m_7327_ hit; reset in m_8056_.
     */
    private boolean leapHit;

    public MoonCrawler(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 7;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 22.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22277_, 28.0)
                .m_22268_(Attributes.f_22284_, 5.0)
                .m_22268_(Attributes.f_22278_, 0.2);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(LEAPING, false);
    }

    public boolean isLeaping() { return this.f_19804_.m_135370_(LEAPING); }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // LeapGoal claims the JUMP and MOVE flags.
        this.f_21345_.m_25352_(2, new LeapGoal());
        this.f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.15, false));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public float m_5610_(BlockPos pos, LevelReader level) {
        return 0.0F;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Leap state is advanced only while f_46443_ is false.
        if (this.m_9236_().f_46443_) return;

        if (this.leapCooldown > 0) this.leapCooldown--;

        if (isLeaping()) {
            this.leapAge++;
            LivingEntity t = this.m_5448_();
            // Contact means the crawler's box, grown by 0.35, overlaps the target's box.
            if (!this.leapHit && t != null && this.m_20191_().m_82400_(0.35)
                    .m_82381_(t.m_20191_())) {
                this.leapHit = true;
                this.m_7327_(t);
                Vec3 v = this.m_20184_();
                // The target is pushed with 60% of the crawler's horizontal velocity and 0.25
                // upward, and the crawler rebounds at a quarter of its speed.
                t.m_5997_(v.f_82479_ * 0.6, 0.25, v.f_82481_ * 0.6);
                this.m_20256_(v.m_82490_(-0.25));
            }
            // m_8036_ requires m_20096_ to be true at takeoff, so without the age check the leap
            // could end on the very next update.
            if (this.leapAge > 4 && this.m_20096_()) {
                this.f_19804_.m_135381_(LEAPING, false);
                if (this.m_9236_() instanceof ServerLevel sl) {
                    BlockState below = this.m_9236_().m_8055_(this.m_20183_().m_7495_());
                    // Dust is spawned only when m_60795_ is false for the block below.
                    if (!below.m_60795_()) {
                        sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, below),
                                this.m_20185_(), this.m_20186_() + 0.1, this.m_20189_(), 18, 0.5, 0.05, 0.5, 0.1);
                    }
                }
            }
        }
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override protected SoundEvent m_7515_() { return ModSounds.CRAWLER_IDLE.get(); }
    @Override protected SoundEvent m_5592_() { return ModSounds.CRAWLER_DEATH.get(); }
    @Override protected SoundEvent m_7975_(DamageSource s) { return ModSounds.CRAWLER_HURT.get(); }
    @Override protected void m_7355_(BlockPos p, BlockState s) {
        this.m_5496_(SoundEvents.f_12435_, 0.12F, 1.4F);
    }

    @Override
    public int m_8100_() { return 160; }

    private class LeapGoal extends Goal {
        LeapGoal() {
            m_7021_(EnumSet.of(Goal.Flag.JUMP, Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity t = MoonCrawler.this.m_5448_();
            if (t == null || !t.m_6084_() || !MoonCrawler.this.m_20096_()
                    || MoonCrawler.this.leapCooldown > 0) return false;
            double d = MoonCrawler.this.m_20280_(t);
            return d > 9.0 && d < 144.0
                    && MoonCrawler.this.m_217043_().m_188503_(6) == 0
                    && MoonCrawler.this.m_142582_(t);
        }

        @Override
        public boolean m_8045_() {
            // Reaching 120 stops the goal, and m_8041_ then clears LEAPING.
            return MoonCrawler.this.isLeaping() && MoonCrawler.this.leapAge < 120;
        }

        @Override
        public void m_8056_() {
            LivingEntity t = MoonCrawler.this.m_5448_();
            Vec3 to = t.m_20182_().m_82546_(MoonCrawler.this.m_20182_());
            // Only the horizontal (x, z) distance is used to scale the launch.
            double dist = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
            boolean moon = MoonCrawler.this.m_9236_().m_46472_() == ModDimensions.MOON;
            // Example at dist 6: h is 0.571; vy is 0.468 on the Moon and 0.57 elsewhere. At dist
            // 12: h is 1.143; vy is 0.516 on the Moon and 0.69 elsewhere. h caps at 1.6 once dist
            // exceeds 16.8.
            double h = Math.min(1.6, dist / 10.5);
            double vy = moon ? (0.42 + dist * 0.008) : (0.45 + dist * 0.02);
            MoonCrawler.this.m_20334_(to.f_82479_ / dist * h, vy, to.f_82481_ / dist * h);
            MoonCrawler.this.f_19812_ = true;
            MoonCrawler.this.m_21563_().m_24960_(t, 30.0F, 30.0F);
            MoonCrawler.this.f_19804_.m_135381_(LEAPING, true);
            MoonCrawler.this.leapAge = 0;
            MoonCrawler.this.leapHit = false;
            // The next leap waits 50 to 89 server updates.
            MoonCrawler.this.leapCooldown = 50 + MoonCrawler.this.m_217043_().m_188503_(40);
            MoonCrawler.this.m_5496_(ModSounds.CRAWLER_IDLE.get(), 1.0F, 1.35F);
        }

        @Override
        public void m_8041_() {
            MoonCrawler.this.f_19804_.m_135381_(LEAPING, false);
        }

        @Override
        public boolean m_183429_() { return true; }
    }
}
