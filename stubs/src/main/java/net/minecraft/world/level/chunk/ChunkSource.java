// Stand-in for Minecraft's ChunkSource (not the real class): only what the mod calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

/** Hands out a level's chunks: loaded ones, or loading (and generating) them on request. */
public class ChunkSource {
    protected final Level level;

    public ChunkSource(Level level) {
        this.level = level;
    }

    public LevelChunk m_7131_(int x, int z) { return level.getChunkNow(x, z); }

    public LevelChunk m_7587_(int x, int z, ChunkStatus status, boolean load) {
        return load ? level.m_6325_(x, z) : level.getChunkNow(x, z);
    }
}
