/*
 * Draws a mercy prompt under the crosshair. renderHint looks for a live VectorPilot in state 2,
 * then lays out a title and two framed boxes, each holding a key cap and a localized label,
 * centred on screen width w. box and key are drawing helpers that take ARGB colours.
 */
package com.ixsanix.client;

import com.ixsanix.entity.VectorPilot;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;

public final class VectorClient {

    /** Gnade-Hinweis unter dem Fadenkreuz (RMB verschonen / LMB erledigen), sobald ein lebender
     *  VectorPilot im Zustand 2 angepeilt ist oder sich im Umkreis von 4.5 Bloecken befindet. */
    public static void renderHint(ForgeGui gui, GuiGraphics g, float pt, int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn without a player, while mc.f_91066_.f_92062_ is set, or while
        // mc.f_91080_ is non-null.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || mc.f_91080_ != null) return;
        VectorPilot target = null;
        // The entity in mc.f_91076_ is checked first. Only when it does not qualify are pilots in
        // a box grown by 4.5 around the player searched, and the first qualifying one is taken.
        if (mc.f_91076_ instanceof VectorPilot vp && vp.m_6084_() && vp.f_20919_ == 0 && vp.state() == 2)
            target = vp;
        else for (VectorPilot vp : mc.f_91073_.m_45976_(VectorPilot.class,
                mc.f_91074_.m_20191_().m_82400_(4.5)))
            if (vp.m_6084_() && vp.f_20919_ == 0 && vp.state() == 2) { target = vp; break; }
        if (target == null) return;

        // Frame alpha oscillates around 0.75 with amplitude 0.25, driven by the player's tick
        // count plus pt.
        float a = 0.75f + 0.25f * Mth.m_14031_((mc.f_91074_.f_19797_ + pt) * 0.25f);
        int cy = h / 2 + 22;
        Component title = Component.m_237115_("hint.ixsanix.mercy_title");
        Component spare = Component.m_237115_("hint.ixsanix.spare");
        Component kill = Component.m_237115_("hint.ixsanix.finish");
        Font f = mc.f_91062_;
        int tw = f.m_92852_(title);
        g.m_280614_(f, title, w / 2 - tw / 2, cy, 0xFFFFE08A, true);       // goldene Ueberschrift
        String rk = Component.m_237115_("hint.ixsanix.rmb").getString();
        String lk = Component.m_237115_("hint.ixsanix.lmb").getString();
        int rkw = f.m_92895_(rk) + 8, lkw = f.m_92895_(lk) + 8;
        // Each box width is label width plus key width plus 16. Both boxes and the 14 gap are
        // centred: widths 60 and 50 give x0 = w / 2 - 62.
        int sw = f.m_92852_(spare) + rkw + 16, kw = f.m_92852_(kill) + lkw + 16, gap = 14;
        int x0 = w / 2 - (sw + kw + gap) / 2, y0 = cy + 14;
        box(g, x0, y0, sw, 0xFF3FD07A, a);
        key(g, f, x0 + 4, y0 + 3, rk, rkw, 0xFF3FD07A);
        g.m_280614_(f, spare, x0 + rkw + 10, y0 + 6, 0xFFE8FFE8, true);
        int x1 = x0 + sw + gap;
        box(g, x1, y0, kw, 0xFFE04040, a);
        key(g, f, x1 + 4, y0 + 3, lk, lkw, 0xFFE04040);
        g.m_280614_(f, kill, x1 + lkw + 10, y0 + 6, 0xFFFFE8E8, true);
    }

    private static void box(GuiGraphics g, int x, int y, int w, int col, float a) {
        g.m_280509_(x, y, x + w, y + 20, 0xB0101014);
        // Replaces the colour's alpha with a * 255 and keeps its RGB, so a = 0.5 gives alpha 127.
        int c = ((int) (a * 255) << 24) | (col & 0xFFFFFF);
        g.m_280509_(x, y, x + w, y + 1, c);
        g.m_280509_(x, y + 19, x + w, y + 20, c);
        g.m_280509_(x, y, x + 1, y + 20, c);
        g.m_280509_(x + w - 1, y, x + w, y + 20, c);
    }

    private static void key(GuiGraphics g, Font f, int x, int y, String k, int kw, int col) {
        g.m_280509_(x, y, x + kw, y + 14, col);
        g.m_280509_(x + 1, y + 1, x + kw - 1, y + 13, 0xFF1A1A20);
        // Centres the key text inside the cap; kw already includes the 8 padding added in
        // renderHint.
        g.m_280056_(f, k, x + kw / 2 - f.m_92895_(k) / 2, y + 3, col, false);
    }

    private VectorClient() {}
}
