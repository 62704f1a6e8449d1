/*
 * Tracks how hot the player is near the sun in the SPACE dimension and turns that into feedback.
 * At the end of each client tick, the old value is copied into heatO and ModDimensions.sunHeat is
 * sampled into heat, with warning and burn sounds played on tick-count intervals. heat(pt) gives
 * frame-time callers a value between the two samples. The camera handler adds shake, and overlay
 * draws a screen wash, a pulsing red frame, a danger banner, temperature and distance lines and a
 * heat bar. immune() gates all three, cutting the feedback down to the wash and a short note.
 */
package com.ixsanix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.ixsanix.data.HeroData;
import com.ixsanix.hero.Hero;
import com.ixsanix.registry.ModSounds;
import com.ixsanix.world.ModDimensions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client half of proximity heat: interpolated intensity, camera shake,
 * warning sound cues, and the HUD heat overlay. Below a tiny heat value
 * nothing is drawn at all.
 */
@Mod.EventBusSubscriber(modid = "ixsanix", value = Dist.CLIENT)
public final class SunClient {
    private static float heat;
    /**
     * Heat from the previous tick, copied before each update so heat(pt) has two samples to work
     * from.
     */
    private static float heatO;

    public static float heat(float pt) {
        return Mth.m_14179_(pt, heatO, heat);
    }

