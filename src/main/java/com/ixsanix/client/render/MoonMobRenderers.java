/*
 * Supplies three client renderers for moon entities: two mob renderers that each pair a model
 * baked from its layer with a base texture and an extra eyes layer, and a projectile renderer that
 * draws one textured square. All texture locations are static constants built through IxsaNix.id
 * and shared by the renderers and their layers. The projectile renderer scales and turns a unit
 * square inside a saved pose state, emits its four corners through the helper v, and restores the
 * state before handing off to the base render.
 */
package com.ixsanix.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.ixsanix.IxsaNix;
import com.ixsanix.client.model.MoonCrawlerModel;
import com.ixsanix.client.model.SeleniteModel;
import com.ixsanix.entity.MoonCrawler;
import com.ixsanix.entity.Selenite;
import com.ixsanix.entity.SeleniteBolt;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Renderers for Moon mobs. */
public final class MoonMobRenderers {

    /**
     * The eyes and glow textures are read only by the added layers; each m_5478_ override returns
     * only the base texture.
     */
    public static final ResourceLocation CRAWLER = IxsaNix.id("textures/entity/moon_crawler.png");
    public static final ResourceLocation CRAWLER_EYES = IxsaNix.id("textures/entity/moon_crawler_eyes.png");
    public static final ResourceLocation SELENITE = IxsaNix.id("textures/entity/selenite.png");
    public static final ResourceLocation SELENITE_GLOW = IxsaNix.id("textures/entity/selenite_glow.png");
    public static final ResourceLocation BOLT = IxsaNix.id("textures/entity/selenite_bolt.png");

    public static class Crawler extends MobRenderer<MoonCrawler, MoonCrawlerModel> {
        public Crawler(EntityRendererProvider.Context ctx) {
            // The float given to super is the shadow radius: 0.8f here, against 0.45f for the
            // humanoid renderer.
            super(ctx, new MoonCrawlerModel(ctx.m_174023_(MoonCrawlerModel.LAYER)), 0.8f);
            // The anonymous layer overrides only its render type, so it draws the same model again
            // with CRAWLER_EYES on top of the base texture.
            m_115326_(new EyesLayer<MoonCrawler, MoonCrawlerModel>(this) {
                @Override public RenderType m_5708_() { return RenderType.m_110488_(CRAWLER_EYES); }
            });
        }
        @Override public ResourceLocation m_5478_(MoonCrawler entity) { return CRAWLER; }
    }

    /**
     * Follows the same pattern as Crawler but on the humanoid base class, with SELENITE_GLOW as
     * the overlay layer.
     */
    public static class SeleniteR extends HumanoidMobRenderer<Selenite, SeleniteModel<Selenite>> {
        public SeleniteR(EntityRendererProvider.Context ctx) {
            super(ctx, new SeleniteModel<>(ctx.m_174023_(SeleniteModel.LAYER)), 0.45f);
            m_115326_(new EyesLayer<Selenite, SeleniteModel<Selenite>>(this) {
                @Override public RenderType m_5708_() { return RenderType.m_110488_(SELENITE_GLOW); }
            });
        }
        @Override public ResourceLocation m_5478_(Selenite entity) { return SELENITE; }
    }

    public static class Bolt extends EntityRenderer<SeleniteBolt> {
        /**
         * Built once per class load from BOLT and shared by every bolt drawn.
         */
        private static final RenderType TYPE = RenderType.m_110488_(BOLT);

        public Bolt(EntityRendererProvider.Context ctx) { super(ctx); }

        @Override
        public void m_7392_(SeleniteBolt e, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int light) {
            ps.m_85836_();
            // Adding the partial tick to the age keeps the pulse smooth between ticks; the sine
            // swings the scale between 0.47 and 0.63, with a period of about 7.85 ticks (2π /
            // 0.8).
            float s = 0.55f + 0.08f * (float) Math.sin((e.f_19797_ + pt) * 0.8f);
            ps.m_85841_(s, s, s);
            ps.m_252781_(f_114476_.m_253208_());
            ps.m_252781_(Axis.f_252436_.m_252977_(180f));
            // Both matrices are read after the scale and both turns, so every corner gets all
            // three transforms.
            Matrix4f m = ps.m_85850_().m_252922_();
            Matrix3f n = ps.m_85850_().m_252943_();
            VertexConsumer vc = buf.m_6299_(TYPE);
            // The corners span a unit square centred on the origin; V is 1 at the bottom edge and
            // 0 at the top, so the texture is not drawn upside down.
            v(vc, m, n, -0.5f, -0.5f, 0f, 1f);
            v(vc, m, n, 0.5f, -0.5f, 1f, 1f);
            v(vc, m, n, 0.5f, 0.5f, 1f, 0f);
            v(vc, m, n, -0.5f, 0.5f, 0f, 0f);
            // The pose is restored before super, so the base render sees the stack as it was
            // passed in.
            ps.m_85849_();
            super.m_7392_(e, yaw, pt, ps, buf, light);
        }

        private static void v(VertexConsumer vc, Matrix4f m, Matrix3f n, float x, float y, float u, float v) {
            // Every corner is opaque white with the constant light 0xF000F0, so the incoming light
            // argument never dims the bolt; the normal (0,1,0) is carried through n.
            vc.m_252986_(m, x, y, 0f).m_6122_(255, 255, 255, 255).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_252939_(n, 0f, 1f, 0f).m_5752_();
        }

        @Override public ResourceLocation m_5478_(SeleniteBolt entity) { return BOLT; }
    }

    private MoonMobRenderers() {}
}
