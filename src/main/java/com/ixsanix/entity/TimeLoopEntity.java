/*
 * Runs a temporary field around a fixed point, with all logic on the server. Each tick up to LIFE,
 * it gathers living entities inside the radius except the owner, records where each stood when
 * first caught, clears mob targets, and every CYCLE ticks teleports them back to that spot;
 * projectiles in range are stopped and their velocity stored. After LIFE, breakLoop releases the
 * projectiles and damages survivors, then the entity discards itself. The static LOOPED set is
 * shared by all loops so other code can ask whether an entity is held.
 */
package com.ixsanix.entity;

import com.ixsanix.hero.echo.EchoHero;
import com.ixsanix.registry.ModEntities;
import com.ixsanix.registry.ModSounds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Placed invisible anchor. For LIFE ticks, living entities other than the owner inside the radius
 * lose their target and every CYCLE ticks snap back to the position captured when first caught;
 * projectiles are paused. When it ends, projectiles are released and looped entities take damage.
 */
public class TimeLoopEntity extends Entity {

    /**
     * Active while f_19797_ is at most 50; once it exceeds that, the next tick breaks the loop.
     */
    public static final int LIFE = 50;
    public static final int CYCLE = 10;
    /**
     * Synced value, defaulted to 5.5 in the data definition.
     */
    private static final EntityDataAccessor<Float> RADIUS =
        SynchedEntityData.m_135353_(TimeLoopEntity.class, EntityDataSerializers.f_135029_);

    /** Ids of every entity currently held by any loop. */
    private static final Set<Integer> LOOPED = new HashSet<>();

    public static boolean isLooped(Entity e) { return LOOPED.contains(e.m_19879_()); }

    /**
     * Pose at first capture plus the tick it was taken, which sets the entity's own snap phase.
     */
    private record Anchor(Vec3 pos, float yRot, float xRot, int since) {}
    private final Map<Integer, Anchor> anchors = new HashMap<>();
    /**
     * Velocity each projectile had when caught, restored at break. frozenNoGravity records which
     * projectiles already ignored gravity, so that setting is restored rather than cleared.
     */
    private final Map<Integer, Vec3> frozen = new HashMap<>();
    private final Set<Integer> frozenNoGravity = new HashSet<>();
    private UUID ownerId;

