package com.ixsanix.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.ixsanix.IxsaNix;
import com.ixsanix.data.HeroData;
import com.ixsanix.hero.Ability;
import com.ixsanix.hero.Hero;
import com.ixsanix.hero.echo.EchoHero;
import com.ixsanix.world.EarthMap;
import com.ixsanix.world.ModDimensions;

import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import org.lwjgl.glfw.GLFW;

/**
 * The custom hero HUD, rendered client-side from synced HeroData.
 */
public final class HeroHud {

  /**
   * SLOT is the side of each square ability slot and GAP the space after it, so the panel width is
   * slots * 25 + 14; with four abilities that gives 5 * 25 + 14 = 139.
   */
  private static final int SLOT = 22;
  private static final int GAP = 3;
  private static final int SEGMENTS = 20;

  /**
   * Both arrays are indexed by ability slot. lastCd holds each slot's cooldown from the previous
   * frame. readyAt holds the world tick at which that cooldown last reached zero, and 0 means
   * there has been no ready event yet.
   */
  private static final int[] lastCd = new int[8];
  private static final long[] readyAt = new long[8];

  /**
   * Null until the first frame, so that first frame records the dimension without triggering the
   * white flash.
   */
  private static ResourceKey<Level> lastDim;
  /**
   * Tick of the last dimension change. Starting at -100 keeps the flash fade below zero before any
   * change has been seen.
   */
  private static long flashAt = -100;

