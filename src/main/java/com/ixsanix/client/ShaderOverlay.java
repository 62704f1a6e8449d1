/*
 * Collects planet draw callbacks during a frame and replays them when afterLevel runs. They are
 * drawn into a private TextureTarget kept at the main target's size, and that image is then
 * composited over the main target with a full-screen quad using BLIT. queue appends a callback and
 * queueSpace puts one at the front. afterLevel always empties the list, even when it then draws
 * nothing, so each callback lasts for one call only. Texture slot 0 gets the private target and
 * slot 1 gets the depth from packDepth. A failure in afterLevel, or in the depth lookup, sets a
 * flag that stops that part for the rest of the session.
 */
package com.ixsanix.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.ixsanix.IxsaNix;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;

import org.lwjgl.opengl.GL11;

/**
 * With a shader pack active, queued planet draws are rendered into a private
 * target after the level and then composited onto the main target with the
 * BLIT shader, using the pack's depth texture where it can be found. Without
 * a shader pack nothing is drawn here.
 */
public final class ShaderOverlay {
    /**
     * Assigned outside this class; while it is null, afterLevel throws away the queued draws
     * without rendering them.
     */
    public static ShaderInstance BLIT;

    /**
     * Draws for the current call, shared by queue, queueSpace and afterLevel with no
     * synchronisation.
     */
    private static final List<Runnable> pending = new ArrayList<>();
    /**
     * Set by queueSpace and reset by every afterLevel call, so the black backdrop lasts one call.
     */
    private static boolean space;
    /**
     * Read through drawing(); it is true only while afterLevel runs the queued callbacks.
     */
    private static boolean drawing;
    /**
     * Set by any Throwable in afterLevel; nothing clears it, so the overlay stays off afterwards.
     */
    private static boolean failed;
    /**
     * Makes the first afterLevel pass take a pixel probe and the first composite write an info log
     * line.
     */
    private static boolean logged;
    private static TextureTarget target;
    // Reflection handles into Iris for the pack's depth texture, resolved once.
    private static Method managerM;
    private static Method pipelineM;
    private static Method depthM;
    private static Method idM;
    private static Field targetsF;
    // Set once the depth lookup has failed; it is not retried this session.
    private static boolean depthBroken;

    public static boolean drawing() {
        return drawing;
    }

    public static void queue(Runnable r) {
        pending.add(r);
    }

    /** A space backdrop: runs before the other queued draws of the frame and
     *  makes the private target clear to opaque black. */
    public static void queueSpace(Runnable r) {
        // Inserted at index 0 so the backdrop runs before draws queued earlier; if queueSpace is
        // called twice, the later one runs first.
        pending.add(0, r);
        space = true;
    }

