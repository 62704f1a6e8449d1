/*
 * A boss mob whose server tick runs one synced move (Act) at a time through actTick, while
 * smartSystems handles the reflect shield, the ram cooldown and jet flight alongside it; on the
 * client the tick only adds particles after the inherited tick. The AI hook picks a new move only
 * while the act is IDLE and its cooldown has run out. A phase change queues a RAGE that the next
 * pick starts first. Mark and phase scale max health and damage through setMark and power(). A
 * death from damage that does not bypass invulnerability sets health to 1 and starts BREAK, which
 * ends by spawning a wreck and a pilot and then removing the boss.
 */
package com.ixsanix.entity;

import com.ixsanix.event.HeroActions;
import com.ixsanix.hero.vector.AbsorberAbility;
import com.ixsanix.hero.vector.VectorHero;
import com.ixsanix.registry.ModEntities;
import com.ixsanix.registry.ModSounds;
import com.ixsanix.world.VectorSaga;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Boss mech: chases, flies, shields and reflects, and gets stronger per phase and per mark. */
public class DoctorVector extends Monster {
    public static final float SCALE = 2.0F;

    /**
     * Each len is the move's length in ticks: actTick ends a move once t + 1 reaches len, so a
     * move gets len calls. IDLE has 0 and is never ended by that check. The ACT value is stored as
     * the ordinal, so the order of the constants is part of the synced value.
     */
    public enum Act {
        IDLE(0), ROCKETS(62), SLAM(34), ABSORB(64), LEAP(44), STUN(64), RAGE(44), BREAK(76), RAM(30);
        public final int len;
        Act(int len){ this.len = len; }
    }

