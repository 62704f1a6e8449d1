package com.ixsanix.hero.echo;

import com.ixsanix.data.HeroData;
import com.ixsanix.entity.EchoCloneEntity;
import com.ixsanix.hero.Ability;
import com.ixsanix.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;

public class EchoCloneAbility extends Ability {
    public static final int REPLAY = 60;

    public EchoCloneAbility() {
        // 180 ticks of cooldown and a heat cost of 24.
        super("echo_clone", 180, 24f);
    }

    // Spawns a clone that replays the last REPLAY ticks of the player's movement; needs at least 15 recorded frames
    @Override
    public boolean onPress(ServerPlayer p, HeroData d) {
        var hist = EchoHero.history(p);
        // With fewer than 15 recorded frames, nothing is spawned and the press reports no cast.
        if (hist.size() < 15) return false;
        // The clone gets at most the last 60 frames of history.
        var frames = hist.last(REPLAY);
        var level = p.m_284548_();
        var clone = new EchoCloneEntity(level, p, frames);
        level.m_7967_(clone);

        hist.markCast(0);
        d.triggerCast(level.m_46467_());
        // Trigger slot 3 marks the clone cast
        d.trigger(EchoHero.EV_CLONE, level.m_46467_());

        // Particle burst and sound where the replay starts
        var s = frames.get(0);
        level.m_8767_(EchoHero.CYAN, s.x(), s.y() + 1.0, s.z(), 40, 0.3, 0.8, 0.3, 0.0);
        level.m_8767_(ParticleTypes.f_123810_,
                s.x(), s.y() + 1.0, s.z(), 20, 0.3, 0.8, 0.3, 0.05);
        level.m_6263_(null, s.x(), s.y(), s.z(), ModSounds.ECHO_CLONE.get(),
                SoundSource.PLAYERS, 1.0f, 1.0f);
        return true;
    }
}
