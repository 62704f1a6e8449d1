// Stand-in for Minecraft's RenderSystem (not the real class): only what the mod calls.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/** Plain render state; no OpenGL is called. */
public class RenderSystem {
    private static final PoseStack modelViewStack = new PoseStack();
    private static final Matrix4f modelViewMatrix = new Matrix4f();
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static Matrix4f savedProjectionMatrix = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.f_276450_;
    private static Supplier<ShaderInstance> shader;
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};
    private static final Object[] shaderTextures = new Object[12];
    private static float fogStart, fogEnd;
    private static final float[] fogColor = {0f, 0f, 0f, 1f};

    public static void applyModelViewMatrix() { modelViewMatrix.set(modelViewStack.m_85850_().m_252922_()); }

    public static PoseStack getModelViewStack() { return modelViewStack; }

    public static void setProjectionMatrix(Matrix4f m, VertexSorting sorting) {
        projectionMatrix = new Matrix4f(m);
        vertexSorting = sorting;
    }

    /**
     * Only the matrix is saved here; the game's backup also saves the vertex sorting and its
     * restore puts both back, while this restore leaves the sorting as last set.
     */
    public static void backupProjectionMatrix() { savedProjectionMatrix = projectionMatrix; }

    public static void restoreProjectionMatrix() { projectionMatrix = savedProjectionMatrix; }

    public static void setShader(Supplier<ShaderInstance> s) { shader = s; }

    public static ShaderInstance getShader() { return shader == null ? null : shader.get(); }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }

    /**
     * The location itself is stored; the game looks the texture up and stores its id, and ignores
     * units outside the array instead of throwing.
     */
    public static void setShaderTexture(int unit, ResourceLocation texture) { shaderTextures[unit] = texture; }

    public static void setShaderTexture(int unit, int textureId) { shaderTextures[unit] = textureId; }

    public static void setShaderFogStart(float start) { fogStart = start; }

    public static float getShaderFogStart() { return fogStart; }

    public static void setShaderFogEnd(float end) { fogEnd = end; }

    public static float getShaderFogEnd() { return fogEnd; }

    public static void setShaderFogColor(float r, float g, float b) {
        fogColor[0] = r; fogColor[1] = g; fogColor[2] = b;
    }

    public static float[] getShaderFogColor() { return fogColor; }

    public static void enableBlend() { GlStateManager.blend = true; }

    public static void disableBlend() { GlStateManager.blend = false; }

    public static void defaultBlendFunc() {
        blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
    }

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
        GlStateManager.srcFactor = src;
        GlStateManager.dstFactor = dst;
    }

    public static void enableDepthTest() { GlStateManager.depthTest = true; }

    public static void disableDepthTest() { GlStateManager.depthTest = false; }

    public static void depthMask(boolean mask) { GlStateManager.depthMask = mask; }

    public static void depthFunc(int func) { GlStateManager.depthFunc = func; }

    public static void enableCull() { GlStateManager.cull = true; }

    public static void disableCull() { GlStateManager.cull = false; }

    public static void clear(int mask, boolean checkError) { }
}
