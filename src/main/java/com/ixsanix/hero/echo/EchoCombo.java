/*
 * Defines Echo's five kick moves as anonymous ComboMove subclasses, each overriding onHit with its
 * own extra effects once a strike connects. Damage builds on base(), and most visuals go through
 * spark(). The finisher writes the struck target's id and a trigger into HeroData, then hands its
 * delayed strikes and final burst to HeroActions.schedule, so they land over the following ticks.
 */
package com.ixsanix.hero.echo;

import com.ixsanix.data.HeroData;
import com.ixsanix.event.HeroActions;
import com.ixsanix.hero.ComboMove;
import com.ixsanix.registry.ModSounds;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Echo's kick combo string, ending in the Echo Storm finisher. */
public final class EchoCombo {
    private EchoCombo() {}

    /**
     * Damage base is the player's attribute value plus a flat 2.5; for example, a value of 4 gives
     * 6.5, so each roundhouse bystander takes 3.25.
     */
    private static float base(ServerPlayer p) {
        return (float) p.m_21133_(Attributes.f_22281_) + 2.5f;
    }

    /**
     * Emits n cyan particles plus n / 2 of a second type; integer division means n = 1 adds none
     * of the second.
     */
    private static void spark(ServerLevel level, LivingEntity t, int n) {
        level.m_8767_(EchoHero.CYAN, t.m_20185_(), t.m_20227_(0.5), t.m_20189_(), n, 0.25, 0.3, 0.25, 0.0);
        level.m_8767_(ParticleTypes.f_123797_,
                t.m_20185_(), t.m_20227_(0.5), t.m_20189_(), n / 2, 0.2, 0.3, 0.2, 0.25);
    }

