// Stand-in for Minecraft's EntityModel (not the real class): only what the mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    public float f_102608_;
    public boolean f_102609_;
    public boolean f_102610_ = true;

    /** Poses the parts for this frame. */
    public abstract void m_6973_(T entity, float limbSwing, float limbAmount, float age, float headYaw, float headPitch);

    public void m_6839_(T entity, float limbSwing, float limbAmount, float partialTick) {
    }

    public abstract void m_7695_(PoseStack ps, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a);
}
