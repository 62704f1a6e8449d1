/*
 * On press, this collects up to six visible living entities inside an 18-block forward cone,
 * nearest first. It then either lifts them or, when the player's HeroActions.MODIFIER entry is
 * true, pins them down and hurts those still off the ground. Both modes end with a particle line
 * along the look direction and a mode-specific sound.
 */
package com.ixsanix.hero.zenit;

import com.ixsanix.data.HeroData;
import com.ixsanix.event.HeroActions;
import com.ixsanix.hero.Ability;
import com.ixsanix.registry.ModSounds;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Up to 6 foes in a forward cone (18 blocks) are lifted with Levitation; with the
 * Gravity Modifier active they are instead slammed down, and hurt if still airborne.
 */
public class WeightlessAbility extends Ability {

    public WeightlessAbility() { super("weightless", 60, 14f); }

    @Override
    public boolean onPress(ServerPlayer p, HeroData d) {
        // A missing map entry counts as the light mode.
        boolean heavy = HeroActions.MODIFIER.getOrDefault(p, false);
        ServerLevel lvl = p.m_284548_();
        Vec3 eye = p.m_146892_();
        Vec3 look = p.m_20154_();

        // The cone test uses each target's box centre. The distance must be under 18 and the dot
        // product with the look vector above 0.86, about a 31-degree half-angle. A sight check
        // from the player follows.
        List<LivingEntity> targets = lvl.m_6443_(LivingEntity.class, p.m_20191_().m_82400_(18),
                e -> e != p && e.m_6084_() && !e.m_5833_()
                        && e.m_20191_().m_82399_().m_82546_(eye).m_82553_() < 18
                        && e.m_20191_().m_82399_().m_82546_(eye).m_82541_().m_82526_(look) > 0.86
                        && p.m_142582_(e));
        // The list is sorted by squared distance before trimming, so the six nearest are kept.
        targets.sort(Comparator.comparingDouble(e -> e.m_20280_(p)));
        if (targets.size() > 6) targets = targets.subList(0, 6);

        for (LivingEntity e : targets) {
            if (heavy) {
                // Both effects last 80 ticks, at amplifiers 5 and 128. The inline comment relies
                // on the second one to stop jumping.
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 5));
                e.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 80, 128));   // can't jump out
                // Velocity is set rather than added, to 2.5 straight down, which also cancels
                // horizontal motion.
                e.m_20334_(0, -2.5, 0);
                // The 6 damage applies only to targets that are not on the ground.
                if (!e.m_20096_()) e.m_6469_(p.m_269291_().m_269075_(p), 6f);
                lvl.m_8767_(ParticleTypes.f_123765_, e.m_20185_(), e.m_20186_() + 0.2, e.m_20189_(), 20, 0.4, 0.1, 0.4, 0.05);
            } else {
                e.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 70, 1));
                e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 70, 0));
                // Adds 0.6 upward to the current velocity, on top of the two 70-tick effects.
                e.m_20256_(e.m_20184_().m_82520_(0, 0.6, 0));
                lvl.m_8767_(ParticleTypes.f_123789_, e.m_20185_(), e.m_20227_(0.5), e.m_20189_(), 30, 0.3, 0.5, 0.3, 0.05);
            }
            // Marks the entity so the velocity change reaches clients.
            e.f_19864_ = true;
        }
        // beam particles along the cone
        for (int i = 2; i < 30; i++) {
            // Points are placed at 0.6-block steps from 1.2 to 17.4 blocks out, drawn 0.2 below
            // the eye line.
            Vec3 pt = eye.m_82549_(look.m_82490_(i * 0.6));
            lvl.m_8767_(heavy ? ParticleTypes.f_123762_ : ParticleTypes.f_123810_,
                    pt.f_82479_, pt.f_82480_ - 0.2, pt.f_82481_, 1, 0.05, 0.05, 0.05, 0.0);
        }
        d.triggerCast(lvl.m_46467_());
        lvl.m_5594_(null, p.m_20183_(),
                heavy ? ModSounds.OVERWEIGHT.get() : ModSounds.WEIGHTLESS.get(), SoundSource.PLAYERS, 1.1f, 1.0f);
        return true;
    }
}
