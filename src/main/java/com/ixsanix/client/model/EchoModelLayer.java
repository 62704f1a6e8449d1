/*
 * Builds the mesh for a humanoid player model in which each limb is split into an upper part and a
 * child lower part, and extra plates and gears are stacked on the vanilla-sized boxes. Children
 * are created on the part they hang from, so their poses are offsets from that parent and they
 * follow its movement; the dial hands and cape plates are chained the same way under the body.
 * Left-side parts repeat the right side with mirrored flags and negated or reflected x values.
 * create builds a new definition on every call and keeps no state.
 */
package com.ixsanix.client.model;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Layer definition for the Echo player model: the vanilla humanoid part names
 * plus child parts for the dial hands, a chained cape, arm gears, forearms and
 * shins, on a 128x128 texture.
 */
public final class EchoModelLayer {
    private EchoModelLayer() {}

    /**
     * Each call builds a fresh MeshDefinition; the part names given here are the keys the renderer
     * must use to look the parts up again.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("head", CubeListBuilder.m_171558_()
                // The cranium: the vanilla head box, slightly inflated.
                .m_171514_(0, 0).m_171555_(false)
                    .m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.1F))
                // Face plates.
                .m_171514_(80, 31).m_171555_(false)
                    .m_171488_(-3.6F, -5.6F, -4.55F, 7.0F, 1.0F, 1.0F, new CubeDeformation(0.1F))
                .m_171514_(18, 31).m_171555_(false)
                    .m_171488_(-3.0F, -3.1F, -4.6F, 6.0F, 3.0F, 1.0F, new CubeDeformation(0.0F))
                // Crest on top and the pieces at the sides of the head.
                .m_171514_(0, 16).m_171555_(false)
                    .m_171488_(-0.5F, -9.6F, -3.5F, 1.0F, 2.0F, 7.0F, new CubeDeformation(0.0F))
                .m_171514_(66, 25).m_171555_(false)
                    .m_171488_(-5.2F, -6.2F, -1.5F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F))
                .m_171514_(66, 25).m_171555_(true)
                    .m_171488_(4.2F, -6.2F, -1.5F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // Has no boxes; it exists only so a part by this name is defined alongside the others.
        root.m_171599_("hat", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // The back plate spans z 2 to 3, behind the 4-deep torso that ends at z 2; the cape below
        // is posed just behind it, at 3.05.
        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(32, 0).m_171555_(false)
                    .m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, new CubeDeformation(0.0F))
                // Front plates on the chest and stomach.
                .m_171514_(24, 25).m_171555_(false)
                    .m_171488_(-3.5F, 0.5F, -2.6F, 7.0F, 5.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(0, 31).m_171555_(false)
                    .m_171488_(-2.0F, 1.0F, -3.15F, 4.0F, 4.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(32, 31).m_171555_(false)
                    .m_171488_(-2.5F, 6.0F, -2.4F, 5.0F, 3.0F, 1.0F, new CubeDeformation(0.0F))
                // The waist.
                .m_171514_(0, 25).m_171555_(false)
                    .m_171488_(-4.0F, 9.0F, -2.0F, 8.0F, 2.0F, 4.0F, new CubeDeformation(0.28F))
                .m_171514_(68, 31).m_171555_(false)
                    .m_171488_(-1.5F, 9.0F, -2.95F, 3.0F, 2.0F, 1.0F, new CubeDeformation(0.05F))
                // The collar around the neck root.
                .m_171514_(72, 16).m_171555_(false)
                    .m_171488_(-4.0F, -1.0F, -2.5F, 8.0F, 2.0F, 5.0F, new CubeDeformation(0.05F))
                // Back plate.
                .m_171514_(52, 16).m_171555_(false)
                    .m_171488_(-2.0F, 1.0F, 2.0F, 4.0F, 7.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // Dial hands on the chest plate.
        body.m_171599_("dial_hour", CubeListBuilder.m_171558_()
                .m_171514_(76, 31).m_171555_(false)
                    .m_171488_(-0.5F, -1.55F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(-0.36F, -0.35F, -0.4F)),
                PartPose.m_171419_(0.0F, 3.0F, -3.25F));
        // Both hands pivot at y 3, the middle of the chest plate that spans y 1 to 5, so rotating
        // them turns them about its centre. Shrinking the 1-deep box by 0.42 in z leaves the
        // minute hand about 0.16 thick around z -3.3, slightly in front of the hour hand, whose
        // front face lies at -3.35.
        body.m_171599_("dial_min", CubeListBuilder.m_171558_()
                .m_171514_(52, 31).m_171555_(false)
                    .m_171488_(-0.5F, -2.25F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(-0.4F, -0.4F, -0.42F)),
                PartPose.m_171419_(0.0F, 3.0F, -3.3F));

        // The cape: a chain of plates, each hung from the one above.
        PartDefinition cape = body.m_171599_("cape", CubeListBuilder.m_171558_()
                .m_171514_(74, 25).m_171555_(false)
                    .m_171488_(-3.0F, 0.0F, 0.0F, 6.0F, 4.0F, 1.0F, new CubeDeformation(0.0F, 0.0F, -0.3F)),
                PartPose.m_171419_(0.0F, 1.0F, 3.05F));
        // Each plate is 4 tall and the next is posed 5 below its parent's pivot, which leaves a
        // 1-unit gap between plates; widths narrow from 6 to 5 to 4 down the chain, and the
        // negative z deformation thins each plate.
        PartDefinition cape2 = cape.m_171599_("cape2", CubeListBuilder.m_171558_()
                .m_171514_(88, 25).m_171555_(false)
                    .m_171488_(-3.0F, 0.0F, 0.0F, 6.0F, 4.0F, 1.0F, new CubeDeformation(0.0F, 0.0F, -0.3F)),
                PartPose.m_171419_(0.0F, 5.0F, 0.0F));
        PartDefinition cape3 = cape2.m_171599_("cape3", CubeListBuilder.m_171558_()
                .m_171514_(102, 25).m_171555_(false)
                    .m_171488_(-2.5F, 0.0F, 0.0F, 5.0F, 4.0F, 1.0F, new CubeDeformation(0.0F, 0.0F, -0.3F)),
                PartPose.m_171419_(0.0F, 5.0F, 0.0F));
        // The last plate is 5 tall, one more than the others, so it reaches past the usual
        // spacing.
        cape3.m_171599_("cape4", CubeListBuilder.m_171558_()
                .m_171514_(56, 25).m_171555_(false)
                    .m_171488_(-2.0F, 0.0F, 0.0F, 4.0F, 5.0F, 1.0F, new CubeDeformation(0.0F, 0.0F, -0.3F)),
                PartPose.m_171419_(0.0F, 5.0F, 0.0F));

        // The right arm: upper arm with shoulder plates, gear on the outside.
        PartDefinition rightArm = root.m_171599_("right_arm", CubeListBuilder.m_171558_()
                .m_171514_(56, 0).m_171555_(false)
                    .m_171488_(-3.0F, -2.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(16, 16).m_171555_(false)
                    .m_171488_(-3.7F, -2.8F, -2.5F, 5.0F, 3.0F, 5.0F, new CubeDeformation(0.12F))
                .m_171514_(114, 16).m_171555_(false)
                    .m_171488_(-3.9F, 0.0F, -2.3F, 2.0F, 2.0F, 5.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        // Child of the arm, so it follows the arm's movement.
        rightArm.m_171599_("right_gear", CubeListBuilder.m_171558_()
                .m_171514_(62, 16).m_171555_(false)
                    .m_171488_(-0.5F, -2.0F, -2.0F, 1.0F, 4.0F, 4.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(-4.15F, -1.3F, 0.0F));
        // Posed 4 below the arm pivot, where the 6-tall upper arm box ends, so the upper arm and
        // forearm together run from y -2 to 10 relative to the arm pivot at y 2. The 2-tall plate
        // from y -1 to 1 covers the elbow joint.
        rightArm.m_171599_("right_forearm", CubeListBuilder.m_171558_()
                .m_171514_(72, 0).m_171555_(false)
                    .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(114, 25).m_171555_(false)
                    .m_171488_(-1.5F, -1.0F, -1.5F, 3.0F, 2.0F, 3.0F, new CubeDeformation(0.0F))
                // The gauntlet, inflated 0.3 around the hand.
                .m_171514_(98, 16).m_171555_(false)
                    .m_171488_(-2.0F, 0.6F, -2.0F, 4.0F, 3.0F, 4.0F, new CubeDeformation(0.3F)),
                PartPose.m_171419_(-1.0F, 4.0F, 0.0F));

        // The left arm: mirror of the right arm.
        PartDefinition leftArm = root.m_171599_("left_arm", CubeListBuilder.m_171558_()
                .m_171514_(56, 0).m_171555_(true)
                    .m_171488_(-1.0F, -2.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(16, 16).m_171555_(true)
                    .m_171488_(-1.3F, -2.8F, -2.5F, 5.0F, 3.0F, 5.0F, new CubeDeformation(0.12F))
                .m_171514_(114, 16).m_171555_(true)
                    .m_171488_(1.9F, 0.0F, -2.3F, 2.0F, 2.0F, 5.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        // The x offset is the negation of the right gear's -4.15, so the gears sit symmetrically
        // outside the shoulders.
        leftArm.m_171599_("left_gear", CubeListBuilder.m_171558_()
                .m_171514_(62, 16).m_171555_(true)
                    .m_171488_(-0.5F, -2.0F, -2.0F, 1.0F, 4.0F, 4.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(4.15F, -1.3F, 0.0F));
        // Apart from the final plate this repeats the right forearm with mirror flags set; the
        // boxes are already centred on x, so their coordinates are unchanged.
        leftArm.m_171599_("left_forearm", CubeListBuilder.m_171558_()
                .m_171514_(72, 0).m_171555_(true)
                    .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(114, 25).m_171555_(true)
                    .m_171488_(-1.5F, -1.0F, -1.5F, 3.0F, 2.0F, 3.0F, new CubeDeformation(0.0F))
                .m_171514_(98, 16).m_171555_(true)
                    .m_171488_(-2.0F, 0.6F, -2.0F, 4.0F, 3.0F, 4.0F, new CubeDeformation(0.3F))
                // Extra plate on the outer side of the left forearm only.
                .m_171514_(10, 31).m_171555_(false)
                    .m_171488_(1.9F, 2.6F, -1.5F, 1.0F, 2.0F, 3.0F, new CubeDeformation(0.12F)),
                PartPose.m_171419_(1.0F, 4.0F, 0.0F));

        // Legs: upper leg with a hip plate; the shin child carries the knee
        // plates, the lower guard and the shoe.
        PartDefinition rightLeg = root.m_171599_("right_leg", CubeListBuilder.m_171558_()
                .m_171514_(88, 0).m_171555_(false)
                    .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(40, 25).m_171555_(false)
                    .m_171488_(-2.3F, 0.2F, -2.3F, 4.0F, 2.0F, 4.0F, new CubeDeformation(0.1F)),
                PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        // Posed 6 below the leg pivot at y 12, where the upper leg box ends, so the leg reaches y
        // 24 at the bottom of the shin. The knee plates span y -1 to 1 around that joint, and the
        // toe reaches forward to z -3.3, past the -2 front of the shin.
        rightLeg.m_171599_("right_shin", CubeListBuilder.m_171558_()
                .m_171514_(104, 0).m_171555_(false)
                    .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F))
                // Knee plates.
                .m_171514_(114, 25).m_171555_(false)
                    .m_171488_(-1.5F, -1.0F, -1.5F, 3.0F, 2.0F, 3.0F, new CubeDeformation(0.0F))
                .m_171514_(44, 31).m_171555_(false)
                    .m_171488_(-1.5F, -1.4F, -2.75F, 3.0F, 3.0F, 1.0F, new CubeDeformation(0.08F))
                // Lower guard.
                .m_171514_(36, 16).m_171555_(false)
                    .m_171488_(-2.0F, 2.5F, -2.0F, 4.0F, 4.0F, 4.0F, new CubeDeformation(0.28F))
                // Shoe toe.
                .m_171514_(56, 31).m_171555_(false)
                    .m_171488_(-2.0F, 5.2F, -3.3F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.2F)),
                PartPose.m_171419_(0.0F, 6.0F, 0.0F));

        // The hip plate starts at x -1.7 instead of the right side's -2.3; with its width of 4
        // that spans -1.7 to 2.3, the reflection of -2.3 to 1.7, so the plates stick out on the
        // outer side of each leg.
        PartDefinition leftLeg = root.m_171599_("left_leg", CubeListBuilder.m_171558_()
                .m_171514_(88, 0).m_171555_(true)
                    .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(40, 25).m_171555_(true)
                    .m_171488_(-1.7F, 0.2F, -2.3F, 4.0F, 2.0F, 4.0F, new CubeDeformation(0.1F)),
                PartPose.m_171419_(1.9F, 12.0F, 0.0F));
        // Same boxes and pose as the right shin with the mirror flags set; the boxes are centred
        // on x, so no coordinate needs negating.
        leftLeg.m_171599_("left_shin", CubeListBuilder.m_171558_()
                .m_171514_(104, 0).m_171555_(true)
                    .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F))
                // Knee plates.
                .m_171514_(114, 25).m_171555_(true)
                    .m_171488_(-1.5F, -1.0F, -1.5F, 3.0F, 2.0F, 3.0F, new CubeDeformation(0.0F))
                .m_171514_(44, 31).m_171555_(true)
                    .m_171488_(-1.5F, -1.4F, -2.75F, 3.0F, 3.0F, 1.0F, new CubeDeformation(0.08F))
                // Lower guard.
                .m_171514_(36, 16).m_171555_(true)
                    .m_171488_(-2.0F, 2.5F, -2.0F, 4.0F, 4.0F, 4.0F, new CubeDeformation(0.28F))
                // Shoe toe.
                .m_171514_(56, 31).m_171555_(true)
                    .m_171488_(-2.0F, 5.2F, -3.3F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.2F)),
                PartPose.m_171419_(0.0F, 6.0F, 0.0F));

        // The mesh returned holds every part created above, child parts included.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }
}
