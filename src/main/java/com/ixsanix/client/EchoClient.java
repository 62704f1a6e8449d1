/*
 * Drives the ECHO hero on the client. A per-tick handler turns jump presses in the air into
 * directional dashes and a capped slow fall. Event handlers draw ghost effects after particles, a
 * first-person kick leg during kick combo poses, a camera roll while rewinding, and a HUD for
 * rewind, phase and overheat. The static fields carry dash and hover state between ticks and are
 * reset on landing. Other code can force one dash by setting scriptedDash, and optionally
 * scriptedDir, before the next tick call. Each entry point first checks isEcho.
 */
package com.ixsanix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.ixsanix.client.model.HeroModel;
import com.ixsanix.data.HeroData;
import com.ixsanix.hero.ComboMove;
import com.ixsanix.hero.echo.EchoHero;
import com.ixsanix.network.C2SFlight;
import com.ixsanix.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side ECHO air dash. Pressing jump while airborne dashes in the held direction
 * (W/S + A/D), including sideways and backwards, up to three times per airtime; holding
 * jump afterwards slows the fall. Each dash is reported to the server (C2S flight).
 */
@Mod.EventBusSubscriber(modid = "ixsanix", value = Dist.CLIENT)
public final class EchoClient {

    private EchoClient() {}

    /**
     * Raw jump-key state from the previous tick, used to detect a rising edge; it is stored from
     * the key alone, so a scripted dash never makes the key look held.
     */
    private static boolean jumpWasDown;
    /**
     * Ticks since the player was last grounded; a dash needs more than 3, so presses in the first
     * few ticks after leaving the ground are ignored.
     */
    private static int airTicks;
    /**
     * Ticks of slowed descent used this airtime, capped at 30; each dash sets it back to 0,
     * restoring the full hover budget.
     */
    private static int hoverTicks;

    /**
     * Dashes made this airtime, checked against EchoHero.MAX_DASHES and sent to the server as a
     * running count, 1 for the first dash.
     */
    private static int localDashes;

    /**
     * True only when hero data exists, the suit flag is set and the hero is an EchoHero.
     */
    public static boolean isEcho(Player p) {
        HeroData d = HeroData.get(p);
        return d != null && d.suit() && d.hero() instanceof EchoHero;
    }

    public static void tick(LocalPlayer p) {
        // Clearing jumpWasDown here means a jump key already held when ECHO becomes active again
        // reads as a fresh press.
        if (!isEcho(p)) { jumpWasDown = false; return; }
        HeroData d = HeroData.get(p);
        Options o = Minecraft.m_91087_().f_91066_;
        boolean jumpDown = o.f_92089_.m_90857_() || scriptedDash;
        // Any one of these four conditions counts as grounded, and each resets airtime, hover
        // budget and dash count.
        boolean grounded = p.m_20096_() || p.m_20069_() || p.m_6147_() || p.m_150110_().f_35935_;
        if (grounded) { airTicks = 0; hoverTicks = 0; localDashes = 0; } else airTicks++;

        // A real keypress edge OR a scripted dash (clone doing the double-tap).
        boolean rising = (jumpDown && !jumpWasDown) || scriptedDash;
        jumpWasDown = o.f_92089_.m_90857_();

        // Up to three air dashes, only while not overheated and not riding.
        if (rising && !grounded && airTicks > 3 && localDashes < EchoHero.MAX_DASHES && d.overheat() == 0
                && !p.m_20159_()) {
            scriptedDash = false;
            localDashes++;
            // Each axis takes the scripted value when present; otherwise it is the difference of
            // two movement keys, giving -1, 0 or 1 with the signs described at scriptedDir.
            float f = scriptedDir != null ? scriptedDir[0]
                    : (o.f_92085_.m_90857_() ? 1 : 0) - (o.f_92087_.m_90857_() ? 1 : 0);
            float s = scriptedDir != null ? scriptedDir[1]
                    : (o.f_92086_.m_90857_() ? 1 : 0) - (o.f_92088_.m_90857_() ? 1 : 0);
            if (f == 0 && s == 0) f = 1f; // no key held -> lunge forward
            // Converts the yaw from degrees to radians for the sine and cosine below.
            float yaw = p.m_146908_() * 0.017453292F;
            Vec3 fwd = new Vec3(-Mth.m_14031_(yaw), 0, Mth.m_14089_(yaw));
            Vec3 left = new Vec3(Mth.m_14089_(yaw), 0, Mth.m_14031_(yaw));
            // Normalizing keeps diagonal dashes as fast as straight ones: f=1, s=1 gives about
            // 0.707 per axis, which becomes about 0.74 after the 1.05 factor.
            Vec3 dir = fwd.m_82490_(f).m_82549_(left.m_82490_(s)).m_82541_();
            // Lift is 0.36 plus up to 0.35 more as the rotation read here goes negative: -90 gives
            // 0.71, -45 gives 0.535, and 0 or above gives 0.36.
            double lift = 0.36 + Math.max(0, -p.m_146909_() / 90.0) * 0.35;
            // Velocity is replaced rather than added, so earlier momentum does not stack with the
            // dash.
            p.m_20334_(dir.f_82479_ * 1.05, lift, dir.f_82481_ * 1.05);
            p.m_183634_();
            hoverTicks = 0;
            // The server receives the move id and the running dash count.
            ModNetwork.sendToServer(new C2SFlight(EchoHero.MOVE_DASH, localDashes));
        }
        // Cleared on every tick, so a scripted dash that failed the checks above is dropped rather
        // than retried.
        scriptedDash = false; // one-shot

        // Hover: after at least one dash, holding jump while falling slows the descent,
        // for at most 30 ticks per airtime (reset on landing).
        if (!grounded && localDashes > 0 && o.f_92089_.m_90857_()
                && p.m_20184_().f_82480_ < 0 && hoverTicks < 30) {
            // Vertical speed is clamped to no faster than -0.05 per tick, so -0.4 becomes -0.05,
            // and horizontal speed loses 2% each tick.
            hoverTicks++;
            Vec3 v = p.m_20184_();
            p.m_20334_(v.f_82479_ * 0.98, Math.max(v.f_82480_, -0.05), v.f_82481_ * 0.98);
            p.m_183634_();
        }
    }

