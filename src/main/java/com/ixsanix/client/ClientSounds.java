/*
 * Driven by per-tick calls to tick(), this plays a looping wind sound while the local hero flies
 * and a chime when an ability cooldown runs out. The wind instance sets its own volume and pitch
 * each tick from flight speed and dimension, and stops itself once flight ends or the player
 * changes; tick() then starts a new one on the next flight.
 */
package com.ixsanix.client;

import com.ixsanix.data.HeroData;
import com.ixsanix.registry.ModSounds;
import com.ixsanix.world.ModDimensions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/** Flight wind + ability-ready cues. */
public final class ClientSounds {

    private static Wind wind;
    /**
     * Cooldowns from the previous tick, one per ability slot; only the first eight slots are
     * tracked.
     */
    private static final int[] lastCd = new int[8];

    public static void tick() {
        var mc = Minecraft.m_91087_();
        var p = mc.f_91074_;
        if (p == null) { wind = null; return; }
        var d = HeroData.get(p);
        if (d == null || !d.hasHero()) return;

        if (d.flying() && (wind == null || wind.m_7801_())) {
            wind = new Wind(p);
            mc.m_91106_().m_120367_(wind);
        }

        // "ability ready" — a chime when a cooldown that had time left hits zero
        var h = d.hero();
        for (int i = 0; i < Math.min(lastCd.length, h.abilities().size()); i++) {
            int cd = d.cooldown(i);
            // Chimes only if more than two ticks were left last tick; pitch rises 0.06 per slot,
            // so slot 3 plays at 1.18.
            if (lastCd[i] > 2 && cd <= 0 && d.suit()) {
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                    ModSounds.ABILITY_READY.get(), 1.0f + i * 0.06f, 0.45f));
            }
            lastCd[i] = cd;
        }
    }

    private static final class Wind extends AbstractTickableSoundInstance {
        private final LocalPlayer player;

        Wind(LocalPlayer p) {
            super(ModSounds.FLIGHT_WIND.get(), SoundSource.PLAYERS, RandomSource.m_216327_());
            this.player = p;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            // Starts almost silent so the first ticks fade in toward the target volume.
            this.f_119573_ = 0.01f;
            this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
        }

        @Override
        public void m_7788_() {
            var d = HeroData.get(player);
            if (player.m_213877_() || d == null || !d.flying()
                || Minecraft.m_91087_().f_91074_ != player) { m_119609_(); return; }
            float s = FlightController.speed();
            // in vacuum (space/moon) only a faint hiss remains; in air the
            // volume mostly tracks speed
            var dim = player.m_9236_().m_46472_();
            boolean vacuum = dim == ModDimensions.SPACE
                || dim == ModDimensions.MOON;
            float ceil = vacuum ? 0.12f : 0.9f;
            // In air at speed 1.6: (1.6-0.3)/2.6 = 0.5, times 0.9, plus 0.04 gives 0.49; in vacuum
            // the same speed gives 0.10.
            float target = Mth.m_14036_((s - 0.3f) / 2.6f, 0f, 1f) * ceil + 0.04f;
            // Moves 15% toward the target each tick, smoothing sudden speed changes.
            f_119573_ = Mth.m_14179_(0.15f, f_119573_, target);
            f_119574_ = Mth.m_14036_(0.75f + s * 0.12f, 0.6f, 1.5f);
        }

        @Override public boolean m_7784_() { return true; }
    }

    private ClientSounds() {}
}
