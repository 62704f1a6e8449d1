package com.ixsanix.client.model;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Layer definition for the Zenit player model: the vanilla humanoid part names, arms and legs
 * split into upper parts with forearm and shin children, and a cape of four chained plates, on a
 * 128x128 texture.
 */
public final class ZenitModelLayer {
    private ZenitModelLayer() {}

    /**
     * Builds a new mesh on each call. Texture offsets are laid out so no two boxes share UV area:
     * a box of size (w, h, d) takes 2*(w+d) by d+h.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("head", CubeListBuilder.m_171558_()
                // The helmet: the vanilla head box, slightly inflated.
                .m_171514_(0, 0).m_171555_(false)
                    .m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.1F))
                // Visor band across the eyes.
                .m_171514_(92, 16).m_171555_(false)
                    .m_171488_(-3.5F, -5.2F, -4.55F, 7.0F, 2.0F, 1.0F, new CubeDeformation(0.05F)),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // Added with no cubes so the vanilla part name still exists in the mesh.
        root.m_171599_("hat", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(32, 0).m_171555_(false)
                    .m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, new CubeDeformation(0.0F))
                // Chest plate, where the charge gem glows.
                .m_171514_(52, 16).m_171555_(false)
                    .m_171488_(-3.5F, 1.0F, -2.6F, 7.0F, 5.0F, 1.0F, new CubeDeformation(0.0F))
                // Belt, inflated so it stands out around the waist.
                .m_171514_(68, 16).m_171555_(false)
                    .m_171488_(-4.0F, 10.0F, -2.0F, 8.0F, 2.0F, 4.0F, new CubeDeformation(0.25F))
                // Collar around the neck root.
                .m_171514_(0, 24).m_171555_(false)
                    .m_171488_(-4.0F, -1.0F, -2.5F, 8.0F, 2.0F, 5.0F, new CubeDeformation(0.05F)),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // The cape: a chain of plates hung from the shoulders, each from the one above. Each plate
        // is posed 4 below its parent, so moving one plate carries every plate after it and the
        // tip reaches 0.5 + 4 + 4 + 4 + 5 = 17.5 below the body's origin.
        PartDefinition cape = body.m_171599_("cape", CubeListBuilder.m_171558_()
                .m_171514_(0, 32).m_171555_(false)
                    .m_171488_(-4.0F, 0.0F, 0.0F, 8.0F, 4.0F, 1.0F, new CubeDeformation(0.0F, 0.0F, -0.3F)),
                PartPose.m_171419_(0.0F, 0.5F, 2.05F));
        PartDefinition cape2 = cape.m_171599_("cape2", CubeListBuilder.m_171558_()
                .m_171514_(18, 32).m_171555_(false)
                    .m_171488_(-4.0F, 0.0F, 0.0F, 8.0F, 4.0F, 1.0F, new CubeDeformation(0.0F, 0.0F, -0.3F)),
                PartPose.m_171419_(0.0F, 4.0F, 0.0F));
        PartDefinition cape3 = cape2.m_171599_("cape3", CubeListBuilder.m_171558_()
                .m_171514_(36, 32).m_171555_(false)
                    .m_171488_(-3.5F, 0.0F, 0.0F, 7.0F, 4.0F, 1.0F, new CubeDeformation(0.0F, 0.0F, -0.3F)),
                PartPose.m_171419_(0.0F, 4.0F, 0.0F));
        // The tip narrows and runs one longer.
        cape3.m_171599_("cape4", CubeListBuilder.m_171558_()
                .m_171514_(52, 32).m_171555_(false)
                    .m_171488_(-3.0F, 0.0F, 0.0F, 6.0F, 5.0F, 1.0F, new CubeDeformation(0.0F, 0.0F, -0.3F)),
                PartPose.m_171419_(0.0F, 4.0F, 0.0F));

        // The right arm: upper arm with a shoulder pad; the forearm child carries the gauntlet.
        PartDefinition rightArm = root.m_171599_("right_arm", CubeListBuilder.m_171558_()
                .m_171514_(56, 0).m_171555_(false)
                    .m_171488_(-3.0F, -2.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(0, 16).m_171555_(false)
                    .m_171488_(-3.5F, -2.6F, -2.5F, 5.0F, 3.0F, 5.0F, new CubeDeformation(0.1F)),
                PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        // Posed 4 below the shoulder pivot, where the upper arm's box ends, so the two halves
        // make the vanilla 12-long arm.
        rightArm.m_171599_("right_forearm", CubeListBuilder.m_171558_()
                .m_171514_(72, 0).m_171555_(false)
                    .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F))
                // The gauntlet, inflated 0.3 around the hand.
                .m_171514_(20, 16).m_171555_(false)
                    .m_171488_(-2.0F, 2.6F, -2.0F, 4.0F, 3.0F, 4.0F, new CubeDeformation(0.3F)),
                PartPose.m_171419_(-1.0F, 4.0F, 0.0F));

        // The left arm: mirror of the right arm.
        PartDefinition leftArm = root.m_171599_("left_arm", CubeListBuilder.m_171558_()
                .m_171514_(56, 0).m_171555_(true)
                    .m_171488_(-1.0F, -2.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(0, 16).m_171555_(true)
                    .m_171488_(-1.5F, -2.6F, -2.5F, 5.0F, 3.0F, 5.0F, new CubeDeformation(0.1F)),
                PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        leftArm.m_171599_("left_forearm", CubeListBuilder.m_171558_()
                .m_171514_(72, 0).m_171555_(true)
                    .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(20, 16).m_171555_(true)
                    .m_171488_(-2.0F, 2.6F, -2.0F, 4.0F, 3.0F, 4.0F, new CubeDeformation(0.3F)),
                PartPose.m_171419_(1.0F, 4.0F, 0.0F));

        // Legs: upper leg; the shin child, posed 6 below, carries the boot guard.
        root.m_171599_("right_leg", CubeListBuilder.m_171558_()
                .m_171514_(88, 0).m_171555_(false)
                    .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(-1.9F, 12.0F, 0.0F))
            .m_171599_("right_shin", CubeListBuilder.m_171558_()
                .m_171514_(104, 0).m_171555_(false)
                    .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(36, 16).m_171555_(false)
                    .m_171488_(-2.0F, 2.0F, -2.0F, 4.0F, 4.0F, 4.0F, new CubeDeformation(0.28F)),
                PartPose.m_171419_(0.0F, 6.0F, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_()
                .m_171514_(88, 0).m_171555_(true)
                    .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(1.9F, 12.0F, 0.0F))
            .m_171599_("left_shin", CubeListBuilder.m_171558_()
                .m_171514_(104, 0).m_171555_(true)
                    .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(36, 16).m_171555_(true)
                    .m_171488_(-2.0F, 2.0F, -2.0F, 4.0F, 4.0F, 4.0F, new CubeDeformation(0.28F)),
                PartPose.m_171419_(0.0F, 6.0F, 0.0F));

        return LayerDefinition.m_171565_(mesh, 128, 128);
    }
}
