package com.ixsanix.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.ixsanix.client.Atmosphere;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.ViewArea;
import net.minecraft.client.renderer.chunk.ChunkRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hides vanilla clouds high up, and adjusts chunk visibility around the player and at height. */
@Mixin(value = LevelRenderer.class, priority = 500)
public abstract class LevelRendererMixin {

    @Shadow private ClientLevel f_109465_;
    @Shadow private ViewArea f_109469_;
    @Shadow private int f_109438_;  // render distance in chunks

    /** Skip vanilla cloud rendering wherever the atmosphere hides it at the camera height. */
    @Inject(method = "renderClouds", at = @At("HEAD"), cancellable = true, require = 0)
    private void pulsar$highClouds(PoseStack poseStack, Matrix4f projectionMatrix, float partialTick,
                                    double camX, double camY, double camZ, CallbackInfo ci) {
        // With require = 0 a missing target method is tolerated. When it is present, cancelling at
        // HEAD skips the whole vanilla cloud pass for this frame.
        if (com.ixsanix.client.Atmosphere.hideVanillaClouds(camY)) {
            ci.cancel();
        }
    }

    /** Always report the chunk section containing the local player as compiled. */
    @Inject(method = "isChunkCompiled", at = @At("HEAD"), cancellable = true, require = 0)
    private void pulsar$seeSelf(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Both sides are shifted right by 4, so positions compare by 16-block section. The
        // arithmetic shift floors negatives: -1 >> 4 is -1, and 17 >> 4 is 1.
        if (player != null
                && pos.m_123341_() >> 4 == player.m_146903_() >> 4
                && pos.m_123342_() >> 4 == player.m_146904_() >> 4
                && pos.m_123343_() >> 4 == player.m_146907_() >> 4) {
            // Only a match forces true; any other position falls through to vanilla's answer.
            cir.setReturnValue(true);
        }
    }

    /**
     * With the camera at y 120 or above, resolve the neighbouring render chunk directly:
     * it is returned when within horizontal render distance and inside the level's height,
     * otherwise there is no neighbour.
     */
    @Inject(method = "getRelativeFrom", at = @At("HEAD"), cancellable = true, require = 0)
    private void pulsar$tallView(BlockPos cam, ChunkRenderDispatcher.RenderChunk from,
                                  Direction dir, CallbackInfoReturnable<ChunkRenderDispatcher.RenderChunk> cir) {
        if (cam.m_123342_() < 120) return;        // below this, vanilla's lookup applies
        // Without a level there are no height bounds to check, so vanilla handles the lookup.
        if (f_109465_ == null) return;

        BlockPos pos = from.m_112824_(dir);
        // The render distance is converted from chunks to blocks: 12 chunks give a reach of 192.
        int reach = f_109438_ * 16;
        // The reach is checked on x and z only. Vertically there is no distance limit, only the
        // level's height, with the lower bound inclusive and the upper bound exclusive.
        if (Mth.m_14040_(cam.m_123341_() - pos.m_123341_()) <= reach
                && Mth.m_14040_(cam.m_123343_() - pos.m_123343_()) <= reach
                && pos.m_123342_() >= f_109465_.m_141937_()
                && pos.m_123342_() < f_109465_.m_151558_()) {
            cir.setReturnValue(((ViewAreaAccessor) f_109469_).pulsar$renderChunkAt(pos));
        } else {
            // Setting null also cancels vanilla, so vanilla never looks up an out-of-range
            // neighbour.
            cir.setReturnValue(null);
        }
    }
}
