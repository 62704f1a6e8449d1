// Stand-in for Minecraft's VertexSorting (not the real type): only what the mod calls.
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    /** Distance to origin (the sorting used for the level projection). */
    VertexSorting f_276450_ = new VertexSorting() { };
}
