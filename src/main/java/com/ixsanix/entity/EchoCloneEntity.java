/*
 * Moves through a list of recorded owner frames, one per server tick, replays each frame's combo
 * strike and cast effect, and vanishes in a particle burst when the frames run out or the owner is
 * gone. Only the server instance made by the second constructor holds the frames and owner; client
 * instances keep just the synced owner id, start time and frame count. The save and load hooks
 * store nothing, so a clone loaded from disk has no owner and removes itself on its first server
 * tick.
 */
package com.ixsanix.entity;

import com.ixsanix.hero.ComboMove;
import com.ixsanix.hero.HeroRegistry;
import com.ixsanix.hero.echo.EchoHero;
import com.ixsanix.hero.echo.EchoHistory;
import com.ixsanix.registry.ModEntities;
import com.ixsanix.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Replays its owner's recorded frames, then dissolves in a cyan burst. */
public class EchoCloneEntity extends Entity {
    private static final EntityDataAccessor<Integer> OWNER = SynchedEntityData.m_135353_(EchoCloneEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> START = SynchedEntityData.m_135353_(EchoCloneEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> LENGTH = SynchedEntityData.m_135353_(EchoCloneEntity.class, EntityDataSerializers.f_135028_);

    private final List<EchoHistory.Frame> frames = new ArrayList<>();
    private ServerPlayer owner;
    private int age;

    public EchoCloneEntity(EntityType<? extends EchoCloneEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * The frame list must not be empty, because the first frame sets the start time and spawn
     * position. Frames are copied into the clone's own list.
     */
    public EchoCloneEntity(ServerLevel level, ServerPlayer owner, List<EchoHistory.Frame> frames) {
        this(ModEntities.ECHO_CLONE.get(), level);
        this.owner = owner;
        frames.forEach(this.frames::add);
        EchoHistory.Frame f = frames.get(0);
        f_19804_.m_135381_(OWNER, owner.m_19879_());
        // The game time is cast to int, so values beyond the int range wrap.
        f_19804_.m_135381_(START, (int) f.time());
        f_19804_.m_135381_(LENGTH, frames.size());
        m_7678_(f.x(), f.y(), f.z(), f.yRot(), f.xRot());
    }

    @Override
    protected void m_8097_() {
        // -1 means no owner; 60 is the frame count until the server sends the real one.
        f_19804_.m_135372_(OWNER, -1);
        f_19804_.m_135372_(START, 0);
        f_19804_.m_135372_(LENGTH, 60);
    }

    public int ownerId() {
        return f_19804_.m_135370_(OWNER);
    }

    public int startTime() {
        return f_19804_.m_135370_(START);
    }

    public int length() {
        return f_19804_.m_135370_(LENGTH);
    }

    @Override
    public void m_8119_() {
        // The current position is copied into the previous-position fields before the base tick
        // runs.
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        super.m_8119_();
        // Clients stop here; playback, hits and particles run only on the server.
        if (m_9236_().f_46443_) return;
        // The clone removes itself if it has no owner or frames, if the owner is dead, or if the
        // owner is in another level.
        if (owner == null || frames.isEmpty() || !owner.m_6084_() || owner.m_9236_() != m_9236_()) {
            m_146870_();
            return;
        }
        // age counts frames already played. With 3 frames, ticks play frames 0, 1 and 2, and the
        // fourth tick bursts and removes the clone.
        if (age >= frames.size()) {
            ((ServerLevel) m_9236_()).m_8767_(EchoHero.CYAN, m_20185_(), m_20186_() + 1.0, m_20189_(), 40, 0.3, 0.8, 0.3, 0);
            ((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 1.0, m_20189_(), 12, 0.3, 0.7, 0.3, 0.06);
            m_146870_();
            return;
        }
        EchoHistory.Frame f = frames.get(age++);
        m_7678_(f.x(), f.y(), f.z(), f.yRot(), f.xRot());

        ServerLevel l = (ServerLevel) m_9236_();
        // A negative combo value means the frame recorded no strike.
        if (f.combo() >= 0) replayKick(l, f);
        // Cast values 2 and 3 give every living entity within 4 blocks, except the owner, a
        // 30-tick effect at amplifier 2.
        if (f.cast() == 2 || f.cast() == 3) {
            for (LivingEntity e : l.m_6443_(LivingEntity.class, m_20191_().m_82400_(4), e -> e != owner && e.m_6084_())) {
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 2, false, false));
            }
            l.m_8767_(EchoHero.CYAN, m_20185_(), m_20186_() + 1.0, m_20189_(), 30, 1.5, 0.5, 1.5, 0);
        }
        // age was already advanced, so a trail particle appears on every second frame.
        if (age % 2 == 0) l.m_8767_(EchoHero.CYAN, m_20185_(), m_20186_() + 0.9, m_20189_(), 1, 0.25, 0.5, 0.25, 0);
    }

    /** Re-plays a recorded combo strike against the nearest target in front of the clone. */
    private void replayKick(ServerLevel l, EchoHistory.Frame f) {
        List<ComboMove> moves = HeroRegistry.ECHO.combo();
        // An out-of-range combo index is clamped to the list. With 4 moves, index 7 uses move 3.
        ComboMove m = moves.get(Mth.m_14045_(f.combo(), 0, moves.size() - 1));
        float yaw = f.yRot() * 0.017453292F;
        // Turns the yaw into a flat facing vector. Yaw 0 gives (0, 0, 1).
        Vec3 look = new Vec3(-Mth.m_14031_(yaw), 0, Mth.m_14089_(yaw));
        Vec3 eye = m_20182_().m_82520_(0, 1.2, 0);
        LivingEntity best = null;
        // Only targets whose centre is nearer than 3.4 blocks to the eye point can be picked, and
        // the nearest one wins.
        double bestD = 3.4;
        for (LivingEntity e : l.m_6443_(LivingEntity.class, m_20191_().m_82400_(3.5), e -> e != owner && e.m_6084_() && !e.m_5833_())) {
            Vec3 to = e.m_20191_().m_82399_().m_82546_(eye);
            double dist = to.m_82553_();
            // Targets closer than 1.2 count from any side. Farther ones must be in front, with a
            // cosine to the facing over 0.25, which is about 75 degrees.
            if (dist < bestD && (dist < 1.2 || to.m_82541_().m_82526_(look) > 0.25)) {
                best = e;
                bestD = dist;
            }
        }
        // The hit sound plays even when nothing is struck.
        l.m_6263_(null, m_20185_(), m_20186_() + 1.0, m_20189_(), ModSounds.ECHO_HIT_ECHO.get(), SoundSource.PLAYERS, 0.6f, 1.1f);
        if (best == null) return;
        // Damage is the owner's attack damage plus 2.5, times the move's multiplier, times 0.6.
        // Attack 1 with multiplier 1.5 gives 3.5 × 1.5 × 0.6 = 3.15.
        float dmg = (float) ((owner.m_21133_(Attributes.f_22281_) + 2.5) * m.damageMul * 0.6f);
        EchoHero.echoStrike(owner, best, dmg, m.push * 0.6f);
        // Only moves with lift above 0.3 set the target's vertical speed, to lift × 0.8, and
        // horizontal speed is kept.
        if (m.lift > 0.3f) best.m_20334_(best.m_20184_().f_82479_, m.lift * 0.8, best.m_20184_().f_82481_);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6783_(double d) {
        // The distance passed in is squared, so this sets a 96-block range.
        return d < 96.0 * 96.0;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