  /**
   * Runs every frame in a fixed order. It resets stale ready ticks, draws the dimension flash and
   * the cosmic overlays, then returns early when the HUD is hidden. Otherwise it lays out and
   * draws the scaled panel, gauge, slots and hints inside one pose push, pops it, and draws flight
   * telemetry unscaled.
   */
  public static void render(ForgeGui gui, GuiGraphics g, float pt, int w, int h) {
    Minecraft mc = Minecraft.m_91087_();
    if (mc.f_91074_ == null || mc.f_91073_ == null)
      return;
    // now is the whole world tick used for timers and blinking; t adds the partial tick so sine
    // animations move smoothly between ticks.
    long now = mc.f_91073_.m_46467_();
    float t = now + pt;
    // A ready tick later than now, for example after world time jumps backwards, is cleared so
    // that now - readyAt can never be negative.
    for (int i = 0; i < readyAt.length; i++)
      if (readyAt[i] > now)
        readyAt[i] = 0;

    if (lastDim != mc.f_91073_.m_46472_()) {
      if (lastDim != null)
        flashAt = now;
      lastDim = mc.f_91073_.m_46472_();
    }
    // The flash fades from 1 to 0 over 25 ticks, with alpha fl * fl * 230. Ten ticks after a
    // change, fl = 0.6 and alpha = (int)(0.36 * 230) = 82. The fl <= 1 test rejects frames where t
    // is still before flashAt.
    float fl = 1f - (t - flashAt) / 25f;
    if (fl > 0 && fl <= 1)
      g.m_280509_(0, 0, w, h, (int) (fl * fl * 230) << 24 | 0xFFFFFF);

    // Cosmic overlays are drawn before the ability HUD.
    EchoClient.overlay(g, w, h, pt);
    SunClient.overlay(g, w, h, pt);

    // These returns come after the flash and overlays, so hiding or disabling the HUD still leaves
    // those visible.
    if (mc.f_91066_.f_92062_ || !HudConfig.ENABLED.get())
      return;
    HeroData d = HeroData.get(mc.f_91074_);
    if (d == null || !d.suit())
      return;
    if (d.villainLocked && mc.f_91066_.m_92176_().m_90612_())
      return; // hidden in first person while villain-locked

    Hero hero = d.hero();
    Font font = mc.f_91062_;
    int accent = hero.color() | 0xFF000000;
    boolean compact = HudConfig.STYLE.get() == HudConfig.Style.COMPACT;
    float scale = HudConfig.SCALE.get().floatValue();
    int bgA = (int) (HudConfig.OPACITY.get() * 200);

    // The ability count is capped at the number of ability key bindings; the extra slot makes room
    // for the flight slot or the dash pips.
    int nAb = Math.min(hero.abilities().size(), KeyBindings.ABILITIES.length);
    int slots = nAb + 1;
    int pw = slots * (SLOT + GAP) + 6 + 8;
    int ph = compact ? 48 : 80;
    // Shrinks the configured scale so the panel plus margins fits the screen. For w = 200 and pw =
    // 139, the width limit is 188 / 151 ≈ 1.245. Math.max(1, …) keeps the ratio positive on tiny
    // windows.
    scale = Math.min(scale,
        Math.min((float) Math.max(1, w - 12) / (pw + 12), (float) Math.max(1, h - 12) / (ph + 36)));
    HudConfig.Position pos = HudConfig.POSITION.get();
    // Positions are computed in scaled units because the pose is scaled before it is translated.
    float sw = w / scale, sh = h / scale;
    float px = switch (pos) {
      case TOP_RIGHT, BOTTOM_RIGHT -> sw - pw - 6;
      default -> 6;
    };
    float py = switch (pos) {
      case TOP_LEFT, TOP_RIGHT -> 6;
      case MIDDLE_LEFT -> sh / 2 - ph / 2f;
      default -> sh - ph - 6;
    };
    if (pos == HudConfig.Position.BOTTOM_LEFT || pos == HudConfig.Position.BOTTOM_RIGHT)
      py = Math.min(py, sh - ph - 30); // keep clear of the vanilla hotbar
    // The Math.max(6, …) upper bound keeps the clamp range valid when the panel is wider or taller
    // than the scaled screen; the panel is then pinned at 6.
    px = Mth.m_14036_(px, 6, Math.max(6, sw - pw - 6));
    py = Mth.m_14036_(py, 6, Math.max(6, sh - ph - 6));

    PoseStack ps = g.m_280168_();
    // The scale is applied before the translation, so px and py move the panel in scaled units.
    // Every push here must be matched by the pop near the end.
    ps.m_85836_();
    ps.m_166856_();
    ps.m_85841_(scale, scale, 1);
    ps.m_252880_((int) px, (int) py, 0);
    RenderSystem.enableBlend();

    // Panel.
    int dark = lerpColor(hero.accent(), 0xFF000000, 0.82f) & 0x00FFFFFF;
    g.m_280024_(0, 0, pw, ph, bgA << 24 | dark, bgA << 24 | 0x05070A);
    g.m_280509_(0, 0, pw, 1, withAlpha(accent, 0.9f));
    g.m_280509_(0, ph - 1, pw, ph, withAlpha(accent, 0.25f));

    // y is a running vertical cursor. The full style adds a 21-pixel header row; the compact style
    // starts the gauge directly at 4.
    int y = 4;
    if (!compact) {
      // Hero emblem + name + gauge line.
      ResourceLocation emblem = IxsaNix.id("textures/gui/hero/" + hero.id().m_135815_() + ".png");
      g.m_280509_(4, y, 4 + 18, y + 18, withAlpha(accent, 0.35f));
      g.m_280163_(emblem, 5, y + 1, 0, 0, 16, 16, 16, 16);
      drawGradientText(g, font, hero.name().getString().toUpperCase(), 26, y + 1, accent, 0xFFFFFFFF, t);

      Component sub = hero.gaugeName();
      g.m_280614_(font, sub, 26, y + 11, lerpColor(accent, 0xFFFFFFFF, 0.45f), false);
      int pct = (int) (d.heat() / HeroData.MAX_HEAT * 100);
      String pctText = pct + "%";
      // Overheat takes precedence over the 70% threshold when picking the percentage colour.
      int pcol = d.overheat() > 0 ? hero.gaugeHotColor()
          : pct > 70 ? lerpColor(hero.gaugeColor(), hero.gaugeHotColor(), 0.6f)
              : lerpColor(hero.gaugeColor(), 0xFFFFFFFF, 0.5f);
      g.m_280056_(font, pctText, 26 + font.m_92852_(sub) + 4, y + 11, pcol, false);
      // now / 4 % 2 blinks the warning, four ticks on and four ticks off.
      if (d.overheat() > 0 && (now / 4 % 2 == 0)) {
        // Uses a per-hero translation key, with the generic overheat text as the fallback string.
        Component oh = Component.m_264568_("hud.ixsanix.overheat." + hero.id().m_135815_(),
            Component.m_237115_("hud.ixsanix.overheat").getString());
        g.m_280614_(font, oh, pw - font.m_92852_(oh) - 4, y + 11, 0xFFFF5040, true);
      }
      y += 21;
    }

    // Segmented gauge bar.
    float heat = d.heat() / HeroData.MAX_HEAT;
    int bx = 4, bw = pw - 8;
    // Twenty segments share the bar width minus nineteen one-pixel gaps. With bw = 131, segW =
    // (131 - 19) / 20 = 5, and any leftover pixels stay empty at the right end.
    int segW = (bw - (SEGMENTS - 1)) / SEGMENTS;
    // The count is rounded up after subtracting 0.001, so an exact fraction does not light an
    // extra segment. Heat 0.5 gives 9.999, which rounds up to 10, and heat 0 gives 0.
    int filled = Mth.m_14167_(heat * SEGMENTS - 0.001f);
    for (int i = 0; i < SEGMENTS; i++) {
      int sx = bx + i * (segW + 1);
      // segT runs from 0 to 1 across the bar. The first 65% blends from the accent to a pale gauge
      // colour; the rest blends toward the hot colour.
      float segT = (i / (float) (SEGMENTS - 1));
      int col = segT < 0.65f ? lerpColor(hero.accent(), lerpColor(hero.gaugeColor(), 0xFFFFFFFF, 0.55f), segT / 0.65f)
          : lerpColor(lerpColor(hero.gaugeColor(), hero.gaugeHotColor(), 0.45f), hero.gaugeHotColor(),
              (segT - 0.65f) / 0.35f);
      if (i < filled) {
        if (d.overheat() > 0)
          col = (now / 3 % 2 == 0) ? hero.gaugeHotColor() : lerpColor(hero.gaugeHotColor(), 0xFF000000, 0.6f);
        g.m_280509_(sx, y, sx + segW, y + 4, col);
        g.m_280509_(sx, y, sx + segW, y + 1, withAlpha(0xFFFFFFFF, 0.35f)); // segment glow top
      } else {
        g.m_280509_(sx, y, sx + segW, y + 4, 0x90403556);
      }
    }
    y += 8;

    // Ability slots.
    int sx = 4;
    for (int i = 0; i < nAb; i++) {
      Ability a = hero.abilities().get(i);
      int cd = d.cooldown(i);
      // The frame where a cooldown goes from positive to zero stamps readyAt. That stamp drives
      // the 12-tick flash ring and the 40-tick name popup.
      if (lastCd[i] > 0 && cd <= 0)
        readyAt[i] = now;
      lastCd[i] = cd;
      // A slot only counts as ready when it has no cooldown and the hero is not overheated.
      boolean ready = cd <= 0 && d.overheat() == 0;
      // cdFrac is the remaining fraction of the cooldown. Abilities with no cooldown get 0 instead
      // of being divided by zero.
      float cdFrac = a.cooldown() > 0 ? Mth.m_14036_(cd / (float) a.cooldown(), 0, 1) : 0;
      // -1 marks a slot that is not charging; drawSlot draws the charge meter only when charge >=
      // 0.
      float charge = d.charging() == i ? Math.min(1f, d.chargeTicks() / (float) a.maxCharge()) : -1;
      drawSlot(g, font, sx, y, IxsaNix.id("textures/gui/ability/" + a.id() + ".png"),
          keyLabel(KeyBindings.ABILITIES[i]), ready, cdFrac, cd, charge, accent, now - readyAt[i], t);
      // The name fades in over 40 ticks after the ready event, with opacity floored at 0.1.
      // readyAt > 0 skips slots that have never become ready.
      if (!compact && HudConfig.SHOW_ABILITY_NAMES.get() && (now - readyAt[i]) < 40 && readyAt[i] > 0) {
        float a2 = 1f - (now - readyAt[i]) / 40f;
        ps.m_85836_();
        // The text is pushed forward in depth so it draws over the slot graphics.
        ps.m_252880_(0, 0, 50);
        String nm = a.name().getString();
        g.m_280056_(font, nm, Math.max(2, sx + SLOT / 2 - font.m_92895_(nm) / 2), y + SLOT + 13,
            withAlpha(0xFFFFFFFF, Math.max(0.1f, a2)), true);
        ps.m_85849_();
      }
      sx += SLOT + GAP;
    }
    // Flight slot (flight heroes).
    if (hero.flight() != null) {
      sx += 3;
      g.m_280509_(sx - 4, y + 3, sx - 3, y + SLOT - 3, withAlpha(accent, 0.4f));
      drawSlot(g, font, sx, y, IxsaNix.id("textures/gui/ability/flight.png"),
          keyLabel(KeyBindings.FLIGHT), true, 0, 0, -1, d.flying() ? 0xFF9FD8FF : 0xFF5A5470, 1000, t);
      if (d.flying()) {
        float p = 0.5f + 0.5f * Mth.m_14031_(t * 0.25f);
        outline(g, sx - 1, y - 1, SLOT + 2, SLOT + 2, withAlpha(0xFF9FD8FF, 0.4f + 0.5f * p));
      }
    }
    // Echo flight-charge pips.
    if (hero.flight() == null && hero instanceof EchoHero) {
      sx += 3;
      // A pip is lit for each k below left. VAR_DASHES at MAX_DASHES or more leaves all pips dark.
      int left = EchoHero.MAX_DASHES - d.var(EchoHero.VAR_DASHES);
      // Pips are stacked downward, 6 pixels apart and each 4 pixels tall, alongside the slot row.
      for (int k = 0; k < EchoHero.MAX_DASHES; k++) {
        int cy = y + 3 + k * 6;
        boolean on = k < left;
        g.m_280509_(sx, cy, sx + 9, cy + 4, on ? withAlpha(accent, 0.95f) : 0x90403556);
        if (on)
          g.m_280509_(sx, cy, sx + 9, cy + 1, withAlpha(0xFFFFFFFF, 0.5f));
      }
    }
    if (!compact && hero.flight() == null) {
      Component st = Component.m_237110_(
          "hud.ixsanix.dash_hint." + hero.id().m_135815_(),
          new Object[]{mc.f_91066_.f_92089_.m_90863_().getString()});
      // A hint appears only once 40 ticks have passed since the latest ready event, or when names
      // are off, so it never overlaps a name popup.
      if (now - maxReady() >= 40 || !HudConfig.SHOW_ABILITY_NAMES.get()) {
        ps.m_85836_();
        ps.m_252880_(4, y + SLOT + 14, 0);
        ps.m_85841_(0.75f, 0.75f, 1);
        g.m_280614_(font, st, 0, 0, lerpColor(accent, 0xFF807F80, 0.35f), false);
        ps.m_85849_();
      }
    } else if (!compact) {
      Component st = d.flying()
          ? Component.m_237115_("hud.ixsanix.flying")
          : Component.m_237110_("hud.ixsanix.flight_hint", new Object[]{keyLabel(KeyBindings.FLIGHT)});
      if (now - maxReady() >= 40 || !HudConfig.SHOW_ABILITY_NAMES.get())
        g.m_280614_(font, st, 4, y + SLOT + 13, d.flying() ? 0xFF9FD8FF : 0xFF8A80A6, false);
    }
    ps.m_85849_();

    // Flight telemetry above the hotbar, at full scale.
    if (HudConfig.SHOW_FLIGHT_INFO.get())
      flightInfo(g, font, mc, d, w, h, t);
  }

