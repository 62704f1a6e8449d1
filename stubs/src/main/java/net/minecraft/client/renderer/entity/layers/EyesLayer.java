// Stand-in for Minecraft's EyesLayer (not the real class): only what the mod calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Entity;

/** Draws the parent model again, full-bright, in the layer's own render type. */
public abstract class EyesLayer<T extends Entity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    public EyesLayer(RenderLayerParent<T, M> renderer) { super(renderer); }

    public abstract RenderType m_5708_();

    @Override
    public void m_6494_(PoseStack ps, MultiBufferSource buf, int light, T e, float limbSwing, float limbAmount,
                        float partialTick, float age, float headYaw, float headPitch) {
        m_117386_().m_7695_(ps, buf.m_6299_(m_5708_()), 15728640, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
    }
}
