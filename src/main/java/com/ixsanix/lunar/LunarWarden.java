/*
 * Site boss that guards an anchor, melees, and at intervals charges a ring slam around itself.
 * Windup and stun are synced integer counters: while the stun counts down the boss freezes and
 * does nothing else. A windup runs 40 calls, drawing a particle ring, then damages and knocks back
 * nearby entities and sets the cooldown for the next slam. expose() starts a stun and cancels any
 * pending slam. The first death recorded for a given site drops fragments and rewards players
 * nearby.
 */
package com.ixsanix.lunar;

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
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Site boss with a telegraphed area slam; takes full damage only while stunned. */
public class LunarWarden extends Monster {
    /**
     * Both counters count down to zero, and zero means inactive.
     */
    private static final EntityDataAccessor<Integer> WINDUP = SynchedEntityData.m_135353_(LunarWarden.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> STUN = SynchedEntityData.m_135353_(LunarWarden.class, EntityDataSerializers.f_135028_);
    private final ServerBossEvent bar = new ServerBossEvent(Component.m_237115_("entity.ixsanix.lunar_warden"), BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.NOTCHED_10);
    /**
     * site is the key recorded on defeat; anchor is the leash point. The cooldown of 100 delays
     * the first slam.
     */
    public String site = ""; public BlockPos anchor = BlockPos.f_121853_; private int cooldown = 100;

    public LunarWarden(EntityType<? extends Monster> type, Level level) { super(type, level); m_21530_(); getPersistentData().m_128379_("pulsar_story_entity", true); f_21364_ = 120; }
    public static AttributeSupplier.Builder attributes() { return Monster.m_33035_().m_22268_(Attributes.f_22276_, 260).m_22268_(Attributes.f_22279_, .22).m_22268_(Attributes.f_22281_, 8).m_22268_(Attributes.f_22284_, 10).m_22268_(Attributes.f_22278_, 1).m_22268_(Attributes.f_22277_, 36); }
    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(WINDUP, 0); f_19804_.m_135372_(STUN, 0); }
    public int windup() { return f_19804_.m_135370_(WINDUP); }
    public int stunned() { return f_19804_.m_135370_(STUN); }
    /**
     * Clearing the windup lets a stun interrupt a slam that is charging.
     */
    public void expose() { f_19804_.m_135381_(STUN, 100); f_19804_.m_135381_(WINDUP, 0); m_21573_().m_26573_(); }

