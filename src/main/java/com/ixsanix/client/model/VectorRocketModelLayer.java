/*
 * Builds a small projectile layer. A root-level part carries a 2x2x8 shaft along z with end pieces
 * and a pair of crossed plates. It has two children, a slimmer copy of the shaft and a crossed fin
 * pair, and both children use the six-value pose ending in 0.785. Each call builds a new mesh,
 * wrapped with sizes 32 and 32.
 */
package com.ixsanix.client.model;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public final class VectorRocketModelLayer {
  private VectorRocketModelLayer() {}

  public static LayerDefinition create() {
    MeshDefinition mesh = new MeshDefinition();
    PartDefinition root = mesh.m_171576_();

    // Along z, the boxes run: tip -5.1..-3.9, shaft -4..4, a collar at 1..2 inflated by 0.2, then
    // end pieces at 4..5.5 and 5.4..6.3. The last two boxes are 0.3-thick plates, 3.4 long,
    // crossing at z 2.2..3.2.
    PartDefinition rocket = root.m_171599_("rocket",
        CubeListBuilder.m_171558_()
            .m_171514_(0, 0)
            .m_171555_(false)
            .m_171488_(-1.0F, -1.0F, -4.0F, 2.0F, 2.0F, 8.0F, new CubeDeformation(0.0F))
            .m_171514_(18, 20)
            .m_171555_(false)
            .m_171488_(-0.75F, -0.75F, 4.0F, 1.5F, 1.5F, 1.5F, new CubeDeformation(0.0F))
            .m_171514_(24, 24)
            .m_171555_(false)
            .m_171488_(-0.4F, -0.4F, 5.4F, 0.8F, 0.8F, 0.9F, new CubeDeformation(0.0F))
            .m_171514_(8, 24)
            .m_171555_(false)
            .m_171488_(-1.0F, -1.0F, 1.0F, 2.0F, 2.0F, 1.0F, new CubeDeformation(0.2F))
            .m_171514_(0, 24)
            .m_171555_(false)
            .m_171488_(-0.8F, -0.8F, -5.1F, 1.6F, 1.6F, 1.2F, new CubeDeformation(0.0F))
            .m_171514_(28, 10)
            .m_171555_(false)
            .m_171488_(-0.15F, -1.7F, 2.2F, 0.3F, 3.4F, 1.0F, new CubeDeformation(0.0F))
            .m_171514_(14, 24)
            .m_171555_(false)
            .m_171488_(-1.7F, -0.15F, 2.2F, 3.4F, 0.3F, 1.0F, new CubeDeformation(0.0F)),
        PartPose.m_171419_(0.0F, 0.0F, 0.0F));

    // A 2x2x7.2 box spanning z -3.6 to 3.6, inside the shaft's length. It is shrunk by 0.05.
    rocket.m_171599_("oct",
        CubeListBuilder.m_171558_()
            .m_171514_(0, 10)
            .m_171555_(false)
            .m_171488_(-1.0F, -1.0F, -3.6F, 2.0F, 2.0F, 7.2F, new CubeDeformation(-0.05F)),
        PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.785F));

    // A 0.3x6 plate and a 6x0.3 plate cross over z -4.6 to -2.0. Each reaches 3 units from the
    // axis, past the shaft's half-width of 1.
    rocket.m_171599_("fins",
        CubeListBuilder.m_171558_()
            .m_171514_(20, 10)
            .m_171555_(false)
            .m_171488_(-0.15F, -3.0F, -4.6F, 0.3F, 6.0F, 2.6F, new CubeDeformation(0.0F))
            .m_171514_(0, 20)
            .m_171555_(false)
            .m_171488_(-3.0F, -0.15F, -4.6F, 6.0F, 0.3F, 2.6F, new CubeDeformation(0.0F)),
        PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.785F));

    // All offset pairs used stay below 32; the largest are x 28 and y 24.
    return LayerDefinition.m_171565_(mesh, 32, 32);
  }
}
