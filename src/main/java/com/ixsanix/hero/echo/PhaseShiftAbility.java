/*
 * Pressing starts a phase by setting VAR_PHASE to DURATION, which EchoHero.serverTick counts down
 * while making targeting mobs drop the player and which ignoresDamage checks. The press also fires
 * EV_PHASE and a cast event, tags the next history frame with cast slot 3 and plays entry
 * particles and sound.
 */
package com.ixsanix.hero.echo;

import com.ixsanix.data.HeroData;
import com.ixsanix.hero.Ability;
import com.ixsanix.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;

/** PHASE: for DURATION ticks mobs lose track of you and entity-caused damage is ignored. */
public class PhaseShiftAbility extends Ability {
    public static final int DURATION = 80;

    public PhaseShiftAbility() { super("phase_shift", 240, 26f); }

    @Override
    public boolean onPress(ServerPlayer p, HeroData d) {
        ServerLevel l = p.m_284548_();
        // Pressing again mid-phase resets the countdown to the full 80 ticks rather than adding to
        // it.
        d.setVar(EchoHero.VAR_PHASE, DURATION);
        d.trigger(EchoHero.EV_PHASE, l.m_46467_());
        d.triggerCast(l.m_46467_());
        EchoHero.history(p).markCast(3);
        l.m_8767_(EchoHero.CYAN, p.m_20185_(), p.m_20227_(0.5), p.m_20189_(), 50, 0.35, 0.8, 0.35, 0);
        l.m_8767_(ParticleTypes.f_123789_, p.m_20185_(), p.m_20227_(0.5), p.m_20189_(), 30, 0.3, 0.7, 0.3, 0.05);
        l.m_5594_(null, p.m_20183_(), ModSounds.ECHO_PHASE_IN.get(), SoundSource.PLAYERS, 1f, 1f);
        return true;
    }
}