    public static final List<ComboMove> MOVES = List.of(
            // Front kick: strong knockback
            new ComboMove("echo_front_kick", ComboMove.Pose.FRONT_KICK, 0.9f, 0.75f, 0f, 0.1f, 8, ModSounds.ECHO_KICK) {
                @Override public void onHit(ServerPlayer p, HeroData d, LivingEntity t, Vec3 look) {
                    // A whiff passes a null target, so the sparks are skipped.
                    if (t != null) spark(p.m_284548_(), t, 8);
                }
            },
            // Roundhouse: also hits and shoves everyone close around the player
            new ComboMove("echo_roundhouse", ComboMove.Pose.ROUNDHOUSE, 1.1f, 0.45f, 0.85f, 0.15f, 11, ModSounds.ECHO_KICK_HEAVY) {
                @Override public void onHit(ServerPlayer p, HeroData d, LivingEntity t, Vec3 look) {
                    if (t == null) return;
                    var level = p.m_284548_();
                    spark(level, t, 12);
                    // The search box is the player's bounds grown by 2.6 sideways and 0.5
                    // vertically.
                    var cloud = p.m_20191_().m_82377_(2.6, 0.5, 2.6);
                    // The predicate leaves out both the player and the struck target, so the main
                    // target is not hit a second time by the splash.
                    for (var le : level.m_6443_(LivingEntity.class, cloud, e -> e != p && e != t && e.m_6084_())) {
                        le.m_6469_(p.m_269291_().m_269075_(p), base(p) * 0.5f);
                        // Bystanders are pushed from the player's position outward, 0.6
                        // horizontally with a fixed 0.2 upward.
                        var dir = le.m_20182_().m_82546_(p.m_20182_()).m_82541_();
                        le.m_20334_(dir.f_82479_ * 0.6, 0.2, dir.f_82481_ * 0.6);
                        le.f_19864_ = true;
                        spark(level, le, 6);
                    }
                    // Sixteen steps of π/8 close a full ring of radius 1.6, one block above the
                    // player's feet.
                    for (int i = 0; i < 16; i++) {
                        double a = i * Math.PI / 8.0;
                        level.m_8767_(EchoHero.WHITE, p.m_20185_() + Math.cos(a) * 1.6, p.m_20186_() + 1.0,
                                p.m_20189_() + Math.sin(a) * 1.6, 1, 0.0, 0.0, 0.0, 0.0);
                    }
                }
            },
            // Sweep: slows, weakens and pulls the target down
            new ComboMove("echo_sweep", ComboMove.Pose.SWEEP, 0.9f, 0.25f, 0f, 0f, 10, ModSounds.ECHO_SWEEP) {
                @Override public void onHit(ServerPlayer p, HeroData d, LivingEntity t, Vec3 look) {
                    if (t == null) return;
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 3, false, false));   // deep slow
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 50, 1, false, false));
                    // Horizontal velocity is kept and only the vertical part is overwritten with
                    // -0.4.
                    t.m_20334_(t.m_20184_().f_82479_, -0.4, t.m_20184_().f_82481_);              // pull the target down
                    var level = p.m_284548_();
                    level.m_8767_(ParticleTypes.f_123766_,
                            t.m_20185_(), t.m_20186_() + 0.2, t.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
                    level.m_8767_(ParticleTypes.f_123796_,
                            t.m_20185_(), t.m_20186_() + 0.1, t.m_20189_(), 8, 0.4, 0.05, 0.4, 0.03);
                    spark(level, t, 6);
                }
            },
            // Flip kick: launches the target upward
            new ComboMove("echo_flip_kick", ComboMove.Pose.FLIP_KICK, 1.25f, 0.25f, 0f, 1.05f, 13, ModSounds.ECHO_KICK_HEAVY) {
                @Override public void onHit(ServerPlayer p, HeroData d, LivingEntity t, Vec3 look) {
                    if (t == null) return;
                    var level = p.m_284548_();
                    spark(level, t, 14);
                    // Cyan trail up the target's body
                    for (int i = 0; i < 6; i++) {
                        level.m_8767_(EchoHero.CYAN, t.m_20185_(), t.m_20186_() + i * 0.4, t.m_20189_(), 3,
                                0.15, 0.1, 0.15, 0.0);
                    }
                    level.m_8767_(ParticleTypes.f_123810_,
                            t.m_20185_(), t.m_20227_(0.5), t.m_20189_(), 8, 0.2, 0.4, 0.2, 0.08);
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 40, 0, false, false));   // hang in the air briefly
                }
            },
            // ECHO STORM (finisher): strikes circling the target, then a final burst
            new ComboMove("echo_storm", ComboMove.Pose.ECHO_STORM, 1.4f, 0.0f, 0f, 0.35f, 18, ModSounds.ECHO_STORM) {
                @Override public void onHit(ServerPlayer p, HeroData d, LivingEntity t, Vec3 look) {
                    var level = p.m_284548_();
                    // -1 marks a whiff with no target, so readers of VAR_STORM_TARGET must handle it.
                    d.setVar(EchoHero.VAR_STORM_TARGET, t != null ? t.m_19879_() : -1);   // struck target's id, -1 if none
                    d.trigger(EchoHero.EV_STORM, level.m_46467_());
                    // With no target, the storm centers on a point two blocks ahead along the
                    // horizontal part of the look vector.
                    var center = t != null ? t.m_20182_() : p.m_20182_().m_82520_(look.f_82479_ * 2.0, 0.0, look.f_82481_ * 2.0);
                    // dmg is read once at hit time, so every scheduled strike uses that value;
                    // with a base of 6.5 each strike deals 2.73 and the burst 5.85.
                    float dmg = base(p);
                    // 5 strikes 3 ticks apart, each from a point on a circle around the target
                    int first = 3;
                    // Strikes land 3, 6, 9, 12 and 15 ticks after the hit.
                    for (int i = 0; i < 5; i++) {
                        // The loop index is copied because the lambda can only capture an
                        // effectively final variable.
                        int at = i;
                        HeroActions.schedule(level, first + i * 3, () -> {
                            // The position is re-read on every strike, so the ring follows a
                            // target that still passes m_6084_ and otherwise stays at the fixed
                            // center.
                            var c = t != null && t.m_6084_() ? t.m_20182_() : center;
                            // Each strike sits 72 degrees from the last, with the player's yaw in
                            // radians added so the pattern turns with the player's facing.
                            double a = at * Math.PI * 2.0 / 5.0 + p.m_146908_() * Math.PI / 180.0;
                            level.m_8767_(EchoHero.CYAN, c.f_82479_ + Math.cos(a) * 1.4, c.f_82480_ + 1.0,
                                    c.f_82481_ + Math.sin(a) * 1.4, 14, 0.15, 0.5, 0.15, 0.0);
                            // The ±2.2 horizontal, ±1.5 vertical box includes the main target;
                            // each entity in it keeps 30% of its horizontal speed and gains 0.12
                            // upward.
                            for (var le : level.m_6443_(LivingEntity.class,
                                    new AABB(c, c).m_82377_(2.2, 1.5, 2.2), e -> e != p && e.m_6084_())) {
                                EchoHero.echoStrike(p, le, dmg * 0.42f, 0.05f);
                                le.m_20256_(le.m_20184_().m_82542_(0.3, 0.0, 0.3).m_82520_(0.0, 0.12, 0.0));
                            }
                        });
                    }
                    // Final burst after the last strike
                    HeroActions.schedule(level, first + 16, () -> {
                        var c = t != null && t.m_6084_() ? t.m_20182_() : center;
                        for (var le : level.m_6443_(LivingEntity.class,
                                new AABB(c, c).m_82377_(3.5, 2.0, 3.5), e -> e != p && e.m_6084_())) {
                            le.f_19802_ = 0;
                            le.m_6469_(p.m_269291_().m_269075_(p), dmg * 0.9f);
                            var dir = le.m_20182_().m_82546_(c);
                            // An entity within about 0.03 blocks of the center (squared length
                            // below 0.001) is thrown along the player's look instead of a
                            // near-zero direction.
                            dir = dir.m_82556_() < 1.0e-3 ? p.m_20154_() : dir.m_82541_();
                            le.m_20334_(dir.f_82479_ * 0.9, 0.55, dir.f_82481_ * 0.9);
                            le.f_19864_ = true;
                            le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 2, false, false));
                        }
                        level.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_,
                                40, 0.2, 0.4, 0.2, 0.25);
                        level.m_8767_(EchoHero.WHITE, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 60, 1.2, 0.6, 1.2, 0.0);
                        level.m_8767_(ParticleTypes.f_123747_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_,
                                1, 0.0, 0.0, 0.0, 0.0);
                        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, ModSounds.ECHO_CHIME.get(),
                                SoundSource.PLAYERS, 1.2f, 0.7f);
                    });
                    // Heat is added right away on the hit, whether or not a target was struck,
                    // before any scheduled strike lands.
                    d.addHeat(8f);
                }
            }
    );
}
