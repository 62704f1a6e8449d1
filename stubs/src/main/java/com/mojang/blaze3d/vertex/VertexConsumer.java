// Stand-in for Minecraft's VertexConsumer (not the real type): only what the mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Vertex attributes are accepted and dropped; only m_5752_ (end of a vertex) does anything. */
public interface VertexConsumer {
    default VertexConsumer m_5483_(double x, double y, double z) { return this; }

    default VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) { return m_5483_(x, y, z); }

    default VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }

    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return m_6122_((int) (r * 255f), (int) (g * 255f), (int) (b * 255f), (int) (a * 255f));
    }

    default VertexConsumer m_7421_(float u, float v) { return this; }

    default VertexConsumer m_86008_(int overlay) { return this; }

    default VertexConsumer m_85969_(int light) { return this; }

    default VertexConsumer m_5601_(float x, float y, float z) { return this; }

    default VertexConsumer m_252939_(Matrix3f n, float x, float y, float z) { return m_5601_(x, y, z); }

    /** Ends the current vertex. */
    void m_5752_();
}
