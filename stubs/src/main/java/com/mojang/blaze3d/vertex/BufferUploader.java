// Stand-in for Minecraft's BufferUploader (not the real class): only what the mod calls.
package com.mojang.blaze3d.vertex;

/** Nothing is uploaded; the vertices "drawn" are counted so a launcher can read them. */
public class BufferUploader {
    private static long drawnVertices;
    private static int draws;

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        draws++;
        drawnVertices += buffer.vertexCount;
    }

    static void count(int vertices) {
        draws++;
        drawnVertices += vertices;
    }

    public static long drawnVertices() { return drawnVertices; }

    public static int draws() { return draws; }
}
