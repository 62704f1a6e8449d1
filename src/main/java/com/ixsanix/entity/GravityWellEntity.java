/*
 * Drifts with decaying velocity and grows in size. While f_46443_ is false, it pulls nearby
 * entities toward its core each update, damages living ones near the core, and plays a charge
 * sound. When f_19797_ reaches lifetime(), it bursts with m_254849_, spawns burst particles and
 * sound, and calls m_146870_. While f_46443_ is true, it only spawns particles. POWER and OWNER
 * are synced values set by the second constructor, and lifetime, radius, pull, damage, burst
 * strength and size all derive from POWER.
 */
package com.ixsanix.entity;

import com.ixsanix.registry.ModEntities;
import com.ixsanix.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A swirling pocket of compressed gravity that drags everything nearby inward,
 * then collapses in a burst. Power scales duration, pull radius and burst yield.
 */
public class GravityWellEntity extends Entity {

    /**
     * Defaults to 0.5 in m_8097_.
     */
    private static final EntityDataAccessor<Float> POWER =
            SynchedEntityData.m_135353_(GravityWellEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Holds the owner's m_19879_ id, or -1. It is resolved each update with m_6815_, and when no
     * entity matches the owner is null: nothing is excluded from the pull as the owner, and damage
     * and the burst are not attributed to a player.
     */
    private static final EntityDataAccessor<Integer> OWNER =
            SynchedEntityData.m_135353_(GravityWellEntity.class, EntityDataSerializers.f_135028_);

    public GravityWellEntity(EntityType<? extends GravityWellEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * owner must be non-null because its id is read here.
     */
    public GravityWellEntity(Level level, Player owner, float power, Vec3 pos, Vec3 velocity) {
        this(ModEntities.GRAVITY_WELL.get(), level);
        this.f_19804_.m_135381_(POWER, power);
        this.f_19804_.m_135381_(OWNER, owner.m_19879_());
        this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        this.m_20256_(velocity);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(POWER, 0.5F);
        this.f_19804_.m_135372_(OWNER, -1);
    }

    public float power() { return this.f_19804_.m_135370_(POWER); }

    /**
     * Example: power 0.5 gives 60 + 25 = 85; power 1.0 gives 110. The cast truncates, so power
     * 0.33 gives 76.5, which becomes 76.
     */
    public int lifetime() { return (int) (60 + power() * 50); }

    public float size(float partial) {
        // grow ramps from 0 to 1 over the first 10 counts of f_19797_. shrink starts 8 counts
        // before lifetime() and reaches 1 at lifetime(), leaving 10% of the base size.
        float grow = Math.min(1.0F, (this.f_19797_ + partial) / 10.0F);
        float shrink = Math.max(0.0F, (this.f_19797_ + partial - (lifetime() - 8)) / 8.0F);
        // Example at power 0.5 (base 0.9, lifetime 85): at age 5 the size is 0.45; at age 81,
        // shrink is 0.5, so the size is 0.9 × 0.55 = 0.495.
        return (0.45F + power() * 0.9F) * grow * (1.0F - shrink * 0.9F);
    }

    @Override
    public void m_8119_() {
        // The coordinates are saved before moving; orbitPos in OrbitBlockEntity reads the same
        // fields as the start point of its partial-tick interpolation.
        this.f_19854_ = this.m_20185_();
        this.f_19855_ = this.m_20186_();
        this.f_19856_ = this.m_20189_();
        super.m_8119_();

        // Drift, slowing down each tick.
        Vec3 v = this.m_20184_().m_82490_(0.94);
        this.m_20256_(v);
        // The position is set directly from v, with no collision test in this method.
        this.m_6034_(this.m_20185_() + v.f_82479_, this.m_20186_() + v.f_82480_, this.m_20189_() + v.f_82481_);

        float p = power();
        // Example: power 0.5 gives a radius of 7; power 1.0 gives 10.
        double radius = 4.0F + p * 6.0F;

        // This branch returns before any pull, damage, sound or burst.
        if (this.m_9236_().f_46443_) {
            // Inward-spiral accretion: particles get sucked toward the core.
            for (int i = 0; i < 6; i++) {
                // A random yaw and pitch give a unit direction. The velocity arguments are that
                // direction times dist, and dist ranges from 1.5 to 1.5 + 0.6 × radius.
                double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
                double pitch = this.f_19796_.m_188500_() * Math.PI - Math.PI / 2.0;
                double dist = 1.5 + this.f_19796_.m_188500_() * radius * 0.6;
                double px = Math.cos(angle) * Math.cos(pitch);
                double py = Math.sin(pitch);
                double pz = Math.sin(angle) * Math.cos(pitch);
                this.m_9236_().m_7106_(ParticleTypes.f_123760_,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        px * dist, py * dist, pz * dist);
            }
            // About 40% of updates add one motionless particle at the core.
            if (this.f_19796_.m_188501_() < 0.4F) {
                this.m_9236_().m_7106_(ParticleTypes.f_123789_,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(), 0, 0, 0);
            }
            return;
        }

        Entity owner = this.m_9236_().m_6815_(this.f_19804_.m_135370_(OWNER));

        // Pull everything in range toward the core.
        for (Entity e : this.m_9236_().m_6249_(this,
                this.m_20191_().m_82400_(radius),
                candidate -> candidate != owner
                        && !(candidate instanceof GravityWellEntity)
                        && !(candidate instanceof OrbitBlockEntity)
                        && !candidate.m_5833_())) {
            // Points from the entity's mid-height (half of m_20206_) to the core.
            Vec3 to = this.m_20182_().m_82546_(e.m_20182_().m_82520_(0, e.m_20206_() / 2.0, 0));
            double dist = to.m_82553_();
            // The search box reaches its corners, beyond radius, so this test trims it to a
            // sphere; the lower bound keeps a near-zero vector from being normalized.
            if (dist > radius || dist < 0.01) continue;
            // Example: power 0.5, radius 7, dist 3.5 gives 0.17 × 0.5 + 0.02 = 0.105. Times 2.2
            // that is 0.231 toward the core, added to 80% of the old velocity plus 0.03 upward.
            double pull = (0.08 + 0.18 * p) * (1.0 - dist / radius) + 0.02;
            Vec3 m = e.m_20184_().m_82490_(0.8).m_82549_(to.m_82541_().m_82490_(pull * 2.2))
                    .m_82520_(0, 0.03, 0);
            e.m_20256_(m);
            e.f_19864_ = true;
            e.f_19789_ = 0.0F;

            // Damage lands only when f_19797_ is a multiple of 10 and within 2.5 of the core. The
            // amount is 2 + 2p, for example 3.0 at power 0.5.
            if (e instanceof LivingEntity le && this.f_19797_ % 10 == 0 && dist < 2.5) {
                le.m_6469_(owner instanceof Player op
                        ? this.m_269291_().m_269075_(op)
                        : this.m_269291_().m_269425_(), 2.0F + 2.0F * p);
            }
            if (e instanceof ItemEntity) {
                // Items keep only 90% of the new velocity, so they are pulled more gently.
                e.m_20256_(m.m_82490_(0.9));
            }
        }

        if (this.f_19797_ % 20 == 0) {
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.WELL_CHARGE.get(),
                    SoundSource.PLAYERS, 0.35F, 0.6F);
        }

        if (this.f_19797_ >= lifetime()) {
            // The cast relies on the earlier return taken when f_46443_ is true.
            ServerLevel sl = (ServerLevel) this.m_9236_();
            // Example: power 0.5 gives a strength of 2.75. ExplosionInteraction.NONE is passed
            // with it.
            float burst = 1.5F + p * 2.5F;
            sl.m_254849_(owner, this.m_20185_(), this.m_20186_(), this.m_20189_(), burst,
                    Level.ExplosionInteraction.NONE);
            sl.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    200, 0.2, 0.2, 0.2, 0.6);
            sl.m_8767_(ParticleTypes.f_235902_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    1, 0, 0, 0, 0);
            sl.m_5594_(null, this.m_20183_(), ModSounds.WELL_BURST.get(),
                    SoundSource.PLAYERS, 2.5F, 1.0F);
            this.m_146870_();
        }
    }

    @Override
    public boolean m_6087_() { return false; }

    @Override
    public boolean m_142391_() { return false; }

    @Override
    protected void m_7380_(CompoundTag tag) {}

    @Override
    protected void m_7378_(CompoundTag tag) {}

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