    /**
     * Counts as a rising edge even while the key is held, so it can force a dash on the next tick.
     */
    public static boolean scriptedDash;
    /**
     * When non-null, it replaces the key-derived axes; a {0, 0} pair still becomes a forward
     * lunge.
     */
    public static float[] scriptedDir; // forward(+)/back(−) , strafe(+left/−right)

    @SubscribeEvent
    public static void renderLevel(RenderLevelStageEvent e) {
        // The event fires once for each render stage, so this filter draws the ghosts once per
        // frame.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Vec3 cam = e.getCamera().m_90583_();
        EchoGhosts.renderWorld(e.getPoseStack(), cam, e.getPartialTick());
    }

    /** Local kick rendered in first person: places the model's right leg in front of the
     * camera and swings it according to the current combo pose. */
    @SubscribeEvent
    public static void renderHand(RenderHandEvent e) {
        if (e.getHand() != InteractionHand.MAIN_HAND) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null || !isEcho(p)) return;
        AnimState st = AnimManager.get(p);
        // A negative pose means no combo; otherwise the value indexes Pose in declaration order.
        if (st.comboPose < 0) return;
        ComboMove.Pose pose = ComboMove.Pose.values()[st.comboPose];
        if (!pose.isKick()) return;
        float prog = st.comboProgress(e.getPartialTick());
        if (prog >= 1f) return;
        HeroModel model = HeroClientRegistry.model("ixsanix:echo");
        var vis = HeroClientRegistry.visual("ixsanix:echo");
        if (model == null || vis == null) return;
        float k = HeroPoses.strike(prog);
        float w = HeroPoses.windup(prog);
        // Motion is the larger of the strike and 60% of the windup: k=0.2 and w=0.8 give 0.48.
        float motion = Math.max(k, w * 0.6f);
        PoseStack ms = e.getPoseStack();
        // Paired with the pop at the end, so these offsets and rotations stay within the kick leg.
        ms.m_85836_();
        // Lateral offset used by the storm move.
        float side = pose == ComboMove.Pose.SWEEP ? 0.10f : 0.28f;
        switch (pose) {
            case FRONT_KICK -> {
                // close quick thrust, shin raised.
                ms.m_85837_(0.18, -1.25 + 0.75 * motion, -0.15 - 0.35 * k);
                ms.m_252781_(Axis.f_252529_.m_252977_(-95f * motion));
            }
            case ROUNDHOUSE -> {
                ms.m_85837_(0.55 - 1.0 * k, -1.0 + 0.55 * motion, -0.6);
                ms.m_252781_(Axis.f_252436_.m_252977_(-60f + 80f * k)); // sweep in
                ms.m_252781_(Axis.f_252403_.m_252977_(-80f * motion));
            }
            case SWEEP -> {
                ms.m_85837_(0.90 - 1.6 * k, -1.45, -0.7);
                ms.m_252781_(Axis.f_252403_.m_252977_(-85f * motion)); // leg sweeps
                ms.m_252781_(Axis.f_252436_.m_252977_(-70f * k));      // across
            }
            case FLIP_KICK -> {
                ms.m_85837_(0.10, -1.4 + 1.4 * motion, -0.55);
                ms.m_252781_(Axis.f_252529_.m_252977_(-150f * motion)); // front flip
            }
            case ECHO_STORM -> {
                ms.m_85837_(side, -1.2 + 0.8 * motion, -0.3 - 0.30 * k);
                ms.m_252781_(Axis.f_252529_.m_252977_(-100f * motion)); // big arc up
                ms.m_252781_(Axis.f_252403_.m_252977_(25f * k));        // tilt
            }
            default -> {}
        }
        // The negative x and y scale mirrors the leg on those two axes before it is drawn.
        ms.m_85841_(-1f, -1f, 1f);
        // Reset the leg's own pose, then drive the kick animation.
        model.f_102813_.m_104227_(0, 0, 0);
        model.f_102813_.m_171327_(0, 0, 0);
        model.rightShin.m_233569_();
        // The shin bend is 0 when k reaches 1 or w is 0; k=0 and w=1 give 1.4.
        model.rightShin.f_104203_ = (1f - k) * 1.4f * w;
        MultiBufferSource buf = e.getMultiBufferSource();
        // The leg is drawn twice: first with the base texture and the event's light, then with the
        // glow texture at a fixed light and opaque white colour.
        model.f_102813_.m_104301_(ms,
                buf.m_6299_(RenderType.m_110473_(vis.texture())),
                e.getPackedLight(), OverlayTexture.f_118083_);
        model.f_102813_.m_104306_(ms,
                buf.m_6299_(RenderType.m_110488_(vis.glow())),
                15728880, OverlayTexture.f_118083_,
                1f, 1f, 1f, 1f);
        ms.m_85849_();
    }

    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles e) {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null || !isEcho(p)) return;
        AnimState st = AnimManager.get(p);
        // While rewinding, roll wobbles by up to 3.5 scaled by rw; at 0.35 per tick, one swing
        // takes about 18 ticks.
        float rw = st.get(AnimState.REWIND, (float) e.getPartialTick());
        if (rw > 0.01f) {
            e.setRoll(e.getRoll() + Mth.m_14031_((p.f_19797_ + (float) e.getPartialTick()) * 0.35f) * 3.5f * rw);
        }
    }

    /** ECHO HUD: rewind overlay, ghost edge glow and pink/cyan glitch lines while overheated. */
    public static void overlay(GuiGraphics g, int w, int h, float pt) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null || !isEcho(p)) return;
        HeroData d = HeroData.get(p);
        AnimState st = AnimManager.get(p);
        float time = p.f_19797_ + pt;
        float rw = st.get(AnimState.REWIND, pt);
        float ghost = st.get(AnimState.PHASE, pt);

        if (rw > 0.01f) {
            // Alpha goes in the top byte: rw=1 gives 60, so the wash stays translucent.
            g.m_280509_(0, 0, w, h, ((int) (rw * 60) << 24) | 0x000A4A58); // teal wash
            // Downward rewind streaks.
            for (int i = 0; i < 6; i++) {
                // Six streaks spaced h/6 apart advance 9 per tick and wrap within h+40, so they
                // enter and leave off-screen; i%3 makes them 2 to 4 pixels thick.
                float sy = (time * 9 + i * h / 6f) % (h + 40);
                g.m_280509_(0, (int) (h + 40 - sy), w, (int) (h + 40 - sy) + 2 + (i % 3),
                        ((int) (rw * 70) << 24) | 0x00BFFFFF);
            }
            // Top and bottom gradient bars.
            int bar = (int) (w * 0.08f);
            // Bar height is 8% of the screen width, and each bar fades toward the screen centre.
            g.m_280024_(0, 0, w, bar, ((int) (rw * 120) << 24) | 0x002830, 0x000000);
            g.m_280024_(0, h - bar, w, h, 0x000000, ((int) (rw * 120) << 24) | 0x002830);
            // Rewind label.
            String rt = "\u25c0\u25c0  " + Component.m_237115_("hud.ixsanix.rewind").getString();
            g.m_280137_(mc.f_91062_, rt, w / 2, h / 2 + 30,
                    ((int) (rw * 230) << 24) | 0x9FF6FF);
        }
        if (ghost > 0.01f) {
            // Pink and cyan edge bars plus faint gradients.
            int a = (int) (ghost * 55);
            g.m_280509_(0, 0, 3, h, (a << 24) | 0xFF40D0);
            g.m_280509_(w - 3, 0, w, h, (a << 24) | 0x40F0FF);
            g.m_280024_(0, 0, w, h / 7, (a << 24) | 0x40F0FF, 0x000000);
            g.m_280024_(0, h - h / 7, w, h, 0x000000, (a << 24) | 0xFF40D0);
        }
        // (ticks/2)%3 is 0 on two of every six ticks, so the glitch lines flicker rather than
        // stay.
        if (d.overheat() > 0 && (p.f_19797_ / 2) % 3 == 0) {
            RandomSource r = p.m_217043_();
            for (int i = 0; i < 5; i++) {
                // New random positions on every frame drawn in that window; the alpha is fixed at
                // 0x40 and each line is randomly pink or cyan.
                int ly = r.m_188503_(h), len = 2 + r.m_188503_(10), lx = r.m_188503_(w / 3);
                g.m_280509_(lx, ly, lx + w / 2 + r.m_188503_(w / 2), ly + len,
                        0x40000000 | (r.m_188499_() ? 0xFF40D0 : 0x40F0FF));
            }
        }
    }

}
