/*
 * Defines Zenit's five combo moves as anonymous ComboMove subclasses in a fixed list, from the jab
 * to the Collapse finisher. The first four moves do nothing when t is null. The finisher still
 * fires and centres on a point ahead of the player, hitting everything alive around it. burst()
 * and the VIOLET dust are shared by several moves.
 */
package com.ixsanix.hero.zenit;

import com.ixsanix.data.HeroData;
import com.ixsanix.event.HeroActions;
import com.ixsanix.hero.ComboMove;
import com.ixsanix.registry.ModSounds;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Zenit's combo moves: violet gravity-type impacts, ending in the Collapse smash.
 */
public final class ZenitCombo {

    /**
     * The class only holds static members, so it is never instantiated.
     */
    private ZenitCombo() {}

    /**
     * Violet dust at scale 1.4, built once and reused by every burst.
     */
    private static final DustParticleOptions VIOLET =
            new DustParticleOptions(new Vector3f(0.72f, 0.48f, 1.0f), 1.4f);

    /**
     * Spawns n violet dust and n of a second particle type around the target's body, at 0.6 and
     * 0.5 of its height.
     */
    private static void burst(ServerLevel l, LivingEntity t, int n) {
        l.m_8767_(VIOLET, t.m_20185_(), t.m_20227_(0.6), t.m_20189_(), n, 0.25, 0.3, 0.25, 0.05);
        l.m_8767_(ParticleTypes.f_123789_, t.m_20185_(), t.m_20227_(0.5), t.m_20189_(), n, 0.2, 0.3, 0.2, 0.3);
    }

    /**
     * List.of makes the move list unmodifiable.
     */
    public static final List<ComboMove> MOVES = List.of(
        new ComboMove("zenit_jab", ComboMove.Pose.JAB, 0.8f, 0.4f, 0f, 0.05f, 6, ModSounds.PUNCH_JAB) {
            @Override public void onHit(ServerPlayer p, HeroData d, LivingEntity t, Vec3 look) {
                if (t != null) burst(p.m_284548_(), t, 8);
            }
        },
        new ComboMove("zenit_cross", ComboMove.Pose.CROSS, 1.0f, 0.85f, 0f, 0.1f, 7, ModSounds.PUNCH_CROSS) {
            @Override public void onHit(ServerPlayer p, HeroData d, LivingEntity t, Vec3 look) {
                if (t != null) {
                    burst(p.m_284548_(), t, 12);
                    p.m_284548_().m_8767_(ParticleTypes.f_123766_, t.m_20185_(), t.m_20227_(0.5), t.m_20189_(), 1, 0, 0, 0, 0);
                }
            }
        },
        new ComboMove("zenit_hook", ComboMove.Pose.HOOK, 1.15f, 0.3f, 1.2f, 0.2f, 8, ModSounds.PUNCH_HOOK) {
            @Override public void onHit(ServerPlayer p, HeroData d, LivingEntity t, Vec3 look) {
                if (t == null) return;
                burst(p.m_284548_(), t, 14);
                // Turns the target's yaw by 120 degrees on each hit.
                t.m_146922_(t.m_146908_() + 120f);          // spin flourish
            }
        },
        new ComboMove("zenit_uppercut", ComboMove.Pose.UPPERCUT, 1.3f, 0.2f, 0f, 1.15f, 10, ModSounds.PUNCH_UPPERCUT) {
            @Override public void onHit(ServerPlayer p, HeroData d, LivingEntity t, Vec3 look) {
                if (t == null) return;
                // A short 22-tick effect and a 60-tick effect, both at amplifier 0 with both
                // boolean flags false.
                t.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 22, 0, false, false));
                t.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 60, 0, false, false));
                ServerLevel l = p.m_284548_();
                // Stacks six dust puffs 0.4 apart, forming a column from the feet up to 2.0 above
                // them.
                for (int i = 0; i < 6; i++)
                    l.m_8767_(VIOLET, t.m_20185_(), t.m_20186_() + i * 0.4, t.m_20189_(), 4, 0.2, 0.1, 0.2, 0.02);
                l.m_8767_(ParticleTypes.f_123810_, t.m_20185_(), t.m_20227_(0.5), t.m_20189_(), 10, 0.2, 0.4, 0.2, 0.08);
            }
        },
        new ComboMove("zenit_collapse", ComboMove.Pose.SMASH, 1.8f, 0f, 0f, -0.6f, 13, ModSounds.PUNCH_FINISHER) {
            @Override public void onHit(ServerPlayer p, HeroData d, LivingEntity t, Vec3 look) {
                ServerLevel l = p.m_284548_();
                // With no target, the centre is two blocks ahead along the horizontal look
                // components, at the player's own height.
                Vec3 c = t != null ? t.m_20182_() : p.m_20182_().m_82520_(look.f_82479_ * 2, 0, look.f_82481_ * 2);
                // Everything alive within 5 blocks of the centre is caught, except the player, and
                // the struck target is included.
                for (LivingEntity e : l.m_6443_(LivingEntity.class,
                        new AABB(c, c).m_82400_(5),
                        e2 -> e2 != p && e2.m_6084_())) {
                    Vec3 to = c.m_82546_(e.m_20182_());       // pull in
                    // Velocity is set toward the centre at a quarter of the offset, with a -0.8
                    // downward push. For example, an entity 4 blocks east of the centre gets x =
                    // -1.0.
                    e.m_20334_(to.f_82479_ * 0.25, -0.8, to.f_82481_ * 0.25);
                    e.f_19864_ = true;
                    // Only bystanders take these 5 damage, because the entity struck by the move
                    // is excluded.
                    if (e != t) e.m_6469_(p.m_269291_().m_269075_(p), 5f);
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 2, false, false));
                }
                HeroActions.ringParticles(l, c, 4.5);
                l.m_8767_(ParticleTypes.f_123813_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 2, 0.4, 0.1, 0.4, 0);
                l.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, ModSounds.LAND_IMPACT.get(), SoundSource.PLAYERS, 1.2f, 1.2f);
                // Heat is added even when the finisher hit no target.
                d.addHeat(6f);
            }
        }
    );
}
