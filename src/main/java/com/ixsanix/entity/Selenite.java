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

    public static final DustParticleOptions GLOW =
        new DustParticleOptions(new Vector3f(0.45f, 0.9f, 1.0f), 1.2f);

    private int blinkCooldown;

    public Selenite(EntityType<? extends Monster> type, net.minecraft.world.level.Level level) {
        super(type, level);
        this.xpReward = 10;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, 28.0)
            .add(Attributes.MOVEMENT_SPEED, 0.27)
            .add(Attributes.ATTACK_DAMAGE, 3.0)
            .add(Attributes.FOLLOW_RANGE, 34.0)
            .add(Attributes.ARMOR, 2.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // Speed 1.0, attack interval 28 to 46 ticks, and attack radius 18 blocks.
        goalSelector.addGoal(2, new RangedAttackGoal(this, 1.0, 28, 46, 18));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.7));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 14));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public float getWalkTargetValue(BlockPos pos, LevelReader level) {
        return 0.0f; // no preferred walk target
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The client only draws ambient glow (on about one tick in three) and returns before any
        // AI logic.
        if (level().isClientSide) {
            if (random.nextInt(3) == 0) {
                level().addParticle(GLOW, getRandomX(0.4),
                    getY() + 1.2 + random.nextDouble() * 1.4, getRandomZ(0.4),
                    0, 0.01, 0);
            }
            return;
        }
        // The cooldown only counts down on the server, because the client returned above.
        if (blinkCooldown > 0) blinkCooldown--;
        LivingEntity target = getTarget();
        setAggressive(target != null);
        // 20.0 is a squared distance, so the blink triggers when the target is within about 4.47
        // blocks.
        if (target != null && blinkCooldown <= 0 && distanceToSqr(target) < 20.0) blink(target);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean r = super.hurt(source, amount);
        // A blink needs damage that actually landed, the server side, a living mob, an expired
        // cooldown and a 45% roll.
        if (r && !level().isClientSide && isAlive() && blinkCooldown <= 0 && random.nextFloat() < 0.45f) {
            // blink away from the attacker, or from the current target if there is none
            blink(source.getEntity() instanceof LivingEntity le ? le : getTarget());
        }
        return r;
    }

    /** Blink: tries up to 16 random spots pushed away from the given entity; retries soon if none works. */
    private void blink(LivingEntity from) {
        for (int i = 0; i < 16; i++) {
            // The push is horizontal only: the Y difference is zeroed before normalising, then
            // scaled to 6 blocks. With no entity there is no push and the spot is purely random.
            Vec3 away = from == null ? Vec3.ZERO
                : position().subtract(from.position()).multiply(1, 0, 1).normalize().scale(6.0);
            // Adds ±5 blocks of random spread on X and Z around the pushed point.
            double nx = getX() + away.x + (random.nextDouble() - 0.5) * 10.0;
            // nextInt(7) - 3 gives a vertical offset from -3 to +3 blocks.
            double ny = getY() + random.nextInt(7) - 3.0;
            double nz = getZ() + away.z + (random.nextDouble() - 0.5) * 10.0;
            // The origin is captured before teleporting, so the portal particles and sound mark
            // where the mob left from.
            double ox = getX(), oy = getY(), oz = getZ();
            if (randomTeleport(nx, ny, nz, true)) {
                if (level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.PORTAL, ox, oy + 1.3, oz, 30, 0.3, 0.8, 0.3, 0.05);
                    sl.sendParticles(GLOW, getX(), getY() + 1.3, getZ(), 20, 0.3, 0.8, 0.3, 0.02);
                }
                level().playSound(null, ox, oy, oz, SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 0.7f, 1.5f);
                // A successful blink sets the cooldown to 70 to 109 ticks.
                blinkCooldown = 70 + random.nextInt(40);
                return;
            }
        }
        // If all 16 tries fail, a short 20-tick cooldown lets it try again soon instead of every
        // tick.
        blinkCooldown = 20;
    }

    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        SeleniteBolt bolt = new SeleniteBolt(level(), this);
        double dx = target.getX() - getX();
        // Aims at the target's mid-height, measured from the bolt's spawn height rather than the
        // mob's feet.
        double dy = target.getY(0.5) - bolt.getY();
        double dz = target.getZ() - getZ();
        // Velocity 1.1 with 2.5 inaccuracy.
        bolt.shoot(dx, dy, dz, 1.1f, 2.5f);
        level().addFreshEntity(bolt);
        playSound(ModSounds.SELENITE_SHOOT.get(), 1.2f, 0.9f + random.nextFloat() * 0.2f);
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource src) {
        // Falls of 12 or fewer blocks never reach super. A 15-block fall is handled as a 3-block
        // fall.
        return fallDistance > 12.0f && super.causeFallDamage(fallDistance - 12.0f, multiplier, src);
    }

    @Override
    protected SoundEvent getAmbientSound() { return ModSounds.SELENITE_IDLE.get(); }
    @Override
    protected SoundEvent getHurtSound(DamageSource s) { return ModSounds.SELENITE_HURT.get(); }
    @Override
    protected SoundEvent getDeathSound() { return ModSounds.SELENITE_DEATH.get(); }
    @Override
    public int getAmbientSoundInterval() { return 200; }
}
