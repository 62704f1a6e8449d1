/*
 * Pressing begins a rewind only when the history holds at least 6 frames, setting VAR_REWIND to 1
 * so EchoHero stops recording and starting WorldRewind. Each held tick pops up to two frames,
 * moves the player to the older one, raises health back to the recorded value if it was higher and
 * calls p.m_20095_() when the frame recorded no fire. Release clears VAR_REWIND and stops
 * WorldRewind, so recording resumes on the next server tick.
 */
package com.ixsanix.hero.echo;

import com.ixsanix.data.HeroData;
import com.ixsanix.event.HeroActions;
import com.ixsanix.hero.Ability;
import com.ixsanix.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/** REWIND: hold to scrub yourself backward through your own movement memory.
 *  Releasing stops you wherever the rewind left you. */
public class RewindAbility extends Ability {

    public RewindAbility() { super("rewind", 240, 34f); }

    @Override public boolean chargeable() { return true; }
    /**
     * onHold ends the rewind once ticks reaches 50; at two frames a tick that covers up to about
     * 100 frames.
     */
    @Override public int maxCharge() { return 50; }

    @Override
    public boolean onPress(ServerPlayer p, HeroData d) {
        if (EchoHero.history(p).size() < 6) return false;   // not enough memory yet
        ServerLevel l = p.m_284548_();
        d.setVar(EchoHero.VAR_REWIND, 1);
        d.trigger(EchoHero.EV_REWIND, l.m_46467_());
        d.triggerCast(l.m_46467_());
        EchoHero.history(p).markCast(1);
        WorldRewind.start(p);
        l.m_5594_(null, p.m_20183_(), ModSounds.ECHO_REWIND.get(), SoundSource.PLAYERS, 1f, 1f);
        return true;
    }

    @Override
    public void onHold(ServerPlayer p, HeroData d, int ticks) {
        // Overload zeroes VAR_REWIND, so a hold still in progress after that does nothing here.
        if (d.var(EchoHero.VAR_REWIND) == 0) return;
        EchoHistory h = EchoHero.history(p);
        // Rewind at 2 frames per tick, always keeping one frame.
        EchoHistory.Frame f = null;
        int n = 0;
        // The size > 1 check always leaves one frame: 6 frames go 6, 4, 2, 1 over three ticks, and
        // the fourth tick pops none, leaves f null and ends the rewind; WorldRewind.step receives
        // the actual count, including 0.
        for (int i = 0; i < 2 && h.size() > 1; i++) { f = h.pop(); n++; }
        WorldRewind.step(p, n);
        ServerLevel l = p.m_284548_();

        // Out of memory or out of charge: end the rewind.
        if (f == null || ticks >= maxCharge()) { HeroActions.releaseCharge(p, d); return; }
        Vec3 from = p.m_20182_();
        p.f_8906_.m_9774_(f.x(), f.y(), f.z(), f.yRot(), f.xRot());
        p.m_20256_(Vec3.f_82478_);
        p.m_183634_();
        // Health is only ever raised, never lowered, and capped at p.m_21233_().
        if (f.health() > p.m_21223_()) p.m_21153_(Math.min(p.m_21233_(), f.health()));
        if (!f.fire()) p.m_20095_();

        // Streaks from where you stood toward the restored position.
        Vec3 dir = new Vec3(f.x(), f.y(), f.z()).m_82546_(from);
        for (int i = 0; i < 4; i++) {
            double ox = (l.f_46441_.m_188500_() - 0.5) * 0.8, oy = l.f_46441_.m_188500_() * 1.8,
                    oz = (l.f_46441_.m_188500_() - 0.5) * 0.8;
            // With a count of 0, each call emits a single particle whose offset arguments act as
            // motion, here twice the displacement plus a small lift.
            l.m_8767_(ParticleTypes.f_123810_, from.f_82479_ + ox, from.f_82480_ + oy, from.f_82481_ + oz, 0,
                    dir.f_82479_ * 2, dir.f_82480_ * 2 + 0.02, dir.f_82481_ * 2, 0.25);
        }
        l.m_8767_(EchoHero.CYAN, from.f_82479_, from.f_82480_ + 1, from.f_82481_, 3, 0.3, 0.6, 0.3, 0);
        if (ticks % 4 == 0)
            l.m_5594_(null, p.m_20183_(), ModSounds.ECHO_TICK.get(), SoundSource.PLAYERS, 0.35f, 0.6f);
    }

    @Override
    public void onRelease(ServerPlayer p, HeroData d, int ticks) {
        // Clearing VAR_REWIND lets serverTick record frames again from the next tick.
        d.setVar(EchoHero.VAR_REWIND, 0);
        ServerLevel l = p.m_284548_();
        WorldRewind.stop(l);   // world returns to now as you let go
        l.m_8767_(EchoHero.CYAN, p.m_20185_(), p.m_20227_(0.5), p.m_20189_(), 40, 0.35, 0.7, 0.35, 0);
        l.m_8767_(ParticleTypes.f_123810_, p.m_20185_(), p.m_20227_(0.5), p.m_20189_(), 16, 0.2, 0.5, 0.2, 0.08);
        l.m_5594_(null, p.m_20183_(), ModSounds.ECHO_CHIME.get(), SoundSource.PLAYERS, 0.9f, 1.15f);
    }
}
