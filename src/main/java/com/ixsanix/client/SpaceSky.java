/*
 * Draws a custom space sky that replaces every vanilla sky, cloud and weather pass. The sky holds
 * a seeded star field, the Sun, the Earth and the Moon. renderSky either calls draw() at once or,
 * while a shader pack is active, queues it with copied matrices for the overlay pass. In the Moon
 * variant draw() uses fixed directions. Otherwise it sorts the three bodies far-to-near from the
 * camera and shrinks each onto a sphere of radius SKY_RADIUS with the same apparent size, then may
 * add close-range far terrain. The shared static SUN_DIR is written at the start of each draw and
 * read by every lit shell, the rim and the terrain views, so it must be set before any body is
 * drawn.
 */
package com.ixsanix.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.ixsanix.IxsaNix;
import com.ixsanix.world.ModDimensions;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

public class SpaceSky extends DimensionSpecialEffects {

    public static final ResourceLocation EARTH =
            IxsaNix.id("textures/environment/earth.png");
    public static final ResourceLocation CLOUDS =
            IxsaNix.id("textures/environment/earth_clouds.png");
    public static final ResourceLocation MOON =
            IxsaNix.id("textures/environment/moon.png");
    public static final ResourceLocation SUN =
            IxsaNix.id("textures/environment/space_sun.png");
    public static final ResourceLocation SUN_SURFACE =
            IxsaNix.id("textures/environment/sun_surface.png");
    public static final ResourceLocation SUN_CORONA =
            IxsaNix.id("textures/environment/sun_corona.png");
    public static final ResourceLocation EARTH_DETAIL =
            IxsaNix.id("textures/environment/earth_detail.png");

    /**
     * Unit vector used as the Sun direction in the Moon variant, where the Sun does not move with
     * the camera.
     */
    private static final Vector3f SUN_FIXED = new Vector3f(0.75f, 0.45f, 0.5f).normalize();
    /** Direction toward the Sun this frame. Set once per frame in draw(). */
    public static final Vector3f SUN_DIR = new Vector3f(SUN_FIXED);

    /** Fixed direction of the Earth as seen from the Moon. */
    private static final Vector3f EARTH_FROM_MOON = new Vector3f(-0.80f, 0.42f, -0.25f).normalize();

    /**
     * Every body sphere is centred at this distance along its direction, so a sphere of radius
     * SKY_RADIUS * k at that distance subtends the same angle as a real body whose
     * radius-to-distance ratio is k. Stars and the small sun billboard sit farther out, at 100.
     */
    private static final float SKY_RADIUS = 90f;

    /**
     * Five floats per star: unit direction x, y, z, quad half-size, brightness. It stays null
     * until the first drawStars call fills it from a fixed seed, so the pattern is identical on
     * every frame and every run.
     */
    private static float[] stars; // dir3 + size + bright per star, computed once

    /**
     * Chooses the fixed-direction branch in draw(): Sun billboard plus a distant Earth, with no
     * body sorting or far terrain.
     */
    private final boolean moon;

    public SpaceSky(boolean moon) {
        // No vanilla sky at all: everything is drawn in renderSky.
        super(Float.NaN, true, SkyType.NONE, false, false);
        this.moon = moon;
    }

    @Override public Vec3 m_5927_(Vec3 c, float s) { return Vec3.f_82478_; }
    @Override public boolean m_5781_(int x, int z) { return false; }
    @Override public float[] m_7518_(float a, float t) { return null; }
    /**
     * Returning true from renderClouds, renderSnowAndRain and tickRain, as with renderSky, keeps
     * the vanilla cloud, weather and rain-tick passes from running in this dimension.
     */
    @Override public boolean renderClouds(ClientLevel l, int t, float f, PoseStack p,
                                          double x, double y, double z, Matrix4f m) { return true; }
    @Override public boolean renderSnowAndRain(ClientLevel l, int t, float f, LightTexture li,
                                               double x, double y, double z) { return true; }
    @Override public boolean tickRain(ClientLevel l, int t, Camera c) { return true; }

