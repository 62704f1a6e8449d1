// Stand-in for Minecraft's PlayerRenderer (not the real class): only what the mod calls.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        // Adds none of the game's armour, item or cape layers.
        super(context, new PlayerModel<>(context.m_174023_(slim ? ModelLayers.f_171166_ : ModelLayers.f_171162_), slim), 0.5f);
    }

    /** Fires Forge's RenderPlayerEvent.Pre (cancelable) and Post around the living-entity render. */
    @Override
    public void m_7392_(AbstractClientPlayer p, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int light) {
        // Only shows all parts; the game also applies skin options, arm poses and crouching.
        m_7200_().m_8009_(true);
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(p, this, pt, ps))) return;
        super.m_7392_(p, yaw, pt, ps, buf, light);
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(p, this, pt, ps));
    }

    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer p) { return p.m_108560_(); }
}
