/*
 * Builds fixed cockpit geometry once, in the constructor, from two meshes. One holds the metal
 * frame, the lamps and two levers, and the other holds two hands and a head. Each mesh is baked
 * into a ModelPart tree, and the public fields are then taken from it by child name. The metal
 * part comes from a single builder holding many boxes, the lamps use differing texture offsets,
 * and both levers share one builder with mirrored pivots. The class holds no pose or render logic,
 * and each new instance builds and bakes both meshes again.
 */
package com.ixsanix.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public final class VectorCockpitModel {

    /**
     * Each of these is looked up by the name it was added under, so the strings passed to
     * m_171599_ and m_171324_ must match.
     */
    public final ModelPart metal;
    public final ModelPart lamps;
    public final ModelPart leftLever, rightLever;
    /**
     * Taken from the second mesh, which is baked at 64 by 64 rather than the cockpit's 128 by 128.
     */
    public final ModelPart leftHand, rightHand;
    public final ModelPart skinHead;

    public VectorCockpitModel() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // One builder collects every metal box, so the frame, plates, rules, trim and studs all
        // end up in the single "metal" part.
        CubeListBuilder b = CubeListBuilder.m_171558_();
        // top bar
        b.m_171514_(0, 0).m_171481_(-13, -8, -16, 26,  3, 7);
        // side columns
        b.m_171514_(0, 0).m_171481_(-13, -7, -16, 1.4F, 15, 1.6F)
                       .m_171481_( 11.6F, -7, -16, 1.4F, 15, 1.6F);
        // bottom rail
        b.m_171514_(0, 0).m_171481_(-13, 7, -16, 26, 1.2F, 1.6F);
        // upper panel plate
        b.m_171514_(0, 0).m_171481_(-13, -7, -16, 26,  0.7F, 1.6F);
        // side blocks
        b.m_171514_(0, 0).m_171481_(-13, -7, -12,  5,  3, 5)
                       .m_171481_(  8, -7, -12,  5,  3, 5);
        // centre plate
        b.m_171514_(0, 0).m_171481_(-4, -7, -12, 8,  1.5F, 4);
        // side panels
        b.m_171514_(0, 0).m_171481_(-11.5F, -5.1F, -9,  4.3F, 2.3F, 0.7F)
                       .m_171481_( 7.8F, -5.1F, -9,  4.0F, 2.3F, 0.7F);
        // thin horizontal rules
        for (int i = 0; i < 4; i++)
            b.m_171514_(0, 68).m_171481_(-2.6F, -5.45F + i * 0.3F, -8.7F, 5.2F, 0.1F, 0.2F);
        // lower and upper trim strips
        b.m_171514_(0, 48).m_171481_(-12.5F,  6.8F, -14.2F, 25, 0.7F, 0.3F)
                       .m_171481_(-12.5F, -7.3F, -14.2F, 25, 0.5F, 0.3F);
        // x runs -11, -7, -3, 1, 5 and 9, giving six studs; 13 fails the x <= 11 test.
        for (int x = -11; x <= 11; x += 4)
            b.m_171514_(0, 68).m_171481_(x, -7, -6.8F, 0.6F, 0.6F, 0.2F);

        root.m_171599_("metal", b, PartPose.f_171404_);

        // ---- lamps -----------------------------------------------------
        CubeListBuilder lmp = CubeListBuilder.m_171558_();
        lmp.m_171514_(0, 80).m_171481_(-11, -4.8F, -8.7F, 3.3F, 1.7F, 0.3F);
        // With i from 0 to 3, px is 8.4, 9.25, 10.1 and 10.95 and the texture u is 0, 12, 24 and
        // 36, so each of the four small lamps reads a different texture region at v 96.
        for (int i = 0; i < 4; i++) {
            float px = 8.4F + i * 0.85F;
            lmp.m_171514_(i * 12, 96).m_171481_(px, -4.6F, -8.7F, 0.6F, 0.8F, 0.3F);
        }
        root.m_171599_("lamps", lmp, PartPose.f_171404_);

        // levers - same box pair, mirrored pivots
        CubeListBuilder lever = CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-0.3F, 0.0F, -0.3F, 0.6F, 2.5F, 0.6F)
                .m_171514_(0, 68).m_171481_(-0.8F, 2.5F, -0.7F, 1.6F, 1.2F, 1.4F);
        // Both levers reuse the same builder, so their boxes are identical and only the pivot x
        // differs, -7.5 against 7.5.
        root.m_171599_("leftLever",  lever, PartPose.m_171419_(-7.5F, -6F, -10));
        root.m_171599_("rightLever", lever, PartPose.m_171419_( 7.5F, -6F, -10));

        // Baking happens once, after all four children are added, and the fields below are then
        // pulled from the baked root by the same strings.
        ModelPart baked = LayerDefinition.m_171565_(mesh, 128, 128).m_171564_();
        this.metal      = baked.m_171324_("metal");
        this.lamps      = baked.m_171324_("lamps");
        this.leftLever  = baked.m_171324_("leftLever");
        this.rightLever = baked.m_171324_("rightLever");

        // A second mesh keeps the hands and head on their own 64 by 64 texture size, apart from
        // the cockpit parts.
        MeshDefinition sm = new MeshDefinition();
        PartDefinition sr = sm.m_171576_();
        // Both hands are 4 by 12 by 4 boxes centred on their pivots but read from different
        // texture offsets, 40,16 and 32,48, while the head is an 8-unit cube at 0,0.
        sr.m_171599_("rightHand",
            CubeListBuilder.m_171558_().m_171514_(40, 16)
                .m_171481_(-2,-6,-2, 4,12,4), PartPose.f_171404_);
        sr.m_171599_("leftHand",
            CubeListBuilder.m_171558_().m_171514_(32, 48)
                .m_171481_(-2,-6,-2, 4,12,4), PartPose.f_171404_);
        sr.m_171599_("skinHead",
            CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(-4,-4,-4, 8,8,8), PartPose.f_171404_);
        ModelPart sk = LayerDefinition.m_171565_(sm, 64, 64).m_171564_();
        this.leftHand  = sk.m_171324_("leftHand");
        this.rightHand = sk.m_171324_("rightHand");
        this.skinHead  = sk.m_171324_("skinHead");
    }
}
