/*
 * Defines a six-legged crawler's geometry and animates it from walk values, age and leap state.
 * create builds a body, a head and six legs named leg0 to leg5, each with a foot child, and the
 * constructor fetches them by those names into paired arrays. Each frame the animation sets head
 * look, a body bob and every leg rotation, choosing a tucked leap pose or an alternating walk
 * gait.
 */
package com.ixsanix.client.model;

import com.ixsanix.IxsaNix;
import com.ixsanix.entity.MoonCrawler;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

public class MoonCrawlerModel extends HierarchicalModel<MoonCrawler> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            IxsaNix.id("moon_crawler"), "main");

    /** Z offsets of the three leg rows, front to back. */
    private static final float[] LEG_Z = {-4.5F, 0.0F, 4.5F};

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    /**
     * Index i is one leg: even indices are left legs, i / 2 picks the row in LEG_Z, and lower[i]
     * is the foot of upper[i], so it turns with it.
     */
    private final ModelPart[] upper = new ModelPart[6];
    private final ModelPart[] lower = new ModelPart[6];

    public MoonCrawlerModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.head = root.m_171324_("head");
        for (int i = 0; i < 6; i++) {
            this.upper[i] = root.m_171324_("leg" + i);
            this.lower[i] = this.upper[i].m_171324_("foot");
        }
    }

    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.m_171576_();

        PartDefinition body = r.m_171599_("body", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-5f, -3f, -7f, 10, 5, 14)
                        .m_171514_(0, 20).m_171481_(-4f, -4.5f, -6f, 8, 2, 12),
                PartPose.m_171419_(0.0F, 17.0F, 0.0F));
        // The spines are a child of the body and follow its breathing bob, while the head and legs
        // hang off the root and stay put.
        body.m_171599_("spines", CubeListBuilder.m_171558_()
                        .m_171514_(42, 20).m_171481_(-0.5f, -6.5f, -4f, 1, 2, 9),
                PartPose.f_171404_);

        r.m_171599_("head", CubeListBuilder.m_171558_()
                        .m_171514_(0, 36).m_171481_(-3.5f, -2.5f, -5f, 7, 5, 5)
                        .m_171514_(26, 36).m_171481_(-3f, 0.5f, -7f, 1, 2, 2)
                        .m_171514_(26, 36).m_171480_().m_171481_(2f, 0.5f, -7f, 1, 2, 2),
                PartPose.m_171419_(0.0F, 17.0F, -7.0F));

        // Each upper segment reaches 8 units outward from its pivot at x ±4.5, and its foot pivots
        // 7.5 units out, near that tip, with an 11-unit box hanging down.
        for (int i = 0; i < 6; i++) {
            boolean left = i % 2 == 0;
            float z = LEG_Z[i / 2];
            CubeListBuilder up = CubeListBuilder.m_171558_()
                    .m_171514_(30, 46)
                    .m_171555_(!left)
                    .m_171481_(left ? 0.0F : -8.0F, -1.0F, -1.0F, 8, 2, 2);
            PartDefinition leg = r.m_171599_("leg" + i, up,
                    PartPose.m_171419_(left ? 4.5F : -4.5F, 17.0F, z));
            leg.m_171599_("foot", CubeListBuilder.m_171558_()
                            .m_171514_(52, 36)
                            .m_171555_(!left)
                            .m_171481_(-1.0F, -1.0F, -1.0F, 2, 11, 2),
                    PartPose.m_171419_(left ? 7.5F : -7.5F, 0.0F, 0.0F));
        }

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    @Override
    public void m_6973_(MoonCrawler e, float limbSwing, float limbAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        this.head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F) * 0.6F;
        this.head.f_104203_ = headPitch * ((float) Math.PI / 180F) * 0.5F;

        // Leaping counts only while isLeaping holds and m_20096_ is false.
        boolean leap = e.isLeaping() && !e.m_20096_();
        // breathe stays within ±0.03, so the body rises and sinks by up to 0.3 units around y 17.
        float breathe = Mth.m_14031_(ageInTicks * 0.12F) * 0.03F;
        this.body.f_104201_ = 17.0F + breathe * 10.0F;

        for (int i = 0; i < 6; i++) {
            boolean left = i % 2 == 0;
            float side = left ? 1.0F : -1.0F;
            int row = i / 2;                       // 0 = front, 2 = back
            float spread = (1 - row) * 0.55F;      // front row splays forward, back row backward
            // Legs 0, 3 and 4 get offset 0 and legs 1, 2 and 5 get π, so left front, right middle
            // and left back step together, opposite the other three; rows 0, 1 and 2 give spread
            // 0.55, 0 and -0.55.
            float phase = limbSwing * 1.3F + ((i + row) % 2 == 0 ? 0.0F : 3.1415927F);
            float swing = Mth.m_14089_(phase) * 0.45F * limbAmount;
            // The sine is clamped at zero, so a leg lifts during only half its cycle.
            float lift = Math.max(0.0F, Mth.m_14031_(phase)) * 0.45F * limbAmount;

            // Both branches set the same three rotations, so nothing from the other pose carries
            // over; side flips the sign so right legs mirror the left.
            if (leap) {
                this.upper[i].f_104204_ = side * (spread * 1.6F);
                this.upper[i].f_104205_ = side * -0.15F;
                this.lower[i].f_104205_ = side * -0.9F;
            } else {
                // breathe is added without side, so it rolls left and right legs the same way
                // instead of mirroring.
                this.upper[i].f_104204_ = side * (spread + swing);
                this.upper[i].f_104205_ = side * (-0.45F - lift) + breathe;
                this.lower[i].f_104205_ = side * 0.45F;
            }
        }
    }
}
