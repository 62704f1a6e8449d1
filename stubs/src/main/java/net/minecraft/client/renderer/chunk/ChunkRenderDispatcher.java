// Stand-in for Minecraft's ChunkRenderDispatcher (not the real class): only what the mod calls.
package net.minecraft.client.renderer.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class ChunkRenderDispatcher {
    /** A 16x16x16 render section at its origin. */
    public class RenderChunk {
        private final BlockPos origin;

        public RenderChunk(BlockPos origin) { this.origin = origin; }

        public BlockPos m_112824_(Direction dir) { return origin.m_5484_(dir, 16); }
    }
}