    /**
     * Synced keys: ACT holds the Act ordinal, and PHASE (0 to 2) and MARK are plain ints. AX, AY
     * and AZ together hold the aim point, which ABSORB and RAM write and aim() rebuilds.
     */
    private static final EntityDataAccessor<Integer> ACT = SynchedEntityData.m_135353_(DoctorVector.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> PHASE = SynchedEntityData.m_135353_(DoctorVector.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> MARK = SynchedEntityData.m_135353_(DoctorVector.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> AX = SynchedEntityData.m_135353_(DoctorVector.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> AY = SynchedEntityData.m_135353_(DoctorVector.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> AZ = SynchedEntityData.m_135353_(DoctorVector.class, EntityDataSerializers.f_135029_);
    /**
     * Boss bar titled by translation key; setMark and loading rename it, BREAK and phase 2 turn it
     * red, and the tick sets its progress to the health fraction.
     */
    private final ServerBossEvent bar = new ServerBossEvent(Component.m_237115_("entity.ixsanix.doctor_vector"), BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.NOTCHED_10);

    /**
     * Ticks since the current act began. start() resets it to 0, and actTick reads it into t
     * before incrementing, so the first call of every act sees t == 0.
     */
    public int actTicks;
    /**
     * Synced flight flag, rewritten every server tick by smartSystems; the AI also reads it to
     * treat a fight as aerial.
     */
    private static final EntityDataAccessor<Boolean> THRUST = SynchedEntityData.m_135353_(DoctorVector.class, EntityDataSerializers.f_135035_);
    /**
     * Remaining reflect-shield ticks. smartSystems sets it to 60 and lowers it by one per tick.
     */
    private static final EntityDataAccessor<Integer> SHIELD = SynchedEntityData.m_135353_(DoctorVector.class, EntityDataSerializers.f_135028_);
    /**
     * Range 0 to 100. It drains 0.16 per flying tick, so 100 down to the 3 cutoff takes about 606
     * ticks, and it refills 0.18 per grounded tick, so 3 back to 65 takes about 344 ticks.
     */
    private float flightEnergy = 100.0F;
    /**
     * Hysteresis latch: it is set when energy falls to 3 or below and cleared only on the ground
     * at 65 or more, so flight cannot flicker at the cutoff.
     */
    private boolean recharging;
    private int shieldCooldown;
    private int ramCooldown;
    public boolean thrusting(){ return f_19804_.m_135370_(THRUST); }
    public int shieldTicks(){ return f_19804_.m_135370_(SHIELD); }

    /** False in director mode: the built-in AI picks no moves. */
    public boolean aiOn = true;
    /**
     * Set by the damage filter on a phase change and consumed by the AI's next idle pick; director
     * mode clears it at once.
     */
    private Act pendingRage;
    /**
     * Client-only: the data-change hook records the tick count and the new act whenever ACT
     * changes. The server never writes these.
     */
    public int actStartClient;
    public Act lastActClient = Act.IDLE;

    /**
     * Ticks until the AI may pick again. It only counts down while idle with a live target and,
     * after every finished act, is reset to cd().
     */
    private int cooldown = 40;
    /**
     * Set on the current ABSORB's first beam hit. start() clears it. It limits the steal to one
     * per act and decides whether the act ends in STUN at t == 58.
     */
    private boolean beamHit;
    /**
     * Not saved, so every new instance speaks the intro once it is past 20 ticks.
     */
    private boolean introDone;

    public DoctorVector(EntityType<? extends DoctorVector> t, Level l){
        super(t, l); this.f_21364_ = 150; m_21530_(); m_274367_(1.2F);
    }

    /**
     * The 400 here is the same base that setMark scales, so changing one without the other makes
     * mark 0 differ from this default.
     */
    public static AttributeSupplier.Builder attributes(){
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 400.0).m_22268_(Attributes.f_22284_, 12.0)
                .m_22268_(Attributes.f_22285_, 6.0).m_22268_(Attributes.f_22281_, 12.0)
                .m_22268_(Attributes.f_22279_, 0.24).m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22277_, 48.0);
    }

    /**
     * Every key declared above, eight in all, must get its default here before it is read or set.
     */
    @Override protected void m_8097_(){ super.m_8097_();
        f_19804_.m_135372_(ACT, 0); f_19804_.m_135372_(PHASE, 0); f_19804_.m_135372_(MARK, 0);
        f_19804_.m_135372_(THRUST, false); f_19804_.m_135372_(SHIELD, 0);
        f_19804_.m_135372_(AX, 0F); f_19804_.m_135372_(AY, 0F); f_19804_.m_135372_(AZ, 0F); }

    /**
     * The goals only float and choose targets: retaliation first, then the nearest player.
     * Movement and moves come from the AI override further down.
     */
    @Override protected void m_8099_(){
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    /**
     * Ordinals outside the enum read back as IDLE instead of throwing.
     */
    public Act act(){ int i = f_19804_.m_135370_(ACT); return i >= 0 && i < Act.values().length ? Act.values()[i] : Act.IDLE; }
    public int phase(){ return f_19804_.m_135370_(PHASE); }
    public int mark(){ return f_19804_.m_135370_(MARK); }
    public Vec3 aim(){ return new Vec3(f_19804_.m_135370_(AX), f_19804_.m_135370_(AY), f_19804_.m_135370_(AZ)); }
    private void setAim(Vec3 v){ f_19804_.m_135381_(AX,(float)v.f_82479_); f_19804_.m_135381_(AY,(float)v.f_82480_); f_19804_.m_135381_(AZ,(float)v.f_82481_); }

    /** Switches move; a BREAK in progress can only be restarted, never left. */
    public void start(Act a){
        if (act() == Act.BREAK && a != Act.BREAK) return;
        // Clearing actTicks and beamHit here is what lets a restarted act replay from t == 0.
        f_19804_.m_135381_(ACT, a.ordinal()); actTicks = 0; beamHit = false;
        // ABSORB starts aimed at the target's box centre. Without a target it aims 8 blocks along
        // the look vector and 2 up, and absorbTick then slides that point each tick.
        if (a == Act.ABSORB){
            LivingEntity t = tgt();
            setAim(t != null ? t.m_20191_().m_82399_() : m_20182_().m_82549_(m_20154_().m_82490_(8.0)).m_82520_(0.0, 2.0, 0.0));
        }
    }

    @Override public void m_7350_(EntityDataAccessor<?> key){
        super.m_7350_(key);
        // Only on the client, since the server already knows when it started an act.
        if (ACT.equals(key) && m_9236_().f_46443_){ actStartClient = f_19797_; lastActClient = act(); }
    }

    /** The mark follows the saga's escape count. */
    @Override public SpawnGroupData m_6518_(ServerLevelAccessor l, DifficultyInstance diff, MobSpawnType type, SpawnGroupData data, CompoundTag tag){
        // With no server reachable the mark is 0. setMark runs before super so the spawn starts at
        // the scaled full health.
        int mk = l.m_6018_().m_7654_() == null ? 0 : VectorSaga.get(l.m_6018_().m_7654_()).escapes;
        setMark(mk);
        return super.m_6518_(l, diff, type, data, tag);
    }

    /** Each mark adds a quarter of the base health. */
    public void setMark(int m){ f_19804_.m_135381_(MARK, m);
        // Example: mark 2 gives 400 × 1.5 = 600 max health. The null check skips scaling if the
        // attribute is absent.
        AttributeInstance a = m_21051_(Attributes.f_22276_); if (a != null) a.m_22100_(400.0 * (1.0 + 0.25 * m));
        // Heals to the new maximum, so any call to setMark also fully restores health.
        m_21153_(m_21233_()); bar.m_6456_(displayName()); }
    public Component displayName(){
        // The argument is mark + 1, so mark 1 passes 2; mark 0 uses the plain name.
        return mark() > 0 ? Component.m_237110_("entity.ixsanix.doctor_vector.mk", mark() + 1)
                : Component.m_237115_("entity.ixsanix.doctor_vector"); }
    /** Damage scalar grows per Mark and per phase. */
    private float power(){ return (1.0F + 0.2F * mark()) * (phase() >= 2 ? 1.25F : 1.0F); }

    @Override public void m_8119_(){
        super.m_8119_();
        // The client returns right after effects; all logic, the AI and the bar run on the server
        // only.
        if (m_9236_().f_46443_){ clientFx(); return; }
        if (!introDone && f_19797_ > 20){ introDone = true; VectorSaga.say(this, "line.ixsanix.vector.intro"); }
        // smartSystems runs before actTick so the shield and flight state for this tick are set
        // before the move acts, and the bar updates last to include this tick's changes.
        smartSystems();
        actTick();
        bar.m_142711_(m_21223_() / m_21233_());
    }

    private void clientFx(){
        float hp = m_21223_() / m_21233_();
        // Smoke chance rises as health falls below half: (0.5 − hp) × 0.6 gives 0.15 per tick at
        // 25% health and 0.3 at zero.
        if (hp < 0.5F && f_19796_.m_188501_() < (0.5F - hp) * 0.6F)
            m_9236_().m_7106_(ParticleTypes.f_123755_, m_20185_() + (f_19796_.m_188500_()-0.5)*0.8, m_20186_()+2.2, m_20189_() + (f_19796_.m_188500_()-0.5)*0.8, 0, 0.04, 0);
        if (act() == Act.STUN && f_19797_ % 2 == 0){
            m_9236_().m_7106_(ParticleTypes.f_175830_, m_20185_()+(f_19796_.m_188500_()-0.5)*1.2, m_20186_()+1.5+f_19796_.m_188500_(), m_20189_()+(f_19796_.m_188500_()-0.5)*1.2, 0, 0.05, 0);
            m_9236_().m_7106_(ParticleTypes.f_123762_, m_20185_(), m_20186_()+2.7, m_20189_(), 0, 0.06, 0);
        }
        // The exhaust puff stops during BREAK.
        if (f_19797_ % 3 == 0 && act() != Act.BREAK){
            Vec3 b = back(0.65, 1.55);
            m_9236_().m_7106_(ParticleTypes.f_175834_, b.f_82479_, b.f_82480_, b.f_82481_, 0, -0.03, 0);
        }
    }

    /**
     * Body yaw in degrees is turned into radians. Yaw 0 gives forward (0, 0, 1) and right (−1, 0,
     * 0).
     */
    public Vec3 forward(){ float y = f_20883_ * 0.017453292F; return new Vec3(-Mth.m_14031_(y), 0, Mth.m_14089_(y)); }
    public Vec3 right(){ float y = f_20883_ * 0.017453292F; return new Vec3(-Mth.m_14089_(y), 0, -Mth.m_14031_(y)); }
    private Vec3 back(double d, double h){ return m_20182_().m_82549_(forward().m_82490_(-d)).m_82520_(0, h, 0); }
    /**
     * Fixed offset from the feet: 2.73 up, 0.67 to the right and 1.73 forward. The ABSORB beam
     * starts here.
     */
    public Vec3 muzzle(){ return m_20182_().m_82520_(0, 2.733333333333333, 0).m_82549_(right().m_82490_(0.6666666666666666)).m_82549_(forward().m_82490_(1.7333333333333334)); }

    private void face(Vec3 t){
        double dx = t.f_82479_ - m_20185_(), dz = t.f_82481_ - m_20189_();
        // The horizontal offset's angle is converted to degrees, and 90 is taken off to match the
        // yaw convention used by forward().
        float want = (float)(Mth.m_14136_(dz, dx) * 57.2957763671875) - 90.0F;
        // Steps the current yaw toward the wanted yaw with a limit of 20, then copies it to body
        // and head yaw so forward(), muzzle() and the model agree.
        m_146922_(Mth.m_14148_(m_146908_(), want, 20.0F)); f_20883_ = m_146908_(); f_20885_ = m_146908_();
    }

    private void actTick(){
        Act a = act(); int t = actTicks++; LivingEntity tgt = tgt();
        ServerLevel sl = (ServerLevel) m_9236_();
        // Navigation is stopped for every act except IDLE and LEAP, so moves are performed
        // standing.
        if (a != Act.IDLE && a != Act.LEAP) m_21573_().m_26573_();
        switch (a){
            case ROCKETS -> {
                if (tgt != null) face(tgt.m_20182_());
                if (t == 2){ sl.m_5594_(null, m_20183_(), SoundEvents.f_12012_, SoundSource.HOSTILE, 1.4F, 0.6F);
                    sl.m_5594_(null, m_20183_(), SoundEvents.f_12312_, SoundSource.HOSTILE, 1.0F, 0.8F);
                    if (f_19796_.m_188503_(3)==0) VectorSaga.say(this, "line.ixsanix.vector.rockets"); }
                int total = phase() >= 1 ? 8 : 6;
                // Rockets fire every 4 ticks from t == 12, alternating pods: 6 rockets end at t ==
                // 32, or 8 rockets in phase 1 and above end at t == 40, well inside len 62.
                if (t >= 12 && (t-12)%4 == 0 && (t-12)/4 < total){
                    int i = (t-12)/4;
                    VectorRocket r = VectorRocket.launch(sl, this, VectorHero.podPos(this, i % 2, 2F), i % 2, tgt, forward());
                    r.damage = 7F * power();
                }
                if (t == 50) sl.m_5594_(null, m_20183_(), SoundEvents.f_12011_, SoundSource.HOSTILE, 1.4F, 0.6F);
            }
            case SLAM -> {
                if (tgt != null && t < 12) face(tgt.m_20182_());
                if (t == 4) sl.m_5594_(null, m_20183_(), SoundEvents.f_12311_, SoundSource.HOSTILE, 1.2F, 0.5F);
                // The slam hits 2 blocks ahead at t == 16. The 12 ticks of facing before it give
                // the target a visible wind-up.
                if (t == 16) shock(m_20182_().m_82549_(forward().m_82490_(2.0)), 4.8, 11F * power(), 0.9);
            }
            case ABSORB -> absorbTick(sl, t, tgt);
            case LEAP -> {
                if (t < 8 && tgt != null) face(tgt.m_20182_());
                if (t == 6) VectorSaga.say(this, f_19796_.m_188499_() ? "line.ixsanix.vector.leap" : "line.ixsanix.vector.leap2");
                if (t == 8){
                    Vec3 dir = tgt != null ? tgt.m_20182_().m_82546_(m_20182_()) : forward().m_82490_(6.0);
                    // Only the horizontal distance counts, capped at 14. Example: 10 blocks gives
                    // a horizontal speed of 0.12 × 10 + 0.3 = 1.5, and the cap gives 1.98;
                    // vertical is always 1.05.
                    double dist = Math.min(14.0, Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_));
                    Vec3 v = new Vec3(dir.f_82479_, 0, dir.f_82481_).m_82541_().m_82490_(0.12 * dist + 0.3);
                    m_20334_(v.f_82479_, 1.05, v.f_82481_); this.f_19812_ = true;
                    sl.m_5594_(null, m_20183_(), SoundEvents.f_11930_, SoundSource.HOSTILE, 1.5F, 0.6F);
                    sl.m_8767_(ParticleTypes.f_123744_, m_20185_(), m_20186_()+0.5, m_20189_(), 30, 0.4, 0.2, 0.4, 0.1);
                    sl.m_8767_(ParticleTypes.f_123777_, m_20185_(), m_20186_()+0.3, m_20189_(), 12, 0.6, 0.1, 0.6, 0.02);
                }
                if (t > 8 && t < 26){ Vec3 b = back(0.5, 1.4);
                    sl.m_8767_(ParticleTypes.f_123744_, b.f_82479_, b.f_82480_, b.f_82481_, 4, 0.12, 0.1, 0.12, 0.02); }
                // Landing after t == 13 ends the leap early with a shockwave. The return skips the
                // length check below, and a leap that never lands ends at len 44 without one.
                if (t > 13 && m_20096_()){ shock(m_20182_(), 4.5, 10F * power(), 1.0); start(Act.IDLE); cooldown = cd(); return; }
            }
            case STUN -> {
                if (t == 0){ VectorSaga.say(this, "line.ixsanix.vector.stun");
                    sl.m_5594_(null, m_20183_(), SoundEvents.f_11937_, SoundSource.HOSTILE, 1.5F, 0.6F); }
                if (t % 5 == 0) sl.m_8767_(ParticleTypes.f_123796_, m_20185_(), m_20186_()+2.4, m_20189_(), 4, 0.5, 0.3, 0.5, 0.05);
            }
            case RAGE -> {
                if (t == 0) VectorSaga.say(this, phase() >= 2 ? "line.ixsanix.vector.rage2" : "line.ixsanix.vector.rage1");
                if (t == 12){ sl.m_5594_(null, m_20183_(), SoundEvents.f_12363_, SoundSource.HOSTILE, 2.0F, 0.7F);
                    sl.m_5594_(null, m_20183_(), SoundEvents.f_11739_, SoundSource.HOSTILE, 1.5F, 0.6F);
                    // The rage shockwave uses a fixed 4 damage that power() does not scale; it
                    // mainly pushes hard.
                    shock(m_20182_(), 6.5, 4F, 1.4); }
                if (t > 12 && t % 3 == 0) sl.m_8767_(ParticleTypes.f_123744_, m_20185_(), m_20186_()+1.5, m_20189_(), 6, 0.6, 0.9, 0.6, 0.03);
            }
            case RAM -> {
                // The aim stays locked to the target only until t == 8, so the dash heads where
                // the target was at launch.
                if (t < 8 && tgt != null){ face(tgt.m_20182_()); setAim(tgt.m_20191_().m_82399_()); }
                if (t == 8){
                    Vec3 dir = aim().m_82546_(m_20191_().m_82399_()).m_82541_();
                    m_20256_(dir.m_82490_(1.2)); this.f_19812_ = true;
                    sl.m_5594_(null, m_20183_(), SoundEvents.f_11930_, SoundSource.HOSTILE, 1.3F, 0.7F);
                }
                // The contact check runs for ticks 9 to 20, twelve calls, and each call may damage
                // any entity still inside the inflated box; the ejected pilot is always excluded.
                if (t > 8 && t < 21){
                    for (LivingEntity e : sl.m_6443_(LivingEntity.class, m_20191_().m_82400_(0.7),
                            e -> e != this && !(e instanceof VectorPilot))){
                        e.m_6469_(m_269291_().m_269333_(this), 12F * power());
                        e.m_5997_(forward().f_82479_ * 0.8, 0.25, forward().f_82481_ * 0.8);
                    }
                }
            }
            case BREAK -> breakTick(sl, t);
            default -> {}
        }
        // Example: ROCKETS with len 62 ends on the call where t == 61. BREAK never returns to
        // IDLE; it ends by breaking apart.
        if (a != Act.IDLE && t + 1 >= a.len){
            if (a == Act.BREAK){ breakApart(sl); return; }
            start(Act.IDLE); cooldown = cd();
        }
    }

    /** Live target, or in director mode the nearest player within 40 blocks. */
    public LivingEntity tgt(){
        LivingEntity t = m_5448_(); if (t != null && t.m_6084_()) return t;
        // With the AI on, a dead or absent target gives null, and ABSORB and LEAP then fall back
        // to points ahead of the boss.
        return aiOn ? null : m_9236_().m_45930_(this, 40.0);
    }

    /**
     * Idle gap after a move: 36 ticks in phase 0, 24 in phase 1 and 14 in phase 2.
     */
    private int cd(){ return phase() >= 2 ? 14 : phase() == 1 ? 24 : 36; }

    private void absorbTick(ServerLevel sl, int t, LivingEntity tgt){
        if (t == 0){ VectorSaga.say(this, "line.ixsanix.vector.absorb");
            sl.m_5594_(null, m_20183_(), SoundEvents.f_11736_, SoundSource.HOSTILE, 2.0F, 0.7F); }
        if (t < 30){
            // While charging, the aim point blends 0.3 toward the target's centre each tick, so a
            // target on the move can lag the beam.
            if (tgt != null) setAim(aim().m_165921_(tgt.m_20191_().m_82399_(), 0.3));
            face(aim());
            // The charge sound's pitch climbs with t: 1.2 at t == 0 and 2.0 at t == 24.
            if (t % 6 == 0) sl.m_5594_(null, m_20183_(), SoundEvents.f_12170_.m_203334_(), SoundSource.HOSTILE, 1.0F, 1.2F + t / 30.0F);
            return;
        }
        if (t == 30){ sl.m_5594_(null, m_20183_(), SoundEvents.f_11739_, SoundSource.HOSTILE, 2.0F, 1.6F);
            sl.m_5594_(null, m_20183_(), SoundEvents.f_215771_, SoundSource.HOSTILE, 1.2F, 1.6F); }
        if (t >= 30 && t < 58){
            Vec3 m = muzzle(); Vec3 dir = aim().m_82546_(m).m_82541_();
            // Beam checks fall on t == 30, 33, …, 57, ten in all. The reach is the aim distance
            // plus 6 blocks.
            if (t % 3 == 0){
                LivingEntity hit = AbsorberAbility.beamTarget(this, m, dir, aim().m_82554_(m) + 6.0);
                if (hit != null && !(hit instanceof VectorPilot)){
                    hit.m_6469_(m_269291_().m_269104_(this, this), 3.5F * power());
                    m_5634_(4F);
                    // The steal happens only on the first hit of this act, and the spoken line
                    // only when the victim is a player.
                    if (!beamHit){ AbsorberAbility.steal(this, hit);
                        if (hit instanceof ServerPlayer) VectorSaga.say(this, "line.ixsanix.vector.steal"); }
                    beamHit = true;
                    Vec3 hc = hit.m_20191_().m_82399_();
                    sl.m_8767_(ParticleTypes.f_175830_, hc.f_82479_, hc.f_82480_, hc.f_82481_, 8, 0.3, 0.4, 0.3, 0.2);
                    for (int i = 0; i < 8; i++){ Vec3 p = hc.m_165921_(m, i / 8.0);
                        sl.m_8767_(AbsorberAbility.AMBER, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.05, 0.05, 0.05, 0); }
                }
                Vec3 end = m.m_82549_(dir.m_82490_(aim().m_82554_(m)));
                sl.m_8767_(ParticleTypes.f_123756_, end.f_82479_, end.f_82480_, end.f_82481_, 1, 0.2, 0.2, 0.2, 0);
            }
            if (t % 5 == 0) sl.m_5594_(null, m_20183_(), SoundEvents.f_11737_, SoundSource.HOSTILE, 2.0F, 1.8F);
        }
        // A whole firing window with no hit punishes the boss with STUN. start() resets actTicks,
        // so STUN begins at t == 0 on the next tick.
        if (t == 58 && !beamHit) start(Act.STUN);
    }

    private void breakTick(ServerLevel sl, int t){
        if (t == 0){ VectorSaga.say(this, "line.ixsanix.vector.break");
            sl.m_5594_(null, m_20183_(), SoundEvents.f_12059_, SoundSource.HOSTILE, 2.0F, 0.5F);
            // Bursts then follow at t == 4, 13, 22 and every 9 ticks until len 76 runs out.
            bar.m_6451_(BossEvent.BossBarColor.RED); }
        if (t % 3 == 0) sl.m_8767_(ParticleTypes.f_175830_, m_20185_(), m_20186_()+1.8, m_20189_(), 10, 0.7, 0.9, 0.7, 0.3);
        if (t % 9 == 4){
            Vec3 p = m_20182_().m_82520_((f_19796_.m_188500_()-0.5)*1.6, 1 + f_19796_.m_188500_()*1.8, (f_19796_.m_188500_()-0.5)*1.6);
            sl.m_8767_(ParticleTypes.f_123744_, p.f_82479_, p.f_82480_, p.f_82481_, 14, 0.1, 0.1, 0.1, 0.12);
            sl.m_8767_(ParticleTypes.f_123755_, p.f_82479_, p.f_82480_, p.f_82481_, 3, 0.15, 0.15, 0.15, 0.02);
            sl.m_8767_(ParticleTypes.f_123756_, p.f_82479_, p.f_82480_, p.f_82481_, 3, 0.2, 0.2, 0.2, 0);
            sl.m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 0.8F, 1.5F);
        }
        if (t % 2 == 0) sl.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_()+2.2, m_20189_(), 3, 0.4, 0.3, 0.4, 0.03);
    }

    private void breakApart(ServerLevel sl){
        VectorWreck wreck = new VectorWreck(ModEntities.VECTOR_WRECK.get(), sl);
        // The wreck takes the boss's position and body yaw.
        wreck.m_7678_(m_20185_(), m_20186_(), m_20189_(), f_20883_, 0); sl.m_7967_(wreck);
        VectorPilot pilot = new VectorPilot(ModEntities.VECTOR_PILOT.get(), sl);
        pilot.m_7678_(m_20185_(), m_20186_() + 3.2, m_20189_(), f_20883_, 0);
        // The pilot spawns 3.2 blocks up and is thrown backward at 0.25 and up at 0.85. It keeps
        // the boss's mark.
        Vec3 fwd = forward(); pilot.m_20334_(-fwd.f_82479_*0.25, 0.85, -fwd.f_82481_*0.25);
        pilot.setMark(mark());
        sl.m_7967_(pilot);
        sl.m_8767_(ParticleTypes.f_123744_, m_20185_(), m_20186_()+1.5, m_20189_(), 40, 0.4, 0.4, 0.4, 0.2);
        sl.m_8767_(ParticleTypes.f_175830_, m_20185_(), m_20186_()+1.8, m_20189_(), 30, 0.6, 0.6, 0.6, 0.5);
        sl.m_8767_(ParticleTypes.f_123756_, m_20185_(), m_20186_()+2, m_20189_(), 12, 0.5, 0.4, 0.5, 0);
        sl.m_8767_(ParticleTypes.f_123777_, m_20185_(), m_20186_()+2, m_20189_(), 6, 0.6, 0.4, 0.6, 0.02);
        sl.m_5594_(null, m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0F, 0.8F);
        sl.m_5594_(null, m_20183_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 2.0F, 0.7F);
        // The bar and the boss go only after both replacements are added to the level.
        bar.m_7706_();
        m_146870_();
    }

    private void shock(Vec3 c, double radius, float dmg, double push){
        ServerLevel sl = (ServerLevel) m_9236_();
        // The box is radius wide but only 2.5 tall; the distance check below then trims its
        // corners to a sphere.
        for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                new AABB(c, c).m_82377_(radius, 2.5, radius),
                e -> e != this && e.m_6084_() && !(e instanceof VectorPilot))){
            double d = e.m_20182_().m_82554_(c);
            if (d > radius) continue;
            // Falloff runs from full at the centre to half at the edge. Example: a SLAM (radius
            // 4.8, 11 damage) hitting 2.4 away gives k = 0.75, so 8.25 damage, horizontal push
            // 0.675 and lift 0.575.
            float k = (float)(1.0 - d / radius * 0.5);
            e.m_6469_(m_269291_().m_269333_(this), dmg * k);
            Vec3 from = e.m_20182_().m_82546_(c).m_82541_();
            e.m_20334_(from.f_82479_ * push * k, 0.5 * k + 0.2, from.f_82481_ * push * k);
            e.f_19864_ = true;
            // The velocity is set directly above, and the entity id also goes into
            // HeroActions.NO_VANILLA_KNOCKBACK.
            HeroActions.NO_VANILLA_KNOCKBACK.add(e.m_19879_());
        }
        // The ring is given the block state just below the centre.
        HeroActions.ring(sl, c, sl.m_8055_(BlockPos.m_274446_(c).m_7495_()), radius, 2);
        sl.m_8767_(ParticleTypes.f_123813_, c.f_82479_, c.f_82480_ + 0.3, c.f_82481_, 3, radius * 0.3, 0.1, radius * 0.3, 0);
        sl.m_8767_(ParticleTypes.f_123796_, c.f_82479_, c.f_82480_ + 0.2, c.f_82481_, 40, radius * 0.4, 0.1, radius * 0.4, 0.1);
        sl.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 1.4F, 0.7F);
        sl.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, ModSounds.LAND_IMPACT.get(), SoundSource.HOSTILE, 2.0F, 0.6F);
    }

    // ---- AI: picks a move from distance, height and line of sight ----
    @Override protected void m_8024_(){
        super.m_8024_();
        // Director mode and any running act both skip picking, so moves never interrupt each other
        // here.
        if (!aiOn || act() != Act.IDLE){ return; }
        // A queued rage takes priority over distance-based picks and needs no target.
        if (pendingRage != null){ pendingRage = null; start(Act.RAGE); return; }
        LivingEntity tgt = m_5448_(); if (tgt == null || !tgt.m_6084_()) return;
        double d = m_20270_(tgt);
        m_21563_().m_24960_(tgt, 30.0F, 30.0F);
        if (d > 3.6) m_21573_().m_5624_(tgt, 1.0); else m_21573_().m_26573_();
        // The cooldown only drops on ticks that reach this line, so it does not count down without
        // a live target.
        if (--cooldown > 0) return;
        // With no line of sight it chases faster and checks again in 12 ticks instead of firing
        // blind.
        if (!m_142582_(tgt)){ m_21573_().m_5624_(tgt, 1.25); cooldown = 12; return; }
        boolean aerial = thrusting() || tgt.m_20186_() > m_20186_() + 3.0;
        // The picks are tested in order. Example: 3 blocks on the ground gives SLAM; 10 blocks
        // with the target 4 up and ram ready gives RAM; 10 blocks on the ground in phase 0 gives
        // LEAP 22% of the time, else ABSORB if the target is nearly still or health is below 60%
        // and a 55% roll passes, else ROCKETS.
        if (d < 4.8 && !aerial){ start(Act.SLAM); }
        else if (ramCooldown <= 0 && d > 5.0 && d < 14.0 && (aerial || phase() >= 1)){ ramCooldown = 180; start(Act.RAM); }
        else if (!aerial && d > 7.0 && d < 17.0 && f_19796_.m_188501_() < 0.22F){ start(Act.LEAP); }
        else if (d < 22.0 && m_142582_(tgt) && (tgt.m_20184_().m_82556_() < 0.08 || m_21223_() < m_21233_() * 0.6) && f_19796_.m_188501_() < 0.55F){ start(Act.ABSORB); }
        else start(Act.ROCKETS);
    }

    /**
     * Any call to this override switches to SLAM, interrupting every act but BREAK, and returns
     * false; the damage comes from the slam's shockwave.
     */
    @Override public boolean m_7327_(Entity e){ start(Act.SLAM); return false; }

    /** Ticks cooldowns, the reflect shield and jet flight. */
    private void smartSystems(){
        if (shieldCooldown > 0) shieldCooldown--;
        if (ramCooldown > 0) ramCooldown--;
        int shield = shieldTicks();
        // The countdown and reflection run even in director mode and during BREAK; only raising a
        // new shield needs the AI.
        if (shield > 0){ f_19804_.m_135381_(SHIELD, shield - 1);
            VectorHero.reflect((ServerLevel) m_9236_(), this, 3.4); }
        if (aiOn && act() != Act.BREAK){
            LivingEntity tgt = m_5448_();
            boolean incoming = !m_9236_().m_6443_(Projectile.class, m_20191_().m_82400_(7.0),
                    p -> p.m_19749_() != this && p.m_20184_().m_82556_() > 0.03).isEmpty();
            // Trigger: another entity's projectile within 7 blocks moving with squared speed above
            // 0.03, or f_20916_ above zero. It lasts 60 ticks, and the 240-tick cooldown leaves
            // 180 unshielded ticks before the next one.
            if (shieldCooldown <= 0 && shield == 0 && act() != Act.STUN && (incoming || f_20916_ > 0)){
                f_19804_.m_135381_(SHIELD, 60); shieldCooldown = 240;
                m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11736_, SoundSource.HOSTILE, 1.2F, 0.8F);
            }
            // Takeoff needs the target 2.8 above, but once airborne the boss stays up until the
            // target is 2 below, another hysteresis band.
            boolean wantFly = tgt != null && tgt.m_6084_() && (tgt.m_20186_() > m_20186_() + 2.8 || (thrusting() && tgt.m_20186_() > m_20186_() - 2.0));
            if (flightEnergy <= 3.0F) recharging = true;
            if (m_20096_() && flightEnergy >= 65.0F) recharging = false;
            // Flight is refused during BREAK, STUN and LEAP, and this tick's flag also clears
            // gravity via m_20242_.
            boolean f = wantFly && !recharging && flightEnergy > 3.0F && act() != Act.BREAK && act() != Act.STUN && act() != Act.LEAP;
            f_19804_.m_135381_(THRUST, f); this.m_20242_(f);
            if (f){
                flightEnergy = Math.max(0.0F, flightEnergy - 0.16F);
                this.m_21573_().m_26573_();
                this.m_183634_();
                // Hold station about 7 blocks out from the target, on this side of it.
                if (!(act() == Act.RAM && actTicks >= 8 && actTicks <= 21)){
                    Vec3 away = m_20182_().m_82546_(tgt.m_20182_()).m_82542_(1.0, 0.0, 1.0).m_82541_();
                    Vec3 aim = tgt.m_20182_().m_82549_(away.m_82490_(7.0)).m_82520_(0, -0.6, 0);
                    Vec3 desired = aim.m_82546_(m_20182_());
                    double sp = 0.42 + phase() * 0.04;
                    // Beyond 1 block it moves at full speed, 0.42 + 0.04 per phase (0.5 in phase
                    // 2); closer, it uses 0.18 of the offset to settle.
                    desired = desired.m_82553_() > 1.0 ? desired.m_82541_().m_82490_(sp) : desired.m_82490_(0.18);
                    if (f_19862_) desired = desired.m_82520_(0, 0.28, 0);
                    // Blending keeps 65% of the old velocity and adds 35% of the desired one,
                    // which smooths turns.
                    m_20256_(m_20184_().m_82490_(0.65).m_82549_(desired.m_82490_(0.35)));
                    f_19812_ = true;
                }
            } else if (m_20096_()) flightEnergy = Math.min(100.0F, flightEnergy + 0.18F);
        } else { this.m_20242_(false); f_19804_.m_135381_(THRUST, false); }
    }

    // ---- damage filter ----
    // Damage that bypasses invulnerability ignores the BREAK immunity and the shield.
    @Override public boolean m_6469_(DamageSource src, float amt){
        boolean bypassesInvulnerability = src.m_269533_(DamageTypeTags.f_268738_);
        // During BREAK, and against the boss's own rockets, every hit without the invulnerability
        // bypass is refused.
        if (!bypassesInvulnerability && (act() == Act.BREAK || (src.m_7640_() instanceof VectorRocket r && r.m_19749_() == this))) return false;
        if (shieldTicks() > 0 && !bypassesInvulnerability) amt *= 0.3F;
        // Multipliers stack: 10 damage to a shielded, stunned boss becomes 10 × 0.3 × 2 = 6.
        if (act() == Act.STUN) amt *= 2.0F;
        if (src.m_269533_(DamageTypeTags.f_268549_)) return false;
        boolean r = super.m_6469_(src, amt);
        if (r && !m_9236_().f_46443_ && m_6084_()){
            float hp = m_21223_() / m_21233_();
            // Thresholds are 60% then 25%. The else-if allows one step per hit, so a hit from 70%
            // to 20% reaches phase 1 only, and phase 2 follows on the next damaging hit.
            if (phase() == 0 && hp < 0.6F){ f_19804_.m_135381_(PHASE, 1); pendingRage = Act.RAGE; bar.m_6451_(BossEvent.BossBarColor.YELLOW); }
            else if (phase() == 1 && hp < 0.25F){ f_19804_.m_135381_(PHASE, 2); pendingRage = Act.RAGE; bar.m_6451_(BossEvent.BossBarColor.RED); }
            // Director mode keeps the new phase but drops the queued rage.
            if (!aiOn) pendingRage = null;
        }
        return r;
    }

    @Override public void m_6667_(DamageSource src){
        // Only damage that bypasses invulnerability kills outright; anything else starts the break-apart.
        if (src.m_269533_(DamageTypeTags.f_268738_)
                || m_9236_().f_46443_){ super.m_6667_(src); return; }
        // Health 1 keeps the boss alive through BREAK, where the damage filter refuses normal
        // hits.
        m_21153_(1.0F);
        start(Act.BREAK);
    }

    // ---- immunities ----
    @Override public boolean m_142535_(float a, float m, DamageSource s){ return false; }
    @Override public boolean m_6785_(double d){ return false; }
    @Override protected SoundEvent m_7975_(DamageSource s){ return SoundEvents.f_12008_; }
    @Override protected SoundEvent m_5592_(){ return SoundEvents.f_12059_; }
    @Override protected SoundEvent m_7515_(){ return null; }
    @Override protected void m_7355_(BlockPos pos, BlockState state){ m_5496_(SoundEvents.f_12010_, 1.2F, 0.7F); }
    @Override protected float m_6121_(){ return 1.5F; }
    @Override public boolean m_6573_(Player p){ return false; }

    /**
     * The bar's player list follows this pair of hooks, so only players the hooks report see it.
     */
    @Override public void m_6457_(ServerPlayer p){ super.m_6457_(p); bar.m_6543_(p); }
    @Override public void m_6452_(ServerPlayer p){ super.m_6452_(p); bar.m_6539_(p); }
    @Override public void m_6593_(Component n){ super.m_6593_(n); }

    // ---- persistence ----
    @Override public void m_7380_(CompoundTag t){
        super.m_7380_(t);
        // Act, actTicks, shield time, the ram cooldown and the AI cooldown are not written, so a
        // reload starts idle with those at their defaults.
        t.m_128379_("Recharging", recharging); t.m_128350_("FlightEnergy", flightEnergy); t.m_128405_("ShieldCD", shieldCooldown);
        t.m_128405_("Phase", phase()); t.m_128405_("Mark", mark());
        t.m_128379_("Director", !aiOn);
    }

    @Override public void m_7378_(CompoundTag t){
        super.m_7378_(t);
        // Mark is set directly, not through setMark, so loading neither rescales max health nor
        // heals.
        f_19804_.m_135381_(PHASE, t.m_128451_("Phase")); f_19804_.m_135381_(MARK, t.m_128451_("Mark"));
        aiOn = !t.m_128471_("Director");
        // FlightEnergy defaults to 100 when absent. The other keys read as false or 0, which also
        // turns the AI on.
        recharging = t.m_128471_("Recharging"); flightEnergy = t.m_128441_("FlightEnergy") ? t.m_128457_("FlightEnergy") : 100.0F; shieldCooldown = t.m_128451_("ShieldCD"); bar.m_6456_(displayName());
    }
}
