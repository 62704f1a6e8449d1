/*
 * Builds a humanoid layer as a tree of named parts: head, an empty hat, body, arms and legs hang
 * off the mesh root, and the body carries glass, pilot, jet, two pods with lids and a four-link
 * cape chain. Each child's pose offset is measured from its parent's origin, so the forearms,
 * shins, lids and cape links sit at joints placed relative to the part above them. Each call
 * builds a new mesh, which is wrapped with the sizes 128 and 64 and returned.
 */
package com.ixsanix.client.model;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * A final class with only a private constructor, so it cannot be instantiated and is used only
 * through its static builder.
 */
public final class VectorModelLayer {
  private VectorModelLayer() {}

  /**
   * Every box is preceded by an offset pair and a boolean. Left-hand parts reuse the right-hand
   * part's offset pair with the boolean set to true, and place the box at the mirrored x span.
   */
  public static LayerDefinition create() {
    MeshDefinition mesh = new MeshDefinition();
    PartDefinition root = mesh.m_171576_();
    // The main head box spans y -7.5 to -0.5, so it sits above the pivot at the origin. The two
    // side boxes at x -5.3..-4.3 and 4.3..5.3 share offset (48, 36) and differ only in the flag.
    // The thin box from y -11.2 to -7.2 rises above the head's top.
    root.m_171599_("head",
        CubeListBuilder.m_171558_()
            .m_171514_(28, 0)
            .m_171555_(false)
            .m_171488_(-4.0F, -7.5F, -4.0F, 8.0F, 7.0F, 8.0F, new CubeDeformation(0.3F))
            .m_171514_(24, 44)
            .m_171555_(false)
            .m_171488_(-3.5F, -5.2F, -4.65F, 7.0F, 2.0F, 1.0F, new CubeDeformation(0.05F))
            .m_171514_(40, 44)
            .m_171555_(false)
            .m_171488_(-3.0F, -2.4F, -4.75F, 6.0F, 2.0F, 1.0F, new CubeDeformation(0.0F))
            .m_171514_(0, 44)
            .m_171555_(false)
            .m_171488_(2.4F, -11.2F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F))
            .m_171514_(48, 36)
            .m_171555_(false)
            .m_171488_(-5.3F, -5.8F, -2.0F, 1.0F, 3.0F, 4.0F, new CubeDeformation(0.0F))
            .m_171514_(48, 36)
            .m_171555_(true)
            .m_171488_(4.3F, -5.8F, -2.0F, 1.0F, 3.0F, 4.0F, new CubeDeformation(0.0F)),
        PartPose.m_171419_(0.0F, 0.0F, 0.0F));

    // Registered with an empty cube list at the origin, so the part exists by name but holds no
    // geometry.
    root.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

    // The main 9x12x5 box runs from y 0 to 12, which is why the legs below are posed at y 12. The
    // (88, 36) and (94, 36) pairs repeat with the flag true at mirrored spans: -4.5..-3.5 against
    // 3.5..4.5, and -4.4..-1.4 against 1.4..4.4.
    PartDefinition body = root.m_171599_("body",
        CubeListBuilder.m_171558_()
            .m_171514_(0, 0)
            .m_171555_(false)
            .m_171488_(-4.5F, 0.0F, -2.5F, 9.0F, 12.0F, 5.0F, new CubeDeformation(0.2F))
            .m_171514_(76, 27)
            .m_171555_(false)
            .m_171488_(-3.5F, 0.4F, -4.6F, 7.0F, 6.0F, 2.0F, new CubeDeformation(0.05F))
            .m_171514_(48, 27)
            .m_171555_(false)
            .m_171488_(-4.5F, 9.0F, -2.5F, 9.0F, 3.0F, 5.0F, new CubeDeformation(0.38F))
            .m_171514_(18, 27)
            .m_171555_(false)
            .m_171488_(-4.5F, -1.0F, -3.0F, 9.0F, 2.0F, 6.0F, new CubeDeformation(0.05F))
            .m_171514_(88, 36)
            .m_171555_(false)
            .m_171488_(-4.5F, 1.0F, -4.3F, 1.0F, 4.0F, 2.0F, new CubeDeformation(0.0F))
            .m_171514_(88, 36)
            .m_171555_(true)
            .m_171488_(3.5F, 1.0F, -4.3F, 1.0F, 4.0F, 2.0F, new CubeDeformation(0.0F))
            .m_171514_(94, 36)
            .m_171555_(false)
            .m_171488_(-4.4F, 5.4F, -3.5F, 3.0F, 2.0F, 3.0F, new CubeDeformation(0.0F))
            .m_171514_(94, 36)
            .m_171555_(true)
            .m_171488_(1.4F, 5.4F, -3.5F, 3.0F, 2.0F, 3.0F, new CubeDeformation(0.0F)),
        PartPose.m_171419_(0.0F, 0.0F, 0.0F));

