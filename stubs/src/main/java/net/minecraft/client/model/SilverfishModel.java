// Stand-in for Minecraft's SilverfishModel (not the real class): only what the mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

public class SilverfishModel<T extends Entity> extends HierarchicalModel<T> {
    private static final int[][] SIZES = {{3, 2, 2}, {4, 3, 2}, {6, 4, 3}, {3, 3, 3}, {2, 2, 3}, {2, 1, 2}, {1, 1, 2}};
    private static final int[][] TEXS = {{0, 0}, {0, 4}, {0, 9}, {0, 16}, {0, 22}, {11, 0}, {13, 4}};
    private final ModelPart root;
    private final ModelPart[] segments = new ModelPart[7];
    private final ModelPart[] layers = new ModelPart[3];

    public SilverfishModel(ModelPart root) {
        this.root = root;
        for (int i = 0; i < 7; i++) segments[i] = root.m_171324_("segment" + i);
        for (int i = 0; i < 3; i++) layers[i] = root.m_171324_("layer" + i);
    }

    /** The vanilla silverfish body layer. */
    public static LayerDefinition m_170928_() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.m_171576_();
        float[] z = new float[7];
        float f = -3.5f;
        for (int i = 0; i < 7; i++) {
            r.m_171599_("segment" + i, CubeListBuilder.m_171558_().m_171514_(TEXS[i][0], TEXS[i][1])
                    .m_171481_(SIZES[i][0] * -0.5f, 0, SIZES[i][2] * -0.5f, SIZES[i][0], SIZES[i][1], SIZES[i][2]),
                PartPose.m_171419_(0, 24 - SIZES[i][1], f));
            z[i] = f;
            if (i < 6) f += (SIZES[i][2] + SIZES[i + 1][2]) * 0.5f;
        }
        r.m_171599_("layer0", CubeListBuilder.m_171558_().m_171514_(20, 0).m_171481_(-5, 0, SIZES[2][2] * -0.5f, 10, 8, SIZES[2][2]), PartPose.m_171419_(0, 16, z[2]));
        r.m_171599_("layer1", CubeListBuilder.m_171558_().m_171514_(20, 11).m_171481_(-3, 0, SIZES[4][2] * -0.5f, 6, 4, SIZES[4][2]), PartPose.m_171419_(0, 20, z[4]));
        r.m_171599_("layer2", CubeListBuilder.m_171558_().m_171514_(20, 18).m_171481_(-3, 0, SIZES[4][2] * -0.5f, 6, 5, SIZES[1][2]), PartPose.m_171419_(0, 19, z[1]));
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    @Override
    public ModelPart m_142109_() { return root; }

    @Override
    public void m_6973_(T e, float limbSwing, float limbAmount, float age, float headYaw, float headPitch) {
        for (int i = 0; i < segments.length; i++) {
            float ph = age * 0.9f + i * 0.15f * (float) Math.PI;
            segments[i].f_104204_ = Mth.m_14089_(ph) * (float) Math.PI * 0.05f * (1 + Math.abs(i - 2));
            segments[i].f_104200_ = Mth.m_14031_(ph) * (float) Math.PI * 0.2f * Math.abs(i - 2);
        }
        layers[0].f_104204_ = segments[2].f_104204_;
        layers[1].f_104204_ = segments[4].f_104204_;
        layers[1].f_104200_ = segments[4].f_104200_;
        layers[2].f_104204_ = segments[1].f_104204_;
        layers[2].f_104200_ = segments[1].f_104200_;
    }
}
