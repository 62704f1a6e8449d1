// Stand-in for Minecraft's BlockRenderDispatcher (not the real class): only what the mod calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/** Draws a block as a unit cube (no block models in the stand-in): 6 faces, 4 vertices each. */
public class BlockRenderDispatcher {
    private static final RenderType BLOCKS = new RenderType("solid", new ResourceLocation("minecraft", "textures/atlas/blocks.png"));
    private static final int[][] FACES = {
        {0, 1, 5, 4}, {3, 7, 6, 2}, {0, 4, 6, 2}, {1, 3, 7, 5}, {0, 2, 3, 1}, {4, 5, 7, 6}};

    /**
     * State and model data are ignored, so every block, air included, yields the same cube; the
     * game draws the state's own model and skips invisible shapes.
     */
    public void renderSingleBlock(BlockState state, PoseStack ps, MultiBufferSource buf, int light, int overlay,
                                  ModelData data, RenderType type) {
        VertexConsumer vc = buf.m_6299_(type != null ? type : BLOCKS);
        Matrix4f m = ps.m_85850_().m_252922_();
        for (int[] face : FACES) {
            for (int i : face) {
                Vector4f p = m.transform(new Vector4f(i & 1, i >> 1 & 1, i >> 2 & 1, 1f));
                vc.m_5483_(p.x, p.y, p.z).m_6122_(255, 255, 255, 255).m_86008_(overlay == 0 ? OverlayTexture.f_118083_ : overlay)
                    .m_85969_(light).m_5752_();
            }
        }
    }
}
