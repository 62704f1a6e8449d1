/*
 * Client-side game-bus handlers that turn key input into server packets, drive per-tick client
 * effects, and bend player rendering, camera, FOV and fog for the hero suit, flight and space or
 * moon scenes. The client tick END phase ticks the effect managers, while START reads keys against
 * the local player's HeroData. renderPre and renderPost work as a pair through PUSHED: a
 * pose-stack entry opened for a suited player is closed only for entity ids recorded there.
 * ClientFx shake, FlightController speed and SpaceEffects factor feed the camera, FOV and fog
 * hooks.
 */
package com.ixsanix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.ixsanix.client.compat.EmbeddiumCompat;
import com.ixsanix.client.model.HeroModel;
import com.ixsanix.data.HeroData;
import com.ixsanix.hero.ComboMove;
import com.ixsanix.hero.vector.VectorHero;
import com.ixsanix.network.C2SAbilityKey;
import com.ixsanix.network.C2SFlight;
import com.ixsanix.network.ModNetwork;
import com.ixsanix.world.ModDimensions;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ixsanix", value = Dist.CLIENT)
public final class ClientForgeEvents {

  /**
   * Last ability-key state sent to the server, one slot per ability mapping, so a packet goes out
   * only when a key's state changes.
   */
  private static final boolean[] HELD = new boolean[KeyBindings.ABILITIES.length];
  private static final Set<Integer> PUSHED = new HashSet<>();

