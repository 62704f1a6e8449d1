/*
 * Runs a pilot mob through four states held in synced entity data: EJECT until it has been
 * grounded for a few ticks, FLEE against a countdown shown on a boss bar, KNEEL when a hit would
 * leave 8 health or less, and SPARED after a main-hand interaction while kneeling. The server
 * branch of the tick drives movement, smoke and VectorSaga lines for each state, while the client
 * branch only emits EJECT particles. An escape and death both write to the shared VectorSaga data,
 * and escape, death and the end of SPARED remove the bar's players. State, flee countdown, mark
 * and frozenTimer go through the tag write and read overrides.
 */
package com.ixsanix.entity;

import com.ixsanix.registry.ModItems;
import com.ixsanix.world.VectorSaga;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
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
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * 불시착한 조종사. 탈출 → 도주 → 무릎 꿇음 → 용서의 상태를 오간다.
 * 도주 타이머가 다 되면 {@link #escape(ServerLevel)}로 연막과 함께 사라지고,
 * 무릎 꿇은 상태에서 상호작용하면 청사진을 넘기고 떠난다.
 */
public class VectorPilot extends PathfinderMob {

    /**
     * State codes kept in STATE; in this class only setState writes them.
     */
    public static final int EJECT = 0, FLEE = 1, KNEEL = 2, SPARED = 3;
    /**
     * Full flee countdown; the bar shows fleeLeft / FLEE_TICKS, so 300 ticks left gives progress
     * 0.5.
     */
    public static final int FLEE_TICKS = 600;
    /**
     * Synced so the client branch of the tick can check EJECT and the override below can stamp the
     * change tick.
     */
    private static final EntityDataAccessor<Integer> STATE =
            SynchedEntityData.m_135353_(VectorPilot.class, EntityDataSerializers.f_135028_);
    /**
     * Starts with the flee title; setState swaps the title for FLEE, KNEEL and SPARED but leaves
     * it unchanged for EJECT.
     */
    private final ServerBossEvent bar = new ServerBossEvent(
            Component.m_237115_("bar.ixsanix.vector_flee"),
            BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * Ticks since the last setState, which resets it to 0 so every state's timed events count from
     * entry.
     */
    private int stateTicks;
    /**
     * Counts down only in FLEE while frozenTimer is false; reaching 0 or below triggers escape,
     * and it is never refilled.
     */
    private int fleeLeft = FLEE_TICKS;
    /**
     * Passed to planReturn; escape also raises the saga's escapes to at least mark + 1, so mark 2
     * gives at least 3.
     */
    private int mark;
    public boolean frozenTimer; // true인 동안 도주 타이머와 도주 이동이 멈춘다
    /**
     * Tick count at which the client saw STATE change; only written on the client side.
     */
    public int stateStartClient;

    public VectorPilot(EntityType<? extends VectorPilot> type, Level level) {
        super(type, level);
        this.f_21364_ = 60;
        this.m_21530_();
    }

    public static AttributeSupplier.Builder attributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 24.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22277_, 32.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(STATE, EJECT);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
    }

    public int state() {
        return this.f_19804_.m_135370_(STATE);
    }

    /**
     * Called again by the tag reader, so loading a pilot also resets stateTicks and retitles the
     * bar.
     */
    public void setState(int s) {
        this.f_19804_.m_135381_(STATE, s);
        this.stateTicks = 0;
        if (s == KNEEL || s == SPARED) {
            this.m_21573_().m_26573_();
            bar.m_6456_(Component.m_237115_(s == KNEEL
                    ? "bar.ixsanix.vector_kneel" : "bar.ixsanix.vector_spared"));
        }
        if (s == FLEE) {
            bar.m_6456_(Component.m_237115_("bar.ixsanix.vector_flee"));
        }
    }

    public void setMark(int m) {
        this.mark = m;
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // This branch matches the one the tick treats as client, which returns before its
        // ServerLevel cast.
        if (STATE.equals(key) && this.m_9236_().f_46443_) {
            this.stateStartClient = this.f_19797_;
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            if (state() == EJECT) {
                this.m_9236_().m_7106_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 0.8,
                        this.m_20189_(), 0, 0, 0);
            }
            return;
        }
        // Only the server gets here, because the client branch returned above.
        ServerLevel l = (ServerLevel) this.m_9236_();
        // 단단한 블록 안에 끼었으면 5블록 이내의 지표면 위로 올려준다.
        if ((state() == FLEE || state() == SPARED)
                && l.m_8055_(this.m_20183_())
                        .m_60828_(l, this.m_20183_())) {
            // The lift needs the heightmap top to be at or above the feet, under 5 blocks above,
            // and room for the raised box; feet at 64.0 with a top of 67 move to 67.05, while a
            // top of 70 is skipped.
            int y = l.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    this.m_20183_().m_123341_(), this.m_20183_().m_123343_());
            if (y >= this.m_20186_() && y - this.m_20186_() < 5
                    && l.m_45756_(this, this.m_20191_()
                            .m_82386_(0, y - this.m_20186_() + 0.05, 0))) {
                this.m_6034_(this.m_20185_(), y + 0.05, this.m_20189_());
            }
        }
        // t holds the value before the increment, so the first tick in a state sees 0.
        int t = stateTicks++;
        Player near = l.m_45930_(this, 40.0D);

        switch (state()) {
            case EJECT -> {
                if (t == 1) VectorSaga.say(this, "line.ixsanix.pilot.eject");
                // The FLEE switch needs both t above 6 and the m_20096_ check, so an airborne
                // pilot stays in EJECT.
                if (t > 6 && this.m_20096_()) {
                    setState(FLEE);
                    VectorSaga.say(this, "line.ixsanix.pilot.flee");
                }
            }

            case FLEE -> {
                // frozenTimer stops only the countdown and the flee pathing; the bar update, smoke
                // and lines still run.
                if (!frozenTimer) fleeLeft--;
                bar.m_142711_(Math.max(0f, fleeLeft / (float) FLEE_TICKS));
                // 가까운 플레이어에게서 도망친다.
                if (t % 12 == 0 && near != null && !frozenTimer) {
                    // A point 16 away from the player is used only if it is no more than 0.5 below
                    // the current height and the box shifted by the offset fits; it is then pathed
                    // to at speed 1.7.
                    Vec3 away = DefaultRandomPos.m_148407_(this, 16, 1, near.m_20182_());
                    if (away != null && away.f_82480_ >= this.m_20186_() - 0.5
                            && l.m_45756_(this, this.m_20191_()
                                    .m_82383_(away.m_82546_(this.m_20182_()))))
                        this.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 1.7D);
                }
                // 70틱마다 연막탄(위치 은닉).
                if (t % 70 == 35) smokeBomb(l);
                // 가끔 도발/공포 대사.
                if (t % 140 == 100)
                    VectorSaga.say(this, "line.ixsanix.pilot.flee" + (2 + this.f_19796_.m_188503_(3)));
                // Checked after this tick's decrement, so the tick that brings fleeLeft to 0 also
                // escapes.
                if (fleeLeft <= 0) escape(l);
            }

            case KNEEL -> {
                // Repeated every tick because other code may start a new path while kneeling.
                this.m_21573_().m_26573_();
                if (near != null) this.m_21563_().m_24960_(near, 20f, 20f);
                // Begging lines fall at t = 80, 240, 400 and so on, one per 160 ticks.
                if (t % 160 == 80)
                    VectorSaga.say(this, "line.ixsanix.pilot.beg" + (2 + this.f_19796_.m_188503_(2)));
            }

            case SPARED -> {
                // 느린 걸음으로 플레이어에게서 멀어진다.
                if (t % 20 == 0 && near != null) {
                    // Same acceptance checks as FLEE, but with a 20 range, every 20 ticks and at
                    // speed 0.8.
                    Vec3 away = DefaultRandomPos.m_148407_(this, 20, 1, near.m_20182_());
                    if (away != null && away.f_82480_ >= this.m_20186_() - 0.5
                            && l.m_45756_(this, this.m_20191_()
                                    .m_82383_(away.m_82546_(this.m_20182_()))))
                        this.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 0.8D);
                }
                // 140틱 뒤 보스바를 지우고 퇴장한다.
                if (t > 140) {
                    // t > 140 first holds at t = 141, so the bar is cleared and the pilot removed
                    // on that tick.
                    l.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 1,
                            this.m_20189_(), 20, 0.3, 0.6, 0.3, 0.02);
                    bar.m_7706_();
                    this.m_146870_();
                }
            }
        }
    }

    private void smokeBomb(ServerLevel l) {
        l.m_8767_(ParticleTypes.f_123777_, this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(),
                25, 1.2, 0.4, 1.2, 0.01);
        l.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 0.5,
                this.m_20189_(), 30, 1.0, 0.6, 1.0, 0.03);
        l.m_5594_(null, this.m_20183_(), SoundEvents.f_11937_,
                SoundSource.HOSTILE, 1.2f, 0.8f);
    }

    /** 타이머와 상관없이 즉시 도주에 성공시킨다. */
    public void forceEscape() {
        // Does nothing on the client, since escape needs a ServerLevel.
        if (this.m_9236_() instanceof ServerLevel l) escape(l);
    }

    /** 연막을 터뜨리고 사라지며, 도주 횟수와 재등장 계획을 기록한다. */
    private void escape(ServerLevel l) {
        smokeBomb(l);
        VectorSaga s = VectorSaga.get(l.m_7654_());
        // The max keeps escapes from dropping when a pilot with a lower mark escapes.
        s.escapes = Math.max(s.escapes, mark + 1);
        // The nearest player within 96 may be null and is passed to planReturn as it is.
        s.planReturn(l, l.m_45930_(this, 96.0D), mark);
        s.m_77762_();
        VectorSaga.say(this, "line.ixsanix.pilot.escaped");
        // The message argument is escapes + 1, so after the first escape of a mark-0 pilot it
        // shows 2.
        VectorSaga.broadcast(this, Component.m_237110_("msg.ixsanix.vector_escaped",
                new Object[]{s.escapes + 1}).m_130940_(ChatFormatting.RED));
        bar.m_7706_();
        this.m_146870_();
    }

    /* ---- 전투 ---- */

    @Override
    public boolean m_6469_(DamageSource src, float amount) {
        if (state() == SPARED) return false; // 용서받은 뒤에는 피해를 받지 않는다
        // Hits whose m_7639_ source is null skip this branch and fall through to the checks below.
        if (state() == KNEEL && !this.m_9236_().f_46443_ && src.m_7639_() != null) {
            // 무릎 꿇은 상태에서 누군가에게 직접 공격당하면 즉사한다.
            return super.m_6469_(src, this.m_21223_() + 100.0F);
        }
        // 한 방에 빈사라면 쓰러지는 대신 The Kneel으로 전이한다.
        if ((state() == FLEE || state() == EJECT)
                && !src.m_269533_(DamageTypeTags.f_268738_)
                && this.m_21223_() - amount <= 8.0F) {
            // With 20 health and a 15 hit, 20 - 15 = 5 is at most 8, so 13 is applied and health
            // is then set to 7; at 7 health or less, 0 is applied. Sources tagged f_268738_ skip
            // this path.
            boolean r = super.m_6469_(src, Math.max(0.0F, this.m_21223_() - 7.0F));
            this.m_21153_(7.0F);
            setState(KNEEL);
            VectorSaga.say(this, "line.ixsanix.pilot.beg");
            return r;
        }
        return super.m_6469_(src, amount);
    }

    @Override
    protected InteractionResult m_6071_(Player p, InteractionHand hand) {
        // Off-hand use, and every state but KNEEL, return PASS.
        if (state() == KNEEL && hand == InteractionHand.MAIN_HAND) {
            if (this.m_9236_() instanceof ServerLevel l && p instanceof ServerPlayer sp) {
                setState(SPARED);
                VectorSaga.say(this, "line.ixsanix.pilot.spared");
                ItemStack bp = new ItemStack(ModItems.VECTOR_BLUEPRINT.get());
                // If adding the blueprint returns false, the stack goes to m_36176_ instead.
                if (!sp.m_36356_(bp)) sp.m_36176_(bp, false);
                VectorSaga.award(sp, "vector_spared");
                // Unlike escape, sparing leaves the saga's escapes count unchanged.
                VectorSaga.get(l.m_7654_()).planReturn(l, sp, mark);
                l.m_8767_(ParticleTypes.f_123748_, this.m_20185_(), this.m_20186_() + 1.2,
                        this.m_20189_(), 12, 0.4, 0.5, 0.4, 0.0);
                l.m_5594_(null, this.m_20183_(), SoundEvents.f_12275_,
                        SoundSource.PLAYERS, 0.8f, 1.2f);
            }
            // Returned on both sides, with the side flag passed to m_19078_.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6667_(DamageSource src) {
        super.m_6667_(src);
        if (!(this.m_9236_() instanceof ServerLevel l)) return;
        // finishStory runs whatever the cause of death; the advancement below is only for a
        // ServerPlayer source.
        VectorSaga.get(l.m_7654_()).finishStory();
        if (VectorSaga.blood) {
            l.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50330_.m_49966_()),
                    this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 60, 0.3, 0.5, 0.3, 0.15);
            l.m_8767_(new DustParticleOptions(new Vector3f(0.7f, 0.02f, 0.02f), 1.5f),
                    this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 30, 0.3, 0.6, 0.3, 0.0);
        }
        VectorSaga.broadcast(this, Component.m_237115_("msg.ixsanix.vector_defeated")
                .m_130944_(new ChatFormatting[]{ChatFormatting.GOLD, ChatFormatting.BOLD}));
        if (src.m_7639_() instanceof ServerPlayer sp) VectorSaga.award(sp, "vector_defeated");
        bar.m_7706_();
    }

    @Override
    protected void m_7472_(DamageSource s, int looting, boolean hit) {
        // The goggles and core are dropped on top of whatever the superclass drops.
        super.m_7472_(s, looting, hit);
        this.m_19983_(new ItemStack(ModItems.VECTOR_GOGGLES.get()));
        this.m_19983_(new ItemStack(ModItems.ABSORBER_CORE.get()));
    }

    @Override
    public boolean m_142535_(float d, float m, DamageSource s) {
        // Always false during EJECT, so the landing after ejection does no harm.
        return state() != EJECT && super.m_142535_(d, m, s);
    }

    @Override
    public boolean m_6785_(double d) {
        return false;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource s) {
        return SoundEvents.f_12506_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12505_;
    }

    @Override
    protected SoundEvent m_7515_() {
        // Ambient sound only while kneeling; null otherwise.
        return state() == KNEEL ? SoundEvents.f_12507_ : null;
    }

    @Override
    public void m_6457_(ServerPlayer p) {
        super.m_6457_(p);
        // Players who come into view after the pilot is spared are not added to the bar.
        if (state() != SPARED) bar.m_6543_(p);
    }

    @Override
    public void m_6452_(ServerPlayer p) {
        super.m_6452_(p);
        bar.m_6539_(p);
    }

    /* ---- 저장 ---- */

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("State", state());
        tag.m_128405_("FleeLeft", fleeLeft);
        tag.m_128405_("Mark", mark);
        tag.m_128379_("FrozenTimer", frozenTimer);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Timed events restart from t = 0 after a reload; if FleeLeft is missing, the countdown
        // stays at 600.
        setState(tag.m_128451_("State"));
        if (tag.m_128441_("FleeLeft")) fleeLeft = tag.m_128451_("FleeLeft");
        mark = tag.m_128451_("Mark");
        frozenTimer = tag.m_128471_("FrozenTimer");
    }
}
