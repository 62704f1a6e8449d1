// Stand-in for Minecraft's HumanoidModel (not the real class): only what the mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    /**
     * This stub stores and copies the arm poses but never applies them in m_6973_, and its enum
     * has only two of Minecraft's poses; Minecraft bends the arm for a held item.
     */
    public ArmPose f_102815_ = ArmPose.EMPTY;
    public ArmPose f_102816_ = ArmPose.EMPTY;
    public boolean f_102817_;

    public HumanoidModel(ModelPart root) {
        f_102808_ = root.m_171324_("head");
        f_102809_ = root.m_171324_("hat");
        f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg");
        f_102814_ = root.m_171324_("left_leg");
    }

    /** The vanilla humanoid mesh (head, hat, body, arms, legs). */
    public static MeshDefinition m_170681_(CubeDeformation g, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.m_171576_();
        r.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4, -8, -4, 8, 8, 8, g), PartPose.m_171419_(0, yOffset, 0));
        r.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-4, -8, -4, 8, 8, 8, g.m_171469_(0.5f)), PartPose.m_171419_(0, yOffset, 0));
        r.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171488_(-4, 0, -2, 8, 12, 4, g), PartPose.m_171419_(0, yOffset, 0));
        r.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(-3, -2, -2, 4, 12, 4, g), PartPose.m_171419_(-5, 2 + yOffset, 0));
        r.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171480_().m_171488_(-1, -2, -2, 4, 12, 4, g), PartPose.m_171419_(5, 2 + yOffset, 0));
        r.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171488_(-2, 0, -2, 4, 12, 4, g), PartPose.m_171419_(-1.9f, 12 + yOffset, 0));
        r.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171480_().m_171488_(-2, 0, -2, 4, 12, 4, g), PartPose.m_171419_(1.9f, 12 + yOffset, 0));
        return mesh;
    }

    /**
     * This stub applies no swimming or elytra-flight pose, and does not slow the limb swing while
     * fall flying as Minecraft does.
     */
    @Override
    public void m_6973_(T e, float limbSwing, float limbAmount, float age, float headYaw, float headPitch) {
        float deg = (float) Math.PI / 180f;
        f_102808_.f_104204_ = headYaw * deg;
        f_102808_.f_104203_ = headPitch * deg;
        f_102810_.f_104204_ = 0f;
        f_102811_.f_104202_ = 0f; f_102811_.f_104200_ = -5f;
        f_102812_.f_104202_ = 0f; f_102812_.f_104200_ = 5f;
        f_102811_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f + (float) Math.PI) * limbAmount;
        f_102812_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f) * limbAmount;
        f_102811_.f_104205_ = 0f; f_102812_.f_104205_ = 0f;
        f_102811_.f_104204_ = 0f; f_102812_.f_104204_ = 0f;
        f_102813_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f) * 1.4f * limbAmount;
        f_102814_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f + (float) Math.PI) * 1.4f * limbAmount;
        f_102813_.f_104204_ = 0.005f; f_102814_.f_104204_ = -0.005f;
        f_102813_.f_104205_ = 0.005f; f_102814_.f_104205_ = -0.005f;
        if (f_102609_) {
            f_102811_.f_104203_ += -(float) Math.PI / 5f;
            f_102812_.f_104203_ += -(float) Math.PI / 5f;
            f_102813_.f_104203_ = -1.4137167f; f_102813_.f_104204_ = (float) Math.PI / 10f; f_102813_.f_104205_ = 0.07853982f;
            f_102814_.f_104203_ = -1.4137167f; f_102814_.f_104204_ = -(float) Math.PI / 10f; f_102814_.f_104205_ = -0.07853982f;
        }
        // This stub always swings the right arm, while Minecraft chooses the attacking arm from
        // the entity's main hand and the hand that swung.
        if (f_102608_ > 0f) {
            // the swing of the main (right) arm
            float f = f_102608_;
            f_102810_.f_104204_ = Mth.m_14031_(Mth.m_14116_(f) * ((float) Math.PI * 2f)) * 0.2f;
            f_102811_.f_104202_ = Mth.m_14031_(f_102810_.f_104204_) * 5f;
            f_102811_.f_104200_ = -Mth.m_14089_(f_102810_.f_104204_) * 5f;
            f_102812_.f_104202_ = -Mth.m_14031_(f_102810_.f_104204_) * 5f;
            f_102812_.f_104200_ = Mth.m_14089_(f_102810_.f_104204_) * 5f;
            f_102811_.f_104204_ += f_102810_.f_104204_;
            f_102812_.f_104204_ += f_102810_.f_104204_;
            f_102812_.f_104203_ += f_102810_.f_104204_;
            float g = 1f - f;
            g = 1f - g * g * g * g;
            float h = Mth.m_14031_(g * (float) Math.PI);
            float k = Mth.m_14031_(f * (float) Math.PI) * -(f_102808_.f_104203_ - 0.7f) * 0.75f;
            f_102811_.f_104203_ -= h * 1.2f + k;
            f_102811_.f_104204_ += f_102810_.f_104204_ * 2f;
            f_102811_.f_104205_ += Mth.m_14031_(f * (float) Math.PI) * -0.4f;
        }
        if (f_102817_) {
            f_102810_.f_104203_ = 0.5f;
            f_102811_.f_104203_ += 0.4f; f_102812_.f_104203_ += 0.4f;
            f_102813_.f_104202_ = 4f; f_102814_.f_104202_ = 4f;
            f_102813_.f_104201_ = 12.2f; f_102814_.f_104201_ = 12.2f;
            f_102808_.f_104201_ = 4.2f; f_102810_.f_104201_ = 3.2f;
            f_102812_.f_104201_ = 5.2f; f_102811_.f_104201_ = 5.2f;
        } else {
            f_102810_.f_104203_ = 0f;
            f_102813_.f_104202_ = 0.1f; f_102814_.f_104202_ = 0.1f;
            f_102813_.f_104201_ = 12f; f_102814_.f_104201_ = 12f;
            f_102808_.f_104201_ = 0f; f_102810_.f_104201_ = 0f;
            f_102812_.f_104201_ = 2f; f_102811_.f_104201_ = 2f;
        }
        // idle arm bob
        f_102811_.f_104205_ += Mth.m_14089_(age * 0.09f) * 0.05f + 0.05f;
        f_102812_.f_104205_ -= Mth.m_14089_(age * 0.09f) * 0.05f + 0.05f;
        f_102811_.f_104203_ += Mth.m_14031_(age * 0.067f) * 0.05f;
        f_102812_.f_104203_ -= Mth.m_14031_(age * 0.067f) * 0.05f;
        f_102809_.m_104315_(f_102808_);
    }

    @Override
    public void m_7695_(PoseStack ps, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
        for (ModelPart p : parts()) p.m_104306_(ps, vc, light, overlay, r, g, b, a);
    }

    /** The top-level parts drawn by renderToBuffer. */
    protected ModelPart[] parts() {
        return new ModelPart[]{f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_};
    }

    public void m_102872_(HumanoidModel<T> other) {
        other.f_102608_ = f_102608_;
        other.f_102609_ = f_102609_;
        other.f_102610_ = f_102610_;
        other.f_102815_ = f_102815_;
        other.f_102816_ = f_102816_;
        other.f_102817_ = f_102817_;
        other.f_102808_.m_104315_(f_102808_);
        other.f_102809_.m_104315_(f_102809_);
        other.f_102810_.m_104315_(f_102810_);
        other.f_102811_.m_104315_(f_102811_);
        other.f_102812_.m_104315_(f_102812_);
        other.f_102813_.m_104315_(f_102813_);
        other.f_102814_.m_104315_(f_102814_);
    }

    public void m_8009_(boolean visible) {
        for (ModelPart p : parts()) p.f_104207_ = visible;
    }

    public enum ArmPose { EMPTY, ITEM }
}
