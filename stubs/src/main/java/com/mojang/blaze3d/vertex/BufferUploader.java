// Stand-in for Minecraft's BufferUploader (not the real class): only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.ShaderInstance;

/** Nothing is uploaded; the vertices "drawn" are counted (in all, and per shader) so a launcher can read them. */
public class BufferUploader {
    private static long drawnVertices;
    private static int draws;
    private static final Map<String, Long> byShader = new ConcurrentHashMap<>();

    /** drawWithShader: with the shader RenderSystem has set. */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        count(buffer.vertexCount, RenderSystem.getShader());
    }

    static void count(int vertices, ShaderInstance shader) {
        draws++;
        drawnVertices += vertices;
        byShader.merge(shader == null ? "none" : shader.name(), (long) vertices, Long::sum);
    }

    /** Vertices drawn so far with the shader of that name (e.g. "ixsanix:lod_terrain", "position_color"). */
    public static long drawnVertices(String shader) { return byShader.getOrDefault(shader, 0L); }

    public static long drawnVertices() { return drawnVertices; }

    public static int draws() { return draws; }
}
