/*
 * Holds a block state id, an owner id, an orbit slot index and a launched flag as synced data.
 * While the block is not launched, each update sets its position straight from orbitPos around the
 * owner, easing in from the spawn point over the first 12 counts, and it shatters when the owner
 * is not found, fails m_6084_, or its age passes 1800. launch() sets LAUNCHED, places the block
 * ahead of the owner and gives it speed 2.6. From then on it moves by its velocity under light
 * downward acceleration. While f_46443_ is false, it clip-tests blocks and sweeps for entities
 * along each step, shattering on a hit or a timeout. m_6453_ ignores incoming positions until the
 * block is launched.
 */
package com.ixsanix.entity;

import com.ixsanix.registry.ModEntities;
import com.ixsanix.registry.ModSounds;

import java.util.List;

import net.minecraft.core.particles.BlockParticleOption;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A block that orbits its owner and can be launched like a projectile. It
 * shatters when it hits a block or entity, after a limited flight time, or
 * when its owner is gone while it is still orbiting.
 */
public class OrbitBlockEntity extends Entity {

    /**
     * Stores the id from Block.m_49956_, decoded by m_49803_; the default is the state of
     * Blocks.f_50069_.
     */
    private static final EntityDataAccessor<Integer> BLOCK =
            SynchedEntityData.m_135353_(OrbitBlockEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> OWNER =
            SynchedEntityData.m_135353_(OrbitBlockEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Spaces blocks PI/3 apart in orbitPos, so the angle repeats every 6 indices.
     */
    private static final EntityDataAccessor<Integer> INDEX =
            SynchedEntityData.m_135353_(OrbitBlockEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> LAUNCHED =
            SynchedEntityData.m_135353_(OrbitBlockEntity.class, EntityDataSerializers.f_135035_);

    /**
     * The easing start point. The default Vec3.f_82478_ marks it unset, and then the current
     * position is used instead.
     */
    private Vec3 start = Vec3.f_82478_;
    /**
     * Counts launched updates only while f_46443_ is false.
     */
    private int launchTicks;

    public OrbitBlockEntity(EntityType<? extends OrbitBlockEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * owner must be non-null. The block spawns 0.3 below from, while start keeps the unlowered
     * point.
     */
    public OrbitBlockEntity(Level level, Player owner, BlockState state, int index, Vec3 from) {
        this(ModEntities.ORBIT_BLOCK.get(), level);
        this.f_19804_.m_135381_(BLOCK, Block.m_49956_(state));
        this.f_19804_.m_135381_(OWNER, owner.m_19879_());
        this.f_19804_.m_135381_(INDEX, index);
        this.m_6034_(from.f_82479_, from.f_82480_ - 0.3, from.f_82481_);
        this.start = from;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(BLOCK, Block.m_49956_(Blocks.f_50069_.m_49966_()));
        this.f_19804_.m_135372_(OWNER, -1);
        this.f_19804_.m_135372_(INDEX, 0);
        this.f_19804_.m_135372_(LAUNCHED, false);
    }

    public BlockState blockState() { return Block.m_49803_(this.f_19804_.m_135370_(BLOCK)); }
    public int ownerId() { return this.f_19804_.m_135370_(OWNER); }
    public boolean launched() { return this.f_19804_.m_135370_(LAUNCHED); }

    /** All orbit blocks currently circling this player. */
    public static List<OrbitBlockEntity> orbitingAround(Player p) {
        // Only blocks within 10 of the player's box are found, matched by owner id and not yet
        // launched.
        return p.m_9236_().m_6443_(OrbitBlockEntity.class,
                p.m_20191_().m_82400_(10.0),
                orbit -> orbit.ownerId() == p.m_19879_() && !orbit.launched());
    }

    public void launch(Vec3 dir) {
        this.f_19804_.m_135381_(LAUNCHED, true);
        Entity owner = this.m_9236_().m_6815_(ownerId());
        if (owner != null) {
            // When the owner is not found, the position is left as it is.
            this.m_146884_(owner.m_146892_().m_82549_(dir.m_82490_(1.2)).m_82520_(0, -0.3, 0));
        }
        // dir is normalized, so the launch speed is 2.6 whatever dir's length.
        this.m_20256_(dir.m_82541_().m_82490_(2.6));
        this.f_19812_ = true;
        this.m_5496_(ModSounds.ORBIT_THROW.get(), 1.0F, 1.1F);
    }

    /** Smooth orbit position around the owner, interpolated by the partial tick. */
    public Vec3 orbitPos(Entity owner, float partial) {
        // Example for idx 1 at t = 0: ang is about 1.047, r is 2.1 + 0.15 sin 1 ≈ 2.226, and the
        // height is owner + 0.7 + 0.45 sin 1.7 ≈ owner + 1.146. At 0.11 radians per count, one lap
        // takes about 57 counts.
        double t = this.f_19797_ + partial;
        int idx = this.f_19804_.m_135370_(INDEX);
        double ang = t * 0.11 + idx * (Math.PI / 3.0);
        double r = 2.1 + 0.15 * Math.sin(t * 0.07 + idx);
        // The owner's position is interpolated between its saved and current coordinates by
        // partial.
        double ox = owner.f_19854_ + (owner.m_20185_() - owner.f_19854_) * partial;
        double oy = owner.f_19855_ + (owner.m_20186_() - owner.f_19855_) * partial;
        double oz = owner.f_19856_ + (owner.m_20189_() - owner.f_19856_) * partial;
        return new Vec3(ox + Math.cos(ang) * r,
                oy + 0.7 + Math.sin(t * 0.09 + idx * 1.7) * 0.45,
                oz + Math.sin(ang) * r);
    }

    @Override
    public void m_8119_() {
        this.f_19854_ = this.m_20185_();
        this.f_19855_ = this.m_20186_();
        this.f_19856_ = this.m_20189_();
        super.m_8119_();

        Entity owner = this.m_9236_().m_6815_(this.ownerId());

        if (!this.launched()) {
            // Removal happens only when f_46443_ is false, but the method returns early either
            // way.
            if (owner == null || !owner.m_6084_() || this.f_19797_ > 1800) {
                if (!this.m_9236_().f_46443_) this.shatter();
                return;
            }
            // A partial of 1.0 uses the owner's current position.
            Vec3 target = orbitPos(owner, 1.0F);
            if (this.f_19797_ < 12) {
                // Ease from the spawn point into the orbit along a small arc.
                double f = this.f_19797_ / 12.0;
                // Smoothstep: age 3 gives f = 0.15625, and age 6 gives 0.5. The lift is sin(f·PI)
                // × 1.2, reaching 1.2 at the midpoint.
                f = f * f * (3.0 - 2.0 * f);
                Vec3 st = this.start.equals(Vec3.f_82478_) ? this.m_20182_() : this.start;
                target = st.m_165921_(target, f).m_82520_(0, Math.sin(f * Math.PI) * 1.2, 0);
            }
            // The position is set directly; velocity is unused while orbiting.
            this.m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
            return;
        }

        // Launched: fly until hitting a block or an entity, or until the flight times out.
        Vec3 pos = this.m_20182_();
        Vec3 vel = this.m_20184_();
        Vec3 next = pos.m_82549_(vel);
        if (!this.m_9236_().f_46443_) {
            HitResult blockHit = this.m_9236_().m_45547_(new ClipContext(pos, next,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (blockHit.m_6662_() != HitResult.Type.MISS) {
                // Clamping next to the block hit keeps the entity sweep from reaching past the
                // block.
                next = blockHit.m_82450_();
            }
            // The box is this block's box stretched by vel and grown by 0.6. Entities that are the
            // owner, fail m_6087_, or are orbit blocks are skipped.
            EntityHitResult eh = ProjectileUtil.m_37304_(
                    this.m_9236_(), this, pos, next, this.m_20191_().m_82369_(vel).m_82400_(0.6),
                    e -> e != owner && e.m_6087_() && !(e instanceof OrbitBlockEntity));
            if (eh != null) {
                Entity t = eh.m_82443_();
                // A player owner gets the credit for the hit; otherwise the damage source is
                // m_269264_.
                if (owner instanceof Player op) {
                    t.m_6469_(this.m_269291_().m_269075_(op), 10.0F);
                } else {
                    t.m_6469_(this.m_269291_().m_269264_(), 10.0F);
                }
                if (t instanceof LivingEntity le) {
                    // The knockback arguments are the negated horizontal velocity.
                    le.m_147240_(1.6, -vel.f_82479_, -vel.f_82481_);
                }
                this.shatter();
                return;
            }
            if (blockHit.m_6662_() == HitResult.Type.BLOCK
                    || ++this.launchTicks > 80) {
                this.shatter();
                return;
            }
        }
        // Without a hit, or while f_46443_ is true, the block moves the full step along its
        // velocity.
        this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        // No drag is applied; vertical speed only drops by 0.012 per update.
        this.m_20256_(vel.m_82520_(0, -0.012, 0)); // light gravity
    }

    private void shatter() {
        // Particles and sound need a ServerLevel, but removal always happens.
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, this.blockState()),
                    this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(), 40, 0.3, 0.3, 0.3, 0.2);
            sl.m_5594_(null, this.m_20183_(), this.blockState().m_60827_().m_56775_(),
                    SoundSource.BLOCKS, 1.2F, 0.7F);
        }
        this.m_146870_();
    }

    @Override
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        // Until launched, the position comes only from orbitPos.
        if (this.launched()) super.m_6453_(x, y, z, yaw, pitch, steps, teleport);
        // Orbiting blocks compute their own position on the client; server updates are ignored.
    }

    @Override
    public boolean m_142391_() { return false; }

    @Override
    public boolean m_6087_() { return false; }

    @Override
    protected void m_7380_(CompoundTag tag) {}

    @Override
    protected void m_7378_(CompoundTag tag) {}

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
