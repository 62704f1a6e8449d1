/*
 * Holds the five ComboMove presets in a fixed, unmodifiable list whose order matches the indices
 * in the class comment. Each preset passes its numbers to ComboMove and overrides onHit for extra
 * effects. The first four add effects only when a target is present, and all of them use the
 * shared steam helper. The hammer also runs with no target, centring on a point two blocks ahead,
 * hitting everything near that centre and adding heat.
 */
package com.ixsanix.hero.vector;

import com.ixsanix.data.HeroData;
import com.ixsanix.event.HeroActions;
import com.ixsanix.hero.ComboMove;
import com.ixsanix.registry.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Combo presets: a 5-strike punch string.
 *
 *   [0] Jab        — light hit with a puff of steam
 *   [1] Cross      — stronger straight punch
 *   [2] Hook       — sideways swing
 *   [3] Uppercut   — launches the target upward
 *   [4] Hammer     — finisher slam: damages, knocks back and slows everything nearby,
 *                    with a ground shockwave ring
 */
public final class VectorCombo {
    /**
     * A static holder only; it is never instantiated.
     */
    private VectorCombo() {}

    /**
     * The first burst uses count / 2 rounded down, so odd counts lose one and count 1 gives none.
     */
    private static void steam(ServerLevel sl, LivingEntity t, int count) {
        // Per move this gives 3+6 particles for the jab, 5+10 for the cross, 6+12 for the hook and
        // 7+14 for the uppercut.
        sl.m_8767_(ParticleTypes.f_123796_, t.m_20185_(), t.m_20227_(0.6), t.m_20189_(), count / 2, 0.2, 0.2, 0.2, 0.03);
        sl.m_8767_(ParticleTypes.f_175830_, t.m_20185_(), t.m_20227_(0.6), t.m_20189_(), count, 0.25, 0.3, 0.25, 0.25);
    }

    public static final List<ComboMove> MOVES = List.of(
            new ComboMove("vector_jab", ComboMove.Pose.JAB, 0.85f, 0.5f, 0.0f, 0.05f, 7, ModSounds.PUNCH_JAB) {
                @Override public void onHit(ServerPlayer p, HeroData d, LivingEntity t, Vec3 look) {
                    // With no target the jab adds nothing, not even its sound.
                    if (t != null) { steam(p.m_284548_(), t, 6); p.m_284548_().m_5594_(null,
                            p.m_20183_(), SoundEvents.f_12312_, SoundSource.PLAYERS, 0.5f, 1.6f); }
                }
            },
            new ComboMove("vector_cross", ComboMove.Pose.CROSS, 1.05f, 0.9f, 0.0f, 0.1f, 8, ModSounds.PUNCH_CROSS) {
                @Override public void onHit(ServerPlayer p, HeroData d, LivingEntity t, Vec3 look) {
                    if (t != null) { steam(p.m_284548_(), t, 10); p.m_284548_().m_5594_(null,
                            p.m_20183_(), SoundEvents.f_12311_, SoundSource.PLAYERS, 0.6f, 0.9f); }
                }
            },
            new ComboMove("vector_hook", ComboMove.Pose.HOOK, 1.2f, 0.3f, 1.3f, 0.2f, 9, ModSounds.PUNCH_HOOK) {
                @Override public void onHit(ServerPlayer p, HeroData d, LivingEntity t, Vec3 look) {
                    // Unlike the jab and cross, the hook's sound plays at the target's position
                    // rather than the player's.
                    if (t != null) { steam(p.m_284548_(), t, 12); p.m_284548_().m_5594_(null,
                            t.m_20183_(), SoundEvents.f_11669_, SoundSource.PLAYERS, 0.5f, 1.4f); }
                }
            },
            new ComboMove("vector_uppercut", ComboMove.Pose.UPPERCUT, 1.35f, 0.2f, 0.0f, 1.05f, 10, ModSounds.PUNCH_UPPERCUT) {
                @Override public void onHit(ServerPlayer p, HeroData d, LivingEntity t, Vec3 look) {
                    // The uppercut adds particles only and has no extra sound.
                    if (t == null) return;
                    steam(p.m_284548_(), t, 14);
                    p.m_284548_().m_8767_(ParticleTypes.f_123744_, t.m_20185_(), t.m_20186_(), t.m_20189_(), 10, 0.2, 0.1, 0.2, 0.06);
                }
            },
            new ComboMove("vector_hammer", ComboMove.Pose.SMASH, 1.9f, 0.2f, 0.0f, -0.5f, 14, ModSounds.PUNCH_FINISHER) {
                @Override public void onHit(ServerPlayer p, HeroData d, LivingEntity t, Vec3 look) {
                    ServerLevel sl = p.m_284548_();
                    // With no target the centre is two blocks ahead along the look's horizontal
                    // part, at the player's feet height.
                    Vec3 c = t != null ? t.m_20182_() : p.m_20182_().m_82520_(look.f_82479_ * 2, 0, look.f_82481_ * 2);
                    for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                            new AABB(c, c).m_82400_(3.5), x -> x != p && x.m_6084_())) {
                        // The struck target skips the extra 5 damage but still gets the push and
                        // the effect.
                        if (e != t) e.m_6469_(p.m_269291_().m_269075_(p), 5f);
                        // The push points outward from the centre; an entity exactly on the centre
                        // gets a zero horizontal push.
                        Vec3 kb = e.m_20182_().m_82546_(c).m_82541_();
                        // Motion is replaced: 0.6 outward and a fixed 0.45 upward.
                        e.m_20334_(kb.f_82479_ * 0.6, 0.45, kb.f_82481_ * 0.6);
                        e.f_19864_ = true;
                        // Applied for 40 ticks at amplifier 3, with both boolean flags false.
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 3, false, false));
                    }
                    // The ring takes the block state just under the centre, with 3.0 and 2 as its
                    // size arguments.
                    HeroActions.ring(sl, c, sl.m_8055_(BlockPos.m_274446_(c).m_7495_()), 3.0, 2);
                    sl.m_8767_(ParticleTypes.f_123813_, c.f_82479_, c.f_82480_ + 0.3, c.f_82481_, 3, 0.6, 0.1, 0.6, 0);
                    sl.m_8767_(ParticleTypes.f_123796_, c.f_82479_, c.f_82480_ + 0.2, c.f_82481_, 30, 1.2, 0.1, 1.2, 0.08);
                    sl.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 0.9f, 1.3f);
                    sl.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, ModSounds.LAND_IMPACT.get(), SoundSource.PLAYERS, 1.2f, 0.8f);
                    // Adds 8 heat on every hammer, whether or not a target was struck.
                    d.addHeat(8f);
                }
            });
}
