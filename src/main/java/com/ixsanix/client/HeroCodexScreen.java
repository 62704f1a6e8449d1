/*
 * Renders and drives a full-screen codex that lists either the hero or the villain roster, shows
 * the selected entry as a spinning 3D model with stats, and shows a tabbed dossier beside it. The
 * roster list, the selected index, the side flag and the active tab are shared state: input
 * handlers change them, then call refresh() so the bottom and tab buttons match. Every tick the
 * selection animation advances, the spin moves, and refresh() runs again. Each frame, render
 * paints layers in a fixed order: background, optional villain tint, title, side toggle, cards,
 * model, then dossier, with widgets drawn over all of them. Picking a hero sends a select packet
 * to the server and plays a suit sound locally.
 */
package com.ixsanix.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.ixsanix.IxsaNix;
import com.ixsanix.client.model.HeroModel;
import com.ixsanix.client.render.FxRender;
import com.ixsanix.client.render.VectorFx;
import com.ixsanix.data.HeroData;
import com.ixsanix.hero.Ability;
import com.ixsanix.hero.ComboMove;
import com.ixsanix.hero.Hero;
import com.ixsanix.hero.HeroRegistry;
import com.ixsanix.network.C2SSelectHero;
import com.ixsanix.network.ModNetwork;
import com.ixsanix.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * In-game hero codex for heroes and villains alike; the side toggle or the
 * arrow keys switch between them.
 *
 * Layout:
 *   top bar    big title
 *   left       heroes/villains toggle + roster cards — 24px icon, name, title
 *              (selection eases, a light sweeps across it)
 *   center     idle 3D showcase + rotating ring + pedestal + stats (drag to
 *              spin)
 *   right      tabbed dossier: Story (text + origin item), Abilities
 *              (icon, key binding, description), Combo (staggered moves with
 *              multipliers + controls), Boss (where/phases/reward — villains
 *              only, straight from lang)
 *   bottom     select + HUD settings + done
 *
 * Not paused in singleplayer. Colours follow the selected hero's accents —
 * villains get a blood-red tint. ←→ switches sides · ↑↓ or click
 * selects · drag spins the showcase · codex key or ESC closes.
 */
public class HeroCodexScreen extends Screen {

    /**
     * Screen restored by the close handler, so closing returns to whatever opened the codex.
     */
    private final Screen parent;
    /**
     * Roster for the current side only, rebuilt by fill(); sel, the card layout and the key
     * wrapping all index into this list.
     */
    private final List<Hero> heroes = new ArrayList<>();
    /**
     * True while the villain side is shown; it decides which heroes fill() keeps, the red tint,
     * the title and whether the Boss tab exists.
     */
    private boolean villains;
    /**
     * Index into heroes of the entry shown in the centre and the dossier; it is kept between 0 and
     * size-1 by the constructor, select() and side().
     */
    private int sel;
    /**
     * Dossier tab: 0 story, 1 abilities, 3 boss, and the default branch of the panel switch draws
     * the combo view for 2.
     */
    private int tab;
    /**
     * Showcase yaw in degrees, advanced by spinVel each tick and by mouse drag.
     */
    private float spin = 25;
    /**
     * Degrees per tick added to spin; a drag sets it from the mouse speed, and tick eases it back
     * to 0.6.
     */
    private float spinVel = 0.6f;
    /**
     * Set only when a click lands on the showcase area, and cleared on any mouse release; while
     * set, tick stops the automatic spin.
     */
    private boolean dragging;
    /**
     * Wall-clock time in milliseconds when the screen was last laid out; render measures its
     * animation time from it.
     */
    private long opened;
    private float selAnim;     // eased 0→1 after selection change
    private Button selectBtn;
    /**
     * One button per dossier tab in story, abilities, combo, boss order; refresh() hides the last
     * one on the hero side.
     */
    private final Button[] tabs = new Button[4];

    /**
     * RGB only; it goes through argb() to get an alpha channel before drawing.
     */
    private static final int VILLAIN_RED = 0xE0402A;

    // layout (recomputed in init)
    private int cardX, cardY, cardW, cardH;
    /**
     * Centre of the showcase, halfway between the card column's right edge and the dossier's left
     * edge.
     */
    private int modelCx, modelCy;
    private int panelX, panelY, panelW, panelH;

    /**
     * Opens on the side of the player's current hero and preselects that hero; refresh() is not
     * needed here because no widgets exist until layout runs.
     */
    public HeroCodexScreen(Screen parent) {
        super(Component.m_237115_("screen.ixsanix.codex"));
        this.parent = parent;
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        // With no local player or no chosen hero, the codex starts on the hero side at index 0.
        HeroData d = p == null ? null : HeroData.get(p);
        this.villains = d != null && d.hero() != null && d.hero().isVillain();
        fill();
        // indexOf gives -1 when the hero was not kept by fill(), so max() falls back to the first
        // card.
        if (d != null && d.hero() != null) sel = Math.max(0, heroes.indexOf(d.hero()));
    }

    /** Populate the side the view is currently on. */
    private void fill() {
        // Rebuilt from scratch on each call, so a side switch never leaves entries from the other
        // side behind, except through the fallback below.
        heroes.clear();
        for (Hero h : HeroRegistry.all()) if (h.isVillain() == villains) heroes.add(h);
        // When the registry has nothing for this side, the whole registry is shown instead, so the
        // list can mix both sides; sel and the key handlers rely on it not being empty.
        if (heroes.isEmpty()) heroes.addAll(HeroRegistry.all()); // never blank
    }