  /**
   * Returns the latest ready tick across all slots, or 0 if none, so hints show once world time
   * passes 40 ticks.
   */
  private static long maxReady() {
    long m = 0;
    for (long r : readyAt)
      m = Math.max(m, r);
    return m;
  }

  /**
   * Draws in layers: background, outline, tinted icon, cooldown shade, charge meter, ready ring
   * and key label. The shader colour is reset right after the icon so the later layers are not
   * dimmed.
   */
  private static void drawSlot(GuiGraphics g, Font font, int x, int y, ResourceLocation icon, String key,
      boolean ready, float cdFrac, int cd, float charge, int accent, long sinceReady, float t) {
    g.m_280509_(x, y, x + SLOT, y + SLOT, 0xC0120C1E);
    outline(g, x, y, SLOT, SLOT, ready ? withAlpha(accent, 0.95f) : 0xFF3A3346);
    if (ready)
      RenderSystem.setShaderColor(1, 1, 1, 1);
    else
      RenderSystem.setShaderColor(0.45f, 0.42f, 0.5f, 1);
    g.m_280163_(icon, x + 3, y + 3, 0, 0, 16, 16, 16, 16);
    RenderSystem.setShaderColor(1, 1, 1, 1);

    if (cdFrac > 0) {
      // The dark shade covers the slot from the top in proportion to the remaining cooldown;
      // cdFrac 0.5 shades round(20 * 0.5) = 10 pixels.
      int fillH = Math.round((SLOT - 2) * cdFrac);
      g.m_280509_(x + 1, y + 1, x + SLOT - 1, y + 1 + fillH, 0xB0000000);
      // cd is in ticks. At 200 or more it shows whole seconds (260 gives "13"); below that it
      // shows one decimal (30 gives "1.5") using the default locale's decimal separator.
      String cdText = cd >= 200 ? String.valueOf(cd / 20) : String.format("%.1f", cd / 20f);
      g.m_280137_(font, cdText, x + SLOT / 2, y + SLOT / 2 - 4, 0xFFFFC080);
    }
    if (charge >= 0) { // build-up meter
      g.m_280509_(x + 1, y + SLOT - 4, x + SLOT - 1, y + SLOT - 1, 0xFF201830);
      g.m_280509_(x + 1, y + SLOT - 4, x + 1 + Math.round((SLOT - 2) * charge), y + SLOT - 1,
          charge >= 1 ? 0xFFFFFFFF : lerpColor(accent, 0xFFFFFFFF, 0.6f));
      float p = 0.5f + 0.5f * Mth.m_14031_(t * 0.6f);
      outline(g, x - 1, y - 1, SLOT + 2, SLOT + 2, withAlpha(0xFFDCC4FF, 0.3f + 0.6f * p));
    }
    // The ring grows up to 5 pixels while fading over 12 ticks; at sinceReady 6, k = 0.5, so it
    // expands 2 pixels at half opacity.
    if (sinceReady < 12) { // "ready" flash ring
      float k = sinceReady / 12f;
      int expand = (int) (k * 5);
      outline(g, x - expand, y - expand, SLOT + 2 * expand, SLOT + 2 * expand, withAlpha(0xFFFFFFFF, 1 - k));
    }
    int kc = ready ? 0xFFFFFFFF : 0xFF8A80A6;
    g.m_280137_(font, key, x + SLOT / 2, y + SLOT + 2, kc);
  }

