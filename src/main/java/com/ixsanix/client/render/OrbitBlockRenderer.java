/*
 * Draws an entity as a small, spinning copy of its block state, turning about two axes at rates
 * offset by the entity id. Lighting takes maxima over several sampled cells and the caller's
 * packed light, with block light raised to at least 6. The rebuilt light goes both to the block
 * renderer and to the base render.
 */
package com.ixsanix.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.ixsanix.entity.OrbitBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/**
 * Spinning textured-block renderer with light taken from surrounding
 * blocks.
 */
public class OrbitBlockRenderer extends EntityRenderer<OrbitBlockEntity> {

    public OrbitBlockRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.2f;
    }

    @Override
    public void m_7392_(OrbitBlockEntity e, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int light) {
        BlockState state = e.blockState();
        // Non-MODEL shapes return before any pose change, so nothing is drawn for them, not even
        // the base render.
        if (state.m_60799_() != RenderShape.MODEL) return;

        float t = e.f_19797_ + pt;
        ps.m_85836_();
        ps.m_85837_(0, 0.3, 0);
        // The id terms offset each entity's phase so that neighbours do not spin in step; for
        // example, at t = 10 with id 2 the first turn is 45 + 74 = 119 degrees.
        ps.m_252781_(Axis.f_252436_.m_252977_(t * 4.5f + e.m_19879_() * 37));
        ps.m_252781_(Axis.f_252529_.m_252977_(t * 3.1f + e.m_19879_() * 11));
        // Scaling first and then moving by -0.5 centres the 0–1 block model on the pivot, so the
        // shown cube is 0.62 wide.
        ps.m_85841_(0.62f, 0.62f, 0.62f);
        ps.m_85837_(-0.5, -0.5, -0.5);

        // Real light from adjacent blocks, with a visibility floor.
        Level lvl = e.m_9236_();
        // The +0.3 matches the lift applied to the pose, so light is sampled where the block is
        // drawn.
        BlockPos bp = BlockPos.m_274561_(e.m_20185_(), e.m_20186_() + 0.3, e.m_20189_());
        int sky = 0, blk = 0;
        // The seven cells are the block's own cell, the two above it and its four horizontal
        // neighbours; only the highest value of each layer is kept.
        for (BlockPos p : new BlockPos[]{bp, bp.m_7494_(), bp.m_6630_(2),
                bp.m_122012_(), bp.m_122019_(), bp.m_122029_(), bp.m_122024_()}) {
            sky = Math.max(sky, lvl.m_45517_(LightLayer.SKY, p));
            blk = Math.max(blk, lvl.m_45517_(LightLayer.BLOCK, p));
        }
        sky = Math.max(sky, LightTexture.m_109894_(light));
        // If the samples and the caller's light give block light 2, the floor of 6 still applies,
        // so the block stays visible in the dark.
        blk = Math.max(Math.max(blk, LightTexture.m_109883_(light)), 6);
        light = LightTexture.m_109885_(blk, sky);

        Minecraft.m_91087_().m_91289_()
                .renderSingleBlock(state, ps, buf, light, OverlayTexture.f_118083_, ModelData.EMPTY, null);
        ps.m_85849_();
        super.m_7392_(e, yaw, pt, ps, buf, light);
    }

    @Override
    public ResourceLocation m_5478_(OrbitBlockEntity e) {
        // The drawing itself goes through the block renderer; this only returns
        // InventoryMenu.f_39692_ as the texture.
        return InventoryMenu.f_39692_;
    }
}
