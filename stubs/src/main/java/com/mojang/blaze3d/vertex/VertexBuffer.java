// Stand-in for Minecraft's VertexBuffer (not the real class): only what the mod calls.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

/** A "GPU" buffer that only remembers how many vertices were uploaded to it. */
public class VertexBuffer implements AutoCloseable {
    private static VertexBuffer bound;
    private final Usage usage;
    private int vertexCount = -1;
    private boolean closed;

    public VertexBuffer(Usage usage) { this.usage = usage; }

    public void m_85921_() { bound = this; }

    public static void m_85931_() { bound = null; }

    public void m_231221_(BufferBuilder.RenderedBuffer buffer) {
        if (closed) throw new IllegalStateException("VertexBuffer closed");
        vertexCount = buffer.vertexCount;
    }

    public void m_253207_(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        if (!closed && vertexCount > 0) BufferUploader.count(vertexCount, shader);
    }

    public int vertexCount() { return vertexCount; }

    @Override
    public void close() {
        closed = true;
        if (bound == this) bound = null;
    }

    public enum Usage { STATIC, DYNAMIC }
}