    /** Switches between the heroes (false) and villains (true) side. */
    public void side(boolean v) {
        // A repeated press on the side already shown does nothing, so the selection and animation
        // are not reset.
        if (v == villains) return;
        villains = v;
        fill();
        // The old index means nothing in the new list, so selection returns to the first card and
        // the reveal animation restarts.
        sel = 0;
        selAnim = 0;
        if (!villains && tab == 3) tab = 0; // heroes have no boss tab
        // Plays a UI sound that differs by side, using a lower pitch for villains (0.6) than for
        // heroes (1.4).
        f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                villains ? SoundEvents.f_12554_ : SoundEvents.f_11739_,
                villains ? 0.6f : 1.4f, 0.4f));
        // Updates the select label and the tab row, which changes from four tabs to three on the
        // hero side.
        refresh();
    }

    /** Selects the roster entry at the given index. */
    public void select(int i) {
        // Out-of-range indices and a click on the card already selected are ignored, which keeps
        // the stat and combo reveal from restarting for no reason.
        if (i < 0 || i >= heroes.size() || i == sel) return;
        sel = i;
        selAnim = 0;
        refresh();
    }

    /**
     * Stores the tab without a range check; refresh() then disables the new tab's button so it
     * reads as the current one.
     */
    public void tab(int t) { tab = t; refresh(); }

    /**
     * Throws if heroes is empty; fill() only prevents that when the registry itself has entries.
     */
    private Hero hero() { return heroes.get(sel); }

    @Override
    protected void m_7856_() {
        opened = System.currentTimeMillis();
        // A worked layout for a 640×360 screen: cardW = min(128, 128) = 128, panelW = min(260,
        // 268) = 260, panelX = 640-260-10 = 370, panelH = 360-34-34 = 292, and the model centre is
        // ((10+128+370)/2, 186) = (254, 186).
        cardW = Math.min(128, f_96543_ / 5);
        cardH = 34;
        cardX = 10;
        cardY = 58; // under the heroes/villains toggle
        panelW = Math.min(260, (int) (f_96543_ * 0.42f));
        panelX = f_96543_ - panelW - 10;
        panelY = 34;
        panelH = f_96544_ - panelY - 34;
        modelCx = (cardX + cardW + panelX) / 2;
        modelCy = f_96544_ / 2 + 6;

        // bottom bar: select + HUD settings + done
        int bw = 110, by = f_96544_ - 26;
        // Starts with an empty label because refresh() sets the text to active, select or
        // select-villain once the button exists.
        selectBtn = m_142416_(Button.m_253074_(Component.m_237119_(), b -> {
            // Only a request with the hero id string goes out; the sound below plays on the client
            // whether or not the server accepts the choice.
            ModNetwork.sendToServer(new C2SSelectHero(hero().id().toString()));
            // Echo has its own suit-on sound; every other hero plays the shared one.
            f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(
                    hero() == HeroRegistry.ECHO ? ModSounds.ECHO_SUIT_ON.get()
                            : ModSounds.SUIT_ON.get(), 1f));
        }).m_252987_(modelCx - bw / 2, by, bw, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("screen.ixsanix.codex.hud"),
                b -> f_96541_.m_91152_(new HudSettingsScreen(this)))
                .m_252987_(cardX, by, cardW, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> m_7379_())
                .m_252987_(panelX + panelW - 80, by, 80, 20).m_253136_());

        // dossier tabs (Boss hidden for heroes — refresh() handles it)
        String[] tk = {"story", "abilities", "combo", "boss"};
        // Starting widths for four tabs; refresh() recomputes them at the end of this method,
        // because the hero side only has three tabs.
        int tw = (panelW - 8) / 4;
        for (int i = 0; i < 4; i++) {
            // The lambda needs an effectively final copy of the loop index.
            final int ii = i;
            tabs[i] = m_142416_(Button.m_253074_(
                    Component.m_237115_("screen.ixsanix.codex." + tk[i]),
                    b -> tab(ii)).m_252987_(panelX + 4 + i * tw, panelY + 4, tw - 2, 16).m_253136_());
        }
        // Runs after every widget is made, so selectBtn is no longer null and the label, tooltip
        // and tab row get their first real values.
        refresh();
    }

    private void refresh() {
        // Called from the constructor path and from tick before layout has run, when no buttons
        // exist yet.
        if (selectBtn == null) return;
        LocalPlayer p = f_96541_.f_91074_;
        HeroData d = p == null ? null : HeroData.get(p);
        // Compares by identity, so the button reads as "active" only when the player's current
        // hero is the same registry object as the selected card.
        boolean active = d != null && d.hero() == hero();
        selectBtn.m_93666_(Component.m_237115_(active
                ? "screen.ixsanix.codex.active"
                : hero().isVillain()
                ? "screen.ixsanix.codex.select_villain"
                : "screen.ixsanix.codex.select"));
        // only creative players can pick, and never the hero already active
        selectBtn.f_93623_ = !active && p != null && p.m_7500_();
        // Only non-creative players get the locked tooltip; an active hero or a missing player
        // leaves no tooltip.
        selectBtn.m_257544_(!active && p != null && !p.m_7500_()
                ? Tooltip.m_257550_(
                Component.m_237115_("screen.ixsanix.codex.locked"))
                : null);

        // tab row — heroes have no boss tab: show 3 full-width tabs
        int nt = villains ? 4 : 3;
        // With panelW 260, villains get (260-8)/4 = 63 px per tab and heroes get 252/3 = 84 px;
        // each button is two pixels narrower than its slot to leave a gap.
        int tw = (panelW - 8) / nt;
        for (int i = 0; i < 4; i++) {
            // Hides the Boss tab on the hero side; all four buttons are still moved and resized so
            // that switching sides back shows them correctly.
            tabs[i].f_93624_ = i < nt;
            tabs[i].f_93623_ = i != tab;
            tabs[i].m_252865_(panelX + 4 + i * tw);
            tabs[i].m_93674_(tw - 2);
        }
    }

    @Override
    public void m_86600_() {
        // Grows 0.12 per tick and caps at 1, so a reveal lasts about nine ticks (0.12 × 9 = 1.08,
        // clamped to 1).
        selAnim = Math.min(1, selAnim + 0.12f);
        if (!dragging) {
            spin += spinVel;
            // Moves the speed 5% toward 0.6 each tick; for example, after a fling that leaves 10,
            // the next tick gives 10 + 0.05 × (0.6 − 10) = 9.53.
            spinVel = Mth.m_14179_(0.05f, spinVel, 0.6f); // ease back to slow
        }
        // Runs every tick so the select button follows changes to the player's hero or game mode
        // while the screen stays open.
        refresh();
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // heroes/villains toggle (two half-buttons under the title)
        int sw = cardW / 2;
        // This hit box matches the toggle drawn by sideTabs (y 32 to 52); the right half chooses
        // villains and the left half chooses heroes.
        if (my >= 32 && my < 52 && mx >= cardX && mx < cardX + cardW) {
            side(mx >= cardX + sw);
            return true;
        }
        // Only real entries can be clicked; the placeholder card drawn after the last hero has no
        // handler here.
        for (int i = 0; i < heroes.size(); i++) {
            int y = cardY + i * (cardH + 4);
            if (mx >= cardX && mx < cardX + cardW && my >= y && my < y + cardH) {
                select(i);
                // The click sound plays even when the card was already selected, though select()
                // then does nothing.
                f_96541_.m_91106_().m_120367_(SimpleSoundInstance
                        .m_263171_(SoundEvents.f_12490_, 1.4f));
                return true;
            }
        }
        // not on a widget and on the showcase → drag to spin (don't swallow
        // widget clicks like the bottom bar)
        if (super.m_6375_(mx, my, button)) return true;
        // The drag area is a 140×220 box around the model centre.
        if (Math.abs(mx - modelCx) < 70 && Math.abs(my - modelCy) < 110) {
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (dragging) {
            // The model turns 1.6 degrees per pixel dragged, and spinVel carries half the last
            // delta, so letting go while moving keeps the model spinning until tick slows it.
            spin += (float) dx * 1.6f;
            spinVel = (float) dx * 0.5f;
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Cleared on any release, even one outside the showcase.
        dragging = false;
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // GLFW key codes: 265 is up and 264 is down. floorMod wraps upward, so with four heroes
        // sel 0 goes to 3; the down key wraps with % so 3 goes to 0.
        if (key == 265) { select(Math.floorMod(sel - 1, heroes.size())); return true; } // ↑
        if (key == 264) { select((sel + 1) % heroes.size()); return true; }             // ↓
        // 263 is left and 262 is right; right picks villains and left picks heroes, and side()
        // ignores the side already shown.
        if (key == 263 || key == 262) { side(key == 262); return true; }               // ←/→ sides
        // The codex key behaves like ESC and returns to the parent screen.
        if (KeyBindings.CODEX.m_90832_(key, scan)) { m_7379_(); return true; }         // codex key closes
        return super.m_7933_(key, scan, mods);
    }

    private static int argb(int a, int rgb) {
        // Clamps alpha to 0..255 and drops any alpha already in rgb; for example argb(300,
        // 0x123456) gives 0xFF123456.
        return (Mth.m_14045_(a, 0, 255) << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * Linear blend per RGB channel, truncated to int, with t from 0 (c1) to 1 (c2); mixc(0x000000,
     * 0xFFFFFF, 0.5f) gives 127 per channel, 0x7F7F7F.
     */
    private static int mixc(int c1, int c2, float t) {
        int r = (int) Mth.m_14179_(t, (c1 >> 16) & 0xFF, (c2 >> 16) & 0xFF);
        int g = (int) Mth.m_14179_(t, (c1 >> 8) & 0xFF, (c2 >> 8) & 0xFF);
        int b = (int) Mth.m_14179_(t, c1 & 0xFF, c2 & 0xFF);
        return (r << 16) | (g << 8) | b;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Animation time in twentieths of a second since layout, matching the tick rate, so
        // tick-based speeds and render-based speeds look alike.
        float t = (System.currentTimeMillis() - opened) / 50f; // ~ticks
        Hero h = hero();
        // The hero's colours are stripped to RGB so that every draw sets its own alpha through
        // argb().
        int col = h.color() & 0xFFFFFF;
        int acc = h.accent() & 0xFFFFFF;

        background(g, t, col, acc);
        if (villains) villainTint(g, t);
        // Rises from 0 to 1 over the first ten time units (half a second) and fades in the title
        // rules.
        float intro = Mth.m_14036_(t / 10f, 0, 1);

        // top bar: big title ---------------------------------------------------
        g.m_280509_(0, 0, f_96543_, 26, 0xC0080610);
        g.m_280509_(0, 26, f_96543_, 27, argb(255, villains ? VILLAIN_RED : col));
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        // Text is drawn centred at 0,0 after translating to the screen centre and scaling by 1.6,
        // so the title grows around its centre.
        ps.m_252880_(f_96543_ / 2f, 7, 0);
        ps.m_85841_(1.6f, 1.6f, 1);
        Component title = villains
                ? Component.m_237115_("screen.ixsanix.codex.villains_title") : this.f_96539_;
        g.m_280653_(f_96547_, title, 0, 0, villains ? 0xFFFF6A50 : 0xFFFFFFFF);
        ps.m_85849_();

        // Gap from the centre to the first rule segment: the unscaled title width plus 30. It does
        // not include the 1.6 scale.
        int lw = f_96547_.m_92852_(title) + 30;
        // Sixty 2-pixel segments on each side, with alpha falling from 200 toward 0 as they move
        // away from the title.
        for (int i = 0; i < 60; i++) { // accent rules flanking the title
            int a = (int) (200 * (1f - i / 60f) * intro);
            g.m_280509_(f_96543_ / 2 + lw + i * 2, 12, f_96543_ / 2 + lw + i * 2 + 2, 13, argb(a, col));
            g.m_280509_(f_96543_ / 2 - lw - i * 2 - 2, 12, f_96543_ / 2 - lw - i * 2, 13, argb(a, col));
        }

        sideTabs(g, mx, my, t);
        cards(g, mx, my, t);
        model(g, t, pt, col);
        panel(g, t, col, acc);

        // Widgets draw after every custom layer, so the buttons stay on top of the cards, model
        // and panel.
        super.m_88315_(g, mx, my, pt);
        // The drag hint is drawn last so that nothing covers it.
        g.m_280653_(f_96547_, Component
                        .m_237115_("screen.ixsanix.codex.drag").m_130940_(ChatFormatting.ITALIC),
                modelCx, 34, 0x80FFFFFF);
    }

    /** Color-graded vertical base + accent bloom + drifting star field. */
    private void background(GuiGraphics g, float t, int col, int acc) {
        // A vertical gradient from near-black at the top to that same dark colour blended 45%
        // toward the accent at the bottom.
        g.m_280024_(0, 0, f_96543_, f_96544_, 0xFF05040A, argb(255, mixc(0x05040A, acc, 0.45f)));
        // central glow toward the showcase
        for (int i = 10; i > 0; i--) {
            // Radius step is max(width, height)/18, so the largest rectangle has a horizontal
            // half-width of 10/18 of the larger screen side and is two-thirds as tall.
            int r = i * Math.max(f_96543_, f_96544_) / 18;
            g.m_280509_(modelCx - r, modelCy - r * 2 / 3, modelCx + r, modelCy + r * 2 / 3, argb(6, col));
        }
        for (int i = 0; i < 140; i++) {
            // Each star gets a fixed start and drift speed (0.1 to 0.5 px per time unit) from
            // hash(), so stars keep their place from frame to frame, and the modulo wraps them
            // around the right edge.
            float sx = (hash(i * 3) * f_96543_ + t * (0.1f + hash(i * 7) * 0.4f)) % f_96543_;
            float sy = hash(i * 5 + 1) * f_96544_;
            float tw = 0.5f + 0.5f * Mth.m_14031_(t * 0.1f + i);
            // Alpha ranges from 60 to 220, scaled by a sine twinkle with a different phase for
            // each star.
            int a = (int) (60 + 160 * tw * hash(i * 11));
            // One star in five takes the hero colour; about a tenth are drawn at 2×2 pixels.
            int c = (i % 5 == 0) ? col : 0xFFFFFF;
            int s = hash(i * 13) > 0.9f ? 2 : 1;
            g.m_280509_((int) sx, (int) sy, (int) sx + s, (int) sy + s, argb(a, c));
        }
    }

    /** Blood-red base for the villains side: crimson border pulse + scan line. */
    private void villainTint(GuiGraphics g, float t) {
        // Pulse between 0 and 1 that makes the crimson edge bands breathe.
        float p = 0.5f + 0.5f * Mth.m_14031_(t * 0.06f);
        for (int i = 0; i < 12; i++) {
            // Twelve overlapping bands on each edge; for example, at i = 0 and full pulse, a = 14
            // × 5 = 70, so the first top band is drawn with alpha 23.
            int a = (int) ((14 - i) * (3 + p * 2));
            g.m_280509_(0, 0, f_96543_, 6 + i * 6, argb(a / 3, 0x600000));
            g.m_280509_(0, f_96544_ - 6 - i * 6, f_96543_, f_96544_, argb(a / 3, 0x600000));
            g.m_280509_(0, 0, 6 + i * 8, f_96544_, argb(a / 4, 0x500000));
            g.m_280509_(f_96543_ - 6 - i * 8, 0, f_96543_, f_96544_, argb(a / 4, 0x500000));
        }
        // The scan line moves 2 px per time unit and wraps from 20 px above the top to 20 px below
        // the bottom.
        int sy = (int) (t * 2f) % (f_96544_ + 40) - 20; // slow red scan line
        g.m_280509_(0, sy, f_96543_, sy + 1, argb(40, VILLAIN_RED));
    }

    /** Heroes / Villains toggle — two halves, the active side is an
     *  accent block. */
    private void sideTabs(GuiGraphics g, int mx, int my, float t) {
        int sw = cardW / 2;
        // Same geometry as the hit test in the mouse-click handler; changing one means changing
        // the other.
        int y = 32, h = 20;
        for (int i = 0; i < 2; i++) {
            boolean v = i == 1;
            boolean on = v == villains;
            int x = cardX + i * sw;
            int c = v ? VILLAIN_RED : 0x7FB8FF;
            boolean hover = mx >= x && mx < x + sw && my >= y && my < y + h;
            // The active half is filled with its side colour blended 35% into the dark base;
            // inactive halves are plain dark, slightly lighter while hovered.
            g.m_280509_(x, y, x + sw - 2, y + h,
                    on ? argb(210, mixc(0x0A0812, c, 0.35f)) : hover ? 0xA0201828 : 0x90100C18);
            g.m_280509_(x, y + h - 2, x + sw - 2, y + h, argb(on ? 255 : 90, c));
            if (on) g.m_280509_(x, y, x + sw - 2, y + 1, argb(160, c));
            Component label = Component.m_237115_(v
                    ? "screen.ixsanix.codex.villains" : "screen.ixsanix.codex.heroes");
            g.m_280653_(f_96547_, label, x + sw / 2 - 1, y + 6,
                    on ? 0xFFFFFFFF : argb(200, mixc(c, 0xFFFFFF, 0.3f)));
        }
    }

    private static float hash(int i) {
        // Multiplies by an odd constant with int wraparound and xor-shifts to mix the bits; the
        // low 16 bits are then scaled to 0..1, so each index always gives the same value.
        int k = i * -1640531535;
        k ^= k >>> 15;
        k *= -2048144777;
        k ^= k >>> 13;
        return (k & 0xFFFF) / 65535f;
    }

    private void cards(GuiGraphics g, int mx, int my, float t) {
        LocalPlayer p = f_96541_.f_91074_;
        HeroData d = p == null ? null : HeroData.get(p);
        int n = heroes.size();
        // Loops one step past the list end to draw a "???" placeholder in the slot after the last
        // hero.
        for (int i = 0; i <= n; i++) { // one extra locked placeholder card at the end
            int y = cardY + i * (cardH + 4);
            boolean locked = (i == n);
            Hero h = locked ? null : heroes.get(i);
            // The placeholder's index equals heroes.size(), which is always greater than sel, so
            // it is never drawn as selected.
            boolean selected = i == sel;
            boolean hover = mx >= cardX && mx < cardX + cardW && my >= y && my < y + cardH;
            int col = locked ? (villains ? 0x663333 : 0x555566) : h.color() & 0xFFFFFF;
            // The selected card slides right by up to 6 px as selAnim grows; hovered cards move 3
            // px.
            int off = selected ? (int) (6 * selAnim) : (hover ? 3 : 0);
            int x = cardX + off;
            g.m_280509_(x, y, x + cardW, y + cardH,
                    selected ? argb(200, mixc(0x0A0812, col, 0.25f))
                            : 0xA0100C18);
            g.m_280509_(x, y, x + 2, y + cardH, argb(selected ? 255 : 140, col)); // accent bar
            if (selected) {
                g.m_280509_(x, y, x + cardW, y + 1, argb(255, col));
                g.m_280509_(x, y + cardH - 1, x + cardW, y + cardH, argb(255, col));
                // light sweep across the selected card
                float sweep = t * 3f % (cardW + 40) - 20;
                for (int k = 0; k < 14; k++)
                    g.m_280509_(x + (int) sweep + k, y + 1,
                            x + (int) sweep + k + 1, y + cardH - 1, argb(18 - k, 0xFFFFFF));
            }
            if (locked) {
                g.m_280488_(f_96547_, "???", x + 34, y + 7, villains ? 0xFFA06060 : 0xFF8888A0);
                g.m_280430_(f_96547_, Component.m_237113_("…").m_130940_(ChatFormatting.DARK_GRAY),
                        x + 34, y + 19, 0xFF666677);
                g.m_280509_(x + 6, y + 5, x + 30, y + 29, 0x80202030);
                g.m_280137_(f_96547_, "?", x + 18, y + 13, 0xFF666680);
                // The placeholder has no hero, so everything below that reads h has to be skipped.
                continue;
            }
            RenderSystem.enableBlend();
            // Card icon path is made from the id path, so every hero needs a 24×24 texture under
            // textures/gui/hero/.
            g.m_280163_(IxsaNix.id("textures/gui/hero/" + h.id().m_135815_() + ".png"),
                    x + 6, y + 5, 0, 0, 24, 24, 24, 24);
            g.m_280614_(f_96547_, h.name(), x + 34, y + 7, argb(255, selected ? 0xFFFFFF : col), true);
            PoseStack ps = g.m_280168_();
            ps.m_85836_();
            ps.m_252880_(x + 34, y + 20, 0);
            ps.m_85841_(0.75f, 0.75f, 1);
            g.m_280614_(f_96547_, h.title(), 0, 0, argb(220, mixc(col, 0xFFFFFF, 0.5f)), false);
            ps.m_85849_();
            // A green dot marks the card of the hero the player has equipped now.
            if (d != null && d.hero() == h) // owned dot
                g.m_280509_(x + cardW - 7, y + 4, x + cardW - 3, y + 8, 0xFF60FF80);
        }
    }

    // ------------------------------------------------------------------ model

    private void model(GuiGraphics g, float t, float pt, int col) {
        Hero h = hero();
        String id = h.id().toString();
        HeroModel model = HeroClientRegistry.model(id);
        HeroClientRegistry.Visual vis = HeroClientRegistry.visual(id);
        int cx = modelCx, cy = modelCy;
        // The model is sized by the smaller of height and the gap between cards and panel; at
        // 640×360 that is min(108, 232 × 0.32 = 74.24) = 74.24.
        float scale = Math.min(f_96544_ * 0.30f, (panelX - cardX - cardW) * 0.32f);

        float ms = scale * 0.74f;  // model units → pixels
        float pedY = cy + scale * 0.42f;
        // Pivot is placed 1.5 model units above the pedestal line; the ring and the model both
        // hang from it.
        float pivotY = pedY - 1.5f * ms; // rig pivot ≈ 1.5 model units above the feet

        PoseStack ps = g.m_280168_();
        // rotating emblem ring behind the model
        ps.m_85836_();
        ps.m_252880_(cx, pivotY + 0.45f * ms, 0);
        // The ring turns 0.8 degrees per time unit, and Echo's turns backwards at −1.2.
        ps.m_252781_(Axis.f_252403_.m_252977_(t * (h == HeroRegistry.ECHO ? -1.2f : 0.8f)));
        float rs = scale * 1.1f;
        RenderSystem.enableBlend();
        // Additive blending makes the tinted ring glow; the colour and blend func must be reset
        // below, or later GUI draws would keep the tint and the additive mode.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE);
        float pr = ((col >> 16) & 0xFF) / 255f, pg = ((col >> 8) & 0xFF) / 255f,
                pb = (col & 0xFF) / 255f;
        // Ring texture is tinted with the hero colour at 55% alpha.
        g.m_280246_(pr, pg, pb, 0.55f);
        ResourceLocation ring = h == HeroRegistry.ECHO ? FxRender.CLOCK
                : h.isVillain() ? VectorFx.HEX : FxRender.RING;
        g.m_280163_(ring, (int) -rs, (int) -rs, 0, 0,
                (int) (rs * 2), (int) (rs * 2), (int) (rs * 2), (int) (rs * 2));
        g.m_280246_(1, 1, 1, 1);
        RenderSystem.defaultBlendFunc();
        ps.m_85849_();

        // pedestal with fading layers
        int pw = (int) (scale * 0.7f);
        // Eight stacked rows, each narrower by 3 px per side and fainter by 14 alpha (120 down to
        // 22), which makes a tapered pedestal.
        for (int i = 0; i < 8; i++) {
            int a = 120 - i * 14;
            g.m_280509_(cx - pw + i * 3, (int) pedY + i, cx + pw - i * 3, (int) pedY + i + 1, argb(a, col));
        }

        // When the client registry has no model or visual for this id, the ring and pedestal are
        // still drawn but the model and the stats are skipped.
        if (model == null || vis == null) return;

        ps = g.m_280168_();
        ps.m_85836_();
        // gentle bob, slight tilt and the drag-controlled spin
        ps.m_252880_(cx, pivotY + Mth.m_14031_(t * 0.08f) * 1.5f, 220);
        // Negative z scale flips depth for the model's coordinate space; the x rotation tilts it
        // by 8 degrees before the spin turns it about y.
        ps.m_85841_(ms, ms, -ms);
        ps.m_252781_(Axis.f_252529_.m_252977_(-8)); // three-quarter view
        ps.m_252781_(Axis.f_252436_.m_252977_(spin));
        // The pose must be set right before drawing, because idlePose works on the same model
        // object the registry returns.
        idlePose(model, t);
        Lighting.m_166384_();
        MultiBufferSource.BufferSource buf = f_96541_.m_91269_().m_110104_();
        // Heroes whose animator reports translucency use a translucent render type for their base
        // texture.
        boolean glass = HeroClientRegistry.animator(id).translucent();
        model.m_7695_(ps,
                buf.m_6299_(glass ? RenderType.m_110473_(vis.texture())
                        : RenderType.m_110458_(vis.texture())),
                15728880, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
        // Flushes the base pass so it is drawn before the glow pass goes into the same buffer
        // source.
        buf.m_109911_();
        // Glow brightness pulses between 0.5 and 1.0, applied as the colour multiplier of the
        // second pass.
        float pulse = 0.75f + 0.25f * Mth.m_14031_(t * 0.15f);
        model.m_7695_(ps,
                buf.m_6299_(RenderType.m_110488_(vis.glow())),
                15728880, OverlayTexture.f_118083_, pulse, pulse, pulse, 1f);
        buf.m_109911_();
        // Lighting is set back after both passes so that later flat GUI drawing is not lit like
        // the model.
        Lighting.m_84931_();
        ps.m_85849_();

        // stats panel under the pedestal --------------------------------------
        String[] names = {"power", "mobility", "control", "defense"};
        // stats() must have at least four entries, read in the order of names; only values up to 5
        // can show, since each row has five segments.
        int[] st = h.stats();
        int sw = 150;
        int sx = cx - sw / 2;
        int sy = (int) pedY + 12;
        for (int i = 0; i < 4; i++) {
            int y = sy + i * 10;
            ps = g.m_280168_();
            ps.m_85836_();
            ps.m_252880_(sx, y, 0);
            ps.m_85841_(0.75f, 0.75f, 1);
            g.m_280614_(f_96547_, Component.m_237115_("screen.ixsanix.codex.stat." + names[i]),
                    0, 0, 0xFFCCCCDD, false);
            ps.m_85849_();
            for (int k = 0; k < 5; k++) {
                // Segments fill one after another as selAnim grows; at selAnim 0.5 the first two
                // are full and the third is half filled, and segments at or past the stat value
                // stay empty.
                float fill = Mth.m_14036_(selAnim * 5 - k, 0, 1) * (k < st[i] ? 1 : 0);
                int bx = sx + 60 + k * 18;
                g.m_280509_(bx, y + 1, bx + 16, y + 6, 0x40FFFFFF);
                if (fill > 0) g.m_280509_(bx, y + 1, bx + (int) (16 * fill), y + 6, argb(255, col));
            }
        }
    }

    /** Idle animation over the shared rig: every part is reset to rest and
     *  made visible, state flags are cleared, then breathing and the
     *  hero-specific living touches (cape, dials, gears, core, lids) are
     *  applied. */
    private static void idlePose(HeroModel m, float t) {
        // reset every part to its rest pose and make it visible
        for (ModelPart p : m.allParts()) {
            // Putting each part back at rest first keeps rotations from a previous frame or
            // another renderer of the same rig from leaking in.
            p.m_233569_();
            p.f_104207_ = true;
        }
        m.f_102610_ = false;
        m.f_102817_ = false;
        m.f_102609_ = false;
        // Shared breathing sine that moves the arms and head together.
        float br = Mth.m_14031_(t * 0.07f);
        m.f_102811_.f_104205_ = 0.12f + br * 0.03f;   // arms relaxed out
        m.f_102812_.f_104205_ = -0.12f - br * 0.03f;
        m.f_102811_.f_104203_ = -0.05f;  // slight forward
        m.f_102812_.f_104203_ = 0.05f;
        m.f_102813_.f_104205_ = 0.04f;  // legs together
        m.f_102814_.f_104205_ = -0.04f;
        m.f_102808_.f_104203_ = 0.05f + br * 0.02f;   // head
        // The three cape pieces use the same frequency with phase lags of 0.6, which makes a wave
        // travel down the cape.
        if (m.cape1 != null) m.cape1.f_104203_ = 0.12f + 0.05f * Mth.m_14031_(t * 0.09f);
        if (m.cape2 != null) m.cape2.f_104203_ = 0.05f + 0.04f * Mth.m_14031_(t * 0.09f - 0.6f);
        if (m.cape3 != null) m.cape3.f_104203_ = 0.04f + 0.04f * Mth.m_14031_(t * 0.09f - 1.2f);
        if (m.dialMin != null) m.dialMin.f_104205_ = t * 0.05f;
        if (m.dialHour != null) m.dialHour.f_104205_ = t * 0.004f;
        if (m.rightGear != null) m.rightGear.f_104205_ = t * 0.06f;
        if (m.leftGear != null) m.leftGear.f_104205_ = -t * 0.06f;
        if (m.core != null) m.core.f_104204_ = t * 0.1f;
        if (m.pilot != null) m.pilot.f_104204_ = Mth.m_14031_(t * 0.04f) * 0.4f;
        if (m.lidR != null) {
            // lids open and close periodically (positive half of a sine, cubed)
            float o = Math.max(0, Mth.m_14031_(t * 0.03f));
            o = o * o * o;
            m.lidR.f_104203_ = -1.9f * o;
            m.lidL.f_104203_ = -1.9f * o;
        }
    }

    // ----------------------------------------------------------------- dossier

    private void panel(GuiGraphics g, float t, int col, int acc) {
        Hero h = hero();
        int x = panelX, y = panelY, w = panelW, hh = panelH;
        g.m_280509_(x, y, x + w, y + hh, 0xC00A0812);
        g.m_280509_(x, y, x + w, y + 1, argb(255, col));                // accent top rule
        g.m_280509_(x, y + hh - 1, x + w, y + hh, argb(120, col));
        // corner brackets
        int c = argb(255, col);
        // Brackets sit 2 px outside the panel frame, at the top-left and bottom-right corners.
        g.m_280509_(x - 2, y - 2, x + 10, y - 1, c);
        g.m_280509_(x - 2, y - 2, x - 1, y + 10, c);
        g.m_280509_(x + w - 10, y + hh + 1, x + w + 2, y + hh + 2, c);
        g.m_280509_(x + w + 1, y + hh - 10, x + w + 2, y + hh + 2, c);

        int ty = y + 26;
        int tx = x + 8;
        int tw = w - 16;
        PoseStack ps = g.m_280168_();
        ps.m_85836_(); // hero name — big (1.5×), then title, then chips
        ps.m_252880_(tx, ty, 0);
        ps.m_85841_(1.5f, 1.5f, 1);
        g.m_280614_(f_96547_, h.name(), 0, 0, argb(255, col), true);
        ps.m_85849_();
        // The title's x offset multiplies the unscaled name width by 1.5, matching the scale used
        // to draw the name.
        g.m_280614_(f_96547_, h.title(), tx + (int) (f_96547_.m_92852_(h.name()) * 1.5f) + 8, ty + 4,
                0xFFB8B8C8, false);
        ty += 18;
        // chips row: flight availability · gauge name in its hot color · sun
        Component flight = Component.m_237115_(h.flight() != null
                ? "screen.ixsanix.codex.flight" : "screen.ixsanix.codex.no_flight");
        int chipX = tx;
        // chip() returns the x where the next chip starts, so chips line up with 4 px gaps.
        chipX = chip(g, chipX, ty, flight, col);
        chipX = chip(g, chipX, ty, h.gaugeName(), h.gaugeHotColor() & 0xFFFFFF);
        // The return value of the last chip is not needed, because nothing follows it on this row.
        if (h.canEnterSun())
            chip(g, chipX, ty, Component.m_237115_("screen.ixsanix.codex.sun"), 0xFFB040);
        ty += 16;

        // Every tab checks its running y against this limit before each row, and gives up rows
        // instead of drawing over the bottom edge.
        int maxY = y + hh - 6; // nothing renders past the footer
        switch (tab) {
            case 0 -> {
                for (FormattedCharSequence line : f_96547_.m_92923_(h.origin(), tw)) {
                    // Stops 22 px early so the origin item row below still fits inside the panel.
                    if (ty > maxY - 22) break; // leave room for the origin item row
                    g.m_280649_(f_96547_, line, tx, ty, 0xFFE4E0EE, false);
                    ty += 10;
                }
                if (h.originItem() != null) {
                    // origin item icon and name
                    ItemStack st = new ItemStack(h.originItem().get());
                    // Placed under the text, but held to at most maxY−18 so it stays inside even
                    // when the story was cut short.
                    int iy = Math.min(ty + 6, maxY - 18);
                    g.m_280509_(tx - 2, iy - 2, tx + tw, iy + 18, argb(40, col));
                    g.m_280480_(st, tx, iy);
                    g.m_280614_(f_96547_, Component.m_237110_(
                            "screen.ixsanix.codex.origin_item", st.m_41786_()),
                            tx + 20, iy + 5, 0xFFFFFFFF, false);
                }
            }
            case 1 -> {
                List<Ability> ab = h.abilities();
                String[] keys = {"R", "G", "C", "X"};
                for (int i = 0; i < ab.size(); i++) {
                    Ability a = ab.get(i);
                    if (ty > maxY - 20) break;
                    // icon
                    g.m_280509_(tx - 2, ty - 2, tx + 20, ty + 20, argb(70, col));
                    g.m_280163_(IxsaNix.id("textures/gui/ability/" + a.id() + ".png"),
                            tx + 1, ty + 1, 0, 0, 16, 16, 16, 16);
                    // hotkey badge (from the actual key binding when there is one)
                    String key = i < KeyBindings.ABILITIES.length
                            ? KeyBindings.ABILITIES[i].m_90863_().getString()
                            : keys[i % 4];
                    g.m_280614_(f_96547_, a.name(), tx + 26, ty, argb(255, col), false);
                    int kw = f_96547_.m_92895_("[" + key + "]");
                    g.m_280056_(f_96547_, "[" + key + "]", tx + tw - kw, ty, 0xFF9090A8, false);
                    // up to 3 lines of description
                    int ly = ty + 10;
                    ps = g.m_280168_();
                    ps.m_85836_();
                    ps.m_252880_(tx + 26, ly, 0);
                    ps.m_85841_(0.8f, 0.8f, 1);
                    int lines = 0;
                    for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237115_(
                            "ability.ixsanix." + a.id() + ".desc"), (int) ((tw - 26) / 0.8f))) {
                        // The counter is incremented before the check, so after a cut-off it ends
                        // at 4, which is why the height below uses min(lines, 3).
                        if (lines++ >= 3) break;
                        g.m_280649_(f_96547_, line, 0, (lines - 1) * 10, 0xFFCFCBDD, false);
                    }
                    ps.m_85849_();
                    // Scaled lines take 8 screen pixels each (10 × 0.8); with two description
                    // lines the entry takes 12 + 16 + 6 = 34 px.
                    ty += 12 + Math.max(1, Math.min(lines, 3)) * 8 + 6;
                }
            }
            case 3 -> { // boss — where / phases / reward
                // Boss text keys are made from the id path, for example
                // "boss.ixsanix.<path>.where".
                String base = "boss.ixsanix." + h.id().m_135815_() + ".";
                for (String part : new String[]{"where", "phases", "reward"}) {
                    if (ty > maxY - 20) break;
                    g.m_280509_(tx - 2, ty - 1, tx + tw, ty + 11, argb(70, VILLAIN_RED));
                    g.m_280509_(tx - 2, ty - 1, tx, ty + 11, argb(255, VILLAIN_RED));
                    g.m_280614_(f_96547_, Component.m_237115_(
                                    "screen.ixsanix.codex.boss_" + part),
                            tx + 4, ty + 1, argb(255, col), false);
                    ty += 14;
                    // Body lines are drawn at 0.9 scale, with a 9 px step between them.
                    for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237115_(base + part), tw)) {
                        if (ty > maxY - 10) break;
                        ps = g.m_280168_();
                        ps.m_85836_();
                        ps.m_252880_(tx, ty, 0);
                        ps.m_85841_(0.9f, 0.9f, 1);
                        g.m_280649_(f_96547_, line, 0, 0, 0xFFE4DCDC, false);
                        ps.m_85849_();
                        ty += 9;
                    }
                    ty += 6;
                }
            }
            // Also catches tab 2 and any other value, so the combo list is shown for every tab not
            // handled above.
            default -> { // COMBO chain
                List<ComboMove> combo = h.combo();
                for (int i = 0; i < combo.size(); i++) {
                    ComboMove m = combo.get(i);
                    if (ty > maxY - 14) break;
                    // Staggered reveal: move i slides in from 20 px to the right and fades in once
                    // selAnim × count passes i, so with four moves at selAnim 0.5, moves 1 and 2
                    // are fully shown, and move 3 is just about to start.
                    float k = Mth.m_14036_(selAnim * combo.size() - i, 0, 1); // staggered reveal
                    int bx = tx + (int) ((1 - k) * 20);
                    g.m_280509_(bx, ty, bx + tw, ty + 16,
                            argb((int) (90 * k), mixc(0x101018, col, 0.25f)));
                    g.m_280509_(bx, ty, bx + 2, ty + 16, argb(255, col));
                    g.m_280056_(f_96547_, (i + 1) + ".", bx + 7, ty + 4, argb(255, col), false);
                    g.m_280614_(f_96547_, m.name(), bx + 22, ty + 4,
                            argb((int) (255 * k), i == combo.size() - 1 ? 0xFFD060 : 0xFFFFFF), false);
                    // Locale.ROOT keeps a decimal point in every locale; a multiplier of 1.5 is
                    // shown as "×1.5".
                    String dmg = "×" + String.format(Locale.ROOT, "%.1f", m.damageMul);
                    g.m_280056_(f_96547_, dmg, bx + tw - f_96547_.m_92895_(dmg) - 6, ty + 4,
                            argb(255, col), false);
                    ty += 19;
                }
                ty += 4;
                // per-hero controls text from lang
                for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237115_(
                        "msg.ixsanix.controls." + h.id().m_135815_()), tw)) {
                    // Return rather than break, since nothing is drawn after the controls text.
                    if (ty > maxY - 8) return;
                    g.m_280168_().m_85836_();
                    g.m_280168_().m_252880_(tx, ty, 0);
                    g.m_280168_().m_85841_(0.85f, 0.85f, 1);
                    g.m_280649_(f_96547_, line, 0, 0, 0xFFB0ACC0, false);
                    g.m_280168_().m_85849_();
                    ty += 9;
                }
            }
        }
    }

    private int chip(GuiGraphics g, int x, int y, Component text, int col) {
        // Chip width is the text width plus 4 px of padding on each side.
        int w = f_96547_.m_92852_(text) + 8;
        g.m_280509_(x, y, x + w, y + 12, argb(60, col));
        g.m_280509_(x, y + 11, x + w, y + 12, argb(255, col));
        g.m_280614_(f_96547_, text, x + 4, y + 2, argb(255, mixc(col, 0xFFFFFF, 0.4f)), false);
        return x + w + 4;
    }

    @Override
    public void m_280273_(GuiGraphics g) { /* custom background drawn in render */ }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_7379_() { f_96541_.m_91152_(parent); }
}