    // Pose plus box give x -3.5..3.5, y 0.4..6.4, z -4.6..-2.6. That is the same volume as the
    // body's (76, 27) box, but it is inflated by 0.18 instead of 0.05, so it slightly encloses
    // that box.
    body.m_171599_("glass",
        CubeListBuilder.m_171558_()
            .m_171514_(94, 27)
            .m_171555_(false)
            .m_171488_(-3.5F, 0.0F, 0.0F, 7.0F, 6.0F, 2.0F, new CubeDeformation(0.18F)),
        PartPose.m_171419_(0.0F, 0.4F, -4.6F));

    // The negative deformation shrinks the 3-unit cube by 0.15 on each side. Around the pose at
    // (0, 3.4, -3.4), the box spans z -4.4 to -1.4.
    body.m_171599_("pilot",
        CubeListBuilder.m_171558_()
            .m_171514_(76, 36)
            .m_171555_(false)
            .m_171488_(-1.5F, -1.5F, -1.0F, 3.0F, 3.0F, 3.0F, new CubeDeformation(-0.15F)),
        PartPose.m_171419_(0.0F, 3.4F, -3.4F));

    // The main box starts at z 2.6, just behind the body's back face at 2.5. The two 2x3x2 boxes
    // at x -3.2..-1.2 and 1.2..3.2 sit below it from y 8.4. The thin box reaches back to z 6.4.
    body.m_171599_("jet",
        CubeListBuilder.m_171558_()
            .m_171514_(80, 0)
            .m_171555_(false)
            .m_171488_(-3.5F, 0.8F, 2.6F, 7.0F, 8.0F, 3.0F, new CubeDeformation(0.0F))
            .m_171514_(118, 36)
            .m_171555_(false)
            .m_171488_(-3.2F, 8.4F, 3.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(0.0F))
            .m_171514_(118, 36)
            .m_171555_(true)
            .m_171488_(1.2F, 8.4F, 3.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(0.0F))
            .m_171514_(18, 36)
            .m_171555_(false)
            .m_171488_(-1.0F, 0.0F, 5.4F, 2.0F, 7.0F, 1.0F, new CubeDeformation(0.0F)),
        PartPose.m_171419_(0.0F, 0.0F, 0.0F));

    // Posed at x -6.4, outside the body's half-width of 4.5. The box spans y -4 to 0 above the
    // pivot at y -1.2, so its top is at -5.2 in body space.
    PartDefinition podR = body.m_171599_("pod_r",
        CubeListBuilder.m_171558_()
            .m_171514_(0, 27)
            .m_171555_(false)
            .m_171488_(-2.0F, -4.0F, -2.5F, 4.0F, 4.0F, 5.0F, new CubeDeformation(0.05F))
            .m_171514_(4, 44)
            .m_171555_(false)
            .m_171488_(-1.5F, -0.6F, -1.5F, 3.0F, 1.0F, 3.0F, new CubeDeformation(0.0F)),
        PartPose.m_171419_(-6.4F, -1.2F, 0.6F));

    // The pose puts this part's origin at the pod's top (y -4) and rear edge (z 2.5). The lid box
    // runs from z -5.2 to -0.2 relative to that point, which is -2.7 to 2.3 in pod space, lying
    // over the pod's top face.
    podR.m_171599_("lid_r",
        CubeListBuilder.m_171558_()
            .m_171514_(58, 36)
            .m_171555_(false)
            .m_171488_(-2.0F, -1.0F, -5.2F, 4.0F, 1.0F, 5.0F, new CubeDeformation(0.12F)),
        PartPose.m_171419_(0.0F, -4.0F, 2.5F));

    // The pod boxes are centred on x, so only the flag and the sign of the pose's x (6.4 against
    // -6.4) differ from the right pod.
    PartDefinition podL = body.m_171599_("pod_l",
        CubeListBuilder.m_171558_()
            .m_171514_(0, 27)
            .m_171555_(true)
            .m_171488_(-2.0F, -4.0F, -2.5F, 4.0F, 4.0F, 5.0F, new CubeDeformation(0.05F))
            .m_171514_(4, 44)
            .m_171555_(true)
            .m_171488_(-1.5F, -0.6F, -1.5F, 3.0F, 1.0F, 3.0F, new CubeDeformation(0.0F)),
        PartPose.m_171419_(6.4F, -1.2F, 0.6F));