  /**
   * Drawn at full scale after the panel's pose is popped. The location line is picked in priority
   * order: space, moon, upper atmosphere, then flight above height 170.
   */
  private static void flightInfo(GuiGraphics g, Font font, Minecraft mc, HeroData d, int w, int h, float t) {
    int cx = w / 2;
    int y = h - 76 - 30;
    boolean space = mc.f_91073_.m_46472_() == ModDimensions.SPACE;
    boolean moon = mc.f_91073_.m_46472_() == ModDimensions.MOON;
    Component loc = null;
    int locCol = 0xFF9FD8FF;
    if (space) {
      // Distance to the moon's surface is the distance to its centre minus its radius. It and the
      // altitude are truncated and clamped at zero.
      double distToMoon = mc.f_91074_.m_20182_().m_82554_(ModDimensions.MOON_CENTER) - ModDimensions.MOON_RADIUS;
      double altitude = mc.f_91074_.m_20186_() - ModDimensions.EARTH_SURFACE_Y;
      loc = Component.m_237110_("hud.ixsanix.space_info", new Object[]{Math.max(0, (int) distToMoon),
          Math.max(0, (int) altitude)});
      // A negative region means there is nothing to name below. The coordinates use Locale.ROOT
      // and take their hemisphere letters from the sign.
      int region = EarthMapClient.regionAt(mc.f_91074_.m_20185_(), mc.f_91074_.m_20189_());
      if (region >= 0) {
        double lat = Math.toDegrees(ModDimensions.latOf(mc.f_91074_.m_20189_()));
        double lon = Math.toDegrees(ModDimensions.lonOf(mc.f_91074_.m_20185_()));
        Component below = Component.m_237110_("hud.ixsanix.below", new Object[]{
            Component.m_237115_("earth.ixsanix." + EarthMap.NAMES[region]),
            String.format(Locale.ROOT, "%.1f°%s %.1f°%s", Math.abs(lat), lat >= 0 ? "N" : "S", Math.abs(lon),
                lon >= 0 ? "E" : "W")});
        g.m_280653_(font, below, cx, y - 16, 0xFF7FB8E0);
      }
    } else if (moon) {
      loc = Component.m_237115_("hud.ixsanix.moon_info");
      locCol = 0xFFE8E4D8;
    } else if (SpaceEffects.factor() > 0.05f) {
      loc = Component.m_237110_("hud.ixsanix.upper_atmosphere",
          new Object[]{(int) (ModDimensions.OVERWORLD_EXIT_Y - mc.f_91074_.m_20186_())});
    } else if (d.flying() && mc.f_91074_.m_20186_() > 170) {
      loc = Component.m_237115_("hud.ixsanix.atmosphere");
      locCol = 0xFFFFA060;
    }

    if (d.flying()) {
      // Multiplies the controller speed by 20 to give the per-second figure labelled bps.
      float bps = FlightController.speed() * 20f;
      // Big speed read-out, centred, scaled 2x.
      String speedText = String.valueOf((int) bps);
      // The width is doubled to match the 2x scale, so the number's right edge sits 4 pixels left
      // of the centre.
      int speedWidth = font.m_92895_(speedText) * 2;
      PoseStack ps = g.m_280168_();
      ps.m_85836_();
      ps.m_252880_(cx - 4 - speedWidth, y - 4, 0); // keep centred: alt/unit hang off the right
      ps.m_85841_(2f, 2f, 1f);
      g.m_280056_(font, speedText, 0, 0, bps > 46 ? 0xFFFFFFFF : 0xFFDCC4FF, true);
      ps.m_85849_();
      g.m_280614_(font, Component.m_237115_("hud.ixsanix.bps"), cx + 2, y - 3, 0xFFB9AED6, true);
      g.m_280614_(font, Component.m_237110_("hud.ixsanix.alt", new Object[]{(int) mc.f_91074_.m_20186_()}),
          cx + 2, y + 6, 0xFF9A90B0, true);
      // Speed bar toward the sonic wall (46 bps).
      float max = space ? 230f : 70f;
      // The bar spans 230 bps in space and 70 elsewhere. The marker sits at 120 * 46 / 70 = 78
      // pixels and is drawn only outside space.
      int bw = 120;
      int bx = cx - bw / 2;
      int by = y + 18;
      g.m_280509_(bx, by, bx + bw, by + 2, 0x80000000);
      g.m_280509_(bx, by, bx + (int) (bw * Mth.m_14036_(bps / max, 0, 1)), by + 2,
          bps > 46 ? 0xFFFFFFFF : 0xFFB07CFF);
      int mark = bx + (int) (bw * 46 / max);
      if (!space)
        g.m_280509_(mark, by - 2, mark + 1, by + 4, 0xFFFFA060); // sonic-wall marker
      // Moves the location line below the speed block while flying.
      y += 26;
    }
    if (loc != null)
      g.m_280653_(font, loc, cx, y, locCol);
  }