  /** Feeds Embeddium's section filter the camera height, and composites the shader overlay after the level. */
  @SubscribeEvent
  public static void renderStage(RenderLevelStageEvent e) {
    // The camera's y coordinate is captured at AFTER_SKY, ahead of the later stages in the same
    // frame.
    if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) EmbeddiumCompat.camera(e.getCamera().m_90583_().f_82480_);
    if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) ShaderOverlay.afterLevel();
  }

  @SubscribeEvent
  public static void clientTick(TickEvent.ClientTickEvent e) {
    Minecraft mc = Minecraft.m_91087_();
    // END-phase work runs whether or not a player exists, and returns before any input handling.
    if (e.phase == TickEvent.Phase.END) {
      AnimManager.tick();
      EchoGhosts.tick();
      ClientFx.tick();
      ClientSounds.tick();
      DevShowcase.tick();
      return;
    }
    LocalPlayer p = mc.f_91074_;
    if (p == null) {
      // With no local player, the journal state is reset on every START tick.
      LunarJournal.reset();
      return;
    }
    HeroData d = HeroData.get(p);
    boolean hero = d != null && d.hasHero();
    // Each while loop drains every pending click of its mapping, so presses made while a screen is
    // open are discarded rather than queued.
    while (KeyBindings.CODEX.m_90859_()) {
      if (mc.f_91080_ == null) {
        mc.m_91152_(new HeroCodexScreen(null));
      }
    }
    while (KeyBindings.HUD.m_90859_()) {
      if (mc.f_91080_ == null) {
        mc.m_91152_(new HudSettingsScreen(null));
      }
    }
    while (KeyBindings.SUIT.m_90859_()) {
      if (hero) {
        ModNetwork.sendToServer(new C2SFlight(C2SFlight.SUIT_TOGGLE, 0));
      }
    }
    while (KeyBindings.JOURNAL.m_90859_()) {
      LunarJournal.request(0);
    }
    while (KeyBindings.FLIGHT.m_90859_()) {
      if (hero && d.suit()) {
        // Requests the opposite of the current flying flag, so each press toggles flight.
        FlightController.requestToggle(p, !d.flying());
      }
    }
    for (int i = 0; i < HELD.length; i++) {
      // An ability counts as held only for a hero with the suit on or villainLocked set, and while
      // mc.f_91080_ is null.
      boolean down = hero && (d.suit() || d.villainLocked) && mc.f_91080_ == null
          && KeyBindings.ABILITIES[i].m_90857_();
      // Pending clicks are drained without acting; only the held state matters, and leftover
      // clicks would otherwise build up.
      while (KeyBindings.ABILITIES[i].m_90859_()) {
      }
      if (down != HELD[i]) {
        HELD[i] = down;
        // The packet carries the ability index, the new state and the current state of a further
        // option key read at the moment of the change.
        ModNetwork.sendToServer(new C2SAbilityKey(i, down, mc.f_91066_.f_92090_.m_90857_()));
      }
    }
  }

  @SubscribeEvent
  public static void leftClickEmpty(PlayerInteractEvent.LeftClickEmpty e) {
    HeroData d = HeroData.get(e.getEntity());
    // A miss swing is reported only while the suit is worn and the held-item check passes.
    if (d != null && d.suit() && e.getEntity().m_21205_().m_41619_()) {
      ModNetwork.sendToServer(new C2SFlight(C2SFlight.PUNCH_MISS, 0));
    }
  }

  @SubscribeEvent
  public static void playerTick(TickEvent.PlayerTickEvent e) {
    // Only the local player's START tick drives flight and echo logic; other players' ticks are
    // ignored.
    if (e.phase == TickEvent.Phase.START && e.side.isClient()
        && e.player == Minecraft.m_91087_().f_91074_) {
      FlightController.tick((LocalPlayer) e.player);
      EchoClient.tick((LocalPlayer) e.player);
    }
    // A double jump toggles vanilla flying during this tick's movement; it is swallowed at the END
    // phase, before the server's mayfly upkeep turns it off again.
    if (e.phase == TickEvent.Phase.END && e.side.isClient() && e.player == Minecraft.m_91087_().f_91074_) {
      FlightController.swallowToggle((LocalPlayer) e.player);
    }
  }

  @SubscribeEvent
  public static void showcaseFrame(TickEvent.RenderTickEvent e) {
    if (e.phase == TickEvent.Phase.END) {
      DevShowcase.frame();
    }
  }

  /** Hides the vanilla player parts and applies the hero body transform. */
  @SubscribeEvent(priority = EventPriority.LOW)
  public static void renderPre(RenderPlayerEvent.Pre e) {
    // Runs at LOW priority and skips events another handler already cancelled.
    if (e.isCanceled() || !(e.getEntity() instanceof AbstractClientPlayer p)) {
      return;
    }
    HeroData d = HeroData.get(p);
    if (d == null || !d.suit()) {
      return;
    }
    // Only heroes with a registered model render through the HeroModel.
    if (HeroClientRegistry.model(d.heroId()) == null) {
      return;
    }
    PlayerModel<AbstractClientPlayer> m = e.getRenderer().m_7200_();
    // Hide the vanilla player model parts the hero model replaces.
    m.f_102808_.f_104207_ = m.f_102809_.f_104207_ = m.f_102810_.f_104207_ = m.f_103378_.f_104207_ = false;
    m.f_102811_.f_104207_ = m.f_103375_.f_104207_ = m.f_102812_.f_104207_ = m.f_103374_.f_104207_ = false;
    m.f_102813_.f_104207_ = m.f_103377_.f_104207_ = m.f_102814_.f_104207_ = m.f_103376_.f_104207_ = false;
    AnimState s = AnimManager.get(p);
    PoseStack ps = e.getPoseStack();
    // The entry opened here is closed in renderPost; recording the id in PUSHED keeps players who
    // returned early from getting an unmatched close.
    ps.m_85836_();
    PUSHED.add(p.m_19879_());
    // Vector renders at 2x scale.
    if (d.hero() instanceof VectorHero) {
      // Scaling comes before the yaw rotation, so the whole body transform happens inside the
      // doubled space.
      ps.m_85841_(2f, 2f, 2f);
    }
    // Rotate into the body frame for the animator, then rotate back.
    float yaw = Mth.m_14189_(e.getPartialTick(), p.f_20884_, p.f_20883_);
    ps.m_252781_(Axis.f_252436_.m_252977_(180f - yaw));
    HeroClientRegistry.animator(d.heroId()).bodyTransform(ps, p, d, s, e.getPartialTick());
    // The inverse rotation leaves only the animator's changes on the stack, so vanilla rendering
    // keeps its own orientation.
    ps.m_252781_(Axis.f_252436_.m_252977_(-(180f - yaw)));
  }

  @SubscribeEvent
  public static void renderPost(RenderPlayerEvent.Post e) {
    // The close and the model-part reset run only for ids that renderPre recorded, and removing
    // the id makes each entry close once.
    if (PUSHED.remove(e.getEntity().m_19879_())) {
      e.getPoseStack().m_85849_();
      e.getRenderer().m_7200_().m_8009_(true);
    }
  }

  /** First-person arms get the hero suit too. */
  @SubscribeEvent
  public static void renderArm(RenderArmEvent e) {
    AbstractClientPlayer p = e.getPlayer();
    HeroData d = HeroData.get(p);
    // Villain-locked players keep the vanilla arm.
    if (d == null || !d.suit() || d.villainLocked) {
      return;
    }
    HeroModel model = HeroClientRegistry.model(d.heroId());
    HeroClientRegistry.Visual vis = HeroClientRegistry.visual(d.heroId());
    if (model == null || vis == null) {
      return;
    }
    boolean right = e.getArm() == HumanoidArm.RIGHT;
    ModelPart arm = right ? model.f_102811_ : model.f_102812_;
    ModelPart fore = right ? model.rightForearm : model.leftForearm;
    // Reset the arm to a neutral first-person pose.
    arm.m_104227_(right ? -5f : 5f, 2f, 0f);
    arm.m_171327_(0f, 0f, right ? 0.1f : -0.1f);
    fore.m_233569_();

    PoseStack ps = e.getPoseStack();
    HeroAnimator anim = HeroClientRegistry.animator(d.heroId());
    anim.firstPersonArm(ps, p, AnimManager.get(p), right);
    if (model.rightGear != null) {
      model.rightGear.m_233569_();
      model.leftGear.m_233569_();
    }
    // The animator chooses between two render types for the suit texture through translucent().
    arm.m_104301_(
        ps,
        e.getMultiBufferSource().m_6299_(
            anim.translucent()
                ? RenderType.m_110473_(vis.texture())
                : RenderType.m_110458_(vis.texture())),
        e.getPackedLight(),
        OverlayTexture.f_118083_);
    // Pulsing full-bright glow pass.
    float pulse = 0.85f + 0.15f * Mth.m_14031_((p.f_19797_
        + Minecraft.m_91087_().m_91296_()) * 0.16f);
    arm.m_104306_(ps, e.getMultiBufferSource().m_6299_(RenderType.m_110488_(vis.glow())),
        15728880, OverlayTexture.f_118083_, pulse, pulse, pulse, 1f);
    // Cancelling stops the vanilla arm from being drawn on top of the hero arm.
    e.setCanceled(true);
  }

  /** First-person fist offsets for the current combo pose. */
  public static void firstPersonCombo(PoseStack ps, AbstractClientPlayer p, boolean right) {
    AnimState s = AnimManager.get(p);
    // A negative comboPose means no combo is active; progress at or past 1 means the move has
    // finished.
    if (s.comboPose < 0) {
      return;
    }
    float t = s.comboProgress(Minecraft.m_91087_().m_91296_());
    if (t >= 1f) {
      return;
    }
    // The curve is split at t = 0.35: the first 35% maps to a quarter-turn angle going 0 to π/2
    // through one Mth function, and the rest maps 0 to π/2 through another. For example, t = 0.175
    // and t = 0.675 both give an angle of π/4.
    float a = t < 0.35f ? Mth.m_14031_(t / 0.35f * 1.5707964f)
        : Mth.m_14089_((t - 0.35f) / 0.65f * 1.5707964f);
    // side mirrors the x offsets and the y-axis and z-axis turns for the left fist.
    float side = right ? 1f : -1f;
    switch (ComboMove.Pose.values()[s.comboPose]) {
      case JAB -> {
        ps.m_85837_(-0.12 * side * a, 0.1 * a, -0.45 * a);
        ps.m_252781_(Axis.f_252529_.m_252977_(-25f * a));
      }
      case CROSS -> {
        ps.m_85837_(-0.30 * side * a, 0.16 * a, -0.55 * a);
        ps.m_252781_(Axis.f_252529_.m_252977_(-35f * a));
        ps.m_252781_(Axis.f_252436_.m_252977_(side * 20f * a));
      }
      case HOOK -> {
        ps.m_85837_(-0.35 * side * a, 0.20 * a, -0.30 * a);
        ps.m_252781_(Axis.f_252403_.m_252977_(side * 50f * a));
        ps.m_252781_(Axis.f_252436_.m_252977_(side * 45f * a));
      }
      case UPPERCUT -> {
        // During the first 35% the fist also dips by 0.2 × (1 − a), a wind-up below the rising
        // arc.
        ps.m_85837_(-0.15 * side * a, 0.45 * a - (t < 0.35f ? 1 : 0) * 0.2 * (1f - a), -0.30 * a);
        ps.m_252781_(Axis.f_252529_.m_252977_(-60f * a));
      }
      case SMASH -> {
        // After the first 35% the lift is 0.35 × (2a − 1), so it falls from 0.35 at a = 1 to −0.35
        // at a = 0; the tilt likewise swaps from up to down.
        ps.m_85837_(-0.20 * side * a, 0.35 * (t < 0.35f ? a : a * 2f - 1f), -0.40 * a);
        ps.m_252781_(Axis.f_252529_.m_252977_(t < 0.35f ? -80f * a : 40f * (1f - a)));
      }
      case KICK -> ps.m_85837_(0, -0.25 * a, 0);
      default -> {
      }
    }
  }

  /** Flight speed: widen the FOV as you accelerate. */
  @SubscribeEvent
  public static void fov(ComputeFovModifierEvent e) {
    HeroData d = HeroData.get(e.getPlayer());
    if (d == null || !d.flying()) {
      return;
    }
    // (speed − 1) / 3 is bounded to 0..1, giving 0 at speed 1 and 1 at speed 4; speed 2.5 gives k
    // = 0.5 and a 1.14× modifier, and speed 4 gives 1.28×.
    float k = Mth.m_14036_((FlightController.speed() - 1f) / 3f, 0f, 1f);
    e.setNewFovModifier(e.getNewFovModifier() * (1f + 0.28f * k));
  }

  /** Camera shake: pitch/yaw/roll wobble scaled by ClientFx. */
  @SubscribeEvent
  public static void camera(ViewportEvent.ComputeCameraAngles e) {
    float s = ClientFx.shakeAmount();
    if (s <= 0f) {
      return;
    }
    // Different frequencies on each axis (2.7, 3.1, 2.1) keep pitch, yaw and roll from moving in
    // step, and each has its own amplitude times the shake.
    double t = e.getPartialTick() + Minecraft.m_91087_().f_91074_.f_19797_;
    e.setPitch(e.getPitch() + (float) Math.sin(t * 2.7) * s * 2.2f);
    e.setYaw(e.getYaw() + (float) Math.cos(t * 3.1) * s * 1.6f);
    e.setRoll(e.getRoll() + (float) Math.sin(t * 2.1) * s * 2.5f);
  }

  /** Space atmosphere: the fog colour fades towards near-black. */
  @SubscribeEvent
  public static void fogColor(ViewportEvent.ComputeFogColor e) {
    float f = SpaceEffects.factor();
    if (f <= 0) {
      return;
    }
    // The blend weight is f: red and green fade to 0, and blue fades to 0.015, leaving a faint
    // blue tint at full strength.
    e.setRed(Mth.m_14179_(f, e.getRed(), 0f));
    e.setGreen(Mth.m_14179_(f, e.getGreen(), 0f));
    e.setBlue(Mth.m_14179_(f, e.getBlue(), 0.015f));
  }

  /**
   * Terrain fog: pushed out entirely on the moon; in the overworld it is stretched towards the
   * horizon as the camera climbs from 120 to 220.
   */
  @SubscribeEvent
  public static void fog(ViewportEvent.RenderFog e) {
    if (e.getMode() != FogRenderer.FogMode.FOG_TERRAIN) {
      return;
    }
    Minecraft mc = Minecraft.m_91087_();
    if (mc.f_91073_ == null) {
      return;
    }
    if (mc.f_91073_.m_46472_() == ModDimensions.MOON
        && !Atmosphere.dbg("nofogoff")) {
      // Near and far planes placed around a million blocks out put the fog beyond anything
      // rendered.
      e.setNearPlaneDistance(1e6f);
      e.setFarPlaneDistance(1.000001e6f);
      e.setCanceled(true);
      return;
    }
    // Outside the moon, only the overworld gets height fog.
    if (mc.f_91073_.m_46472_() != Level.f_46428_) {
      return;
    }
    double y = e.getCamera().m_90583_().f_82480_;
    float t = Atmosphere.ramp(y, 120, 220);
    if (t <= 0 || Atmosphere.dbg("nofog")) {
      return;
    }
    double edge = mc.f_91066_.m_193772_() * 16.0;
    // d is the slant distance from the camera to the render edge at sea-level height 63. With an
    // edge of 192 and y = 220, d ≈ 248, so near blends toward about 273 and far toward about 397.
    double d = Math.sqrt(edge * edge + (y - 63) * (y - 63));
    e.setNearPlaneDistance(Mth.m_14179_(t, e.getNearPlaneDistance(), (float) (d * 1.1)));
    e.setFarPlaneDistance(Mth.m_14179_(t, e.getFarPlaneDistance(), (float) (d * 1.6)));
    // Cancelling makes the changed planes take effect.
    e.setCanceled(true);
  }

  private ClientForgeEvents() {}
}