    // Same box and pose as lid_r; only the flag is set to true.
    podL.m_171599_("lid_l",
        CubeListBuilder.m_171558_()
            .m_171514_(58, 36)
            .m_171555_(true)
            .m_171488_(-2.0F, -1.0F, -5.2F, 4.0F, 1.0F, 5.0F, new CubeDeformation(0.12F)),
        PartPose.m_171419_(0.0F, -4.0F, 2.5F));

    // Empty cape segments chained top to bottom, each 5 units below the previous
    PartDefinition cape = body.m_171599_("cape", CubeListBuilder.m_171558_(),
        PartPose.m_171419_(0.0F, 1.0F, 3.0F));

    // In body space the links sit at y 1, 6 (1 + 5), 11 and 16. The last one lies below the body's
    // bottom at 12. All have empty cube lists, so they carry only poses.
    PartDefinition cape2 = cape.m_171599_("cape2", CubeListBuilder.m_171558_(),
        PartPose.m_171419_(0.0F, 5.0F, 0.0F));

    PartDefinition cape3 = cape2.m_171599_("cape3", CubeListBuilder.m_171558_(),
        PartPose.m_171419_(0.0F, 5.0F, 0.0F));

    cape3.m_171599_("cape4", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 5.0F, 0.0F));

    // Pivot at (-5, 2, 0). The upper box spans x -3..1, centred at x -1 from the pivot, which is
    // why the forearm is posed at x -1. The 6x4x6 box spans y -3.6 to 0.4 around the pivot.
    PartDefinition rightArm = root.m_171599_("right_arm",
        CubeListBuilder.m_171558_()
            .m_171514_(24, 17)
            .m_171555_(false)
            .m_171488_(-3.0F, -2.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F))
            .m_171514_(100, 0)
            .m_171555_(false)
            .m_171488_(-4.5F, -3.6F, -3.0F, 6.0F, 4.0F, 6.0F, new CubeDeformation(0.15F))
            .m_171514_(88, 36)
            .m_171555_(false)
            .m_171488_(-3.8F, 0.5F, -1.0F, 1.0F, 4.0F, 2.0F, new CubeDeformation(0.0F)),
        PartPose.m_171419_(-5.0F, 2.0F, 0.0F));

    // The pose's y of 4 equals the bottom of the arm's upper box (-2 + 6), so the forearm hangs
    // from that box's lower face. The 5x7x5 sleeve covers forearm y 1 to 8.
    PartDefinition rightForearm = rightArm.m_171599_("right_forearm",
        CubeListBuilder.m_171558_()
            .m_171514_(40, 17)
            .m_171555_(false)
            .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F))
            .m_171514_(94, 36)
            .m_171555_(false)
            .m_171488_(-1.5F, -1.0F, -1.5F, 3.0F, 2.0F, 3.0F, new CubeDeformation(0.0F))
            .m_171514_(60, 0)
            .m_171555_(false)
            .m_171488_(-2.5F, 1.0F, -2.5F, 5.0F, 7.0F, 5.0F, new CubeDeformation(0.12F))
            .m_171514_(106, 36)
            .m_171555_(false)
            .m_171488_(-1.5F, 7.6F, -1.5F, 3.0F, 2.0F, 3.0F, new CubeDeformation(0.0F)),
        PartPose.m_171419_(-1.0F, 4.0F, 0.0F));

    // With the box spanning -0.5..0.5 around y 4.5, this ring occupies forearm y 4 to 5. At 6
    // units wide, it is one unit wider than the 5-unit sleeve.
    rightForearm.m_171599_("core",
        CubeListBuilder.m_171558_()
            .m_171514_(24, 36)
            .m_171555_(false)
            .m_171488_(-3.0F, -0.5F, -3.0F, 6.0F, 1.0F, 6.0F, new CubeDeformation(0.0F)),
        PartPose.m_171419_(0.0F, 4.5F, 0.0F));

    // Each box is the right arm's box reflected across x = 0: -3..1 becomes -1..3, -4.5..1.5
    // becomes -1.5..4.5, and -3.8..-2.8 becomes 2.8..3.8.
    PartDefinition leftArm = root.m_171599_("left_arm",
        CubeListBuilder.m_171558_()
            .m_171514_(24, 17)
            .m_171555_(true)
            .m_171488_(-1.0F, -2.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F))
            .m_171514_(100, 0)
            .m_171555_(true)
            .m_171488_(-1.5F, -3.6F, -3.0F, 6.0F, 4.0F, 6.0F, new CubeDeformation(0.15F))
            .m_171514_(88, 36)
            .m_171555_(true)
            .m_171488_(2.8F, 0.5F, -1.0F, 1.0F, 4.0F, 2.0F, new CubeDeformation(0.0F)),
        PartPose.m_171419_(5.0F, 2.0F, 0.0F));

    // The first two boxes match the right forearm. The single 5x7x5 sleeve at (60, 0) is replaced
    // here by two 5x4x5 boxes at (88, 17) and (108, 17), spanning y 0.2..4.2 and 4.4..8.4. No core
    // child is added on this side.
    leftArm.m_171599_("left_forearm",
        CubeListBuilder.m_171558_()
            .m_171514_(40, 17)
            .m_171555_(true)
            .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F))
            .m_171514_(94, 36)
            .m_171555_(true)
            .m_171488_(-1.5F, -1.0F, -1.5F, 3.0F, 2.0F, 3.0F, new CubeDeformation(0.0F))
            .m_171514_(88, 17)
            .m_171555_(true)
            .m_171488_(-2.5F, 0.2F, -2.5F, 5.0F, 4.0F, 5.0F, new CubeDeformation(0.1F))
            .m_171514_(108, 17)
            .m_171555_(true)
            .m_171488_(-2.5F, 4.4F, -2.5F, 5.0F, 4.0F, 5.0F, new CubeDeformation(0.2F)),
        PartPose.m_171419_(1.0F, 4.0F, 0.0F));

    // Posed at y 12, the bottom of the body box, and x -1.9. The second box spans x -2.5..1.5; the
    // left leg uses the reflected span -1.5..2.5.
    PartDefinition rightLeg = root.m_171599_("right_leg",
        CubeListBuilder.m_171558_()
            .m_171514_(56, 17)
            .m_171555_(false)
            .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.35F))
            .m_171514_(0, 36)
            .m_171555_(false)
            .m_171488_(-2.5F, -0.4F, -2.5F, 4.0F, 3.0F, 5.0F, new CubeDeformation(0.2F)),
        PartPose.m_171419_(-1.9F, 12.0F, 0.0F));

    // The pose's y of 6 equals the upper leg box's height. The last box is 7 deep, spanning z -3.6
    // to 3.4.
    rightLeg.m_171599_("right_shin",
        CubeListBuilder.m_171558_()
            .m_171514_(72, 17)
            .m_171555_(false)
            .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.3F))
            .m_171514_(16, 44)
            .m_171555_(false)
            .m_171488_(-1.5F, -1.6F, -3.1F, 3.0F, 3.0F, 1.0F, new CubeDeformation(0.1F))
            .m_171514_(0, 17)
            .m_171555_(false)
            .m_171488_(-2.5F, 3.2F, -3.6F, 5.0F, 3.0F, 7.0F, new CubeDeformation(0.15F)),
        PartPose.m_171419_(0.0F, 6.0F, 0.0F));

    // Mirror of right_leg: pose x 1.9 and the second box shifted to x -1.5..2.5.
    PartDefinition leftLeg = root.m_171599_("left_leg",
        CubeListBuilder.m_171558_()
            .m_171514_(56, 17)
            .m_171555_(true)
            .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.35F))
            .m_171514_(0, 36)
            .m_171555_(true)
            .m_171488_(-1.5F, -0.4F, -2.5F, 4.0F, 3.0F, 5.0F, new CubeDeformation(0.2F)),
        PartPose.m_171419_(1.9F, 12.0F, 0.0F));

    // All three shin boxes are centred on x, so the numbers match right_shin and only the flag
    // changes.
    leftLeg.m_171599_("left_shin",
        CubeListBuilder.m_171558_()
            .m_171514_(72, 17)
            .m_171555_(true)
            .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.3F))
            .m_171514_(16, 44)
            .m_171555_(true)
            .m_171488_(-1.5F, -1.6F, -3.1F, 3.0F, 3.0F, 1.0F, new CubeDeformation(0.1F))
            .m_171514_(0, 17)
            .m_171555_(true)
            .m_171488_(-2.5F, 3.2F, -3.6F, 5.0F, 3.0F, 7.0F, new CubeDeformation(0.15F)),
        PartPose.m_171419_(0.0F, 6.0F, 0.0F));

    // All offset pairs used stay below these sizes; the largest are x 118 and y 44.
    return LayerDefinition.m_171565_(mesh, 128, 64);
  }
}