    public TimeLoopEntity(EntityType<? extends TimeLoopEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public TimeLoopEntity(ServerLevel level, ServerPlayer owner, Vec3 pos) {
        this(ModEntities.TIME_LOOP.get(), level);
        // The owner is excluded from capture and credited with the final damage.
        this.ownerId = owner.m_20148_();
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    @Override
    protected void m_8097_() { f_19804_.m_135372_(RADIUS, 5.5f); }

    public float radius() { return f_19804_.m_135370_(RADIUS); }

    @Override
    public void m_8119_() {
        f_19854_ = m_20185_(); f_19855_ = m_20186_(); f_19856_ = m_20189_();
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        ServerLevel level = (ServerLevel) m_9236_();
        double reach = radius();
        AABB box = m_20191_().m_82377_(reach, reach, reach);

        if (f_19797_ <= LIFE) {
            // catch anything new in the area, capture its anchor once
            for (LivingEntity e : level.m_6443_(LivingEntity.class, box,
                    e -> e.m_6084_() && !e.m_20148_().equals(ownerId) && e.m_20280_(this) < reach * reach)) {
                // computeIfAbsent keeps the first capture, so leaving and re-entering does not
                // move the anchor.
                Anchor anchor = anchors.computeIfAbsent(e.m_19879_(),
                    k -> new Anchor(e.m_20182_(), e.m_146908_(), e.m_146909_(), f_19797_));
                LOOPED.add(e.m_19879_());
                // Cleared every tick so held mobs cannot keep a target.
                if (e instanceof Mob m) m.m_6710_(null);
                // blink to anchor every CYCLE ticks
                if ((f_19797_ - anchor.since) % CYCLE == 0 && f_19797_ != anchor.since) {
                    level.m_8767_(EchoHero.CYAN, e.m_20185_(), e.m_20227_(0.5), e.m_20189_(), 8, 0.25, 0.4, 0.25, 0);
                    e.m_6021_(anchor.pos.f_82479_, anchor.pos.f_82480_, anchor.pos.f_82481_);
                    e.m_146922_(anchor.yRot);
                    e.m_146926_(anchor.xRot);
                    e.m_5616_(anchor.yRot);
                    // Motion is zeroed so the entity does not drift off the anchor after the move.
                    e.m_20256_(Vec3.f_82478_);
                    e.f_19864_ = true;
                    level.m_8767_(ParticleTypes.f_123810_, anchor.pos.f_82479_, anchor.pos.f_82480_ + 1, anchor.pos.f_82481_, 3, 0.2, 0.4, 0.2, 0.02);
                }
            }
            // projectiles: freeze in place
            for (Projectile shot : level.m_6443_(Projectile.class, box,
                    p -> p.m_20280_(this) < reach * reach)) {
                // Stored only at first sighting, since later ticks would store the zero velocity
                // set below.
                if (!frozen.containsKey(shot.m_19879_())) {
                    frozen.put(shot.m_19879_(), shot.m_20184_());
                    if (shot.m_20068_()) frozenNoGravity.add(shot.m_19879_());
                    shot.m_20242_(true);
                }
                // Scaled by 0 each tick, wiping any motion gained while in range.
                shot.m_20256_(shot.m_20184_().m_82490_(0));
                shot.f_19864_ = true;
            }
            // Plays when f_19797_ is 1, 11, 21, 31 and 41.
            if (f_19797_ % CYCLE == 1) {
                level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), ModSounds.ECHO_TICK.get(), SoundSource.PLAYERS, 0.6f, 0.75f);
            }
            // shell particles
            for (int i = 0; i < 3; i++) {
                // theta spans the full circle and phi runs from 0 to pi/2, placing specks on the
                // upper half of a sphere of radius reach.
                double theta = f_19796_.m_188500_() * Math.PI * 2;
                double phi = f_19796_.m_188500_() * Math.PI / 2;
                level.m_8767_(EchoHero.WHITE,
                    m_20185_() + Math.cos(theta) * Math.cos(phi) * reach,
                    m_20186_() + Math.sin(phi) * reach,
                    m_20189_() + Math.sin(theta) * Math.cos(phi) * reach, 1, 0, 0, 0, 0);
            }
        } else {
            breakLoop(level);
            m_146870_();
        }
    }

    /** End of loop: free projectiles, deal 4 damage to everything that was looped and is still alive. */
    private void breakLoop(ServerLevel level) {
        for (var entry : frozen.entrySet()) {
            Entity shot = level.m_6815_(entry.getKey());
            // Projectiles no longer found are skipped; the rest get their stored velocity and
            // gravity setting back.
            if (shot != null) { shot.m_20242_(frozenNoGravity.contains(entry.getKey())); shot.m_20256_(entry.getValue()); shot.f_19864_ = true; }
        }
        for (int id : anchors.keySet()) {
            // Each id leaves LOOPED even when its entity is gone or dead.
            LOOPED.remove(id);
            Entity e = level.m_6815_(id);
            if (e instanceof LivingEntity le && le.m_6084_()) {
                // Damage is credited to the owner when that player is found in this level,
                // otherwise to a generic source.
                ServerPlayer owner = ownerId == null ? null : (ServerPlayer) level.getPlayerByUUID(ownerId);
                le.m_6469_(owner != null ? level.damageSources().m_269075_(owner) : level.damageSources().m_269264_(), 4.0f);
                level.m_8767_(EchoHero.CYAN, le.m_20185_(), le.m_20227_(0.5), le.m_20189_(), 20, 0.3, 0.5, 0.3, 0);
            }
        }
        level.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 1, m_20189_(), 50, radius() * 0.4, 1.0, radius() * 0.4, 0.05);
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), ModSounds.ECHO_CHIME.get(), SoundSource.PLAYERS, 1.0f, 0.8f);
    }

    @Override
    public void remove(RemovalReason reason) {
        // Clears this loop's ids however the entity is removed, so no held entity stays marked.
        for (int id : anchors.keySet()) LOOPED.remove(id);
        super.remove(reason);
    }

    @Override
    public boolean m_6087_() { return false; }

    /**
     * True for d below 16384, which is 128 squared.
     */
    @Override
    public boolean m_6783_(double d) { return d < 16384; }

    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
