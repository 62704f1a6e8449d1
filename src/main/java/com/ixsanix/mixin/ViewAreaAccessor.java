/*
 * Mixin generates this invoker onto ViewArea, so casting a ViewArea to this interface, as
 * LevelRendererMixin does, calls its getRenderChunkAt from outside the class.
 */
package com.ixsanix.mixin;

import net.minecraft.client.renderer.ViewArea;
import net.minecraft.client.renderer.chunk.ChunkRenderDispatcher;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes ViewArea's render-chunk lookup by position. */
@Mixin(ViewArea.class)
public interface ViewAreaAccessor {
    @Invoker("getRenderChunkAt")
    ChunkRenderDispatcher.RenderChunk pulsar$renderChunkAt(BlockPos pos);
}
