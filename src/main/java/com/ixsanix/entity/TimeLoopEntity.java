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

    public static final int LIFE = 50;
    public static final int CYCLE = 10;
    private static final EntityDataAccessor<Float> RADIUS =
        SynchedEntityData.defineId(TimeLoopEntity.class, EntityDataSerializers.FLOAT);

    /** Ids of every entity currently held by any loop. */
    private static final Set<Integer> LOOPED = new HashSet<>();

    public static boolean isLooped(Entity e) { return LOOPED.contains(e.getId()); }

    private record Anchor(Vec3 pos, float yRot, float xRot, int since) {}
    private final Map<Integer, Anchor> anchors = new HashMap<>();
    private final Map<Integer, Vec3> frozen = new HashMap<>();
    private UUID ownerId;

    public TimeLoopEntity(EntityType<? extends TimeLoopEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public TimeLoopEntity(ServerLevel level, ServerPlayer owner, Vec3 pos) {
        this(ModEntities.TIME_LOOP.get(), level);
        this.ownerId = owner.getUUID();
        setPos(pos.x, pos.y, pos.z);
    }

    @Override
    protected void defineSynchedData() { entityData.define(RADIUS, 5.5f); }

    public float radius() { return entityData.get(RADIUS); }

    @Override
    public void tick() {
        // Keeps the previous position equal to the current one, since the anchor never moves.
        xo = getX(); yo = getY(); zo = getZ();
        super.tick();
        if (level().isClientSide) return;
        ServerLevel server = (ServerLevel) level();
        double reach = radius();
        AABB box = getBoundingBox().inflate(reach, reach, reach);

        // Active while tickCount is at most LIFE. The first tick past LIFE releases everything and
        // removes the loop.
        if (tickCount <= LIFE) {
            // catch anything new in the area, capture its anchor once
            for (LivingEntity e : server.getEntitiesOfClass(LivingEntity.class, box,
                    e -> e.isAlive() && !e.getUUID().equals(ownerId) && e.distanceToSqr(this) < reach * reach)) {
                // computeIfAbsent keeps the first capture, so re-entering the area never moves an
                // entity's anchor.
                Anchor anchor = anchors.computeIfAbsent(e.getId(),
                    k -> new Anchor(e.position(), e.getYRot(), e.getXRot(), tickCount));
                LOOPED.add(e.getId());
                if (e instanceof Mob m) m.setTarget(null);
                // blink to anchor every CYCLE ticks
                if ((tickCount - anchor.since) % CYCLE == 0 && tickCount != anchor.since) {
                    server.sendParticles(EchoHero.CYAN, e.getX(), e.getY(0.5), e.getZ(), 8, 0.25, 0.4, 0.25, 0);
                    e.teleportTo(anchor.pos.x, anchor.pos.y, anchor.pos.z);
                    e.setYRot(anchor.yRot);
                    e.setXRot(anchor.xRot);
                    e.setYHeadRot(anchor.yRot);
                    e.setDeltaMovement(Vec3.ZERO);
                    // Forces the new position and zero velocity to be sent to clients.
                    e.hurtMarked = true;
                    server.sendParticles(ParticleTypes.END_ROD, anchor.pos.x, anchor.pos.y + 1, anchor.pos.z, 3, 0.2, 0.4, 0.2, 0.02);
                }
            }
            // projectiles: freeze in place
            for (Projectile shot : server.getEntitiesOfClass(Projectile.class, box,
                    p -> p.distanceToSqr(this) < reach * reach)) {
                // The original velocity is stored only once, so release restores the velocity the
                // projectile had on entry.
                if (!frozen.containsKey(shot.getId())) {
                    frozen.put(shot.getId(), shot.getDeltaMovement());
                    shot.setNoGravity(true);
                }
                // Velocity is zeroed every tick, not once, so any motion gained since the last
                // tick is removed.
                shot.setDeltaMovement(shot.getDeltaMovement().scale(0));
                shot.hurtMarked = true;
            }
            // Plays on ticks 1, 11, 21, 31 and 41.
            if (tickCount % CYCLE == 1) {
                server.playSound(null, getX(), getY(), getZ(), ModSounds.ECHO_TICK.get(), SoundSource.PLAYERS, 0.6f, 0.75f);
            }
            // shell particles
            for (int i = 0; i < 3; i++) {
                double theta = random.nextDouble() * Math.PI * 2;
                // phi stays within 0 to π/2, so particles only form the upper hemisphere of the
                // radius.
                double phi = random.nextDouble() * Math.PI / 2;
                server.sendParticles(EchoHero.WHITE,
                    getX() + Math.cos(theta) * Math.cos(phi) * reach,
                    getY() + Math.sin(phi) * reach,
                    getZ() + Math.sin(theta) * Math.cos(phi) * reach, 1, 0, 0, 0, 0);
            }
        } else {
            // breakLoop must run before discard, because it still reads the anchors and frozen
            // maps.
            breakLoop(server);
            discard();
        }
    }

    /** End of loop: free projectiles, deal 4 damage to everything that was looped and is still alive. */
    private void breakLoop(ServerLevel level) {
        for (var entry : frozen.entrySet()) {
            // Projectiles that no longer exist are skipped.
            Entity shot = level.getEntity(entry.getKey());
            if (shot != null) { shot.setNoGravity(false); shot.setDeltaMovement(entry.getValue()); shot.hurtMarked = true; }
        }
        for (int id : anchors.keySet()) {
            LOOPED.remove(id);
            Entity e = level.getEntity(id);
            if (e instanceof LivingEntity le && le.isAlive()) {
                // Damage is credited to the owner only while they are in this level, and is
                // otherwise generic.
                ServerPlayer owner = ownerId == null ? null : (ServerPlayer) level.getPlayerByUUID(ownerId);
                le.hurt(owner != null ? level.damageSources().playerAttack(owner) : level.damageSources().generic(), 4.0f);
                level.sendParticles(EchoHero.CYAN, le.getX(), le.getY(0.5), le.getZ(), 20, 0.3, 0.5, 0.3, 0);
            }
        }
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1, getZ(), 50, radius() * 0.4, 1.0, radius() * 0.4, 0.05);
        level.playSound(null, getX(), getY(), getZ(), ModSounds.ECHO_CHIME.get(), SoundSource.PLAYERS, 1.0f, 0.8f);
    }

    @Override
    public void remove(RemovalReason reason) {
        // Clears LOOPED on any removal, including ones that bypass breakLoop, so entities do not
        // stay marked.
        for (int id : anchors.keySet()) LOOPED.remove(id);
        super.remove(reason);
    }

    @Override
    public boolean isPickable() { return false; }

    @Override
    public boolean shouldRenderAtSqrDistance(double d) { return d < 16384; }

    /**
     * Anchors, frozen velocities and the owner are not saved and start empty after loading.
     */
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket() {
        return new ClientboundAddEntityPacket(this);
    }
}
