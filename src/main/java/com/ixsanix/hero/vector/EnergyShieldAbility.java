/*
 * Pressing sets the shield var to VectorHero.SHIELD_TICKS, fires the shield event stamped with the
 * level's game time and plays two sounds. This class only sets that value and never counts it
 * down.
 */
package com.ixsanix.hero.vector;

import com.ixsanix.data.HeroData;
import com.ixsanix.hero.Ability;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/** Raises the energy shield: sets the shield var, pulses it and plays the activation sounds. */
public class EnergyShieldAbility extends Ability {
    public EnergyShieldAbility() { super("energy_shield", 260, 28f); }
    @Override
    public boolean onPress(ServerPlayer p, HeroData d) {
        d.setVar(VectorHero.VAR_SHIELD, VectorHero.SHIELD_TICKS);
        d.trigger(VectorHero.EV_SHIELD, p.m_284548_().m_46467_());
        p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 1f, 1.3f);
        p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_12376_, SoundSource.PLAYERS, 0.8f, 1.6f);
        return true;
    }
}
