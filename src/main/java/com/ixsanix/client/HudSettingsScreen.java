/*
 * Lets the player edit the HUD settings in HudConfig, with each button writing its value straight
 * into the config so the change takes effect at once. Layout builds a column of buttons around the
 * screen centre, and rendering redraws the panel every frame from the current hero's colours and
 * the live config values. Closing saves the config spec and then shows the parent screen again.
 * Nothing is cached between frames: the labels and bars read HudConfig each time.
 */
package com.ixsanix.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.ixsanix.IxsaNix;
import com.ixsanix.data.HeroData;
import com.ixsanix.hero.Hero;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * Interactive HUD settings — a live preview panel whose buttons change the
 * HUD config values instantly; the config is saved when the screen closes.
 */
public class HudSettingsScreen extends Screen {
    /**
     * Screen shown again when this one closes; it may be null if the caller passed none.
     */
    private final Screen parent;

    public HudSettingsScreen(Screen parent) {
        super(Component.m_237115_("screen.ixsanix.hud"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Rows start 70 px above the vertical centre and sit 24 px apart, with bw the shared row
        // width; render recomputes the same cx and y so the panel lines up with the buttons.
        int cx = this.f_96543_ / 2, y = this.f_96544_ / 2 - 70, bw = 200;

        m_142416_(Button.m_253074_(posLabel(), b -> {
            var values = HudConfig.Position.values();
            // Moving to the next ordinal modulo the count wraps the last position back to the
            // first; the label is rebuilt afterwards because posLabel reads the new value.
            HudConfig.POSITION.set(values[(HudConfig.POSITION.get().ordinal() + 1) % values.length]);
            b.m_93666_(posLabel());
        }).m_252987_(cx - bw / 2, y, bw, 20).m_253136_());

        m_142416_(Button.m_253074_(styleLabel(), b -> {
            // Only FULL turns into COMPACT; any other style turns into FULL.
            HudConfig.STYLE.set(HudConfig.STYLE.get()
                    == HudConfig.Style.FULL ? HudConfig.Style.COMPACT : HudConfig.Style.FULL);
            b.m_93666_(styleLabel());
        }).m_252987_(cx - bw / 2, y + 24, bw, 20).m_253136_());

        // Steps of 0.1, rounded and clamped to 0.5..2.0, so 1.0 becomes 0.9 and 0.5 stays 0.5;
        // each minus button sits at the row's left edge and each plus at its right, leaving room
        // for the bar drawn between them.
        m_142416_(Button.m_253074_(Component.m_237113_("−"), b ->
                HudConfig.SCALE.set(Math.max(0.5, round(HudConfig.SCALE.get() - 0.1)))
        ).m_252987_(cx - bw / 2, y + 48, 20, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("+"), b ->
                HudConfig.SCALE.set(Math.min(2.0, round(HudConfig.SCALE.get() + 0.1)))
        ).m_252987_(cx + bw / 2 - 20, y + 48, 20, 20).m_253136_());

        // Opacity uses the same step and rounding, clamped to 0.0..1.0.
        m_142416_(Button.m_253074_(Component.m_237113_("−"), b ->
                HudConfig.OPACITY.set(Math.max(0.0, round(HudConfig.OPACITY.get() - 0.1)))
        ).m_252987_(cx - bw / 2, y + 72, 20, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("+"), b ->
                HudConfig.OPACITY.set(Math.min(1.0, round(HudConfig.OPACITY.get() + 0.1)))
        ).m_252987_(cx + bw / 2 - 20, y + 72, 20, 20).m_253136_());

        m_142416_(Button.m_253074_(toggle("screen.ixsanix.hud.flight_info",
                HudConfig.SHOW_FLIGHT_INFO.get()), b -> {
            HudConfig.SHOW_FLIGHT_INFO.set(!HudConfig.SHOW_FLIGHT_INFO.get());
            b.m_93666_(toggle("screen.ixsanix.hud.flight_info",
                    HudConfig.SHOW_FLIGHT_INFO.get()));
        }).m_252987_(cx - bw / 2, y + 96, bw, 20).m_253136_());

        m_142416_(Button.m_253074_(toggle("screen.ixsanix.hud.enabled",
                HudConfig.ENABLED.get()), b -> {
            HudConfig.ENABLED.set(!HudConfig.ENABLED.get());
            b.m_93666_(toggle("screen.ixsanix.hud.enabled", HudConfig.ENABLED.get()));
        }).m_252987_(cx - bw / 2, y + 120, bw, 20).m_253136_());

        // Done routes through the close override, so the config is saved here as well.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> m_7379_())
                .m_252987_(cx - bw / 2, y + 150, bw, 20).m_253136_());
    }

    /**
     * Rounds to the nearest tenth so repeated steps don't build up float error, e.g.
     * 0.7000000000000001 becomes 0.7.
     */
    private static double round(double v) {
        return Math.round(v * 10.0) / 10.0;
    }

    private static Component posLabel() {
        return Component.m_237110_("screen.ixsanix.hud.position",
                new Object[]{Component.m_237115_("screen.ixsanix.hud.pos."
                        + HudConfig.POSITION.get().name().toLowerCase())});
    }

    /**
     * The key suffix is the lowercased enum name, e.g. COMPACT gives
     * screen.ixsanix.hud.style.compact.
     */
    private static Component styleLabel() {
        return Component.m_237110_("screen.ixsanix.hud.style",
                new Object[]{Component.m_237115_("screen.ixsanix.hud.style."
                        + HudConfig.STYLE.get().name().toLowerCase())});
    }

    private static Component toggle(String key, boolean on) {
        return Component.m_237110_(key,
                new Object[]{Component.m_237115_(on ? "options.on" : "options.off")});
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        int cx = f_96543_ / 2, y = f_96544_ / 2 - 70;
        LocalPlayer player = f_96541_.f_91074_;
        // With no player or no hero, the fixed fallback colours are used; the masks drop alpha so
        // each fill can OR in its own.
        HeroData data = player == null ? null : HeroData.get(player);
        Hero hero = data == null ? null : data.hero();
        int color = hero == null ? 0xB07CFF : hero.color() & 0xFFFFFF;
        int accent = hero == null ? 0x6A3FD0 : hero.accent() & 0xFFFFFF;
        float t = (player == null ? 0 : player.f_19797_) + pt;

        // Panel is 224 px wide and reaches 178 px below the first row, enclosing the Done button
        // at y+150.
        int x0 = cx - 112, x1 = cx + 112, y0 = y - 30, y1 = y + 178;
        g.m_280024_(x0, y0, x1, y1, 0xD00A0812, 0xD0000000 | blend(0x0A0812, accent, 0.35f)); // mood tint
        g.m_280509_(x0, y0, x1, y0 + 20, 0x60000000 | color);        // hero header band
        g.m_280509_(x0, y0 + 20, x1, y0 + 21, 0xFF000000 | color);
        // Shine moves 2 px per tick and wraps every 112 ticks; its 18-column trail fades in alpha
        // from 20 down to 3, and columns left of x0 pile up on x0.
        int shine = x0 + (int) ((t * 2) % (x1 - x0));            // header shine sweep
        for (int i = 0; i < 18; i++) {
            g.m_280509_(Math.max(x0, shine - i), y0, Math.max(x0, shine - i) + 1, y0 + 20,
                    ((20 - i) << 24) | 0xFFFFFF);
        }
        // Each corner gets two 1 px strokes of 15 px, starting 3 px outside the panel.
        int edge = 0xFF000000 | color;                            // HUD corner brackets
        g.m_280509_(x0 - 3, y0 - 3, x0 + 12, y0 - 2, edge); g.m_280509_(x0 - 3, y0 - 3, x0 - 2, y0 + 12, edge);
        g.m_280509_(x1 - 12, y1 + 2, x1 + 3, y1 + 3, edge); g.m_280509_(x1 + 2, y1 - 12, x1 + 3, y1 + 3, edge);
        g.m_280509_(x1 - 12, y0 - 3, x1 + 3, y0 - 2, edge); g.m_280509_(x1 + 2, y0 - 3, x1 + 3, y0 + 12, edge);
        g.m_280509_(x0 - 3, y1 + 2, x0 + 12, y1 + 3, edge); g.m_280509_(x0 - 3, y1 - 12, x0 - 2, y1 + 3, edge);
        if (hero != null) {
            RenderSystem.enableBlend();
            g.m_280163_(IxsaNix.id("textures/gui/hero/" + hero.id().m_135815_() + ".png"),
                    x0 + 4, y0 + 2, 0.0F, 0.0F, 16, 16, 16, 16);
        }
        g.m_280653_(f_96547_, f_96539_, cx, y0 + 6, -1);

        // Widgets are drawn after the background so they appear on top, and the bars and hint come
        // after the widgets.
        super.m_88315_(g, mx, my, pt);

        // Slider-style bars under the scale/opacity buttons.
        bar(g, cx, y + 54, Component.m_237110_("screen.ixsanix.hud.scale",
                        new Object[]{Math.round(HudConfig.SCALE.get() * 100.0)}),
                (float) ((HudConfig.SCALE.get() - 0.5) / 1.5), color);
        bar(g, cx, y + 78, Component.m_237110_("screen.ixsanix.hud.opacity",
                        new Object[]{Math.round(HudConfig.OPACITY.get() * 100.0)}),
                HudConfig.OPACITY.get().floatValue(), color);

        g.m_280653_(f_96547_, Component.m_237115_("screen.ixsanix.hud.hint"),
                cx, 8, 0xFF000000 | blend(color, 0xFFFFFF, 0.6f));
    }

    private void bar(GuiGraphics g, int cx, int y, Component label, float v, int color) {
        g.m_280653_(f_96547_, label, cx, y - 2, -1);
        int w = 150, x = cx - w / 2;
        g.m_280509_(x, y + 9, x + w, y + 11, 0x60FFFFFF);
        // Fill fraction is clamped so the bar never exceeds its 150 px track.
        g.m_280509_(x, y + 9, x + (int) (w * Math.max(0f, Math.min(1f, v))), y + 11, 0xFF000000 | color);
    }

    /**
     * Interpolates each RGB channel linearly from c1 (t=0) to c2 (t=1), truncating toward zero;
     * alpha is dropped, e.g. blend(0x000000, 0xFFFFFF, 0.6f) gives 0x999999.
     */
    private static int blend(int c1, int c2, float t) {
        int r = (int) (((c1 >> 16) & 0xFF) + (((c2 >> 16) & 0xFF) - ((c1 >> 16) & 0xFF)) * t);
        int g = (int) (((c1 >> 8) & 0xFF) + (((c2 >> 8) & 0xFF) - ((c1 >> 8) & 0xFF)) * t);
        int b = (int) ((c1 & 0xFF) + ((c2 & 0xFF) - (c1 & 0xFF)) * t);
        return (r << 16) | (g << 8) | b;
    }

    @Override
    public void m_7379_() {
        // Saving before switching screens persists every edit made while the screen was open.
        HudConfig.SPEC.save();
        this.f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