  /**
   * GLFW letter and digit codes equal their ASCII characters, so they are cast directly. F-keys
   * are numbered by their offset from F1, and mouse buttons, which count from zero, are shown from
   * M1. Anything else falls back to the display name cut to four characters.
   */
  public static String keyLabel(KeyMapping k) {
    InputConstants.Key key = k.getKey();
    int code = key.m_84873_();
    if (key.m_84868_() == InputConstants.Type.KEYSYM) {
      if (code >= GLFW.GLFW_KEY_A && code <= GLFW.GLFW_KEY_Z)
        return String.valueOf((char) code);
      if (code >= GLFW.GLFW_KEY_0 && code <= GLFW.GLFW_KEY_9)
        return String.valueOf((char) code);
      if (code >= GLFW.GLFW_KEY_F1 && code <= GLFW.GLFW_KEY_F25)
        return "F" + (code - GLFW.GLFW_KEY_F1 + 1);
    } else if (key.m_84868_() == InputConstants.Type.MOUSE) {
      return "M" + (code + 1);
    }
    String s = k.m_90863_().getString();
    return s.length() > 4 ? s.substring(0, 4) : s;
  }

  private static void drawGradientText(GuiGraphics g, Font font, String s, int x, int y, int c1, int c2, float t) {
    int cx = x;
    for (int i = 0; i < s.length(); i++) {
      String ch = s.substring(i, i + 1);
      // A sine wave moves along the letters over time; k * 0.8 keeps each letter at most 80% of
      // the way toward c2.
      float k = 0.5f + 0.5f * Mth.m_14031_(i * 0.6f - t * 0.12f);
      g.m_280056_(font, ch, cx, y, lerpColor(c1, c2, k * 0.8f), true);
      // Each character advances by its own width plus one pixel of extra spacing.
      cx += font.m_92895_(ch) + 1;
    }
  }

