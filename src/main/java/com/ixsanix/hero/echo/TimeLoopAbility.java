/*
 * Pressing spawns a TimeLoopEntity owned by the player at a point offset from the player's
 * position by the look vector's x and z, then tags the next history frame with cast slot 2, fires
 * the cast and EV_LOOP events and plays the loop sound at that point. It always reports success.
 */
package com.ixsanix.hero.echo;

import com.ixsanix.data.HeroData;
import com.ixsanix.entity.TimeLoopEntity;
import com.ixsanix.hero.Ability;
import com.ixsanix.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/** TIME LOOP: drops a time loop 2.5 blocks ahead of the player along the horizontal look direction. */
public class TimeLoopAbility extends Ability {
    public TimeLoopAbility() { super("time_loop", 260, 30f); }

    @Override
    public boolean onPress(ServerPlayer p, HeroData d) {
        ServerLevel l = p.m_284548_();
        Vec3 look = p.m_20154_();
        // Only look x and z are scaled, without normalising, so the point stays at the player's
        // height and comes closer as the player looks up or down: looking 60° down gives a
        // horizontal length of 0.5, placing the loop 1.25 blocks away.
        Vec3 c = p.m_20182_().m_82520_(look.f_82479_ * 2.5, 0, look.f_82481_ * 2.5);
        TimeLoopEntity e = new TimeLoopEntity(l, p, c);
        l.m_7967_(e);
        EchoHero.history(p).markCast(2);
        d.triggerCast(l.m_46467_());
        d.trigger(EchoHero.EV_LOOP, l.m_46467_());
        l.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, ModSounds.ECHO_LOOP.get(), SoundSource.PLAYERS, 1.1f, 1f);
        return true;
    }
}
