// Stand-in for Minecraft's EntityRenderer (not the real class): only what the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    protected float f_114477_;
    protected EntityRenderer(EntityRendererProvider.Context context) {
        f_114476_ = context.m_174022_();
    }

    /** Whether the entity is in view; a sphere around it is tested against the frustum. */
    public boolean m_5523_(T e, Frustum frustum, double camX, double camY, double camZ) {
        Vec3 p = e.m_20182_();
        double h = e.m_20206_();
        return frustum == null || frustum.isVisible(p.f_82479_, p.f_82480_ + h / 2, p.f_82481_, h / 2 + 1.0);
    }

    /** The base draws nothing of its own (the name tag and shadow are not drawn by the stand-in). */
    public void m_7392_(T e, float yaw, float partialTick, PoseStack ps, MultiBufferSource buf, int light) {
    }

    public abstract ResourceLocation m_5478_(T e);
}
