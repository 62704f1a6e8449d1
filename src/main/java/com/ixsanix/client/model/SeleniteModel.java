/*
 * Defines a humanoid-shaped model for Mob entities with two parts: create() lays out seven named
 * parts with fixed offsets on a 64 by 64 texture, and the m_6973_ override does the posing. That
 * override first calls the HumanoidModel version with a reduced limbAmount, then writes the pivot
 * values from create() back into the parts before adding its own arm tilt and a conditional pose.
 * The reset values must stay in step with the PartPose offsets in create(), so changing one means
 * changing the other.
 */
package com.ixsanix.client.model;

import com.ixsanix.IxsaNix;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

public class SeleniteModel<T extends Mob> extends HumanoidModel<T> {
    /**
     * Layer key built from IxsaNix.id("selenite") with the layer name "main".
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(IxsaNix.id("selenite"), "main");

    public SeleniteModel(ModelPart root) {
        super(root);
    }

    /**
     * Every part is added to the same root, and the head, hat and body all sit at y -8.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.m_171576_();
        r.m_171599_("head",
            CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(-3.0F, -12.0F, -3.0F, 6.0F, 12.0F, 6.0F),
            PartPose.m_171419_(0, -8, 0));
        r.m_171599_("hat",
            CubeListBuilder.m_171558_().m_171514_(50, 22)
                .m_171481_(-1.0F, -14.0F, -1.0F, 2.0F, 2.0F, 2.0F),
            PartPose.m_171419_(0, -8, 0));
        r.m_171599_("body",
            CubeListBuilder.m_171558_().m_171514_(24, 0)
                .m_171481_(-3.0F, 0.0F, -1.5F, 6.0F, 14.0F, 3.0F),
            PartPose.m_171419_(0, -8, 0));
        r.m_171599_("right_arm",
            CubeListBuilder.m_171558_().m_171514_(42, 0)
                .m_171481_(-1.5F, -1.0F, -1.0F, 2.0F, 17.0F, 2.0F),
            PartPose.m_171419_(-4, -7, 0));
        r.m_171599_("left_arm",
            CubeListBuilder.m_171558_().m_171514_(42, 0).m_171480_()
                .m_171481_(-0.5F, -1.0F, -1.0F, 2.0F, 17.0F, 2.0F),
            PartPose.m_171419_(4, -7, 0));
        r.m_171599_("right_leg",
            CubeListBuilder.m_171558_().m_171514_(0, 18)
                .m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 18.0F, 3.0F),
            PartPose.m_171419_(-1.6F, 6, 0));
        r.m_171599_("left_leg",
            CubeListBuilder.m_171558_().m_171514_(0, 18).m_171480_()
                .m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 18.0F, 3.0F),
            PartPose.m_171419_(1.6F, 6, 0));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(T e, float limbSwing, float limbAmount, float age,
                          float yaw, float pitch) {
        // Scaling limbAmount by 0.7 passes a smaller swing amount to the parent, so 1.0 arrives as
        // 0.7, while the other arguments go through unchanged.
        super.m_6973_(e, limbSwing, limbAmount * 0.7F, age, yaw, pitch);
        // restore this model's own pivots after the humanoid pose
        f_102808_.f_104201_ = -8; f_102809_.f_104201_ = -8; f_102810_.f_104201_ = -8;
        // The values -8, (-4, -7), (4, -7), y 6 and x ±1.6 repeat the PartPose offsets in
        // create(), so whatever the parent call set for these pivots is overwritten on each call.
        f_102811_.f_104200_ = -4;  f_102811_.f_104201_ = -7;
        f_102812_.f_104200_ = 4;  f_102812_.f_104201_ = -7;
        f_102813_.f_104201_ = 6;   f_102814_.f_104201_ = 6;
        f_102813_.f_104200_ = -1.6F; f_102814_.f_104200_ = 1.6F;
        // This comes after the resets, so f_102809_ receives f_102808_ with its y already back at
        // -8.
        f_102809_.m_104315_(f_102808_);
        // The two lines use opposite signs, so f_102811_ and f_102812_ move apart by the same
        // amount, 0.12 plus 0.05 times Mth.m_14031_(age * 0.07).
        f_102811_.f_104205_ += 0.12F + Mth.m_14031_(age * 0.07F) * 0.05F;
        f_102812_.f_104205_ -= 0.12F + Mth.m_14031_(age * 0.07F) * 0.05F;
        // Only when e.m_5912_() is true are these rotations replaced; -1.5707964 is minus half pi,
        // added to f_102808_'s f_104203_, and f_102812_ gets -0.4 plus a term in age scaled by
        // 0.08.
        if (e.m_5912_()) {
            f_102811_.f_104203_ = -1.5707964F + f_102808_.f_104203_;
            f_102811_.f_104204_ = f_102808_.f_104204_ - 0.1F;
            f_102812_.f_104203_ = -0.4F + Mth.m_14031_(age * 0.2F) * 0.08F;
        }
    }
}
