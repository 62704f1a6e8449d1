/*
 * Handles the press of a slam ability. On the ground it fires a shockwave around the player at
 * once and records a landing. In the air it marks the player as slamming and clears flight so the
 * dive can fall.
 */
package com.ixsanix.hero.zenit;

import com.ixsanix.data.HeroData;
import com.ixsanix.event.HeroActions;
import com.ixsanix.hero.Ability;
import com.ixsanix.registry.ModSounds;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;

/** Ground: immediate shockwave slam. Air: starts a slam dive. */
public class GravitySlamAbility extends Ability {

    public GravitySlamAbility() { super("gravity_slam", 80, 18f); }

    @Override
    public boolean onPress(ServerPlayer p, HeroData d) {
        if (p.m_20096_()) {
            // ground slam: fire the shockwave immediately (server-authoritative)
            HeroActions.shockwave(p, p.m_20182_(), 4.5f, 7f, 1.1f);
            d.triggerLand(p.m_284548_().m_46467_(), 0.8f);
        } else {
            // air dive
            d.setSlamming(true);
            // Flight must be cleared here, or the slam flag would be set while the player keeps
            // hovering.
            d.setFlying(false);
            p.m_20242_(false);
            p.m_284548_().m_5594_(null, p.m_20183_(), ModSounds.SLAM_DIVE.get(), SoundSource.PLAYERS, 1f, 1f);
        }
        return true;
    }
}
