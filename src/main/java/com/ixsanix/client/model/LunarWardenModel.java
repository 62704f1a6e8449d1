/*
 * Defines the Lunar Warden's box geometry and poses it each frame. create builds the mesh that
 * LAYER names, and the constructor fetches the head, arms and legs from the baked root by the same
 * part names. The animation method resets every part, applies head look and a walk cycle, then
 * lets positive windup and stunned values override arm and head rotations.
 */
package com.ixsanix.client.model;

import com.ixsanix.IxsaNix;
import com.ixsanix.lunar.LunarWarden;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

public final class LunarWardenModel extends HierarchicalModel<LunarWarden> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            IxsaNix.id("lunar_warden"), "main");

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public LunarWardenModel(ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("head");
        this.leftArm = root.m_171324_("left_arm");
        this.rightArm = root.m_171324_("right_arm");
        this.leftLeg = root.m_171324_("left_leg");
        this.rightLeg = root.m_171324_("right_leg");
    }

    /**
     * All seven boxes are direct children of the root, so none inherits another's rotation; head,
     * body and arms share pivot height -14, the legs pivot at 10, and the sheet is 128 by 64.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("head", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-4f, -9f, -4f, 8, 9, 8),   // 8x9x8 block
                PartPose.m_171419_(0.0F, -14.0F, 0.0F));

        root.m_171599_("body", CubeListBuilder.m_171558_()
                        .m_171514_(32, 0).m_171481_(-7f, -1f, -4f, 14, 25, 8),
                PartPose.m_171419_(0.0F, -14.0F, 0.0F));

        root.m_171599_("core", CubeListBuilder.m_171558_()
                        .m_171514_(0, 20).m_171481_(-3f, -3f, -1f, 6, 6, 2),
                PartPose.m_171419_(0.0F, -5.0F, -4.0F));

        // The arm boxes mirror each other in x about their pivots at ±9, each hanging 26 units
        // down from its shoulder, and both arms share UV offset 80,0.
        root.m_171599_("left_arm", CubeListBuilder.m_171558_()
                        .m_171514_(80, 0).m_171481_(-2f, 0f, -3f, 6, 26, 6),
                PartPose.m_171419_(9.0F, -14.0F, 0.0F));

        root.m_171599_("right_arm", CubeListBuilder.m_171558_()
                        .m_171514_(80, 0).m_171481_(-4f, 0f, -3f, 6, 26, 6),
                PartPose.m_171419_(-9.0F, -14.0F, 0.0F));

        root.m_171599_("left_leg", CubeListBuilder.m_171558_()
                        .m_171514_(0, 40).m_171481_(-3f, 0f, -3f, 6, 14, 6),
                PartPose.m_171419_(4.0F, 10.0F, 0.0F));

        root.m_171599_("right_leg", CubeListBuilder.m_171558_()
                        .m_171514_(0, 40).m_171481_(-3f, 0f, -3f, 6, 14, 6),
                PartPose.m_171419_(-4.0F, 10.0F, 0.0F));

        return LayerDefinition.m_171565_(mesh, 128, 64);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    @Override
    public void m_6973_(LunarWarden entity, float limbSwing, float limbAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        root.m_171331_().forEach(ModelPart::m_233569_);   // reset every part to its initial pose

        // Look angles arrive in degrees and are converted to radians.
        this.head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        this.head.f_104203_ = headPitch * ((float) Math.PI / 180F);

        // Legs swing in opposite phase on a cosine of limbSwing with amplitude 0.8 times
        // limbAmount, and each arm counter-swings its own side's leg at half that; at limbSwing 0
        // and limbAmount 1 this gives left leg 0.8, right leg -0.8, left arm -0.4 and right arm
        // 0.4.
        this.leftLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F) * limbAmount * 0.8F;
        this.rightLeg.f_104203_ = -this.leftLeg.f_104203_;
        this.leftArm.f_104203_ = -this.leftLeg.f_104203_ * 0.5F;
        this.rightArm.f_104203_ = -this.rightLeg.f_104203_ * 0.5F;

        // Running after the walk cycle, a positive windup discards the arm swing entirely.
        if (entity.windup() > 0) {
            this.rightArm.f_104203_ = this.leftArm.f_104203_ = -2.7F;   // both arms raised
        }
        // Stun is applied last, so its head pitch replaces the look pitch; it sets only the arms'
        // z rotation, leaving a windup raise intact, and the reset at the top clears these values
        // once stun ends.
        if (entity.stunned() > 0) {
            this.head.f_104203_ = 0.55F;                                // head dropped
            this.leftArm.f_104205_ = 0.2F;
            this.rightArm.f_104205_ = -0.2F;                            // arms out
        }
    }
}