    @Override protected void m_8099_() {
        // The melee goal can neither start nor continue while the boss is stunned or winding up.
        f_21345_.m_25352_(0, new FloatGoal(this)); f_21345_.m_25352_(3, new MeleeAttackGoal(this, .85, false) {
            @Override public boolean m_8036_() { return stunned() == 0 && windup() == 0 && super.m_8036_(); }
            @Override public boolean m_8045_() { return stunned() == 0 && windup() == 0 && super.m_8045_(); }
        });
        f_21346_.m_25352_(1, new HurtByTargetGoal(this)); f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }
    @Override public void m_8119_() {
        super.m_8119_(); if (!(m_9236_() instanceof ServerLevel sl)) return;
        // Bar progress is the same current-to-maximum ratio that drives the below-35% checks.
        bar.m_142711_(m_21223_() / m_21233_());
        // The early return skips the leash, the windup and the cooldown, so the cooldown pauses
        // during a stun.
        if (stunned() > 0) { f_19804_.m_135381_(STUN, stunned() - 1); m_21573_().m_26573_(); return; }
        // 2500 is a squared distance, i.e. 50 blocks. The boss drops its target and heads back,
        // but a windup still proceeds.
        if (anchor.m_123331_(m_20183_()) > 2500) { m_21573_().m_26519_(anchor.m_123341_(), anchor.m_123342_(), anchor.m_123343_(), 1.1); m_6710_(null); }
        // A slam starts only when the cooldown has reached zero, a target exists and its squared
        // distance is under 225 (15 blocks); it then winds up for 40 calls.
        if (windup() > 0) {
            // Horizontal velocity is zeroed while vertical is kept, so the boss holds still while
            // charging.
            m_21573_().m_26573_(); m_20256_(m_20184_().m_82542_(0, 1, 0)); int left = windup() - 1; f_19804_.m_135381_(WINDUP, left);
            // 24 points 15 degrees apart on a radius-7 circle, drawn on every fourth count.
            if (left % 4 == 0) for (int i = 0; i < 24; i++) { double a = i * Math.PI / 12; sl.m_8767_(ParticleTypes.f_175830_, m_20185_() + Math.cos(a) * 7, m_20186_() + .1, m_20189_() + Math.sin(a) * 7, 1, 0,0,0, 0); }
            // The box is inflated by 7, then entities past squared distance 49 are dropped.
            // Citizens, mites and players for which m_7500_ or m_5833_ holds are spared. Hits deal
            // 10 below 35% health, otherwise 7, with knockback away from the boss; the cooldown is
            // likewise 70 or 120.
            if (left == 0) { for (LivingEntity e : sl.m_6443_(LivingEntity.class, m_20191_().m_82400_(7), x -> x != this && !(x instanceof LunarCitizen) && !(x instanceof LunarMite) && (!(x instanceof Player p) || (!p.m_7500_() && !p.m_5833_())))) { if (m_20280_(e) > 49) continue; e.m_6469_(m_269291_().m_269333_(this), m_21223_() < m_21233_() * .35 ? 10 : 7); Vec3 v = e.m_20182_().m_82546_(m_20182_()).m_82541_(); e.m_5997_(v.f_82479_ * .6, .3, v.f_82481_ * .6); } sl.m_8767_(ParticleTypes.f_123813_, m_20185_(), m_20186_() + 1, m_20189_(), 8, 2, .2, 2, 0); cooldown = m_21223_() < m_21233_() * .35 ? 70 : 120; }
        } else if (--cooldown <= 0 && m_5448_() != null && m_20280_(m_5448_()) < 225) f_19804_.m_135381_(WINDUP, 40);
    }
    /**
     * Incoming damage is scaled to 55% unless stunned: 20 becomes 11.
     */
    @Override public boolean m_6469_(DamageSource s, float a) { return super.m_6469_(s, stunned() > 0 ? a : a * .55f); }
    @Override public void m_6457_(ServerPlayer p) { super.m_6457_(p); bar.m_6543_(p); }
    @Override public void m_6452_(ServerPlayer p) { super.m_6452_(p); bar.m_6539_(p); }
    /**
     * The Set add fails for a site already recorded, so rewards happen once per site key. Players
     * within 64 blocks (4096 squared) get secret bit 4, +15 standing with the anchor's site, and a
     * message. The bar is cleared in every case.
     */
    @Override public void m_6667_(DamageSource src) { super.m_6667_(src); if (m_9236_() instanceof ServerLevel sl) { LunarData d = LunarData.get(sl.m_7654_()); if (d.bossesDefeated.add(site)) { d.m_77762_(); m_19983_(new ItemStack(LunarContent.FRAGMENT.get(), 4)); for (ServerPlayer p : sl.m_6907_()) if (m_20280_(p) < 4096) { d.profile(p.m_20148_()).secrets |= 4; d.rep(p.m_20148_(), LunarSites.at(anchor.m_123341_(), anchor.m_123343_()).id(), 15); LunarQuests.msg(p, "warden_done"); } } } bar.m_7706_(); }

    @Override public boolean m_142535_(float distance, float damageMultiplier, DamageSource source) { return false; }
    @Override public void m_7380_(CompoundTag t) { super.m_7380_(t); t.m_128359_("Site", site); t.m_128356_("Anchor", anchor.m_121878_()); t.m_128405_("Cooldown", cooldown); t.m_128405_("Windup", windup()); t.m_128405_("Stun", stunned()); }
    /**
     * The counters are restored too, so a stun or slam in progress resumes after loading.
     */
    @Override public void m_7378_(CompoundTag t) { super.m_7378_(t); site = t.m_128461_("Site"); anchor = BlockPos.m_122022_(t.m_128454_("Anchor")); cooldown = t.m_128451_("Cooldown"); f_19804_.m_135381_(WINDUP, t.m_128451_("Windup")); f_19804_.m_135381_(STUN, t.m_128451_("Stun")); }
}
