// Stand-in for Minecraft's LivingEntityRenderer (not the real class): only what the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * Unlike the game, posts no Forge RenderLivingEvent around drawing and rotates only for body yaw
 * and death, not sleeping or spin attacks.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        f_115290_ = model;
        f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return f_115291_.add(layer); }

    /** The layers added so far, in drawing order. */
    public List<RenderLayer<T, M>> layers() { return java.util.Collections.unmodifiableList(f_115291_); }

    @Override
    public M m_7200_() { return f_115290_; }

    @Override
    public void m_7392_(T e, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int light) {
        ps.m_85836_();
        f_115290_.f_102608_ = e.m_21324_(pt);
        f_115290_.f_102609_ = e.m_20159_();
        // Always adult here; the game sets this from the entity's baby flag.
        f_115290_.f_102610_ = false;
        float bodyRot = Mth.m_14189_(pt, e.f_20884_, e.f_20883_);
        float headRot = Mth.m_14189_(pt, e.f_20886_, e.f_20885_);
        float pitch = Mth.m_14179_(pt, e.f_19860_, e.m_146909_());
        float bob = e.f_19797_ + pt;
        m_7523_(e, ps, bob, bodyRot, pt);
        ps.m_85841_(-1f, -1f, 1f);
        m_7546_(e, ps, pt);
        ps.m_85837_(0, -1.501, 0);
        float speed = Math.min(1f, e.f_267362_.m_267711_(pt));
        float pos = e.f_267362_.m_267590_(pt);
        f_115290_.m_6839_(e, pos, speed, pt);
        f_115290_.m_6973_(e, pos, speed, bob, headRot - bodyRot, pitch);
        if (!e.m_20145_()) {
            f_115290_.m_7695_(ps, buf.m_6299_(RenderType.m_110458_(m_5478_(e))), light, m_115338_(e, 0f), 1f, 1f, 1f, 1f);
        }
        // Layers run even for spectators, which the game skips.
        for (RenderLayer<T, M> layer : f_115291_) {
            layer.m_6494_(ps, buf, light, e, pos, speed, pt, bob, headRot - bodyRot, pitch);
        }
        ps.m_85849_();
        super.m_7392_(e, yaw, pt, ps, buf, light);
    }

    /** Faces the body yaw; a dying entity tips over sideways. */
    protected void m_7523_(T e, PoseStack ps, float bob, float bodyYaw, float pt) {
        ps.m_252781_(Axis.f_252436_.m_252977_(180f - bodyYaw));
        if (e.f_20919_ > 0) {
            float f = Math.min(1f, Mth.m_14116_((e.f_20919_ + pt - 1f) / 20f * 1.6f));
            ps.m_252781_(Axis.f_252403_.m_252977_(f * 90f));
        }
    }

    protected void m_7546_(T e, PoseStack ps, float pt) {
    }

    /** Packed overlay: white flash progress and the red tint while hurt or dying. */
    public static int m_115338_(LivingEntity e, float whiteFlash) {
        return OverlayTexture.m_118093_(OverlayTexture.m_118088_(whiteFlash),
            OverlayTexture.m_118096_(e.f_20916_ > 0 || e.f_20919_ > 0));
    }
}