    // ── the hook ─────────────────────────────────────────────────────────────
    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, PoseStack pose,
                             Camera camera, Matrix4f projection, boolean isFoggy, Runnable setupFog) {
        // The pose matrix is copied because the deferred lambda below runs later, after the pose
        // stack may have been changed or popped. The camera position is captured at the same
        // moment so the queued draw sees this frame's view.
        Matrix4f m = new Matrix4f(pose.m_85850_().m_252922_());
        Vec3 cam = camera.m_90583_();
        if (Atmosphere.shaderPackActive()) {
            // With a shader pack active, defer the draw to the overlay pass.
            Matrix4f p = new Matrix4f(projection);
            // The projection is copied for the same reason and set again inside the lambda,
            // because the overlay pass may run with a different projection bound.
            ShaderOverlay.queueSpace(() -> {
                RenderSystem.setProjectionMatrix(p, VertexSorting.f_276450_);
                draw(m, p, cam, partialTick);
            });
            return true; // suppress vanilla
        }
        draw(m, projection, cam, partialTick);
        return true; // suppress vanilla entirely
    }

    /**
     * Order matters here: the state is set up first, stars are drawn first and so land behind
     * everything, then the bodies are drawn, and the depth buffer is cleared last so that the
     * world drawn afterwards is not hidden by sphere depth written here.
     */
    private void draw(Matrix4f m, Matrix4f proj, Vec3 cam, float partialTick) {
        FogRenderer.m_109017_();
        float time = Atmosphere.cloudTime(partialTick);

        RenderSystem.depthMask(false);
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        // Additive blending (src * alpha + dst), so stars and glows only brighten the black
        // background and never darken it.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);

        drawStars(m);

        if (moon) {
            SUN_DIR.set(SUN_FIXED);
            drawSun(m);
            // Earth is drawn with a fixed angular ratio of 0.17, giving a sphere radius of 90 *
            // 0.17 = 15.3. The altitude of 1e9 drives the detail factor in drawPlanet to zero,
            // because 1 - 1e9/2600 clamps to 0.
            drawPlanet(m, EARTH_FROM_MOON, 0.17f, EarthMapClient.texture(), CLOUDS, true,
                    time, earthRot(time), 1e9);
        } else {
            // build the sun direction + every body once, then paint them far-to-near.
            Vec3 sv = ModDimensions.SUN_CENTER.m_82546_(cam);
            double sd = sv.m_82553_();
            // SUN_DIR must be updated before the body loop, since sphere() and rim() light every
            // vertex against it.
            SUN_DIR.set((float) (sv.f_82479_ / sd), (float) (sv.f_82480_ / sd), (float) (sv.f_82481_ / sd));

            Body[] bodies = new Body[] {
                    new Body(ModDimensions.earthCenter(cam), ModDimensions.EARTH_RADIUS, EarthMapClient.texture(), CLOUDS, true),
                    new Body(ModDimensions.MOON_CENTER, ModDimensions.MOON_RADIUS, MOON, null, false),
                    new Body(ModDimensions.SUN_CENTER, ModDimensions.SUN_RADIUS, SUN_SURFACE, null, false)
            };
            // Sorts by descending squared distance, so the farthest body is drawn first. Because
            // each body clears the depth buffer before it is drawn, nearer bodies simply paint
            // over farther ones.
            Arrays.sort(bodies,
                    (x, y) -> Double.compare(y.center.m_82557_(cam), x.center.m_82557_(cam)));

            for (Body b : bodies) {
                Vec3 v = b.center.m_82546_(cam);
                double dist = v.m_82553_();
                // Ratio of real radius to real distance. For example, a radius of 100 at a
                // distance of 10000 gives k = 0.01, which becomes a 0.9-unit sphere at 90. The cap
                // of 0.985 keeps the sphere radius below 90, so the camera stays outside it. The
                // max() guards against dividing by zero when the camera sits at the centre.
                float k = (float) Math.min(0.985, b.radius / Math.max(dist, 0.001));
                Vector3f dir = new Vector3f((float) (v.f_82479_ / dist),
                                             (float) (v.f_82480_ / dist),
                                             (float) (v.f_82481_ / dist));
                // The Sun is recognised by reference identity of its texture, so only the Body
                // built with SUN_SURFACE takes the emissive path.
                if (b.tex == SUN_SURFACE) {
                    drawSunBody(m, dir, k, time);
                } else {
                    // The last argument is the distance from the camera to the surface. drawPlanet
                    // uses it to fade in the detail layer.
                    drawPlanet(m, dir, k, b.tex, b.clouds, b.atmosphere, time,
                            b.atmosphere ? globeRot(cam) : moonRot(), dist - b.radius);
                }
            }

            if (Atmosphere.farTerrain()) {
                // Chooses the Moon's close-range terrain when the camera is closer to the Moon's
                // centre than it is high above the Earth's surface slab. Otherwise it chooses the
                // Earth's.
                if (cam.m_82554_(ModDimensions.MOON_CENTER) < cam.f_82480_ - ModDimensions.EARTH_SURFACE_Y)
                    nearMoon(m, proj, cam);
                else
                    nearEarth(m, proj, cam, time);
            }
        }

        // Clears depth once more and restores the default depth, cull, blend and colour state, so
        // the rest of the frame renders as if no sky had been drawn.
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    /** Slow horizontal cloud drift in turns, derived from the cloud time. */
    public static float cloudDrift(float time) {
        // Converts the cloud shell's rotation, time * 0.00012 radians (as applied in drawPlanet),
        // into whole turns by dividing by 2π. For example, a time of about 52360 is one full turn.
        return time * 0.00012f / (2f * (float) Math.PI);
    }

    /**
     * Low-orbit rendering of the Earth's surface as far terrain. Fades in below 2,600 m
     * above the slab and is fully opaque below 1,700 m.
     */
    private static void nearEarth(Matrix4f m, Matrix4f proj, Vec3 cam, float time) {
        double altS = cam.f_82480_ - ModDimensions.EARTH_SURFACE_Y;                              // camera above the slab
        // A linear fade over a 900 m band. An altitude of 1700 gives 1, 2150 gives 0.5, and 2600
        // or higher gives 0. The early return also skips the terrain whenever the camera is below
        // the slab.
        float a = (float) Mth.m_14008_((2600.0 - altS) / 900.0, 0, 1);    // 1 down low → 0 high up
        if (a <= 0 || altS < 0) return;

        PlanetLod.setPlanet(PlanetLod.EARTH);
        double alt = ModDimensions.overworldY(cam.f_82480_) - ModDimensions.SEA_Y;
        double owX = ModDimensions.overworldX(ModDimensions.lonOf(cam.f_82479_));
        double owZ = ModDimensions.overworldZ(ModDimensions.latOf(cam.f_82481_));
        // Daylight follows the Sun's height. The Sun on the horizon (y = 0) gives 0.5, and y = 0.2
        // or higher gives full light. The value is floored at 0.06 so the night side is never
        // fully black. The haze colour is scaled by the same factor.
        float daylight = Mth.m_14036_(SUN_DIR.y * 2.5f + 0.5f, 0.06f, 1f);
        Vector3f haze = new Vector3f(0.55f, 0.68f, 0.92f).mul(daylight);
        PlanetLod.View v = new PlanetLod.View(new Matrix4f(m),
                PlanetLod.farProjection(proj, 0.5f, 40000f), owX, owZ, alt,
                0.53689325f, 0f, new Vector3f(SUN_DIR), daylight, haze,
                (float) (2500 + alt * 6), 0.6f);
        PlanetLod.renderTerrain(v, a);
        PlanetLod.renderClouds(v, a, time);
        // Puts back the depth-off, additive state that draw() set, so any body or glow drawn after
        // the terrain blends as before.
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
    }

    /** Close to the Moon: renders its surface as far terrain in the Moon's local frame. */
    private static void nearMoon(Matrix4f m, Matrix4f proj, Vec3 cam) {
        Vec3 rel = cam.m_82546_(ModDimensions.MOON_CENTER);
        double dm = rel.m_82553_();
        double altS = dm - ModDimensions.MOON_RADIUS;
        // The product of two fades. The first covers altitude: full at 140 or below, zero at 260.
        // The second covers the radial up's vertical part: zero at 0.45 or below, full at 0.65 or
        // above. For example, an altitude of 200 with an up y of 0.55 gives 0.5 * 0.5 = 0.25.
        float a = (float) (Mth.m_14008_((260.0 - altS) / 120.0, 0, 1)
                * Mth.m_14008_((rel.f_82480_ / dm - 0.45) / 0.20, 0, 1)); // low altitude, over the upper face
        if (a <= 0 || altS < 0) return;

        PlanetLod.setPlanet(PlanetLod.MOON);
        Vector3f up = new Vector3f((float) (rel.f_82479_ / dm), (float) (rel.f_82480_ / dm),
                (float) (rel.f_82481_ / dm));
        // Turns the terrain's +Y onto the radial up over the Moon. The next line applies the inverse
        // turn to the Sun so the lighting matches in that frame.
        Matrix4f mv = new Matrix4f(m).rotate(new Quaternionf().rotationTo(new Vector3f(0, 1, 0), up));
        Vector3f sun = new Vector3f(SUN_DIR).rotate(new Quaternionf().rotationTo(up, new Vector3f(0, 1, 0)));
        PlanetLod.View v = new PlanetLod.View(mv,
                PlanetLod.farProjection(proj, 0.5f, 40000f), rel.f_82479_ * 3.0, rel.f_82481_ * 3.0, altS * 3.0,
                0.33333334f, 0f, sun, 1f, new Vector3f(), 1e9f, 0f);
        PlanetLod.renderTerrain(v, a); // no clouds/atmosphere
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
    }

    /** One celestial body: where it is, how big it is, what it looks like. */
    private record Body(Vec3 center, double radius, ResourceLocation tex, ResourceLocation clouds, boolean atmosphere) {}

    /** Earth seen from the Moon: tilted, with a slow spin. */
    private static Quaternionf earthRot(float time) {
        // A fixed tilt about X, then a spin about Y that grows by 0.00004 radians per unit of
        // cloud time, starting from an offset of 2.2.
        return new Quaternionf().rotationX(-1.2207963f).rotateY(time * 0.00004f + 2.2f);
    }

    /**
     * Orientation of the Earth globe derived from the camera's latitude/longitude, so the
     * point below the camera faces it with east and north along the surface.
     */
    public static Quaternionf globeRot(Vec3 cam) {
        float lat = (float) ModDimensions.latOf(cam.f_82481_);
        float phi = (float) -ModDimensions.lonOf(cam.f_82479_);
        float cl = Mth.m_14089_(lat), sl = Mth.m_14031_(lat);
        float cp = Mth.m_14089_(phi), sp = Mth.m_14031_(phi);
        // up is the unit sphere normal at latitude lat and longitude phi, in the same
        // parametrisation sphere() uses. north and east are the tangent directions at that point,
        // so the three vectors form an orthonormal frame.
        Vector3f up = new Vector3f(cl * cp, sl, cl * sp);
        Vector3f north = new Vector3f(-sl * cp, cl, -sl * sp);
        Vector3f east = new Vector3f(-sp, 0, cp);
        // JOML fills this constructor column by column, so the rows of the matrix are -east, up
        // and -north. The rotation therefore carries the normal at the camera's point onto +Y,
        // east onto -X and north onto -Z. setFromNormalized relies on these rows being
        // orthonormal.
        Matrix3f surface = new Matrix3f(
                -east.x, up.x, -north.x,
                -east.y, up.y, -north.y,
                -east.z, up.z, -north.z);
        return new Quaternionf().setFromNormalized(surface);
    }

    /** Fixed orientation of the Moon globe. */
    private static Quaternionf moonRot() {
        return new Quaternionf().rotationY(-(float) Math.PI / 2f).rotateX(0.2f);
    }

    // ── stars ──────────────────────────────────────────────────────────────────
    private static void drawStars(Matrix4f m) {
        // Picks points uniformly in the cube and keeps only those inside the unit ball, which
        // makes the directions uniform over the sphere. Points with a squared length below 0.01
        // are also rejected, so normalising never divides by a tiny length.
        if (stars == null) {
            RandomSource r = RandomSource.m_216335_(10842L);
            stars = new float[2200 * 5];
            for (int i = 0; i < 2200; i++) {
                float x, y, z, l;
                do {
                    x = r.m_188501_() * 2 - 1; y = r.m_188501_() * 2 - 1; z = r.m_188501_() * 2 - 1;
                    l = x * x + y * y + z * z;
                } while (l > 1 || l < 0.01f);
                l = Mth.m_14116_(l);
                // b³ keeps most stars small, a few large
                float b = r.m_188501_();
                stars[i * 5] = x / l; stars[i * 5 + 1] = y / l; stars[i * 5 + 2] = z / l;
                // Half-size ranges from 0.07 to 0.29. Cubing b pushes most values toward the low
                // end, so that for example b = 0.5 gives only 0.07 + 0.0275. Brightness ranges
                // from 0.35 to 1.
                stars[i * 5 + 3] = 0.07f + b * b * b * 0.22f;
                stars[i * 5 + 4] = 0.35f + 0.65f * r.m_188501_();
            }
        }
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        Vector3f d = new Vector3f(), u = new Vector3f(), v = new Vector3f();
        for (int i = 0; i < stars.length; i += 5) {
            d.set(stars[i], stars[i + 1], stars[i + 2]);
            basis(d, u, v);
            float s = stars[i + 3], br = stars[i + 4];
            float cx = d.x * 100, cy = d.y * 100, cz = d.z * 100;
            // Every seventh star by index is warm (1, 0.85, 0.7), the next one is blue (0.75, 0.9,
            // 1), and the other five are near-white (0.92, 0.9, 1). Each channel is scaled by the
            // star's brightness and capped at 1.
            int tint = (i / 5) % 7;
            float rr = tint == 0 ? 1.0f : tint == 1 ? 0.75f : 0.92f;
            float gg = tint == 0 ? 0.85f : 0.9f;
            float bl = tint == 0 ? 0.7f : 1.0f;
            for (int c = 0; c < 4; c++) {
                // The four corners come out as (-s,-s), (s,-s), (s,s), (-s,s) in the (u, v) plane,
                // a square facing the origin at radius 100.
                float a = (c == 0 || c == 3) ? -s : s;
                float b = (c < 2) ? -s : s;
                bb.m_252986_(m, cx + u.x * a + v.x * b, cy + u.y * a + v.y * b, cz + u.z * a + v.z * b)
                        .m_85950_(Math.min(1, rr * br), Math.min(1, gg * br), Math.min(1, bl * br), 1f).m_5752_();
            }
        }
        BufferUploader.m_231202_(bb.m_231175_());
    }

    // ── billboarded textures ──────────────────────────────────────────────────
    private static void drawSun(Matrix4f m) {
        Vector3f d = new Vector3f(SUN_DIR), u = new Vector3f(), v = new Vector3f();
        basis(d, u, v);
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, SUN);
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        float s = 22f;
        float cx = d.x * 100, cy = d.y * 100, cz = d.z * 100;
        float[][] c = {{-1,-1,0,0},{1,-1,1,0},{1,1,1,1},{-1,1,0,1}};
        for (float[] q : c) {
            bb.m_252986_(m, cx + (u.x * q[0] + v.x * q[1]) * s, cy + (u.y * q[0] + v.y * q[1]) * s,
                    cz + (u.z * q[0] + v.z * q[1]) * s).m_7421_(q[2], q[3]).m_5752_();
        }
        BufferUploader.m_231202_(bb.m_231175_());
    }

    /**
     * The Sun as a body: a textured, limb-darkened sphere once it is large enough on screen,
     * plus a bright core billboard while small and corona billboards around it.
     */
    private static void drawSunBody(Matrix4f m, Vector3f dir, float k, float time) {
        float r = SKY_RADIUS * k;
        Vector3f c = new Vector3f(dir).mul(SKY_RADIUS);
        // Clears depth so that spheres drawn earlier in the sorted loop cannot hide the Sun. The
        // Sun is then covered only by nearer bodies drawn after it.
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);

        // 1) photosphere ball: depth-tested, spinning
        if (k > 0.004f) { // only once the disc has a visible size
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(true);
            RenderSystem.disableBlend();
            Quaternionf rot = new Quaternionf().rotationY(time * 0.0004f).rotateX(0.30f);
            sphere(m, c, r, rot, SUN_SURFACE, 0f, 1f, true, 1); // emissive, limb-darkened
            // 1b) faint additive shell, counter-rotating
            RenderSystem.enableBlend();
            RenderSystem.depthMask(false);
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            // A slightly larger shell turning the other way, with the texture shifted by 0.37 in u
            // and alpha 0.45. It is drawn additively with depth writes off, so it brightens the
            // ball without occluding it.
            sphere(m, c, r * 1.003f, new Quaternionf().rotationY(-time * 0.0007f).rotateZ(0.5f),
                    SUN_SURFACE, 0.37f, 0.45f, true, 2);
            RenderSystem.disableDepthTest();
        }

        // 2) depth-less additive glow
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        // Scales the inner corona by a factor between 0.97 and 1.03.
        float pulse = 1f + 0.03f * Mth.m_14031_(time * 0.05f);

        // 2a) bright core — fades out as the disc grows
        if (k < 0.02f) {
            // Alpha stays at 1 up to k = 0.01, then falls by 100 per unit of k. For example, k =
            // 0.015 gives 0.5, and as k approaches 0.02 alpha reaches 0, which is where the
            // billboard stops being drawn.
            billboard(m, dir, 22f, SUN, 1f - Math.max(0f, k - 0.010f) * 100f);
        }
        // 2b) pulsing corona
        billboard(m, dir, Math.max(24f, r * 4.3f) * pulse, SUN_CORONA, 1.0f);
        // 2c) broad low-gain corona
        billboard(m, dir, Math.max(60f, r * 9.0f), SUN_CORONA, 0.12f + 0.15f * k);
        RenderSystem.depthMask(false);
    }

    /**
     * A quad with half-size s, placed at 0.99 * SKY_RADIUS along dir and facing the origin. Every
     * vertex gets white colour with the given alpha, so alpha alone scales its additive
     * contribution.
     */
    private static void billboard(Matrix4f m, Vector3f dir, float s, ResourceLocation tex, float alpha) {
        Vector3f d = new Vector3f(dir), u = new Vector3f(), v = new Vector3f();
        basis(d, u, v);
        RenderSystem.setShader(GameRenderer::m_172820_);
        smooth(tex);
        RenderSystem.setShaderTexture(0, tex);
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        float cx = d.x * SKY_RADIUS * 0.99f, cy = d.y * SKY_RADIUS * 0.99f, cz = d.z * SKY_RADIUS * 0.99f;
        float[][] c = {{-1,-1,0,0},{1,-1,1,0},{1,1,1,1},{-1,1,0,1}};
        for (float[] q : c) {
            bb.m_252986_(m, cx + (u.x * q[0] + v.x * q[1]) * s, cy + (u.y * q[0] + v.y * q[1]) * s,
                    cz + (u.z * q[0] + v.z * q[1]) * s).m_7421_(q[2], q[3])
              .m_85950_(1f, 1f, 1f, alpha).m_5752_();
        }
        BufferUploader.m_231202_(bb.m_231175_());
    }

    /**
     * Fills u and v with two unit vectors perpendicular to d and to each other. When d is within
     * about 25° of vertical, the helper axis switches from +Y to +X so that the cross product
     * never collapses toward zero length.
     */
    private static void basis(Vector3f d, Vector3f u, Vector3f v) {
        Vector3f up = Math.abs(d.y) > 0.9f ? new Vector3f(1, 0, 0) : new Vector3f(0, 1, 0);
        d.cross(up, u).normalize();
        d.cross(u, v).normalize();
    }

    // ── depth-tested planets ──────────────────────────────────────────────────
    /**
     * A textured, depth-tested sphere. Bodies with an atmosphere also get detail, specular,
     * night-light and cloud shells and a thin blue rim at the limb.
     */
    private static void drawPlanet(Matrix4f m, Vector3f dir, float k, ResourceLocation tex,
                                    ResourceLocation clouds, boolean atmo, float time, Quaternionf rot,
                                    double altitude) {
        float r = SKY_RADIUS * k;
        Vector3f c = new Vector3f(dir).mul(SKY_RADIUS);
        // Clearing depth first means the body is only depth-tested against its own shells.
        // Occlusion between bodies comes purely from the far-to-near drawing order.
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);
        RenderSystem.enableDepthTest();
        // LEQUAL lets the detail layers, drawn at exactly the base radius with depth writes off,
        // pass on the depth values the base sphere just wrote.
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        // Mode 0 adds the warm terminator band at full tessellation. Bodies without an atmosphere
        // use mode 3: plain diffuse lighting at half tessellation.
        sphere(m, c, r, rot, tex, 0f, 1f, false, atmo ? 0 : 3);

        RenderSystem.enableBlend();
        RenderSystem.depthMask(false);
        if (atmo) {
            // detail texture fades in below 2,600 m altitude
            float detail = (float) Mth.m_14008_(1.0 - altitude / 2600.0, 0, 1) * 0.85f;
            if (detail > 0.02f) {
                // multiplicative detail at two tiling scales
                RenderSystem.blendFunc(GlStateManager.SourceFactor.DST_COLOR,
                                       GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
                sphereUV(m, c, r, rot, EARTH_DETAIL, 128f, 64f, detail);
                sphereUV(m, c, r, rot, EARTH_DETAIL, 1024f, 512f, detail * 0.6f);
            }
            if (EarthMapClient.painted()) {
                // additive ocean specular
                RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
                sphere(m, c, r, rot, EarthMapClient.SPECULAR, 0f, 1f, false, 4);
                // then city night-lights on the dark side
                sphere(m, c, r, rot, EarthMapClient.LIGHTS, 0f, 1f, false, 5);
            }
        }
        // cloud shell
        RenderSystem.defaultBlendFunc(); // ordinary alpha so the semi-transparent midtones read
        if (clouds != null) {
            // The clouds rotate relative to the globe by time * 0.00012 radians, the same rate
            // that cloudDrift turns into turns. At 1.006 times the radius the shell sits just
            // above the surface.
            sphere(m, c, r * 1.006f, new Quaternionf(rot).rotateY(time * 0.00012f),
                   clouds, 0f, 0.9f, false, 0);
        }
        if (atmo) {
            // atmosphere rim
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            rim(m, c, r * 1.035f);
        }

        // Leaves depth off and additive blending on, the state the next body in the loop and the
        // code in draw() expect.
        RenderSystem.depthMask(true);
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.disableDepthTest();
    }

    /**
     * Remembers which textures have already been switched to linear filtering. Set.add returns
     * false for a texture already present, so smooth() changes each texture at most once.
     */
    private static final Set<ResourceLocation> SMOOTHED = new HashSet<>();
    /**
     * The full tessellation is 96 × 192 = 18432 quads. Modes 1–3 in sphere() halve both counts, to
     * 4608 quads.
     */
    private static final int LAT = 96, LON = 192; // sphere tessellation

    /** Switches a texture to linear filtering (no mipmaps), once per texture. */
    private static void smooth(ResourceLocation tex) {
        if (SMOOTHED.add(tex)) Minecraft.m_91087_().m_91097_().m_118506_(tex).m_117960_(true, false);
    }

    /**
     * Builds a latitude/longitude grid from +π/2 down to -π/2 and from 0 to 2π, rotated by rot
     * around centre c. u = column / lon + uOff and v = row / lat, so a texture whose u runs over
     * longitude wraps exactly once. The camera is taken to be at the origin. Each vertex colour is
     * computed from the rotated normal, SUN_DIR and mode, then clamped to the range 0 to 1.
     */
    private static void sphere(Matrix4f m, Vector3f c, float r, Quaternionf rot,
                                ResourceLocation tex, float uOff, float alpha, boolean emissive, int mode) {
        RenderSystem.setShader(GameRenderer::m_172820_);
        smooth(tex);
        RenderSystem.setShaderTexture(0, tex);
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        Vector3f n = new Vector3f(), view = new Vector3f(), half = new Vector3f();
        // modes 1–3 use half the tessellation
        int lat = mode >= 1 && mode <= 3 ? LAT / 2 : LAT;
        int lon = mode >= 1 && mode <= 3 ? LON / 2 : LON;
        for (int i = 0; i < lat; i++) for (int j = 0; j < lon; j++) {
            for (int[] p : new int[][]{{i,j},{i + 1,j},{i + 1,j + 1},{i,j + 1}}) {
                float la = (float) Math.PI / 2f - p[0] * (float) Math.PI / lat;
                float lo = p[1] * (float) Math.PI * 2f / lon;
                n.set(Mth.m_14089_(la) * Mth.m_14089_(lo), Mth.m_14031_(la), Mth.m_14089_(la) * Mth.m_14031_(lo));
                rot.transform(n);
                float px = c.x + n.x * r, py = c.y + n.y * r, pz = c.z + n.z * r;
                float ca = alpha;
                float l = n.dot(SUN_DIR);
                float cr, cg, cb;
                if (emissive) {
                    // Limb darkening uses mu, the cosine between the normal and the direction to
                    // the viewer. At the disc centre (mu = 1) the colour is white. At the edge (mu
                    // = 0) it falls to 0.55, 0.44, 0.33, which is dimmer and redder.
                    view.set(-px, -py, -pz).normalize();
                    float mu = Math.max(0f, n.dot(view)); // limb darkening
                    float ld = 0.55f + 0.45f * (float) Math.sqrt(mu);
                    cr = ld; cg = ld * (0.8f + 0.2f * mu); cb = ld * (0.6f + 0.4f * mu);
                } else if (mode == 4) {
                    // Blinn specular plus a broader highlight, only on the day side
                    view.set(-px, -py, -pz).normalize();
                    half.set(view).add(SUN_DIR).normalize();
                    float nh = Math.max(0f, n.dot(half));
                    // A sharp exponent-90 highlight plus a broad exponent-12 one. The l > 0 factor
                    // zeroes both wherever the surface faces away from the Sun.
                    float s = (float) (Math.pow(nh, 90.0) * 0.90 + Math.pow(nh, 12.0) * 0.12)
                            * (l > 0 ? 1 : 0);
                    cr = s; cg = s * 0.92f; cb = s * 0.78f;
                } else if (mode == 5) {
                    // night lights: only on the dark side of the terminator
                    float dark = Mth.m_14036_(-l * 5.0f + 0.05f, 0f, 1f);
                    float f = dark * 0.95f;
                    cr = f; cg = f; cb = f;
                } else { // diffuse sun lighting; mode 0 adds a warm terminator band
                    // A small ambient of 0.035 plus scaled Lambert lighting. For example, l = 0.5
                    // gives 0.61.
                    float lit = Mth.m_14036_(0.035f + Math.max(0f, l) * 1.15f, 0f, 1f);
                    // A Gaussian in l centred at l ≈ 0.086, where it peaks at 0.22. It adds mostly
                    // to red and little to green, which warms the twilight band.
                    float term = mode == 0 ? (float) Math.exp(-Math.pow(l * 7f - 0.6, 2)) * 0.22f : 0;
                    cr = Math.min(1f, lit + term * 0.9f);
                    cg = Math.min(1f, lit + term * 0.25f);
                    cb = Math.min(1f, lit * 1.04f + 0.02f);
                }
                bb.m_252986_(m, px, py, pz)
                  .m_7421_((float) p[1] / lon + uOff, (float) p[0] / lat)
                  .m_85950_(Mth.m_14036_(cr, 0f, 1f), Mth.m_14036_(cg, 0f, 1f),
                            Mth.m_14036_(cb, 0f, 1f), Mth.m_14036_(ca, 0f, 1f)).m_5752_();
            }
        }
        BufferUploader.m_231202_(bb.m_231175_());
    }

    /** Detail shell: the texture repeated uRep × vRep times over the sphere. */
    private static void sphereUV(Matrix4f m, Vector3f c, float r, Quaternionf rot,
            ResourceLocation tex, float uRep, float vRep, float alpha) {
        // Uses the same grid as sphere() at full tessellation, but with u and v multiplied by uRep
        // and vRep so the texture tiles across the globe. No lighting is applied: every colour
        // channel and alpha equal the given alpha.
        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, tex);
        smooth(tex);
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        Vector3f n = new Vector3f();
        for (int i = 0; i < LAT; i++) for (int j = 0; j < LON; j++) {
            for (int[] p : new int[][]{{i,j},{i + 1,j},{i + 1,j + 1},{i,j + 1}}) {
                float la = (float) Math.PI / 2f - p[0] * (float) Math.PI / LAT;
                float lo = p[1] * (float) Math.PI * 2f / LON;
                n.set(Mth.m_14089_(la) * Mth.m_14089_(lo), Mth.m_14031_(la), Mth.m_14089_(la) * Mth.m_14031_(lo));
                rot.transform(n);
                bb.m_252986_(m, c.x + n.x * r, c.y + n.y * r, c.z + n.z * r)
                  .m_7421_(p[1] / (float) LON * uRep, p[0] / (float) LAT * vRep)
                  .m_85950_(alpha, alpha, alpha, alpha).m_5752_();
            }
        }
        BufferUploader.m_231202_(bb.m_231175_());
    }

    /**
     * A translucent light-blue shell with no texture. It ignores rotation because it has no
     * orientation to show, and its opacity depends only on the viewing angle and SUN_DIR.
     */
    private static void rim(Matrix4f m, Vector3f c, float r) {
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        Vector3f n = new Vector3f(), p3 = new Vector3f();
        for (int i = 0; i < LAT; i++) for (int j = 0; j < LON; j++) {
            for (int[] p : new int[][]{{i,j},{i + 1,j},{i + 1,j + 1},{i,j + 1}}) {
                float lat = (float) Math.PI / 2f - p[0] * (float) Math.PI / LAT;
                float lon = p[1] * (float) Math.PI * 2f / LON;
                n.set(Mth.m_14089_(lat) * Mth.m_14089_(lon), Mth.m_14031_(lat), Mth.m_14089_(lat) * Mth.m_14031_(lon));
                p3.set(c).fma(r, n); // point on the rim shell
                // facing is zero where the shell is seen edge-on. Opacity therefore runs from 1 at
                // the silhouette down to about 0.22 at facing = 0.5 and 0 face-on.
                float facing = Math.abs(n.dot(new Vector3f(p3).normalize())); // camera at the origin
                float a = (float) Math.pow(1f - facing, 2.2);                 // thin halo at the silhouette
                // The day factor floors at 0.15 on the night side. It reaches full strength once n
                // · SUN_DIR is at least 0.65. The final alpha is boosted by 1.3 and capped at 1.
                float day = Mth.m_14036_(n.dot(SUN_DIR) + 0.35f, 0f, 1f);     // dim on the night side
                a *= 0.15f + 0.85f * day;
                bb.m_252986_(m, p3.x, p3.y, p3.z).m_85950_(0.35f, 0.62f, 1f, Math.min(1f, a * 1.3f)).m_5752_();
            }
        }
        BufferUploader.m_231202_(bb.m_231175_());
    }
}