    public static void afterLevel() {
        if (pending.isEmpty()) return;
        // Copies and clears before the checks below, so draws never pile up across frames while
        // the overlay is disabled.
        List<Runnable> list = new ArrayList<>(pending);
        boolean black = space;
        pending.clear();
        space = false;
        if (failed || BLIT == null || !Atmosphere.shaderPackActive()) return;

        Minecraft mc = Minecraft.m_91087_();
        RenderTarget main = mc.m_91385_();
        try {
            int w = main.f_83915_, h = main.f_83916_;
            // The target is created on first use and rebuilt whenever w or h no longer match the
            // main target, so both stay the same size.
            if (target == null) {
                target = new TextureTarget(w, h, true, Minecraft.f_91002_);
            } else if (target.f_83915_ != w || target.f_83916_ != h) {
                target.m_83941_(w, h, Minecraft.f_91002_);
            }
            // Alpha 1 gives the opaque black backdrop promised by queueSpace; alpha 0 leaves
            // everything outside the planets transparent for the composite.
            target.m_83931_(0f, 0f, 0f, black ? 1f : 0f);
            target.m_83954_(Minecraft.f_91002_);
            target.m_83947_(true);

            // Draw with an identity model-view; the previous matrices are restored afterwards.
            RenderSystem.backupProjectionMatrix();
            PoseStack mvs = RenderSystem.getModelViewStack();
            mvs.m_85836_();
            mvs.m_166856_();
            RenderSystem.applyModelViewMatrix();
            drawing = true;
            try {
                for (Runnable r : list) r.run();
            } finally {
                drawing = false;
                mvs.m_85849_();
                RenderSystem.applyModelViewMatrix();
                RenderSystem.restoreProjectionMatrix();
            }
            float[] probe = null;
            // The colour is read before the main target call below, so it comes from the planet
            // pass, at the centre column one eighth of the height up from the bottom row.
            if (!logged || Atmosphere.dbg("probe")) {
                probe = new float[4];
                GL11.glReadPixels(w / 2, h / 8, 1, 1, GL11.GL_RGBA, GL11.GL_FLOAT, probe);
            }
            main.m_83947_(true);
            if (probe != null) {
                // Debug probe: scene depth at the planet sample point and near the bottom edge.
                float[] d = new float[2];
                GL11.glReadPixels(w / 2, h - 4, 1, 1, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, d);
                GL11.glReadPixels(w / 2, h / 8, 1, 1, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, d);
                float top = d[0];
                GL11.glReadPixels(w / 2, h - 4, 1, 1, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, d);
                IxsaNix.LOGGER.info("Shader overlay probe: planet rgba {} {} {} {}, scene depth low {} top {}, main depth tex {} fbo {}",
                        probe[0], probe[1], probe[2], probe[3], top, d[0], main.m_83980_(), main.f_83920_);
            }

            // The full-screen quad must not be depth tested, write depth or be culled; the outer
            // finally turns these back on.
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            RenderSystem.setShaderTexture(0, target.m_83975_());
            int depth = packDepth();
            // Without pack depth the planet pass is rendered but not composited, unless a space
            // backdrop was queued; in that case the main target's own depth texture fills slot 1.
            if (depth > 0 || black) {
                RenderSystem.setShaderTexture(1, depth > 0 ? depth : main.m_83980_());
                BLIT.m_173356_("AllPixels").m_5985_(Atmosphere.dbg("blitall") ? 1f : 0f);
                RenderSystem.setShader(() -> BLIT);
                BufferBuilder bb = Tesselator.m_85913_().m_85915_();
                // Four corners from (-1,-1) through (1,-1) and (1,1) to (-1,1), one quad spanning
                // -1 to 1 on both axes.
                bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
                bb.m_5483_(-1, -1, 0).m_5752_();
                bb.m_5483_(1, -1, 0).m_5752_();
                bb.m_5483_(1, 1, 0).m_5752_();
                bb.m_5483_(-1, 1, 0).m_5752_();
                BufferUploader.m_231202_(bb.m_231175_());
                if (!logged) {
                    logged = true;
                    IxsaNix.LOGGER.info("Shader pack: planets drawn after the level ({} passes, space {}, pack depth {}, main {})",
                            list.size(), black, depth, main.m_83980_());
                }
            }
        } catch (Throwable t) {
            failed = true;
            IxsaNix.LOGGER.error("Planets over the shader pack failed, switched off for this session", t);
            main.m_83947_(true);
        } finally {
            // Runs on every path past the early returns: it clears slot 1 and resets depth, cull,
            // blend and shader colour.
            RenderSystem.setShaderTexture(1, 0);
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1, 1, 1, 1);
        }
    }

    /** The shader pack's depth texture id, looked up through Iris by reflection;
     *  -1 when there is no pack pipeline or the lookup is unavailable. */
    private static int packDepth() {
        // A failed lookup is never retried; after that, afterLevel composites only when a space
        // backdrop was queued.
        if (depthBroken) return -1;
        try {
            if (managerM == null) {
                // The first class name that loads wins; only ClassNotFoundException is skipped
                // here, and any other error reaches the outer catch.
                for (String name : new String[]{"net.irisshaders.iris.Iris", "net.coderbot.iris.Iris"}) {
                    try {
                        managerM = Class.forName(name).getMethod("getPipelineManager");
                        break;
                    } catch (ClassNotFoundException ignored) {
                    }
                }
                // When no Iris class is found, this returns -1 without setting depthBroken, so the
                // lookup is repeated on every call.
                if (managerM == null) return -1;
            }
            Object manager = managerM.invoke(null);
            // Cached from the first manager's runtime class and reused for all later calls.
            if (pipelineM == null) pipelineM = manager.getClass().getMethod("getPipelineNullable");
            Object pipeline = pipelineM.invoke(manager);
            if (pipeline == null) return -1;
            // renderTargets may be declared on a superclass; walk up until it is found.
            if (targetsF == null) {
                Class<?> c = pipeline.getClass();
                while (c != null) {
                    try {
                        targetsF = c.getDeclaredField("renderTargets");
                        targetsF.setAccessible(true);
                        break;
                    } catch (NoSuchFieldException e) {
                        c = c.getSuperclass();
                    }
                }
                // Thrown so that the outer catch marks the lookup broken instead of repeating the
                // search every frame.
                if (targetsF == null) throw new NoSuchFieldException("renderTargets");
                // Both method handles are resolved once, from the field's declared type rather
                // than the runtime object.
                depthM = targetsF.getType().getMethod("getDepthTextureNoTranslucents");
                idM = depthM.getReturnType().getMethod("getTextureId");
            }
            // A later pipeline whose class lacks the cached field gives -1 instead of an
            // exception.
            if (!targetsF.getDeclaringClass().isInstance(pipeline)) return -1;
            Object targets = targetsF.get(pipeline);
            Object depth = targets == null ? null : depthM.invoke(targets);
            // The cast unboxes getTextureId's result; a null targets object or a null depth
            // texture gives -1.
            return depth == null ? -1 : (int) idM.invoke(depth);
        } catch (Throwable t) {
            depthBroken = true;
            IxsaNix.LOGGER.warn("Shader depth unavailable; skipping overworld planet overlay to protect real terrain: {}", t.toString());
            return -1;
        }
    }

    private ShaderOverlay() {
    }
}
