/*
 * Supplies renderers for three lunar entity types, each pairing a model with a texture path built
 * by IxsaNix.id under textures/entity. Citizen uses SeleniteModel on the humanoid mob base, scales
 * it to 0.9 and picks its texture from the entity's role. Mite reuses the stock silverfish model
 * layer with one fixed texture. Warden uses LunarWardenModel scaled up to 1.05.
 */
package com.ixsanix.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.ixsanix.IxsaNix;
import com.ixsanix.client.model.LunarWardenModel;
import com.ixsanix.client.model.SeleniteModel;
import com.ixsanix.lunar.LunarCitizen;
import com.ixsanix.lunar.LunarMite;
import com.ixsanix.lunar.LunarWarden;

import net.minecraft.client.model.SilverfishModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** The Lunar arc's entities: Selenite citizens, Mites (on the stock silverfish
 *  model) and the Warden. */
public final class LunarRenderers {

    /**
     * The last constructor argument, 0.4, is the shadow radius passed to the humanoid mob
     * renderer.
     */
    public static final class Citizen extends HumanoidMobRenderer<LunarCitizen, SeleniteModel<LunarCitizen>> {
        public Citizen(EntityRendererProvider.Context c) { super(c, new SeleniteModel<>(c.m_174023_(SeleniteModel.LAYER)), 0.4f); }
        @Override protected void m_7546_(LunarCitizen e, PoseStack p, float pt) { p.m_85841_(0.9f, 0.9f, 0.9f); }
        @Override public ResourceLocation m_5478_(LunarCitizen e) {
            // Each role value gets its own file, named lunar_citizen_ plus the role plus .png, so
            // adding a role needs a matching texture.
            return IxsaNix.id("textures/entity/lunar_citizen_" + e.role() + ".png");
        }
    }

    public static final class Mite extends MobRenderer<LunarMite, SilverfishModel<LunarMite>> {
        /**
         * The shadow radius is 0.35, and the model is built from the stock silverfish layer.
         */
        public Mite(EntityRendererProvider.Context c) { super(c, new SilverfishModel(c.m_174023_(ModelLayers.f_171235_)), 0.35f); }
        @Override public ResourceLocation m_5478_(LunarMite e) { return IxsaNix.id("textures/entity/lunar_mite.png"); }
    }

    public static final class Warden extends MobRenderer<LunarWarden, LunarWardenModel> {
        public Warden(EntityRendererProvider.Context c) { super(c, new LunarWardenModel(c.m_174023_(LunarWardenModel.LAYER)), 0.9f); }
        /**
         * Scales the warden up by 5 percent on every axis before the model is drawn.
         */
        @Override protected void m_7546_(LunarWarden e, PoseStack p, float pt) {
            p.m_85841_(1.05f, 1.05f, 1.05f);
        }
        @Override public ResourceLocation m_5478_(LunarWarden e) { return IxsaNix.id("textures/entity/lunar_warden.png"); }
    }

    /**
     * The class only holds the nested renderers, so it is never instantiated.
     */
    private LunarRenderers() {}
}