  private static void outline(GuiGraphics g, int x, int y, int w, int h, int c) {
    g.m_280509_(x, y, x + w, y + 1, c);
    g.m_280509_(x, y + h - 1, x + w, y + h, c);
    // The side edges skip the corner pixels so translucent outlines do not double their alpha
    // where edges would overlap.
    g.m_280509_(x, y + 1, x + 1, y + h - 1, c);
    g.m_280509_(x + w - 1, y + 1, x + w, y + h - 1, c);
  }

  private static int withAlpha(int c, float a) {
    // The alpha is clamped to 0..1 before scaling to 0..255, so 0.5 gives 127; the colour's own
    // alpha is discarded.
    return (int) (Mth.m_14036_(a, 0, 1) * 255) << 24 | (c & 0x00FFFFFF);
  }

  private static int lerpColor(int a, int b, float t) {
    t = Mth.m_14036_(t, 0, 1);
    int ar = a >> 16 & 255, ag = a >> 8 & 255, ab = a & 255;
    int br = b >> 16 & 255, bg = b >> 8 & 255, bb = b & 255;
    // Each channel is interpolated linearly and the result is always opaque. Lerping 0xFF000000 to
    // 0xFFFFFFFF at 0.5 gives 0xFF7F7F7F.
    return 0xFF000000 | ((int) (ar + (br - ar) * t) << 16)
        | ((int) (ag + (bg - ag) * t) << 8) | (int) (ab + (bb - ab) * t);
  }

  private HeroHud() {
  }
}