    /** True when the player wears the suit of a hero that can enter the sun;
     *  the shake, burning edge, warning cues and screen warning are then skipped. */
    private static boolean immune() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        // Null-safe chain: a missing player, missing data or no hero all count as not immune.
        HeroData d = p == null ? null : HeroData.get(p);
        Hero h = d == null ? null : d.hero();
        return h != null && d.suit() && h.canEnterSun();
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        // Sampling once per tick, only at END, keeps heat and heatO exactly one tick apart.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        heatO = heat;
        // Heat drops to 0 outside SPACE, or when either checked client field is null, so the shake
        // and overlay fade out over one tick.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91073_.m_46472_() != ModDimensions.SPACE) {
            heat = 0;
            return;
        }
        heat = (float) ModDimensions.sunHeat(mc.f_91074_.m_20182_());
        if (heat <= 0f) return;

        // Heat is still updated while paused or immune; only the sounds are skipped.
        if (mc.m_91104_() || immune()) return;

        int t = mc.f_91074_.f_19797_;
        // The warning interval shrinks with heat but never goes below 8 ticks: at heat 0.5 it is
        // max(8, 23) = 23 ticks, and at heat 1.0 it is 10 ticks.
        if (heat > 0.35f && t % Math.max(8, (int) (36 - heat * 26)) == 0) {
            mc.f_91074_.m_5496_(ModSounds.SUN_WARNING.get(), 0.55f, 0.9f + heat * 0.3f);
        }
        // A burn sound plays every 30 ticks above half heat, louder and higher-pitched as heat
        // rises.
        if (heat > 0.5f && t % 30 == 0) {
            mc.f_91074_.m_5496_(ModSounds.SUN_BURN.get(), 0.4f + heat * 0.5f, 0.8f + heat * 0.2f);
        }
    }

    /** Camera shake above a heat threshold, growing quadratically with heat;
     *  skipped in a sun suit. */
    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles e) {
        float h = heat((float) e.getPartialTick());
        if (h < 0.3f || immune()) return;
        // Shake strength is 2.2k², where k rescales heat from 0.3..1 to 0..1: at h = 0.65, k = 0.5
        // and the strength is 0.55; at h = 1 it is 2.2.
        float k = ((h - 0.3f) / 0.7f);
        k *= k * 2.2f;
        // Tick count plus partial tick, so the sine offsets move smoothly between ticks.
        float t = (float) (Minecraft.m_91087_().f_91074_.f_19797_ + e.getPartialTick());
        e.setPitch(e.getPitch() + (Mth.m_14031_(t * 2.7f) + Mth.m_14031_(t * 4.3f) * 0.5f) * k);
        e.setYaw(e.getYaw() + (Mth.m_14089_(t * 3.1f) + Mth.m_14031_(t * 5.9f) * 0.4f) * k);
        e.setRoll(e.getRoll() + Mth.m_14031_(t * 1.9f) * k * 1.5f);
    }

    public static void overlay(GuiGraphics g, int w, int h, float pt) {
        float hv = heat(pt);
        if (hv <= 0.001f) return;
        Minecraft mc = Minecraft.m_91087_();
        float t = mc.f_91074_.f_19797_ + pt;
        boolean immune = immune();

        // Orange wash over the whole screen that grows steeply with heat.
        int glare = (int) (Math.pow(hv, 2.2) * (immune ? 60 : 120));
        if (glare > 0) g.m_280509_(0, 0, w, h, (glare << 24) | 0xFF8A2A);

        if (immune) {
            // A suited player only gets the wash and a short note.
            g.m_280653_(mc.f_91062_, Component.m_237115_("hud.ixsanix.sun.immune"),
                    w / 2, h / 2 - 50, 0xFFFFC060);
            return;
        }
        // Burning edge: pulsing red frame whose thickness tracks heat.
        if (hv > 0.2f) {
            // The pulse swings between 0.3 and 1.0 and gets faster as heat rises.
            float pulse = 0.65f + 0.35f * Mth.m_14031_(t * (0.25f + hv * 0.4f));
            // Frame depth in pixels: 10 at no heat, 35 at heat 0.5 and 60 at heat 1.
            int thick = (int) (10 + hv * 50);
            int baseA = (int) (Mth.m_14036_((hv - 0.2f) / 0.8f, 0f, 1f) * 200 * pulse);
            // Each ring i is four one-pixel strips inset by i, with alpha falling as (1 -
            // i/thick)² toward the centre, so the frame fades inward.
            for (int i = 0; i < thick; i++) {
                float f = 1f - (float) i / thick;
                int a = (int) (baseA * f * f);
                if (a <= 0) continue;
                int col = (a << 24) | 0xE01010;
                g.m_280509_(i, i, w - i, i + 1, col);
                g.m_280509_(i, h - i - 1, w - i, h - i, col);
                g.m_280509_(i, i + 1, i + 1, h - i - 1, col);
                g.m_280509_(w - i - 1, i + 1, w - i, h - i - 1, col);
            }
        }

        // Displayed temperature in kelvin, climbing with heat.
        double dist = Math.max(0.0, ModDimensions.sunSurfaceDistance(mc.f_91074_.m_20182_()));
        // Runs from 290 K at heat 0 up to 5790 K at heat 1.
        int kelvin = (int) (290 + Math.pow(hv, 1.6) * 5500);
        int y = h / 2 - 64;

        if (hv > 0.35f) {
            // Above 0.7 the text colour alternates every 4 ticks; below it, one 8-tick span in
            // three shows the pale colour instead of red.
            boolean on = hv > 0.7f ? ((int) (t / 4f) % 2 == 0) : ((int) (t / 8f) % 3 != 0);
            PoseStack pose = g.m_280168_();
            pose.m_85836_();
            // The banner is laid out around x = 0 at its own centre, with the scale sc, near 2,
            // applied through the pose.
            pose.m_252880_(w / 2f, y, 0f);
            float sc = 2.0f + 0.1f * Mth.m_14031_(t * 0.5f);
            pose.m_85841_(sc, sc, 1f);
            Component warn = Component.m_237115_("hud.ixsanix.sun.danger");
            int tw = mc.f_91062_.m_92852_(warn);
            g.m_280509_(-tw / 2 - 6, -4, tw / 2 + 6, 12, 0xAA200000);
            g.m_280509_(-tw / 2 - 6, -4, tw / 2 + 6, -3, 0xFFFF3030);
            g.m_280509_(-tw / 2 - 6, 11, tw / 2 + 6, 12, 0xFFFF3030);
            g.m_280614_(mc.f_91062_, warn, -tw / 2, 0, on ? 0xFFFF4040 : 0xFFFFC0A0, true);
            pose.m_85849_();
            // Moves the readouts below the banner.
            y += 30;
        }

        int col = hv > 0.6f ? 0xFFFF6040 : (hv > 0.35f ? 0xFFFFA040 : 0xFFFFE080);
        g.m_280653_(mc.f_91062_, Component.m_237110_("hud.ixsanix.sun.temp", kelvin),
                w / 2, y, col);
        g.m_280653_(mc.f_91062_, Component.m_237110_("hud.ixsanix.sun.distance", (int) dist),
                w / 2, y + 11, 0xFFE0C0A0);

        // Heat bar: yellow to deep red along its length, filled by heat.
        int bw = 120, bx = w / 2 - bw / 2, by = y + 24;
        g.m_280509_(bx - 1, by - 1, bx + bw + 1, by + 5, 0xAA000000);
        // The fill width is heat times 120. Each column's colour depends on its place along the
        // full bar, so the gradient stays fixed and more of it shows as heat rises.
        int fillW = (int) (bw * hv);
        for (int i = 0; i < fillW; i++) {
            float f = (float) i / bw;
            int r = 255, gr = (int) (220 - f * 200), b = (int) (80 - f * 80);
            g.m_280509_(bx + i, by, bx + i + 1, by + 4, 0xFF000000 | (r << 16) | (Math.max(0, gr) << 8) | Math.max(0, b));
        }
    }

    private SunClient() {
    }
}
