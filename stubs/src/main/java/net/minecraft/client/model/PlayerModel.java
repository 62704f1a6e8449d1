// Stand-in for Minecraft's PlayerModel (not the real class): only what the mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_;
    public final ModelPart f_103375_;
    public final ModelPart f_103376_;
    public final ModelPart f_103377_;
    public final ModelPart f_103378_;
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.slim = slim;
        // Unlike the game's PlayerModel, this constructor looks up no ear or cloak part, so those
        // parts are neither posed nor rendered.
        f_103374_ = root.m_171324_("left_sleeve");
        f_103375_ = root.m_171324_("right_sleeve");
        f_103376_ = root.m_171324_("left_pants");
        f_103377_ = root.m_171324_("right_pants");
        f_103378_ = root.m_171324_("jacket");
    }

    /** The vanilla player mesh: the humanoid parts plus the outer skin layer. */
    public static MeshDefinition m_170825_(CubeDeformation g, boolean slim) {
        // The game's player mesh also adds ear and cloak parts to the root; this mesh leaves both
        // out.
        MeshDefinition mesh = HumanoidModel.m_170681_(g, 0f);
        PartDefinition r = mesh.m_171576_();
        CubeDeformation outer = g.m_171469_(0.25f);
        int aw = slim ? 3 : 4;
        float ay = slim ? 2.5f : 2f;
        r.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48).m_171488_(-1, -2, -2, aw, 12, 4, g), PartPose.m_171419_(5, ay, 0));
        r.m_171599_("left_sleeve", CubeListBuilder.m_171558_().m_171514_(48, 48).m_171488_(-1, -2, -2, aw, 12, 4, outer), PartPose.m_171419_(5, ay, 0));
        if (slim) {
            r.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(-2, -2, -2, 3, 12, 4, g), PartPose.m_171419_(-5, ay, 0));
        }
        r.m_171599_("right_sleeve", CubeListBuilder.m_171558_().m_171514_(40, 32).m_171488_(slim ? -2 : -3, -2, -2, aw, 12, 4, outer), PartPose.m_171419_(-5, ay, 0));
        r.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48).m_171488_(-2, 0, -2, 4, 12, 4, g), PartPose.m_171419_(1.9f, 12, 0));
        r.m_171599_("left_pants", CubeListBuilder.m_171558_().m_171514_(0, 48).m_171488_(-2, 0, -2, 4, 12, 4, outer), PartPose.m_171419_(1.9f, 12, 0));
        r.m_171599_("right_pants", CubeListBuilder.m_171558_().m_171514_(0, 32).m_171488_(-2, 0, -2, 4, 12, 4, outer), PartPose.m_171419_(-1.9f, 12, 0));
        r.m_171599_("jacket", CubeListBuilder.m_171558_().m_171514_(16, 32).m_171488_(-4, 0, -2, 8, 12, 4, outer), PartPose.f_171404_);
        return mesh;
    }

    @Override
    public void m_6973_(T e, float limbSwing, float limbAmount, float age, float headYaw, float headPitch) {
        super.m_6973_(e, limbSwing, limbAmount, age, headYaw, headPitch);
        f_103376_.m_104315_(f_102814_);
        f_103377_.m_104315_(f_102813_);
        f_103374_.m_104315_(f_102812_);
        f_103375_.m_104315_(f_102811_);
        f_103378_.m_104315_(f_102810_);
    }

    @Override
    protected ModelPart[] parts() {
        return new ModelPart[]{f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_,
            f_103374_, f_103375_, f_103376_, f_103377_, f_103378_};
    }
}
